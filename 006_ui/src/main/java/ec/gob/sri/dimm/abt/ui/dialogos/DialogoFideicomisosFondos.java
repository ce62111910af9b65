/*
 * Lets the user edit one InformacionFideicomisoFondo record in a DialogoTipoValor-based dialog,
 * with a read-only combo for its type and a text field for its RUC. The two overridden creation
 * hooks build the widgets. createTextValor then binds them and runs procesarModeloDatos, so
 * setModeloDatos and setModeloValores must both have been called before the dialog area is built.
 * The combo lists the value model's tiposFideicomisosFondos and copies the chosen code and name
 * into the data model, while the text field is bound two-way to its ruc property. A validation
 * listener is attached to the data model once the widgets are filled, and close detaches it.
 */
package ec.gob.sri.dimm.abt.ui.dialogos;

import ec.gob.sri.dimm.abt.modelo.obj.validable.InformacionFideicomisoFondo;
import ec.gob.sri.dimm.abt.modelo.valores.ModeloValoresExoneracionesIR;
import ec.gob.sri.dimm.abt.ui.paginas.util.AyudanteSelectionChangedEvent;
import ec.gob.sri.dimm.abt.ui.paginas.util.AyudanteViewer;
import ec.gob.sri.dimm.api.colecciones.ElementoLista;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.modelo.validacion.ListenerValidacionModeloDialogo;
import ec.gob.sri.dimm.api.ui.VistaModelo;
import ec.gob.sri.dimm.api.ui.VistaValoresExternos;
import ec.gob.sri.dimm.api.ui.dialogos.DialogoTipoValor;

import org.eclipse.core.databinding.DataBindingContext;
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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPartSite;

public class DialogoFideicomisosFondos extends DialogoTipoValor 
	implements VistaModelo<InformacionFideicomisoFondo>, VistaValoresExternos<ModeloValoresExoneracionesIR> {
	
	private DataBindingContext m_bindingContext;

	private InformacionFideicomisoFondo modeloDatos;
	private ModeloValoresExoneracionesIR modeloValores;
	
	private Text txtRuc;
	private ComboViewer cvTipoFideicomisoFondo;
	
	/**
	 * Created in procesarModeloDatos and removed from the model in close.
	 */
	private ListenerValidacionModeloDialogo listenerValidacionModelo;
		
	public DialogoFideicomisosFondos(IWorkbenchPartSite site) {
		// Passes the dialog title and the captions for the type row and the value row.
		super(site, "Fideicomisos y Fondos", "Tipo de Fideicomiso o Fondo", "RUC");		
	}

	@Override
	protected void createComboViewerTipo(Composite containerTipo) {
		// Read-only, so only entries listed by the value model can be chosen.
		cvTipoFideicomisoFondo = new ComboViewer(containerTipo, SWT.READ_ONLY);
		cvTipoFideicomisoFondo.addSelectionChangedListener(new ISelectionChangedListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// Copies the chosen entry's code (getValor) into tipo and its name (getNombre)
				// into descripcionTipo; an empty selection leaves both unchanged.
				ElementoNombreValor<String> tipoFideicomisoFondo = 
					(ElementoNombreValor<String>) AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
				if(tipoFideicomisoFondo!=null) {
					modeloDatos.setTipo(tipoFideicomisoFondo.getValor());
					modeloDatos.setDescripcionTipo(tipoFideicomisoFondo.getNombre());
				}
			}
		});
		cvTipoFideicomisoFondo.getCombo();
	}
	
	@Override
	protected void createTextValor(Composite containerValor) {
		txtRuc = new Text(containerValor, SWT.BORDER);
		// Typing is capped at 13 characters.
		txtRuc.setTextLimit(13);
		
		// The bindings use both txtRuc and cvTipoFideicomisoFondo, so the combo must already
		// exist. procesarModeloDatos then needs the combo's providers and input in place before it
		// can select the stored type.
		m_bindingContext = initDataBindings();
		procesarModeloDatos();
	}
	
	@Override
	public boolean close() {
		// Detaches the validation listener so the model stops notifying this dialog once it is
		// closed.
		modeloDatos.removePropertyChangeListener(listenerValidacionModelo);
		return super.close();
	}
	
	@Override
	public void setModeloDatos(InformacionFideicomisoFondo modeloDatos) {
		this.modeloDatos = modeloDatos;
	}

	@Override
	public void procesarModeloDatos() {
		// Looks up the value-model entry for the stored type code and selects it in the combo.
		String codigoTipoFideicomisoFondo = modeloDatos.getTipo();
		ElementoNombreValor<String> tipoFideicomisoFondo = modeloValores.obtenerTipoFideicomisoFondo(codigoTipoFideicomisoFondo);
		AyudanteViewer.seleccionarElemento(cvTipoFideicomisoFondo, tipoFideicomisoFondo);
		
		/* listeners de cambio */
		listenerValidacionModelo = new ListenerValidacionModeloDialogo(modeloDatos, this); 
		// Registered after the selection above, so any model writes made while filling the combo
		// happen before it listens.
		modeloDatos.addPropertyChangeListener(listenerValidacionModelo);
	}

	@Override
	public void setModeloValores(ModeloValoresExoneracionesIR modeloValores) {
		this.modeloValores = modeloValores;
	}

	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		// Two-way binding with default strategies: each Modify event copies the text into ruc, and
		// changes to ruc reported by the bean are shown in the field.
		IObservableValue txtRucObserveTextObserveWidget		= 
			SWTObservables.observeText(txtRuc, SWT.Modify);
		IObservableValue modeloDatosRucObserveValue			= 
			BeansObservables.observeValue(modeloDatos, "ruc");
		bindingContext.bindValue(txtRucObserveTextObserveWidget	, 
			modeloDatosRucObserveValue, null, null);
		
		// Each combo entry is labelled by its etiqueta property, observed on the ElementoLista
		// type for every element the content provider has seen.
		ObservableListContentProvider listContentProvider = 
            new ObservableListContentProvider();
        IObservableMap observeMap = 
        	PojoObservables.observeMap(listContentProvider.getKnownElements(), 
        		ElementoLista.class, "etiqueta");
        cvTipoFideicomisoFondo.setLabelProvider(new ObservableMapLabelProvider(observeMap));
        cvTipoFideicomisoFondo.setContentProvider(listContentProvider);
        // The entries come from the value model's tiposFideicomisosFondos property, observed as a
        // plain-object list in the default realm.
        IObservableList modeloValoresTiposFideicomisosFondosObserveList = 
            PojoObservables.observeList(Realm.getDefault(), 
            		modeloValores, "tiposFideicomisosFondos");
        cvTipoFideicomisoFondo.setInput(modeloValoresTiposFideicomisosFondosObserveList);
		return bindingContext;
	}
}
