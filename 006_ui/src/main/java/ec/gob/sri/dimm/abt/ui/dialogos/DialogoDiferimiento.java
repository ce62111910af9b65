/*
 * Lets the user enter or edit the deferral of an income-tax payment, held in a DiferimientoPagoIR
 * model. The dialog lays out its widgets, binds the text fields to model properties with JFace
 * data binding, and then preselects the stored obligation, instalment and date. Both
 * setModeloDatos and setModeloValores must be called before the dialog area is built, because
 * binding and preselection read both models. The two combos and the date picker write to the model
 * through their own listeners rather than through bindings. The instalment combo is enabled only
 * while the obligation with code "02" is selected.
 */
package ec.gob.sri.dimm.abt.ui.dialogos;

import ec.gob.sri.dimm.abt.modelo.obj.validable.DiferimientoPagoIR;
import ec.gob.sri.dimm.abt.modelo.valores.ModeloValoresDiferimientosIR;
import ec.gob.sri.dimm.abt.ui.paginas.util.AyudanteDateTime;
import ec.gob.sri.dimm.abt.ui.paginas.util.AyudanteSelectionChangedEvent;
import ec.gob.sri.dimm.abt.ui.paginas.util.AyudanteViewer;
import ec.gob.sri.dimm.api.colecciones.ElementoLista;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.convertidores.DoubleToStringConverter;
import ec.gob.sri.dimm.api.convertidores.IntegerToStringConverter;
import ec.gob.sri.dimm.api.convertidores.StringToDoubleConverter;
import ec.gob.sri.dimm.api.convertidores.StringToIntegerConverter;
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
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPartSite;

public class DialogoDiferimiento extends DialogoBase implements VistaModelo<DiferimientoPagoIR>, VistaValoresExternos<ModeloValoresDiferimientosIR> {
    private DataBindingContext m_bindingContext;

    private DiferimientoPagoIR modeloDatos;
	private ModeloValoresDiferimientosIR modeloValores;

	private Combo cboObligacion;
	private Combo cboCuota;
	private DateTime dtFechaNotificacion;
	private Text txtMontoDiferido;
	private Text txtPlazoDiferimiento;
	private Text txtNumActoAdmin;
	/**
	 * Created by procesarModeloDatos and detached in close, so close depends on the dialog area
	 * having been built first.
	 */
	private ListenerValidacionModeloDialogo listenerValidacionModelo;
	private Label lblCuota;
	private ComboViewer cvObligacion;
	private ComboViewer cvCuota;
	private Text txtPeriodoFiscal;

	public DialogoDiferimiento(IWorkbenchPartSite site) {
		super(site);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setTitle("Diferimiento de Pago de Impuesto a la Renta y Anticipo");
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		// The grid has three columns: a label, its input, and a trailing cell that holds either an
		// empty filler label or the "meses" unit, so that each field takes exactly one row.
		GridLayout gl_container = new GridLayout(3, false);
		gl_container.marginRight = 5;
		container.setLayout(gl_container);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		Label lblObligacionSujetaA = new Label(container, SWT.NONE);
		lblObligacionSujetaA.setText("Obligaci\u00F3n Sujeta a Diferimiento:");

		cvObligacion = new ComboViewer(container, SWT.READ_ONLY);
		cvObligacion.addSelectionChangedListener(getObligacionSelectionChangedListener());
		cboObligacion = cvObligacion.getCombo();
		cboObligacion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// This filler takes the third column so the next label starts a new row, and every other
		// blank Label in this method does the same.
		new Label(container, SWT.NONE);

		lblCuota = new Label(container, SWT.NONE);
		// The instalment label and combo start disabled, and only the obligation listener turns
		// them on, for code "02".
		lblCuota.setEnabled(false);
		lblCuota.setText("Cuota Sujeta a Diferimiento:");

		cvCuota = new ComboViewer(container, SWT.READ_ONLY);
		cvCuota.addSelectionChangedListener(getCuotaSelectionChangedListener());
		cboCuota = cvCuota.getCombo();
		cboCuota.setEnabled(false);
		cboCuota.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		new Label(container, SWT.NONE);

		Label lblPeriodoFiscal = new Label(container, SWT.NONE);
		lblPeriodoFiscal.setText("Periodo Fiscal (A\u00F1o):");

		txtPeriodoFiscal = new Text(container, SWT.BORDER);
		// The limit of four characters fits a four-digit year, which the binding converts to an
		// Integer.
		txtPeriodoFiscal.setTextLimit(4);
		GridData gd_txtPeriodoFiscal = new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1);
		gd_txtPeriodoFiscal.widthHint = 50;
		txtPeriodoFiscal.setLayoutData(gd_txtPeriodoFiscal);
		new Label(container, SWT.NONE);

