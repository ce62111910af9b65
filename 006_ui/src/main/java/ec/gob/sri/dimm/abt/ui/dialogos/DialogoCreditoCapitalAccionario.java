package ec.gob.sri.dimm.abt.ui.dialogos;

import ec.gob.sri.dimm.abt.modelo.obj.validable.CreditoCapitalAccionario;
import ec.gob.sri.dimm.abt.ui.paginas.util.AyudanteDateTime;
import ec.gob.sri.dimm.api.convertidores.DoubleToStringConverter;
import ec.gob.sri.dimm.api.convertidores.IntegerToStringConverter;
import ec.gob.sri.dimm.api.convertidores.StringToDoubleConverter;
import ec.gob.sri.dimm.api.convertidores.StringToIntegerConverter;
import ec.gob.sri.dimm.api.modelo.validacion.ListenerValidacionModeloDialogo;
import ec.gob.sri.dimm.api.ui.VistaModelo;
import ec.gob.sri.dimm.api.ui.dialogos.DialogoBase;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * Diálogo para registrar un crédito otorgado a un trabajador para acceder al capital accionario:
 * la fecha y el monto del crédito, su tasa de interés, las acciones o participaciones adquiridas
 * con su fecha y valor total de compra, y el rendimiento exento. setModeloDatos debe llamarse
 * antes de abrir el diálogo, porque createDialogArea enlaza los campos con modeloDatos.
 */
public class DialogoCreditoCapitalAccionario extends DialogoBase implements VistaModelo<CreditoCapitalAccionario> {
	private DataBindingContext m_bindingContext;
	private CreditoCapitalAccionario modeloDatos;
	private DateTime dtFecha;
	private Text txtMonto;
	private Text txtInteres;
	private Text txtNumeroAcciones;
	private DateTime dtFechaCompra;
	private Text txtTotal;
	private Text txtRendimientoExento;
	private ListenerValidacionModeloDialogo listenerValidacionModelo;

