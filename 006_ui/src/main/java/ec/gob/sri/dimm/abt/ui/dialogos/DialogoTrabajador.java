/*
 * Edits one worker record in a dialog with an identification-type drop-down and an identification
 * text field, tied to an InformacionTrabajador model. setModeloDatos and setModeloValores must
 * both be called before the widgets are built, because createTextValor binds the fields and looks
 * up the stored type in the values model. A selection listener writes the chosen type into the
 * model's tipo and descripcionTipo, and data binding links the text field with identificacion. A
 * validation listener is registered on the model after setup and removed in close.
 */
package ec.gob.sri.dimm.abt.ui.dialogos;

import ec.gob.sri.dimm.abt.modelo.obj.validable.InformacionTrabajador;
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

public class DialogoTrabajador extends DialogoTipoValor implements VistaModelo<InformacionTrabajador>, VistaValoresExternos<ModeloValoresExoneracionesIR> {
	private DataBindingContext m_bindingContext;

	private InformacionTrabajador modeloDatos;
	private ModeloValoresExoneracionesIR modeloValores;
	private ComboViewer cvTipoIdentificacionTrabajador;
	private Text txtIdentificacion;
	private ListenerValidacionModeloDialogo listenerValidacionModelo;

	public DialogoTrabajador(IWorkbenchPartSite site) {
		super(site, "Trabajador", "Tipo de Identificación", "Identificación");
	}

	@Override
	protected void createComboViewerTipo(Composite containerTipo) {
		// Read-only combo: only entries from the bound list can be chosen.
		cvTipoIdentificacionTrabajador = new ComboViewer(containerTipo, SWT.READ_ONLY);
		cvTipoIdentificacionTrabajador.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				@SuppressWarnings("unchecked")
				ElementoNombreValor<String> tipoIdentificacionTrabajador = (ElementoNombreValor<String>) AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
				// A null selection (nothing chosen) leaves the model untouched. A real choice sets
				// both the code and its display name from the same entry, so the two stay
				// consistent.
				if (tipoIdentificacionTrabajador != null) {
					modeloDatos.setTipo(tipoIdentificacionTrabajador.getValor());
					modeloDatos.setDescripcionTipo(tipoIdentificacionTrabajador.getNombre());
				}
			}
		});
		cvTipoIdentificacionTrabajador.getCombo();
	}

	@Override
	protected void createTextValor(Composite containerValor) {
		txtIdentificacion = new Text(containerValor, SWT.BORDER);
		// The 13-character limit applies only to what the user types into the field.
		txtIdentificacion.setTextLimit(13);
		
		// Order matters here. initDataBindings gives the combo its list and needs the viewer
		// created by createComboViewerTipo. Only then can procesarModeloDatos select the stored
		// type in that list.
		m_bindingContext = initDataBindings();
		procesarModeloDatos();
	}

	@Override
	public boolean close() {
		// Removes the listener registered in procesarModeloDatos, so later model changes no longer
		// reach this dialog.
		modeloDatos.removePropertyChangeListener(listenerValidacionModelo);
		return super.close();
	}

	@Override
	public void setModeloDatos(InformacionTrabajador modeloDatos) {
		this.modeloDatos = modeloDatos;
	}

	public void procesarModeloDatos() {
		String codigoTipoIdentificacionTrabajador = modeloDatos.getTipo();
		// Converts the model's stored type code into the matching entry from the values model so
		// the combo opens on the current type.
		ElementoNombreValor<String> tipoTrabajador = modeloValores.obtenerTipoIdentificacionTrabajador(codigoTipoIdentificacionTrabajador);
		AyudanteViewer.seleccionarElemento(cvTipoIdentificacionTrabajador, tipoTrabajador);

		// Registered after the initial selection, so any model writes that selection causes happen
		// before validation starts listening.
		listenerValidacionModelo = new ListenerValidacionModeloDialogo(modeloDatos, this);
		modeloDatos.addPropertyChangeListener(listenerValidacionModelo);
	}
	
	@Override
	public void setModeloValores(ModeloValoresExoneracionesIR modeloValores) {
		this.modeloValores = modeloValores;
	}

	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		// Tipos de Identificación de Trabajador
		ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
		// Entries are labelled by reading the etiqueta property through the ElementoLista type,
		// while the selection listener treats the same entries as ElementoNombreValor.
		IObservableMap observeMap = PojoObservables.observeMap(listContentProvider.getKnownElements(), ElementoLista.class, "etiqueta");
        cvTipoIdentificacionTrabajador.setLabelProvider(new ObservableMapLabelProvider(observeMap));
        cvTipoIdentificacionTrabajador.setContentProvider(listContentProvider);
        // The combo's input is an observable list over the values model's
        // tiposIdentificacionTrabajadores property in the default realm.
        IObservableList modeloValoresTiposIdentificacionTrabajadoresObserveList = PojoObservables.observeList(Realm.getDefault(), modeloValores, "tiposIdentificacionTrabajadores");
        cvTipoIdentificacionTrabajador.setInput(modeloValoresTiposIdentificacionTrabajadoresObserveList);
		// Identificación del Trabajador
		IObservableValue txtIdentificacionObserveTextObserveWidget = SWTObservables.observeText(txtIdentificacion, new int[] { SWT.Modify, SWT.FocusOut });
		IObservableValue modeloDatosIdentificacionObserveValue = BeansObservables.observeValue(modeloDatos, "identificacion");
		// Default two-way binding: on creation the field shows the model's identificacion, and
		// then each edit or focus loss pushes the text into the model.
		bindingContext.bindValue(txtIdentificacionObserveTextObserveWidget, modeloDatosIdentificacionObserveValue, null, null);
		return bindingContext;
	}
}
