/*
 * Builds a dialog for one transfer abroad, with a month drop-down and two amount fields for
 * capital amortization and interest payment, all tied to a TransferenciaExterior model. The dialog
 * lays out its own area in createDialogArea as a two-column grid of label and control pairs. It
 * then binds the widgets, selects the stored month and attaches a validation listener, in that
 * order. setModeloDatos and setModeloValores must be called before the area is created, since both
 * are read there. The bindings convert the amounts between text and Double, and a selection
 * listener copies the chosen month into the model.
 */
package ec.gob.sri.dimm.abt.ui.dialogos;

import ec.gob.sri.dimm.abt.modelo.obj.validable.TransferenciaExterior;
import ec.gob.sri.dimm.abt.modelo.valores.ModeloValoresExoneracionesISD;
import ec.gob.sri.dimm.abt.ui.paginas.util.AyudanteSelectionChangedEvent;
import ec.gob.sri.dimm.abt.ui.paginas.util.AyudanteViewer;
import ec.gob.sri.dimm.api.colecciones.ElementoLista;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.convertidores.DoubleToStringConverter;
import ec.gob.sri.dimm.api.convertidores.StringToDoubleConverter;
import ec.gob.sri.dimm.api.modelo.validacion.ListenerValidacionModeloDialogo;
import ec.gob.sri.dimm.api.ui.VistaModelo;
import ec.gob.sri.dimm.api.ui.VistaValoresExternos;
import ec.gob.sri.dimm.api.ui.dialogos.DialogoBase;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.beans.PojoObservables;
import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.ObservableMapLabelProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPartSite;

public class DialogoTransferenciaExterior extends DialogoBase implements VistaModelo<TransferenciaExterior>, VistaValoresExternos<ModeloValoresExoneracionesISD> {
	private DataBindingContext m_bindingContext;

	private TransferenciaExterior modeloDatos;
	private ModeloValoresExoneracionesISD modeloValores;
	private Text txtMontoCapital;
	private Text txtMontoInteres;
	private ListenerValidacionModeloDialogo listenerValidacionModelo;
	private Combo cboMesTransferencia;
	private ComboViewer cvMesTransferencia;

