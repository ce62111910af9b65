/*
 * Edits one provider record in a dialog with an identification-type drop-down and an
 * identification text field, both kept in step with an InformacionProveedor model. The caller must
 * pass the model through setModeloDatos and the list of allowed types through setModeloValores
 * before the widgets are built, because createTextValor binds and reads both. A selection listener
 * copies the chosen type into the model, and data binding ties the text field to the model's
 * identificacion property. A validation listener is attached to the model once the widgets exist
 * and is detached again in close.
 */
package ec.gob.sri.dimm.abt.ui.dialogos;

import ec.gob.sri.dimm.abt.modelo.obj.validable.InformacionProveedor;
import ec.gob.sri.dimm.abt.modelo.valores.ModeloValoresDeduccionesRebajasIR;
import ec.gob.sri.dimm.abt.ui.paginas.util.AyudanteSelectionChangedEvent;
import ec.gob.sri.dimm.abt.ui.paginas.util.AyudanteViewer;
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

public class DialogoProveedorProduccionLimpia extends DialogoTipoValor implements VistaModelo<InformacionProveedor>, VistaValoresExternos<ModeloValoresDeduccionesRebajasIR> {
	private DataBindingContext m_bindingContext;

	private InformacionProveedor modeloDatos;
	private ModeloValoresDeduccionesRebajasIR modeloValores;
	private ComboViewer cvTipoIdentificacionProveedor;
	private Text txtIdentificacion;
	private ListenerValidacionModeloDialogo listenerValidacionModelo;

	public DialogoProveedorProduccionLimpia(IWorkbenchPartSite site) {
		super(site, "Proveedor", "Tipo de Identificación", "Identificación");
	}
	
	@Override
	protected void createComboViewerTipo(Composite containerTipo) {
		// Read-only, so the user can only pick one of the listed types and cannot type a free
		// value.
		cvTipoIdentificacionProveedor = new ComboViewer(containerTipo, SWT.READ_ONLY);
		cvTipoIdentificacionProveedor.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				@SuppressWarnings("unchecked")
				ElementoNombreValor<String> tipoIdentificacionProveedor = (ElementoNombreValor<String>) AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
				// An empty selection yields null and is skipped, so the model keeps its previous
				// type. Otherwise the code (valor) and the label (nombre) of the same entry are
				// both copied, so code and description never come from different entries.
				if (tipoIdentificacionProveedor != null) {
					modeloDatos.setTipoIdentificacion(tipoIdentificacionProveedor.getValor());
					modeloDatos.setDescripcionTipoIdentificacion(tipoIdentificacionProveedor.getNombre());
				}
			}
		});
		cvTipoIdentificacionProveedor.getCombo();
	}

	@Override
	protected void createTextValor(Composite containerValor) {
		txtIdentificacion = new Text(containerValor, SWT.BORDER);
		txtIdentificacion.setTextLimit(13);
		
		// Bindings are set up before procesarModeloDatos so the combo already holds its input list
		// when the stored type is selected. initDataBindings also uses the combo viewer, so
		// createComboViewerTipo must already have built it.
		m_bindingContext = initDataBindings();
		procesarModeloDatos();
	}

	@Override
	public boolean close() {
		// Undoes the addPropertyChangeListener in procesarModeloDatos, so the model stops
		// reporting changes to this closed dialog.
		modeloDatos.removePropertyChangeListener(listenerValidacionModelo);
		return super.close();
	}

	@Override
	public void setModeloDatos(InformacionProveedor modeloDatos) {
		this.modeloDatos = modeloDatos;
	}

	public void procesarModeloDatos() {
		String codigoTipoIdentificacionProveedor = modeloDatos.getTipoIdentificacion();
		// Maps the stored type code to its list entry and selects that entry, so the dialog opens
		// showing the model's current type.
		ElementoNombreValor<String> tipoIdentificacionProveedor = modeloValores.obtenerTipoIdentificacionProveedor(codigoTipoIdentificacionProveedor);
		AyudanteViewer.seleccionarElemento(cvTipoIdentificacionProveedor, tipoIdentificacionProveedor);

		// The listener receives both the model and this dialog. It is attached only after the
		// initial selection, so any model update caused by that selection happens before it starts
		// listening.
		listenerValidacionModelo = new ListenerValidacionModeloDialogo(modeloDatos, this);
		modeloDatos.addPropertyChangeListener(listenerValidacionModelo);
	}
	
	@Override
	public void setModeloValores(ModeloValoresDeduccionesRebajasIR modeloValores) {
		this.modeloValores = modeloValores;
	}
	
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		// Tipos de Identificación de Proveedor
		ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
		// The label provider reads the etiqueta property of each element the content provider
		// knows, so the combo shows that text for each entry.
		IObservableMap observeMap = PojoObservables.observeMap(listContentProvider.getKnownElements(), ElementoNombreValor.class, "etiqueta");
		cvTipoIdentificacionProveedor.setLabelProvider(new ObservableMapLabelProvider(observeMap));
		cvTipoIdentificacionProveedor.setContentProvider(listContentProvider);
		IObservableList modeloValoresTiposIdentificacionProveedoresObserveList = PojoObservables.observeList(Realm.getDefault(), modeloValores, "tiposIdentificacionProveedores");
		cvTipoIdentificacionProveedor.setInput(modeloValoresTiposIdentificacionProveedoresObserveList);
		// Identificación del Proveedor
		IObservableValue txtIdentificacionObserveTextObserveWidget = SWTObservables.observeText(txtIdentificacion, new int[] { SWT.Modify, SWT.FocusOut });
		IObservableValue modeloDatosIdentificacionObserveValue = BeansObservables.observeValue(modeloDatos, "identificacion");
		// Null strategies mean default two-way updates. The text is first filled from the model's
		// identificacion, and afterwards every keystroke (Modify) and every focus loss writes the
		// text back to the model.
		bindingContext.bindValue(txtIdentificacionObserveTextObserveWidget, modeloDatosIdentificacionObserveValue, null, null);
		return bindingContext;
	}
}
