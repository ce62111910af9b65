/*
 * Builds a dialog for editing one GastoProduccionLimpia record. It has two read-only combos for
 * expense type and destination, two amount fields, an authorization checkbox beside a date picker,
 * and an authorization number field. createDialogArea lays these out in a two-column grid, then
 * calls initDataBindings and procesarModeloDatos, so setModeloDatos and setModeloValores must both
 * have run first. The combos take their entries from lists in the value model, and selection
 * listeners copy the chosen code and name into the data model. The text fields are bound to bean
 * properties, the amounts through double converters. The checkbox drives the enabled state of the
 * date picker, the number field and its label, and clears or fills the model's date. A validation
 * listener is attached at the end of setup and removed in close.
 */
package ec.gob.sri.dimm.abt.ui.dialogos;

import ec.gob.sri.dimm.abt.modelo.obj.validable.GastoProduccionLimpia;
import ec.gob.sri.dimm.abt.modelo.valores.ModeloValoresDeduccionesRebajasIR;
import ec.gob.sri.dimm.abt.ui.paginas.util.AyudanteDateTime;
import ec.gob.sri.dimm.abt.ui.paginas.util.AyudanteSelectionChangedEvent;
import ec.gob.sri.dimm.abt.ui.paginas.util.AyudanteViewer;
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
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPartSite;

