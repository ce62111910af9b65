package ec.gob.sri.dimm.abt.ui.dialogos;

import ec.gob.sri.dimm.abt.modelo.obj.validable.InformacionCreditoExterior;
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
import org.eclipse.core.databinding.observable.value.IObservableValue;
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
 * Diálogo con la información de un crédito obtenido del exterior: su número y fecha de registro
 * en el Banco Central del Ecuador, la tasa de interés pactada y el plazo en meses. setModeloDatos
 * debe llamarse antes de abrir el diálogo, porque createDialogArea enlaza los campos con
 * modeloDatos.
 */
public class DialogoCreditoExterior extends DialogoBase implements VistaModelo<InformacionCreditoExterior> {
	private DataBindingContext m_bindingContext;
	private InformacionCreditoExterior modeloDatos;
	private Text txtNumeroBCE;
	private DateTime dtFechaRegistro;
	private Text txtInteres;
	private Text txtPlazo;
	private ListenerValidacionModeloDialogo listenerValidacionModelo;

	public DialogoCreditoExterior(IWorkbenchPartSite site) {
		super(site);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setTitle("Crédito Obtenido del Exterior");
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		// Two columns, each label followed by its control.
		container.setLayout(new GridLayout(2, false));
		container.setLayoutData(new GridData(GridData.FILL_BOTH));

		Label lblNumeroBCE = new Label(container, SWT.NONE);
		lblNumeroBCE.setText("Número de Registro en el Banco Central:");

		txtNumeroBCE = new Text(container, SWT.BORDER);
		txtNumeroBCE.setTextLimit(30);
		GridData gd_txtNumeroBCE = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_txtNumeroBCE.widthHint = 150;
		txtNumeroBCE.setLayoutData(gd_txtNumeroBCE);

		Label lblFechaRegistro = new Label(container, SWT.NONE);
		lblFechaRegistro.setText("Fecha de Registro en el Banco Central:");

		// The date picker is not data-bound: the listener writes the chosen date into the model,
		// and procesarModeloDatos loads the stored date into the picker.
		dtFechaRegistro = new DateTime(container, SWT.BORDER | SWT.DROP_DOWN);
		dtFechaRegistro.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				modeloDatos.setFechaRegistro(AyudanteDateTime.getDate(dtFechaRegistro));
			}
		});
		dtFechaRegistro.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));

		Label lblInteres = new Label(container, SWT.NONE);
		lblInteres.setText("Tasa de Interés (%):");

		txtInteres = new Text(container, SWT.BORDER | SWT.RIGHT);
		txtInteres.setTextLimit(8);
		GridData gd_txtInteres = new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1);
		gd_txtInteres.widthHint = 80;
		txtInteres.setLayoutData(gd_txtInteres);

		Label lblPlazo = new Label(container, SWT.NONE);
		lblPlazo.setText("Plazo (meses):");

		txtPlazo = new Text(container, SWT.BORDER | SWT.RIGHT);
		// Four digits allow a term of at most 9999 months.
		txtPlazo.setTextLimit(4);
		GridData gd_txtPlazo = new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1);
		gd_txtPlazo.widthHint = 50;
		txtPlazo.setLayoutData(gd_txtPlazo);

		// Bindings first, then procesarModeloDatos, which needs the date picker and attaches the
		// validation listener once the whole area exists.
		m_bindingContext = initDataBindings();
		procesarModeloDatos();
		return area;
	}

	@Override
	protected Point getInitialSize() {
		return new Point(580, 340);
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
	public void setModeloDatos(InformacionCreditoExterior modeloDatos) {
		this.modeloDatos = modeloDatos;
	}

	/**
	 * Loads the stored registration date into the picker and registers the validation listener
	 * that reports model changes to this dialog; a term under a year is shown as a warning.
	 */
	public void procesarModeloDatos() {
		AyudanteDateTime.setDate(dtFechaRegistro, modeloDatos.getFechaRegistro());

		listenerValidacionModelo = new ListenerValidacionModeloDialogo(modeloDatos, this);
		modeloDatos.addPropertyChangeListener(listenerValidacionModelo);
	}

	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		// The BCE number is copied as typed.
		IObservableValue txtNumeroBCEObserveTextObserveWidget = SWTObservables.observeText(txtNumeroBCE, new int[] { SWT.Modify, SWT.FocusOut });
		IObservableValue modeloDatosNumeroBCEObserveValue = BeansObservables.observeValue(modeloDatos, "numeroBCE");
		bindingContext.bindValue(txtNumeroBCEObserveTextObserveWidget, modeloDatosNumeroBCEObserveValue, null, null);
		// The rate is parsed into a Double going into the model and formatted back as text.
		IObservableValue txtInteresObserveTextObserveWidget = SWTObservables.observeText(txtInteres, new int[] { SWT.Modify, SWT.FocusOut });
		IObservableValue modeloDatosInteresObserveValue = BeansObservables.observeValue(modeloDatos, "interes");
		UpdateValueStrategy strategyInteresWidget = new UpdateValueStrategy();
		strategyInteresWidget.setConverter(new StringToDoubleConverter());
		UpdateValueStrategy strategyInteresModelo = new UpdateValueStrategy();
		strategyInteresModelo.setConverter(new DoubleToStringConverter());
		bindingContext.bindValue(txtInteresObserveTextObserveWidget, modeloDatosInteresObserveValue, strategyInteresWidget, strategyInteresModelo);
		// The term goes through the Integer converters.
		IObservableValue txtPlazoObserveTextObserveWidget = SWTObservables.observeText(txtPlazo, new int[] { SWT.Modify, SWT.FocusOut });
		IObservableValue modeloDatosPlazoObserveValue = BeansObservables.observeValue(modeloDatos, "plazo");
		UpdateValueStrategy strategyPlazoWidget = new UpdateValueStrategy();
		strategyPlazoWidget.setConverter(new StringToIntegerConverter());
		UpdateValueStrategy strategyPlazoModelo = new UpdateValueStrategy();
		strategyPlazoModelo.setConverter(new IntegerToStringConverter());
		bindingContext.bindValue(txtPlazoObserveTextObserveWidget, modeloDatosPlazoObserveValue, strategyPlazoWidget, strategyPlazoModelo);
		return bindingContext;
	}
}