	public DialogoCreditoCapitalAccionario(IWorkbenchPartSite site) {
		super(site);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setTitle("Créditos para Acceso al Capital Accionario");
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		// Two columns, each label followed by its control.
		container.setLayout(new GridLayout(2, false));
		container.setLayoutData(new GridData(GridData.FILL_BOTH));

		Label lblFecha = new Label(container, SWT.NONE);
		lblFecha.setText("Fecha del Crédito:");

		// Neither date picker is data-bound: each listener writes its date into the model, and
		// procesarModeloDatos loads the stored dates into the pickers.
		dtFecha = new DateTime(container, SWT.BORDER | SWT.DROP_DOWN);
		dtFecha.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				modeloDatos.setFecha(AyudanteDateTime.getDate(dtFecha));
			}
		});
		dtFecha.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));

		Label lblMonto = new Label(container, SWT.NONE);
		lblMonto.setText("Monto del Préstamo:");

		txtMonto = new Text(container, SWT.BORDER | SWT.RIGHT);
		txtMonto.setTextLimit(15);
		txtMonto.setLayoutData(crearGridDataValor());

		Label lblInteres = new Label(container, SWT.NONE);
		lblInteres.setText("Tasa de Interés (%):");

		txtInteres = new Text(container, SWT.BORDER | SWT.RIGHT);
		txtInteres.setTextLimit(8);
		txtInteres.setLayoutData(crearGridDataValor());

		Label lblNumeroAcciones = new Label(container, SWT.NONE);
		lblNumeroAcciones.setText("Número de Acciones o Participaciones Adquiridas:");

		txtNumeroAcciones = new Text(container, SWT.BORDER | SWT.RIGHT);
		txtNumeroAcciones.setTextLimit(9);
		txtNumeroAcciones.setLayoutData(crearGridDataValor());

		Label lblFechaCompra = new Label(container, SWT.NONE);
		lblFechaCompra.setText("Fecha de Adquisición de las Acciones:");

		dtFechaCompra = new DateTime(container, SWT.BORDER | SWT.DROP_DOWN);
		dtFechaCompra.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				modeloDatos.setFechaCompra(AyudanteDateTime.getDate(dtFechaCompra));
			}
		});
		dtFechaCompra.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));

		Label lblTotal = new Label(container, SWT.NONE);
		lblTotal.setText("Valor Total de la Compra:");

		txtTotal = new Text(container, SWT.BORDER | SWT.RIGHT);
		txtTotal.setTextLimit(15);
		txtTotal.setLayoutData(crearGridDataValor());

		Label lblRendimientoExento = new Label(container, SWT.NONE);
		lblRendimientoExento.setText("Rendimiento Exento:");

		txtRendimientoExento = new Text(container, SWT.BORDER | SWT.RIGHT);
		txtRendimientoExento.setTextLimit(15);
		txtRendimientoExento.setLayoutData(crearGridDataValor());

		// Bindings first, then procesarModeloDatos, which needs the date pickers and attaches the
		// validation listener once the whole area exists.
		m_bindingContext = initDataBindings();
		procesarModeloDatos();
		return area;
	}

	/**
	 * Numeric fields sit at the right of their row with room for an amount.
	 */
	private GridData crearGridDataValor() {
		GridData gdValor = new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1);
		gdValor.widthHint = 100;
		return gdValor;
	}

	@Override
	protected Point getInitialSize() {
		return new Point(640, 480);
	}

	/**
	 * The listener is detached so the model, which outlives the dialog, stops notifying it.
	 */
	@Override
	public boolean close() {
		modeloDatos.removePropertyChangeListener(listenerValidacionModelo);
		return super.close();
	}

	@Override
	public void setModeloDatos(CreditoCapitalAccionario modeloDatos) {
		this.modeloDatos = modeloDatos;
	}

	/**
	 * Loads both stored dates into their pickers and registers the validation listener that
	 * reports model changes to this dialog.
	 */
	public void procesarModeloDatos() {
		AyudanteDateTime.setDate(dtFecha, modeloDatos.getFecha());
		AyudanteDateTime.setDate(dtFechaCompra, modeloDatos.getFechaCompra());

		listenerValidacionModelo = new ListenerValidacionModeloDialogo(modeloDatos, this);
		modeloDatos.addPropertyChangeListener(listenerValidacionModelo);
	}

	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		// Amounts and the rate are parsed into Doubles going into the model and formatted back as
		// text; the share count goes through the Integer converters.
		bindingContext.bindValue(SWTObservables.observeText(txtMonto, new int[] { SWT.Modify, SWT.FocusOut }),
				BeansObservables.observeValue(modeloDatos, "monto"), crearEstrategia(new StringToDoubleConverter()),
				crearEstrategia(new DoubleToStringConverter()));
		bindingContext.bindValue(SWTObservables.observeText(txtInteres, new int[] { SWT.Modify, SWT.FocusOut }),
				BeansObservables.observeValue(modeloDatos, "interes"), crearEstrategia(new StringToDoubleConverter()),
				crearEstrategia(new DoubleToStringConverter()));
		bindingContext.bindValue(SWTObservables.observeText(txtNumeroAcciones, new int[] { SWT.Modify, SWT.FocusOut }),
				BeansObservables.observeValue(modeloDatos, "numeroAcciones"), crearEstrategia(new StringToIntegerConverter()),
				crearEstrategia(new IntegerToStringConverter()));
		bindingContext.bindValue(SWTObservables.observeText(txtTotal, new int[] { SWT.Modify, SWT.FocusOut }),
				BeansObservables.observeValue(modeloDatos, "total"), crearEstrategia(new StringToDoubleConverter()),
				crearEstrategia(new DoubleToStringConverter()));
		bindingContext.bindValue(SWTObservables.observeText(txtRendimientoExento, new int[] { SWT.Modify, SWT.FocusOut }),
				BeansObservables.observeValue(modeloDatos, "rendimientoExento"), crearEstrategia(new StringToDoubleConverter()),
				crearEstrategia(new DoubleToStringConverter()));
		return bindingContext;
	}

	private static UpdateValueStrategy crearEstrategia(IConverter convertidor) {
		UpdateValueStrategy estrategia = new UpdateValueStrategy();
		estrategia.setConverter(convertidor);
		return estrategia;
	}
}