public class DialogoGastosProduccionLimpia extends DialogoBase 
	implements VistaModelo<GastoProduccionLimpia>, VistaValoresExternos<ModeloValoresDeduccionesRebajasIR> {
	
	private DataBindingContext m_bindingContext;
	
	private GastoProduccionLimpia modeloDatos;
	private ModeloValoresDeduccionesRebajasIR modeloValores;	
	
	private ComboViewer cvTipoGasto;
	private ComboViewer cvDestinoGasto;
	private Combo cmbTipoGasto;
	private Combo cmbDestinoGasto;	
	private DateTime dtFechaAutorizacion;
	private Text txtBaseImponibleGasto;
	private Text txtValorDeduccionAdicional;
	private Text txtNumeroAutorizacion;

	/**
	 * Created in procesarModeloDatos with the model and this dialog, and detached from the model
	 * in close.
	 */
	private ListenerValidacionModeloDialogo listenerValidacionModelo;
	/**
	 * Kept as a field because both selection adapters and the enabled bindings read its state.
	 */
	private Button chkAutorizacion;
	/**
	 * Kept as a field so its enabled state can follow the checkbox.
	 */
	private Label lblNumeroDeAutorizacion;
	
	public DialogoGastosProduccionLimpia(IWorkbenchPartSite site) {
		super(site);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setTitle("Producción Limpia");
		
		Composite area = (Composite) super.createDialogArea(parent);
		
		Composite container = new Composite(area, SWT.NONE);
		// Two columns: each row is a caption followed by its control, so the order of creation
		// below decides which caption sits beside which control.
		GridLayout gl_container = new GridLayout(2, false);
		gl_container.marginRight = 5;
		container.setLayout(gl_container);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Label lblTipoDeGasto = new Label(container, SWT.NONE);
		lblTipoDeGasto.setText("Tipo de Gasto:");
		
		// Read-only, so only entries from the value model's list can be picked; the listener
		// copies the pick into the model.
		cvTipoGasto = new ComboViewer(container, SWT.READ_ONLY);
		cvTipoGasto.addSelectionChangedListener(getTipoGastoSelectionChangedListener());
		cmbTipoGasto = cvTipoGasto.getCombo();
		cmbTipoGasto.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		
		Label lblDestinoDelGasto = new Label(container, SWT.NONE);
		lblDestinoDelGasto.setText("Destino del Gasto:");
		
		cvDestinoGasto = new ComboViewer(container, SWT.READ_ONLY);
		cvDestinoGasto.addSelectionChangedListener(getDestinoGastoSelectionChangedListener());
		cmbDestinoGasto = cvDestinoGasto.getCombo();
		cmbDestinoGasto.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Label lblBaseImponible = new Label(container, SWT.NONE);
		lblBaseImponible.setText("Base Imponible de la Adquisición o Gasto:");
		
		// Right-aligned and capped at 15 typed characters; the binding in initDataBindings
		// converts the text to a double.
		txtBaseImponibleGasto = new Text(container, SWT.BORDER | SWT.RIGHT);
		txtBaseImponibleGasto.setTextLimit(15);
		GridData gd_txtBaseImponibleGasto = new GridData(SWT.TRAIL, SWT.CENTER, false, false, 1, 1);
		gd_txtBaseImponibleGasto.widthHint = 100;
		txtBaseImponibleGasto.setLayoutData(gd_txtBaseImponibleGasto);
		
		// SWT.WRAP with a 250-pixel width hint lets this long caption break over several lines
		// instead of widening the first column.
		Label lblValorDeDepreciacion = new Label(container, SWT.WRAP);
		GridData gd_lblValorDeDepreciacion = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblValorDeDepreciacion.widthHint = 250;
		lblValorDeDepreciacion.setLayoutData(gd_lblValorDeDepreciacion);
		lblValorDeDepreciacion.setText("Valor de Depreciación, Amortización o Gasto Considerado como Deducción Adicional:");
		
		txtValorDeduccionAdicional = new Text(container, SWT.BORDER | SWT.RIGHT);
		txtValorDeduccionAdicional.setTextLimit(15);
		GridData gd_txtValorDeduccionAdicional = new GridData(SWT.TRAIL, SWT.CENTER, false, false, 1, 1);
		gd_txtValorDeduccionAdicional.widthHint = 100;
		txtValorDeduccionAdicional.setLayoutData(gd_txtValorDeduccionAdicional);
		
		Label lblFechaDeAutorizacion = new Label(container, SWT.WRAP);
		GridData gd_lblFechaDeAutorizacion = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblFechaDeAutorizacion.widthHint = 250;
		lblFechaDeAutorizacion.setLayoutData(gd_lblFechaDeAutorizacion);
		lblFechaDeAutorizacion.setText("Fecha de Autorización de la Autoridad Competente:");
		
		// A nested composite with its own FormLayout lets the checkbox and the date picker share
		// the second cell of this row.
		Composite cFechaAutorizacion = new Composite(container, SWT.NONE);
		cFechaAutorizacion.setLayout(new FormLayout());
		cFechaAutorizacion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		
		chkAutorizacion = new Button(cFechaAutorizacion, SWT.CHECK);
		chkAutorizacion.addSelectionListener(getAutorizacionSelectionAdapter());
		// Pins the checkbox to the top-left corner of the nested composite, 14 pixels wide and 24
		// high.
		FormData fd_chkAutorizacion = new FormData();
		fd_chkAutorizacion.bottom = new FormAttachment(0, 24);
		fd_chkAutorizacion.right = new FormAttachment(0, 14);
		fd_chkAutorizacion.top = new FormAttachment(0);
		fd_chkAutorizacion.left = new FormAttachment(0);
		chkAutorizacion.setLayoutData(fd_chkAutorizacion);
		
		dtFechaAutorizacion = new DateTime(cFechaAutorizacion, SWT.BORDER | SWT.DROP_DOWN);
		// Each date change made in the picker is written to the model.
		dtFechaAutorizacion.addSelectionListener(getFechaAutorizacionSelectionAdapter());
		FormData fd_dtFechaAutorizacion = new FormData();
		// The picker starts at 260 pixels and takes the width its date needs with the system fonts.
		fd_dtFechaAutorizacion.top = new FormAttachment(0);
		fd_dtFechaAutorizacion.left = new FormAttachment(0, 260);
		dtFechaAutorizacion.setLayoutData(fd_dtFechaAutorizacion);
				
		lblNumeroDeAutorizacion = new Label(container, SWT.NONE);
		lblNumeroDeAutorizacion.setText("Número de Autorización:");
		
		txtNumeroAutorizacion = new Text(container, SWT.BORDER);
		// The authorization number accepts at most 60 characters.
		txtNumeroAutorizacion.setTextLimit(60);
		txtNumeroAutorizacion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));				
		
		// Bindings come first. procesarModeloDatos needs the combos' providers and input in place
		// to select the stored codes. The enabled bindings also start the date, number and label
		// out disabled, because the checkbox is unticked when they are made.
		m_bindingContext = initDataBindings();
		procesarModeloDatos();
		
		return area;
	}
	
	@Override
	protected Point getInitialSize() {
		// Fixed starting size of 640 by 360 pixels.
		return new Point(640, 360);
	}
	
	@Override
	public boolean close() {
		// Detaches the validation listener so the model stops notifying this dialog once it is
		// closed.
		modeloDatos.removePropertyChangeListener(listenerValidacionModelo);
		return super.close();
	}
	
	@Override
	public void setModeloDatos(GastoProduccionLimpia modeloDatos) {
		this.modeloDatos = modeloDatos;
	}

	@Override
	public void procesarModeloDatos() {
		// Puts the model's stored date into the picker before any listener on the model is
		// registered.
		AyudanteDateTime.setDate(dtFechaAutorizacion, modeloDatos.getFechaAutorizacion());
		
		String codigoTipoGasto = modeloDatos.getTipoGasto();
		// Looks up the value-model entry for the stored code and selects it in the combo; the
		// destination below is handled the same way.
		ElementoNombreValor<String> tipoGasto = modeloValores.obtenerTipoGastoProduccionLimpia(codigoTipoGasto);		
		AyudanteViewer.seleccionarElemento(cvTipoGasto, tipoGasto);
		
		String codigoDestinoGasto = modeloDatos.getDestinoGasto();
		ElementoNombreValor<String> destinoGasto = modeloValores.obtenerDestinoGastoProduccionLimpia(codigoDestinoGasto);
		AyudanteViewer.seleccionarElemento(cvDestinoGasto, destinoGasto);
		
		// A stored date means an authorization exists. Setting the checkbox in code sends no
		// selection event, so neither the enabled bindings nor the checkbox adapter react, and the
		// three controls are enabled by hand here.
		if(this.modeloDatos.getFechaAutorizacion() != null){
			this.chkAutorizacion.setSelection(true);
			this.dtFechaAutorizacion.setEnabled(true);
			this.txtNumeroAutorizacion.setEnabled(true);
			this.lblNumeroDeAutorizacion.setEnabled(true);
		}
			
		/* listeners de cambio */
		listenerValidacionModelo = new ListenerValidacionModeloDialogo(modeloDatos, this); 
		modeloDatos.addPropertyChangeListener(listenerValidacionModelo);
	}

	@Override
	public void setModeloValores(ModeloValoresDeduccionesRebajasIR modeloValores) {
		this.modeloValores = modeloValores;
	}

	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		// Each entry is labelled by its etiqueta property, observed for every element this content
		// provider has seen.
		ObservableListContentProvider listContentProvider = 
            new ObservableListContentProvider();
        IObservableMap observeMap = 
        	PojoObservables.observeMap(listContentProvider.getKnownElements(), 
        		ElementoNombreValor.class, "etiqueta");
        cvTipoGasto.setLabelProvider(new ObservableMapLabelProvider(observeMap));
        cvTipoGasto.setContentProvider(listContentProvider);
        // The type entries come from the value model's tiposGastoProduccionLimpia property,
        // observed as a plain-object list in the default realm.
        IObservableList modeloValoresTiposGastoProduccionLimpiaObserveList = 
            PojoObservables.observeList(Realm.getDefault(), 
            		modeloValores, "tiposGastoProduccionLimpia");
        cvTipoGasto.setInput(modeloValoresTiposGastoProduccionLimpiaObserveList);
		
		// The destination combo gets its own content and label providers, fed from
		// destinosGastoProduccionLimpia.
		ObservableListContentProvider listContentProvider_1 = 
            new ObservableListContentProvider();
        IObservableMap observeMap_1 = 
        	PojoObservables.observeMap(listContentProvider_1.getKnownElements(), 
        		ElementoNombreValor.class, "etiqueta");
        cvDestinoGasto.setLabelProvider(new ObservableMapLabelProvider(observeMap_1));
        cvDestinoGasto.setContentProvider(listContentProvider_1);
        IObservableList modeloValoresDestinosGastoProduccionLimpiaObserveList = 
            PojoObservables.observeList(Realm.getDefault(), 
            		modeloValores, "destinosGastoProduccionLimpia");
        cvDestinoGasto.setInput(modeloValoresDestinosGastoProduccionLimpiaObserveList);
        
		// The text is observed on Modify and on FocusOut. Toward the model,
		// StringToDoubleConverter turns it into baseImponible; back toward the field,
		// DoubleToStringConverter formats the model value.
		IObservableValue txtBaseImponibleGastoObserveTextObserveWidget 		= 
			SWTObservables.observeText(txtBaseImponibleGasto, new int[] {SWT.Modify, SWT.FocusOut});
		IObservableValue modeloDatosBaseImponibleObserveValue 				= 
			BeansObservables.observeValue(modeloDatos, "baseImponible");
		UpdateValueStrategy strategy = new UpdateValueStrategy();
		strategy.setConverter(new StringToDoubleConverter());
		UpdateValueStrategy strategy_1 = new UpdateValueStrategy();
		strategy_1.setConverter(new DoubleToStringConverter());
		bindingContext.bindValue(txtBaseImponibleGastoObserveTextObserveWidget	, 
			modeloDatosBaseImponibleObserveValue, strategy, strategy_1);
		// Same two-way conversion for deduccionAdicional.
		IObservableValue txtValorDeduccionAdicionalObserveTextObserveWidget = 
			SWTObservables.observeText(txtValorDeduccionAdicional, new int[] {SWT.Modify, SWT.FocusOut});
		IObservableValue modeloDatosDeduccionAdicionalObserveValue			= 
			BeansObservables.observeValue(modeloDatos, "deduccionAdicional");
		UpdateValueStrategy strategy_2 = new UpdateValueStrategy();
		strategy_2.setConverter(new StringToDoubleConverter());
		UpdateValueStrategy strategy_3 = new UpdateValueStrategy();
		strategy_3.setConverter(new DoubleToStringConverter());
		bindingContext.bindValue(txtValorDeduccionAdicionalObserveTextObserveWidget, 
			modeloDatosDeduccionAdicionalObserveValue, strategy_2, strategy_3);
        // The authorization number is bound as plain text with default strategies and no
        // conversion.
        IObservableValue txtNumeroAutorizacionObserveTextObserveWidget		=
        	SWTObservables.observeText(txtNumeroAutorizacion, new int[] {SWT.Modify, SWT.FocusOut});
        IObservableValue modeloDatosNumeroAutorizacionObserveValue 			= 
        	BeansObservables.observeValue(modeloDatos, "numeroAutorizacion");
        bindingContext.bindValue(txtNumeroAutorizacionObserveTextObserveWidget	, 
        	modeloDatosNumeroAutorizacionObserveValue, null, null);
        // The picker's enabled state follows the checkbox selection: unticked disables it, ticked
        // enables it.
        IObservableValue dtFechaAutorizacionObserveEnabledObserveWidget = SWTObservables.observeEnabled(dtFechaAutorizacion);
        IObservableValue chkAutorizacionObserveSelectionObserveWidget = SWTObservables.observeSelection(chkAutorizacion);
        bindingContext.bindValue(dtFechaAutorizacionObserveEnabledObserveWidget, chkAutorizacionObserveSelectionObserveWidget, null, null);
        // The label and the number field are tied to the checkbox the same way, each through its
        // own selection observable.
        IObservableValue lblNumeroDeAutorizacionObserveEnabledObserveWidget = 
        	SWTObservables.observeEnabled(lblNumeroDeAutorizacion);
        IObservableValue chkAutorizacionObserveSelectionObserveWidget_1 = 
        	SWTObservables.observeSelection(this.chkAutorizacion);
        bindingContext.bindValue(lblNumeroDeAutorizacionObserveEnabledObserveWidget, chkAutorizacionObserveSelectionObserveWidget_1, null, null);
        IObservableValue txtNumeroAutorizacionObserveEnabledObserveWidget = 
        	SWTObservables.observeEnabled(txtNumeroAutorizacion);
        IObservableValue chkAutorizacionObserveSelectionObserveWidget_2 = 
        	SWTObservables.observeSelection(chkAutorizacion);
        bindingContext.bindValue(txtNumeroAutorizacionObserveEnabledObserveWidget, chkAutorizacionObserveSelectionObserveWidget_2, null, null);
		return bindingContext;
	}
	
	/**
	 * Copies the code (getValor) into tipoGasto and the display name (getNombre) into
	 * descripcionTipoGasto; an empty selection leaves the model unchanged.
	 */
	private ISelectionChangedListener getTipoGastoSelectionChangedListener() {
		return new ISelectionChangedListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				ElementoNombreValor<String> tipoGasto = (ElementoNombreValor<String>) 
					AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
				if(tipoGasto!=null) {
					modeloDatos.setTipoGasto(tipoGasto.getValor());
					modeloDatos.setDescripcionTipoGasto(tipoGasto.getNombre());
				}
			}
		};
	}
	
	/**
	 * Works like the type listener, writing to destinoGasto and descripcionDestinoGasto.
	 */
	private ISelectionChangedListener getDestinoGastoSelectionChangedListener() {
		return new ISelectionChangedListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				ElementoNombreValor<String> destinoGasto = (ElementoNombreValor<String>) 
					AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
				if(destinoGasto!=null){
					modeloDatos.setDestinoGasto(destinoGasto.getValor());
					modeloDatos.setDescripcionDestinoGasto(destinoGasto.getNombre());
				}
			}
		};		
	}
	
	private SelectionAdapter getAutorizacionSelectionAdapter() {		
		return new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Unticking clears both date and number in the model. Ticking writes the date
				// shown in the picker to the model; later picker changes overwrite it.
				if(!chkAutorizacion.getSelection()){
					modeloDatos.setFechaAutorizacion(null);
					modeloDatos.setNumeroAutorizacion(null);
				} else {
					modeloDatos.setFechaAutorizacion(AyudanteDateTime.getDate(dtFechaAutorizacion));
				}
			}
		};		
	}
	
	/**
	 * The picker is disabled while the checkbox is unticked, so the user can only change this date
	 * after ticking it.
	 */
	private SelectionAdapter getFechaAutorizacionSelectionAdapter() {
		return new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				modeloDatos.setFechaAutorizacion(AyudanteDateTime.getDate(dtFechaAutorizacion));				
			}
		};
	}
}