		Label lblMontoDiferido = new Label(container, SWT.NONE);
		lblMontoDiferido.setText("Monto Diferido:");

		txtMontoDiferido = new Text(container, SWT.BORDER | SWT.RIGHT);
		// The amount is typed as free text of up to 15 characters and converted to a Double by the
		// binding in initDataBindings.
		txtMontoDiferido.setTextLimit(15);
		GridData gd_txtMontoDiferido = new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1);
		gd_txtMontoDiferido.widthHint = 100;
		txtMontoDiferido.setLayoutData(gd_txtMontoDiferido);
		new Label(container, SWT.NONE);

		Label lblPlazoDelDiferimiento = new Label(container, SWT.NONE);
		lblPlazoDelDiferimiento.setText("Plazo del Diferimiento:");

		txtPlazoDiferimiento = new Text(container, SWT.BORDER);
		// The two-character limit caps the term at 99 months, and this field is bound without an
		// explicit converter.
		txtPlazoDiferimiento.setTextLimit(2);
		GridData gd_txtPlazoDiferimiento2 = new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1);
		gd_txtPlazoDiferimiento2.widthHint = 50;
		txtPlazoDiferimiento.setLayoutData(gd_txtPlazoDiferimiento2);

		Label lblMeses = new Label(container, SWT.NONE);
		lblMeses.setText("meses");

		// SWT.WRAP together with widthHint 250 breaks the long caption over several lines instead
		// of widening the first column.
		Label lblNumeroDeActo = new Label(container, SWT.WRAP);
		GridData gd_lblNumeroDeActo = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblNumeroDeActo.widthHint = 250;
		lblNumeroDeActo.setLayoutData(gd_lblNumeroDeActo);
		lblNumeroDeActo.setText("N\u00FAmero de Acto Administrativo SRI Reconoce Diferimiento:");

		txtNumActoAdmin = new Text(container, SWT.BORDER);
		txtNumActoAdmin.setTextLimit(60);
		GridData gd_txtNumActoAdmin = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_txtNumActoAdmin.widthHint = 100;
		txtNumActoAdmin.setLayoutData(gd_txtNumActoAdmin);
		new Label(container, SWT.NONE);

		Label lblFechaDeNotificacion = new Label(container, SWT.NONE);
		lblFechaDeNotificacion.setText("Fecha de Notificaci\u00f3n:");

		dtFechaNotificacion = new DateTime(container, SWT.BORDER | SWT.DROP_DOWN);
		// The date is not data-bound, so this listener is the only path from the widget to the
		// model's fechaNotificacion.
		dtFechaNotificacion.addSelectionListener(getFechaNotificacionSelectionAdapter());
		dtFechaNotificacion.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		new Label(container, SWT.NONE);

		// Bindings must come before procesarModeloDatos, because the combos need their content
		// providers and inputs before a stored element can be selected in them.
		m_bindingContext = initDataBindings();
		procesarModeloDatos();
		return area;
	}

	@Override
	protected Point getInitialSize() {
		// The dialog opens at a fixed size of 560 by 360 pixels.
		return new Point(560, 360);
	}

	@Override
	public boolean close() {
		// Detaching the listener stops the model, which outlives the dialog, from notifying a
		// dialog that is closed.
		modeloDatos.removePropertyChangeListener(listenerValidacionModelo);
		return super.close();
	}

	@Override
	public void setModeloDatos(DiferimientoPagoIR modeloDatos) {
		this.modeloDatos = modeloDatos;
	}

	public void procesarModeloDatos() {
		// The date widget is set from the model first, and only after that the selection listener
		// keeps the model in step.
		AyudanteDateTime.setDate(dtFechaNotificacion, modeloDatos.getFechaNotificacion());

		String codigoObligacion = modeloDatos.getObligacion();
		// Each stored code is turned back into its ElementoNombreValor from the values model so
		// the viewer can select the matching list entry.
		ElementoNombreValor<String> obligacion = modeloValores.obtenerObligacion(codigoObligacion);
		AyudanteViewer.seleccionarElemento(cvObligacion, obligacion);

		// The instalment is restored after the obligation, because the obligation listener
		// controls whether the instalment combo is enabled.
		String codigoCuotaObligacion = modeloDatos.getCuota();
		ElementoNombreValor<String> cuotaObligacion = modeloValores.obtenerCuotaObligacion(codigoCuotaObligacion);
        AyudanteViewer.seleccionarElemento(cvCuota, cuotaObligacion);

        // Registered only after preselection, so the listener reacts to the user's changes and not
        // to the initial loading.
        listenerValidacionModelo = new ListenerValidacionModeloDialogo(modeloDatos, this);
        modeloDatos.addPropertyChangeListener(listenerValidacionModelo);
	}

	@Override
	public void setModeloValores(ModeloValoresDiferimientosIR modeloValores) {
		this.modeloValores = modeloValores;
	}

	/**
	 * Sets up the two combos and binds the four text fields. Each combo uses a list content
	 * provider, and each label is the "etiqueta" property of the entries it has seen. The text
	 * fields update the model on every keystroke and on loss of focus.
	 */
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
		IObservableMap observeMap = PojoObservables.observeMap(listContentProvider.getKnownElements(), ElementoLista.class, "etiqueta");
		cvObligacion.setLabelProvider(new ObservableMapLabelProvider(observeMap));
		cvObligacion.setContentProvider(listContentProvider);
		// PojoObservables reads the "obligaciones" list without listening for property change
		// events, so the combo shows the list as it is when the binding is made.
		IObservableList modeloValoresObligacionesObserveList = PojoObservables.observeList(Realm.getDefault(), modeloValores, "obligaciones");
		cvObligacion.setInput(modeloValoresObligacionesObserveList);
		ObservableListContentProvider listContentProviderCuota = new ObservableListContentProvider();
		IObservableMap observeMapCuota = PojoObservables.observeMap(listContentProviderCuota.getKnownElements(), ElementoLista.class, "etiqueta");
		cvCuota.setLabelProvider(new ObservableMapLabelProvider(observeMapCuota));
		cvCuota.setContentProvider(listContentProviderCuota);
		IObservableList modeloValoresCuotasObligacionesObserveList = PojoObservables.observeList(Realm.getDefault(), modeloValores, "cuotasObligaciones");
		cvCuota.setInput(modeloValoresCuotasObligacionesObserveList);
		/* txtPeriodoFiscal */
		IObservableValue txtPeriodoFiscalObserveTextObserveWidget = SWTObservables.observeText(txtPeriodoFiscal,
				new int[] { SWT.Modify, SWT.FocusOut });
		// BeansObservables listens for the model's property changes, so a change made elsewhere to
		// periodoFiscal refreshes the text field.
		IObservableValue modeloDatosPeriodoFiscalObserveValue = BeansObservables.observeValue(modeloDatos, "periodoFiscal");
		UpdateValueStrategy strategyPeriodoFiscal = new UpdateValueStrategy();
		// Text is converted to an Integer when it goes to the model and back to text when it comes
		// from the model. For example, typing "2015" stores 2015.
		strategyPeriodoFiscal.setConverter(new StringToIntegerConverter());
		UpdateValueStrategy strategyPeriodoFiscalInverso = new UpdateValueStrategy();
		strategyPeriodoFiscalInverso.setConverter(new IntegerToStringConverter());
		bindingContext.bindValue(txtPeriodoFiscalObserveTextObserveWidget, modeloDatosPeriodoFiscalObserveValue, strategyPeriodoFiscal, strategyPeriodoFiscalInverso);
		/* txtMontoDiferido */
		IObservableValue txtMontoDiferidoObserveTextObserveWidget = SWTObservables.observeText(txtMontoDiferido,
				new int[] { SWT.Modify, SWT.FocusOut });
		IObservableValue modeloDatosMontoDiferidoObserveValue = BeansObservables.observeValue(modeloDatos,
				"montoDiferido");
		UpdateValueStrategy strategyMontoDiferido = new UpdateValueStrategy();
		strategyMontoDiferido.setConverter(new StringToDoubleConverter());
		UpdateValueStrategy strategyMontoDiferidoInverso = new UpdateValueStrategy();
		strategyMontoDiferidoInverso.setConverter(new DoubleToStringConverter());
		bindingContext.bindValue(txtMontoDiferidoObserveTextObserveWidget, modeloDatosMontoDiferidoObserveValue,
				strategyMontoDiferido, strategyMontoDiferidoInverso);
		/* txtPlazoDiferimiento */
		IObservableValue txtPlazoDiferimientoObserveTextObserveWidget = SWTObservables.observeText(txtPlazoDiferimiento, new int[] {
				SWT.Modify, SWT.FocusOut });
		IObservableValue modeloDatosPlazoDiferimientoObserveValue = BeansObservables.observeValue(modeloDatos,
				"plazoDiferimiento");
		// With null strategies the default UpdateValueStrategy conversion applies in both
		// directions between the text and plazoDiferimiento.
		bindingContext.bindValue(txtPlazoDiferimientoObserveTextObserveWidget, modeloDatosPlazoDiferimientoObserveValue,
				null, null);
		/* txtNumActoAdmin */
		IObservableValue txtNumActoAdminObserveTextObserveWidget = SWTObservables.observeText(txtNumActoAdmin, new int[] {
				SWT.Modify, SWT.FocusOut });
		IObservableValue modeloDatosNumeroActoAdministrativoObserveValue = BeansObservables.observeValue(modeloDatos,
				"numeroActoAdministrativo");
		bindingContext.bindValue(txtNumActoAdminObserveTextObserveWidget,
				modeloDatosNumeroActoAdministrativoObserveValue, null, null);
		return bindingContext;
	}

	/**
	 * Copies the chosen obligation's code and name into the model. Only code "02" allows an
	 * instalment. Any other choice, or an empty selection, disables the instalment controls and
	 * nulls both instalment fields. For example, choosing code "01" after "02" clears a cuota that
	 * was picked earlier.
	 */
	private ISelectionChangedListener getObligacionSelectionChangedListener() {
		return new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				@SuppressWarnings("unchecked")
				ElementoNombreValor<String> obligacionSeleccionada = (ElementoNombreValor<String>)AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
				if(obligacionSeleccionada != null) {
					modeloDatos.setObligacion(obligacionSeleccionada.getValor());	
					modeloDatos.setDescripcionObligacion(obligacionSeleccionada.getNombre());	
				}
				
				// The null check comes before getValor so an empty selection falls into the else
				// branch rather than failing.
				if(obligacionSeleccionada != null && obligacionSeleccionada.getValor().equals("02")) {
					lblCuota.setEnabled(true);
					cboCuota.setEnabled(true);
				}else {
					lblCuota.setEnabled(false);
					cboCuota.setEnabled(false);
					cboCuota.deselectAll();
					modeloDatos.setCuota(null);
					modeloDatos.setDescripcionCuota(null);
				}
			}
		};
	}
	
	/**
	 * An empty selection, such as the one caused by deselectAll, leaves the model alone, so the
	 * nulls written by the obligation listener stay in place.
	 */
	private ISelectionChangedListener getCuotaSelectionChangedListener() {
		return new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				@SuppressWarnings("unchecked")
				ElementoNombreValor<String> cuotaSeleccionada = (ElementoNombreValor<String>)AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
				if(cuotaSeleccionada != null) {
					modeloDatos.setCuota(cuotaSeleccionada.getValor());
					modeloDatos.setDescripcionCuota(cuotaSeleccionada.getNombre());	
				}
			}
		};
	}

	/**
	 * Copies the picked date into fechaNotificacion on every change of the date widget.
	 */
	private SelectionAdapter getFechaNotificacionSelectionAdapter() {
		return new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				modeloDatos.setFechaNotificacion(AyudanteDateTime.getDate(dtFechaNotificacion));
			}
		};
	}
}
