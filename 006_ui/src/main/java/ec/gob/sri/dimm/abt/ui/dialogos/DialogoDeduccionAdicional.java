/*
 * Builds a dialog for editing one additional-deduction record. Two read-only combos choose a
 * deduction type and a supplier identification type from lists held by the values model. Two text
 * fields edit the supplier identification and the taxable base. Both setModeloDatos and
 * setModeloValores must be called before the dialog area is created: createDialogArea builds the
 * widgets, initDataBindings wires them to both models, and procesarModeloDatos preselects the
 * combos and attaches a validation listener. Combo choices reach the record through selection
 * listeners, the text fields through JFace data binding, and close detaches the validation
 * listener.
 */
package ec.gob.sri.dimm.abt.ui.dialogos;

import ec.gob.sri.dimm.abt.modelo.obj.validable.DeduccionAdicional;
import ec.gob.sri.dimm.abt.modelo.valores.ModeloValoresDeduccionesRebajasIR;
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
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPartSite;

public class DialogoDeduccionAdicional extends DialogoBase implements VistaModelo<DeduccionAdicional>,
        VistaValoresExternos<ModeloValoresDeduccionesRebajasIR> {
    /**
     * Owns the two text-field bindings created in initDataBindings; the combos are not bound
     * through it.
     */
    private DataBindingContext m_bindingContext;

    /**
     * The record being edited, injected by setModeloDatos; the combo listeners and the text
     * bindings all write into this same instance.
     */
    private DeduccionAdicional modeloDatos;
    /**
     * Supplies the combo item lists and the lookups that turn a stored code back into a combo
     * element.
     */
    private ModeloValoresDeduccionesRebajasIR modeloValores;

    private ComboViewer cvTipoDeduccion;
    private ComboViewer cvTipoIdentificacionProveedor;

    private Combo cboTipoDeduccion;
    private Combo cboTipoIdentificacionProveedor;
    private Text txtIdentificacionProveedor;
    private Text txtBaseImponible;

    /**
     * Created in procesarModeloDatos and removed in close, so it is attached only while the dialog
     * is open.
     */
    private ListenerValidacionModeloDialogo listenerValidacionModelo;

    public DialogoDeduccionAdicional(IWorkbenchPartSite site) {
        super(site);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        setMessage("Por Capacitación Técnica, Gastos en la Mejora de la Productividad o para el Acceso a Mercados Internacionales.");
        setTitle("Deducciones Adicionales");
        Composite area = (Composite) super.createDialogArea(parent);
        Composite container = new Composite(area, SWT.NONE);
        // Two columns, so each row is a label followed by its field; every block below adds
        // exactly one pair, and adding a lone control would shift all later rows.
        GridLayout gl_container = new GridLayout(2, false);
        gl_container.marginRight = 5;
        container.setLayout(gl_container);
        container.setLayoutData(new GridData(GridData.FILL_BOTH));

        Label lblTipoDeDeduccion = new Label(container, SWT.NONE);
        lblTipoDeDeduccion.setText("Tipo de Deducción:");

        cvTipoDeduccion = new ComboViewer(container, SWT.READ_ONLY);
        // Copies both the code and the display name into the record, so the two always describe
        // the same choice; an empty selection yields null and leaves the record's previous values
        // untouched.
        cvTipoDeduccion.addSelectionChangedListener(new ISelectionChangedListener() {
            @SuppressWarnings("unchecked")
            public void selectionChanged(SelectionChangedEvent event) {
                ElementoNombreValor<String> tipoDeduccion = (ElementoNombreValor<String>) AyudanteSelectionChangedEvent
                        .obtenerValorSeleccionado(event);

                if (tipoDeduccion != null) {
                    modeloDatos.setTipoDeduccion(tipoDeduccion.getValor());
                    modeloDatos.setDescripcionTipoDeduccion(tipoDeduccion.getNombre());
                }
            }
        });
        cboTipoDeduccion = cvTipoDeduccion.getCombo();
        cboTipoDeduccion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

        Label lblTipoDeIdentificacion = new Label(container, SWT.NONE);
        lblTipoDeIdentificacion.setText("Tipo de Identificación del Proveedor:");

        cvTipoIdentificacionProveedor = new ComboViewer(container, SWT.READ_ONLY);
        // Same pattern as the deduction-type combo: code and name are stored together, and an
        // empty selection changes nothing.
        cvTipoIdentificacionProveedor.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                ElementoNombreValor<String> tipoIdentificacionProveedor = (ElementoNombreValor<String>) AyudanteSelectionChangedEvent
                        .obtenerValorSeleccionado(event);

                if (tipoIdentificacionProveedor != null) {
                    modeloDatos.setTipoIdentificacion(tipoIdentificacionProveedor.getValor());
                    modeloDatos.setDescripcionTipoIdentificacion(tipoIdentificacionProveedor.getNombre());
                }
            }
        });
        cboTipoIdentificacionProveedor = cvTipoIdentificacionProveedor.getCombo();
        cboTipoIdentificacionProveedor.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
                false, 1, 1));

        Label lblIdentificacionDelProveedor = new Label(container, SWT.NONE);
        lblIdentificacionDelProveedor.setText("Identificación del Proveedor:");

        txtIdentificacionProveedor = new Text(container, SWT.BORDER);
        // The widget refuses input beyond 13 characters, which caps the identification the record
        // can receive from this field.
        txtIdentificacionProveedor.setTextLimit(13);

        GridData gd_txtIdentificacionProveedor = new GridData(SWT.RIGHT, SWT.CENTER, true, false,
                1, 1);
        gd_txtIdentificacionProveedor.widthHint = 100;
        txtIdentificacionProveedor.setLayoutData(gd_txtIdentificacionProveedor);

        Label lblBaseImponibleDel = new Label(container, SWT.NONE);

        GridData gd_lblBaseImponibleDel = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        lblBaseImponibleDel.setLayoutData(gd_lblBaseImponibleDel);
        lblBaseImponibleDel.setText("Base Imponible (Deducción Adicional):");

        txtBaseImponible = new Text(container, SWT.RIGHT | SWT.BORDER);
        // Limits the typed amount to 15 characters, separators included, before any conversion
        // happens.
        txtBaseImponible.setTextLimit(15);

        GridData gd_txtBaseImponible = new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1);
        gd_txtBaseImponible.widthHint = 100;
        txtBaseImponible.setLayoutData(gd_txtBaseImponible);

        // Must run before procesarModeloDatos, because the combos only get their content providers
        // and input lists here; preselecting an element in a viewer with no input would have
        // nothing to match.
        m_bindingContext = initDataBindings();

        procesarModeloDatos();

        return area;
    }

    @Override
    protected Point getInitialSize() {
        // Opens at a fixed 480 by 300 pixels.
        return new Point(480, 300);
    }

    @Override
    public boolean close() {
        // Detaches the validator so the record, which keeps existing after the dialog, stops
        // notifying this closed dialog.
        modeloDatos.removePropertyChangeListener(listenerValidacionModelo);

        return super.close();
    }

    @Override
    public void setModeloDatos(DeduccionAdicional modeloDatos) {
        this.modeloDatos = modeloDatos;
    }

    /**
     * Turns the codes stored in the record into combo elements through the values model and
     * selects them, then registers the validation listener last. Calling it a second time would
     * add a second listener, and close removes only the most recent one.
     */
    public void procesarModeloDatos() {
        String codigoTipoDeduccion = modeloDatos.getTipoDeduccion();
        ElementoNombreValor<String> tipoDeduccion = modeloValores.obtenerTipoDeduccionAdicional(codigoTipoDeduccion);
        AyudanteViewer.seleccionarElemento(cvTipoDeduccion, tipoDeduccion);

        String codigoTipoIdentificacionProveedor = modeloDatos.getTipoIdentificacion();
        ElementoNombreValor<String> tipoIdentificacionProveedor = modeloValores
                .obtenerTipoIdentificacionProveedor(codigoTipoIdentificacionProveedor);
        AyudanteViewer.seleccionarElemento(cvTipoIdentificacionProveedor, tipoIdentificacionProveedor);

        listenerValidacionModelo = new ListenerValidacionModeloDialogo(modeloDatos, this);
        modeloDatos.addPropertyChangeListener(listenerValidacionModelo);
    }

    @Override
    public void setModeloValores(ModeloValoresDeduccionesRebajasIR modeloValores) {
        this.modeloValores = modeloValores;
    }

    /**
     * Both combos use an ObservableListContentProvider whose known elements feed an observable map
     * of each element's etiqueta property, which becomes the shown label. Their input is a list
     * property of modeloValores read through Pojo observables, which do not listen for property
     * changes, so the lists are taken as they are at bind time.
     */
    protected DataBindingContext initDataBindings() {
        DataBindingContext bindingContext = new DataBindingContext();
        ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
        IObservableMap observeMap = PojoObservables.observeMap(listContentProvider.getKnownElements(),
                ElementoNombreValor.class, "etiqueta");
        cvTipoDeduccion.setLabelProvider(new ObservableMapLabelProvider(observeMap));
        cvTipoDeduccion.setContentProvider(listContentProvider);
        IObservableList modeloValoresTiposDeduccionesAdicionalesObserveList = PojoObservables.observeList(
                Realm.getDefault(), modeloValores, "tiposDeduccionesAdicionales");
        cvTipoDeduccion.setInput(modeloValoresTiposDeduccionesAdicionalesObserveList);
        ObservableListContentProvider listContentProvider_1 = new ObservableListContentProvider();
        IObservableMap observeMap_1 = PojoObservables.observeMap(listContentProvider_1.getKnownElements(),
                ElementoNombreValor.class, "etiqueta");
        cvTipoIdentificacionProveedor.setLabelProvider(new ObservableMapLabelProvider(observeMap_1));
        cvTipoIdentificacionProveedor.setContentProvider(listContentProvider_1);
        IObservableList modeloValoresTiposIdentificacionProveedoresObserveList = PojoObservables.observeList(
                Realm.getDefault(), modeloValores, "tiposIdentificacionProveedores");
        cvTipoIdentificacionProveedor.setInput(modeloValoresTiposIdentificacionProveedoresObserveList);
        // Observing both Modify and FocusOut pushes text into the record on every keystroke and
        // once more when the field loses focus.
        IObservableValue txtIdentificacionProveedorObserveTextObserveWidget = SWTObservables.observeText(
                txtIdentificacionProveedor, new int[] { SWT.Modify, SWT.FocusOut });
        // A Beans observable listens for property-change events on the record, so a change made in
        // the model refreshes the text field.
        IObservableValue modeloDatosIdentificacionObserveValue = BeansObservables.observeValue(modeloDatos,
                "identificacion");
        // Null strategies mean the default two-way update in both directions with default
        // conversion.
        bindingContext.bindValue(txtIdentificacionProveedorObserveTextObserveWidget,
                modeloDatosIdentificacionObserveValue, null, null);
        IObservableValue txtBaseImponibleObserveTextObserveWidget = SWTObservables.observeText(txtBaseImponible,
                new int[] { SWT.Modify, SWT.FocusOut });
        IObservableValue modeloDatosBaseImponibleObserveValue = BeansObservables.observeValue(modeloDatos,
                "baseImponible");
        // The first strategy applies from the text to the record and turns the typed string into a
        // Double; the second applies from the record back to the text. The order of the two
        // arguments to bindValue decides which converter is used in each direction.
        UpdateValueStrategy strategy = new UpdateValueStrategy();
        strategy.setConverter(new StringToDoubleConverter());
        UpdateValueStrategy strategy_1 = new UpdateValueStrategy();
        strategy_1.setConverter(new DoubleToStringConverter());
        bindingContext.bindValue(txtBaseImponibleObserveTextObserveWidget, modeloDatosBaseImponibleObserveValue,
                strategy, strategy_1);
        // Returned to createDialogArea, which stores it in m_bindingContext.
        return bindingContext;
    }
}