	public DialogoTransferenciaExterior(IWorkbenchPartSite site) {
		super(site);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setTitle("Transferencias al Exterior");
		Composite area = (Composite) super.createDialogArea(parent);
		// Widgets go into a new container inside the superclass area. Its two-column GridLayout
		// pairs each label with the control created right after it.
		Composite container = new Composite(area, SWT.NONE);
		container.setLayout(new GridLayout(2, false));
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Label lblMesDeLa = new Label(container, SWT.NONE);
		lblMesDeLa.setText("Mes de la Transferencia:");
		cvMesTransferencia = new ComboViewer(container, SWT.READ_ONLY);
		cvMesTransferencia.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				@SuppressWarnings("unchecked")
				ElementoNombreValor<String> mes = (ElementoNombreValor<String>) AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
				// Null means nothing is selected, and the model keeps its month. A real choice
				// stores the month code (valor) together with its name (nombre) taken from the
				// same entry.
				if (mes != null) {
					modeloDatos.setMes(mes.getValor());
					modeloDatos.setDescripcionMes(mes.getNombre());
				}
			}
		});
		cboMesTransferencia = cvMesTransferencia.getCombo();
		// The combo sits right-aligned, takes spare horizontal space and asks for a width of 125
		// pixels.
		GridData gd_cboMesTransferencia = new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1);
		gd_cboMesTransferencia.widthHint = 125;
		cboMesTransferencia.setLayoutData(gd_cboMesTransferencia);
		
		Label lblTransferenciaPorAmortizacion = new Label(container, SWT.NONE);
		lblTransferenciaPorAmortizacion.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblTransferenciaPorAmortizacion.setText("Monto Transferido por Amortización de Capital:");
		// Digits are right-aligned, and at most 15 characters can be typed before the binding
		// converts the text.
		txtMontoCapital = new Text(container, SWT.BORDER | SWT.RIGHT);
		txtMontoCapital.setTextLimit(15);
		GridData gd_txtMontoCapital = new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1);
		gd_txtMontoCapital.widthHint = 100;
		txtMontoCapital.setLayoutData(gd_txtMontoCapital);
		
		Label lblMontoTransferidoPor = new Label(container, SWT.NONE);
		lblMontoTransferidoPor.setText("Monto Transferido por Pago de Intereses:");
		txtMontoInteres = new Text(container, SWT.BORDER | SWT.RIGHT);
		txtMontoInteres.setTextLimit(15);
		GridData gd_txtMontoInteres = new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1);
		gd_txtMontoInteres.widthHint = 100;
		txtMontoInteres.setLayoutData(gd_txtMontoInteres);
		
		// initDataBindings must run first. procesarModeloDatos selects a month entry in the combo,
		// and the combo only holds entries once its input list is set.
		m_bindingContext = initDataBindings();
		procesarModeloDatos();
		return area;
	}

	@Override
	protected Point getInitialSize() {
		// Fixed starting size of 450 by 300 pixels instead of one computed from the widgets.
		return new Point(450, 300);
	}

	@Override
	public boolean close() {
		// Detaches the listener added in procesarModeloDatos before the dialog closes.
		modeloDatos.removePropertyChangeListener(listenerValidacionModelo);
		return super.close();
	}

	@Override
	public void setModeloDatos(TransferenciaExterior modeloDatos) {
		this.modeloDatos = modeloDatos;
	}
	
	public void procesarModeloDatos() {
		String codigoMes = modeloDatos.getMes();
		// Maps the stored month code to its entry in the values model so the combo opens on the
		// current month.
		ElementoNombreValor<String> mes = modeloValores.obtenerMes(codigoMes);
		AyudanteViewer.seleccionarElemento(cvMesTransferencia, mes);

		// Attached only after the initial selection, so model writes caused by that selection
		// precede validation.
		listenerValidacionModelo = new ListenerValidacionModeloDialogo(modeloDatos, this);
		modeloDatos.addPropertyChangeListener(listenerValidacionModelo);
	}
	
	@Override
	public void setModeloValores(ModeloValoresExoneracionesISD modeloValores) {
		this.modeloValores = modeloValores;
	}

	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		// ComboViewer : Meses de Transferencia
		ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
		// The combo labels each month by its etiqueta property and takes its entries from the
		// values model's meses list.
		IObservableMap observeMap = PojoObservables.observeMap(listContentProvider.getKnownElements(), ElementoLista.class, "etiqueta");
		cvMesTransferencia.setLabelProvider(new ObservableMapLabelProvider(observeMap));
		cvMesTransferencia.setContentProvider(listContentProvider);
		IObservableList modeloValoresMesesObserveList = PojoObservables.observeList(Realm.getDefault(), modeloValores, "meses");
		cvMesTransferencia.setInput(modeloValoresMesesObserveList);
		// Monto Transferido por Amortizar Capital
		IObservableValue txtMontoCapitalObserveTextObserveWidget = SWTObservables.observeText(txtMontoCapital, new int[] { SWT.Modify, SWT.FocusOut });
		IObservableValue modeloDatosMontoPagoCapitalObserveValue = BeansObservables.observeValue(modeloDatos, "montoPagoCapital");
		// Target-to-model strategy: parses the typed string into a Double for montoPagoCapital.
		// The model-to-target strategy formats that Double back into text, which also fills the
		// field when the binding is created.
		UpdateValueStrategy strategyCapitalWidget = new UpdateValueStrategy();
		strategyCapitalWidget.setConverter(new StringToDoubleConverter());
		UpdateValueStrategy strategyCapitalModelo = new UpdateValueStrategy();
		strategyCapitalModelo.setConverter(new DoubleToStringConverter());
		bindingContext.bindValue(txtMontoCapitalObserveTextObserveWidget, modeloDatosMontoPagoCapitalObserveValue, strategyCapitalWidget, strategyCapitalModelo);
		// Monto Transferido por Pago de Intereses
		IObservableValue txtMontoInteresObserveTextObserveWidget = SWTObservables.observeText(txtMontoInteres, new int[] { SWT.Modify, SWT.FocusOut });
		IObservableValue modeloDatosMontoPagoInteresObserveValue = BeansObservables.observeValue(modeloDatos, "montoPagoInteres");
		// Same conversion pair for montoPagoInteres, so both amounts are stored as Double and
		// shown as text.
		UpdateValueStrategy strategyInteresWidget = new UpdateValueStrategy();
		strategyInteresWidget.setConverter(new StringToDoubleConverter());
		UpdateValueStrategy strategyInteresModelo = new UpdateValueStrategy();
		strategyInteresModelo.setConverter(new DoubleToStringConverter());
		bindingContext.bindValue(txtMontoInteresObserveTextObserveWidget, modeloDatosMontoPagoInteresObserveValue, strategyInteresWidget, strategyInteresModelo);
		return bindingContext;
	}
}
