/*
 * Builds an editor form page with one expanded section that holds a toolbar (New, Edit, Delete)
 * above a seven-column table of DiferimientoPagoIR rows taken from the page's DiferimientosIR
 * model. The table gets its rows by observing the model's diferimientosPagoIR list and its cell
 * text by observing bean properties of each row. A selection listener keeps the chosen row in a
 * field that Edit and Delete act on, while New and Edit open DialogoDiferimiento and change data
 * only when it is accepted. After each accepted add, edit or removal, the model's owner is
 * serialized through the editor's persistence manager. setModeloDatos must run before the form
 * content is built, and inicializarModeloValores before any dialog opens.
 */
package ec.gob.sri.dimm.abt.ui.paginas;

import ec.gob.sri.dimm.abt.modelo.obj.DiferimientosIR;
import ec.gob.sri.dimm.abt.modelo.obj.ModeloBeneficiosTributarios;
import ec.gob.sri.dimm.abt.modelo.obj.validable.DiferimientoPagoIR;
import ec.gob.sri.dimm.abt.modelo.valores.ModeloValoresDiferimientosIR;
import ec.gob.sri.dimm.abt.ui.dialogos.DialogoDiferimiento;
import ec.gob.sri.dimm.abt.ui.editores.EditorABT;
import ec.gob.sri.dimm.abt.ui.paginas.util.AyudanteSelectionChangedEvent;
import ec.gob.sri.dimm.abt.ui.paginas.util.Constantes;
import ec.gob.sri.dimm.api.ui.VistaModelo;
import ec.gob.sri.dimm.api.ui.VistaValoresPropios;
import ec.gob.sri.dimm.api.ui.paginas.PaginaBase;
import ec.gob.sri.dimm.api.ui.visores.ProveedorEtiquetasTabla;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.ColumnLayout;
import org.eclipse.ui.forms.widgets.ColumnLayoutData;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

import swing2swt.layout.BorderLayout;

/**
 * 
 * Página para el registro de información relacionada a beneficios tributarios por
 * Diferimiento de Pago de Impuesto a la Renta y Anticipo.
 * 
 */
public class PaginaDiferimientos
    extends
        PaginaBase<EditorABT>
    implements
        VistaModelo<DiferimientosIR>,
        VistaValoresPropios {

    /**
     * Context returned by initDataBindings and kept for the page's lifetime.
     */
    private DataBindingContext m_bindingContext;
    /**
     * Model whose diferimientosPagoIR list is shown; it must be set before createFormContent,
     * because initDataBindings observes it at that point.
     */
    private DiferimientosIR modeloDatos;
    /**
     * Values model handed to every dialog; it stays null until inicializarModeloValores is called.
     */
    private ModeloValoresDiferimientosIR modeloValores;

    /**
     * Viewer created in createFormContent; initDataBindings and the Edit handler use it, so
     * bindings can only be set up after it exists.
     */
    private TableViewer tvDiferimientos;

    /**
     * Row last chosen in the table, or null when nothing is chosen or the chosen row was just
     * deleted; Edit and Delete do nothing while it is null.
     */
    private DiferimientoPagoIR diferimientoPagoSeleccionado;

    public PaginaDiferimientos(EditorABT editor,
                               String id,
                               String title) {
        super(editor, id, title);
    }

    /**
     * Builds the widget tree top-down: form body, section, client composite, a fixed-height
     * composite with toolbar and table, then the columns, and only after that the data bindings.
     */
    @Override
    protected void createFormContent(IManagedForm managedForm) {
        // Lets the scrolled form put off recomputing its layout while the many children below are
        // added.
        managedForm.getForm()
            .setDelayedReflow(true);

        FormToolkit toolkit = managedForm.getToolkit();
        ScrolledForm form = managedForm.getForm();
        Composite body = form.getBody();
        toolkit.paintBordersFor(body);

        ColumnLayout columnLayout = new ColumnLayout();
        // A single column stacks the section down the page instead of placing sections side by
        // side.
        columnLayout.maxNumColumns = 1;
        managedForm.getForm()
            .getBody()
            .setLayout(columnLayout);

        Section sctnDiferimientos =
                managedForm.getToolkit()
                    .createSection(managedForm.getForm()
                        .getBody(), Section.EXPANDED | ExpandableComposite.TITLE_BAR);
        managedForm.getToolkit()
            .paintBordersFor(sctnDiferimientos);
        sctnDiferimientos.setText("Diferimiento del Pago de Impuesto a la Renta y Anticipo");

        Composite cContratosInversion = new Composite(sctnDiferimientos, SWT.NONE);
        managedForm.getToolkit()
            .adapt(cContratosInversion);
        managedForm.getToolkit()
            .paintBordersFor(cContratosInversion);
        // The composite becomes the section's client, so it is shown or hidden when the section is
        // expanded or collapsed.
        sctnDiferimientos.setClient(cContratosInversion);
        ColumnLayout cl_cContratosInversion = new ColumnLayout();
        cl_cContratosInversion.maxNumColumns = 1;
        cContratosInversion.setLayout(cl_cContratosInversion);

        Composite cDetalleContratosInversion = new Composite(cContratosInversion, SWT.NONE);
        ColumnLayoutData cld_cDetalleContratosInversion = new ColumnLayoutData();
        // Asks for 300 pixels of height for the toolbar-and-table area whatever the number of
        // rows; the table scrolls inside that space.
        cld_cDetalleContratosInversion.heightHint = 300;
        cDetalleContratosInversion.setLayoutData(cld_cDetalleContratosInversion);
        managedForm.getToolkit()
            .adapt(cDetalleContratosInversion);
        managedForm.getToolkit()
            .paintBordersFor(cDetalleContratosInversion);
        // BorderLayout reads string layout data, so the toolbar below is placed at the top by its
        // "North" value.
        cDetalleContratosInversion.setLayout(new BorderLayout(0, 0));

        ToolBar tbDiferimientos = new ToolBar(cDetalleContratosInversion, SWT.FLAT | SWT.RIGHT);
        tbDiferimientos.setLayoutData("North");
        managedForm.getToolkit()
            .adapt(tbDiferimientos);
        managedForm.getToolkit()
            .paintBordersFor(tbDiferimientos);

        ToolItem tltmNuevo = new ToolItem(tbDiferimientos, SWT.NONE);
        tltmNuevo.addSelectionListener(getNuevoDiferimientoSelectionAdapter());
        tltmNuevo.setText(Constantes.ETIQUETA_NUEVO);

        ToolItem tltmEditar = new ToolItem(tbDiferimientos, SWT.NONE);
        tltmEditar.addSelectionListener(getEditarDiferimientoSelectionAdapter());
        tltmEditar.setText(Constantes.ETIQUETA_EDITAR);

        ToolItem tltmEliminar = new ToolItem(tbDiferimientos, SWT.NONE);
        tltmEliminar.addSelectionListener(getEliminarDiferimientoSelectionAdapter());
        tltmEliminar.setText(Constantes.ETIQUETA_ELIMINAR);

        tvDiferimientos = new TableViewer(cDetalleContratosInversion, SWT.BORDER | SWT.FULL_SELECTION);
        // Registered before any input is set, so each later selection change, including a cleared
        // one, updates diferimientoPagoSeleccionado.
        tvDiferimientos.addSelectionChangedListener(getDiferimientosSelectionChangedListener());

        Table tDiferimientos = tvDiferimientos.getTable();
        tDiferimientos.setHeaderVisible(true);
        managedForm.getToolkit()
            .paintBordersFor(tDiferimientos);

        TableColumn tcObligacion = new TableColumn(tDiferimientos, SWT.NONE);
        tcObligacion.setWidth(100);
        tcObligacion.setText("Obligación");

        TableColumn tcCuota = new TableColumn(tDiferimientos, SWT.NONE);
        tcCuota.setWidth(100);
        tcCuota.setText("Cuota");

        TableColumn tcPeriodoFiscal = new TableColumn(tDiferimientos, SWT.CENTER);
        tcPeriodoFiscal.setWidth(100);
        tcPeriodoFiscal.setText("Periodo Fiscal");

        TableColumn tcMontoDiferido = new TableColumn(tDiferimientos, SWT.RIGHT);
        tcMontoDiferido.setWidth(100);
        tcMontoDiferido.setText("Monto Diferido");

        TableColumn tcPlazo = new TableColumn(tDiferimientos, SWT.CENTER);
        tcPlazo.setWidth(50);
        tcPlazo.setText("Plazo Diferimiento");

        TableColumn tcNumActoAdmin = new TableColumn(tDiferimientos, SWT.NONE);
        tcNumActoAdmin.setWidth(100);
        tcNumActoAdmin.setText("No. Acto Administrativo");

        TableColumn tcFecha = new TableColumn(tDiferimientos, SWT.NONE);
        tcFecha.setWidth(100);
        tcFecha.setText("Fecha Notificación");

        // Must come after the columns exist, since the label provider fills cells by column
        // position.
        m_bindingContext = initDataBindings();

        procesarModeloDatos();
    }

    /**
     * Opens a modal dialog that edits the given object in place and returns true only when it
     * closes with OK; a cancel or window close gives false, but any changes the dialog already
     * made to the object stay on it.
     */
    private boolean abrirDialogoDiferimientoPago(DiferimientoPagoIR diferimiento) {
        DialogoDiferimiento dDiferimientoPago = new DialogoDiferimiento(getSite());
        dDiferimientoPago.setModeloDatos(diferimiento);
        dDiferimientoPago.setModeloValores(modeloValores);
        dDiferimientoPago.create();
        if (dDiferimientoPago.open() == Dialog.OK) {
            return true;
        }
        return false;
    }

    @Override
    public void setModeloDatos(DiferimientosIR modeloDatos) {
        this.modeloDatos = modeloDatos;
    }

    @Override
    public void procesarModeloDatos() {
    }

    @Override
    public void inicializarModeloValores() {
        modeloValores = new ModeloValoresDiferimientosIR();
        modeloValores.inicializar();
    }

    /**
     * Wires the table to the model: the content provider tracks the observed list, and the label
     * provider reads one observed property per column.
     */
    protected DataBindingContext initDataBindings() {
        DataBindingContext bindingContext = new DataBindingContext();
        ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
        // The seven property names line up in order with the seven columns (Obligación, Cuota,
        // Periodo Fiscal, Monto Diferido, Plazo Diferimiento, No. Acto Administrativo, Fecha
        // Notificación), so adding or reordering a column needs the same change here.
        IObservableMap[] observeMaps =
                BeansObservables.observeMaps(listContentProvider.getKnownElements(),
                                             DiferimientoPagoIR.class, new String[] {
                                                     "descripcionObligacion", "descripcionCuota", "periodoFiscal",
                                                     "montoDiferido", "plazoDiferimiento", "numeroActoAdministrativo",
                                                     "fechaNotificacion"
                                             });
        tvDiferimientos.setLabelProvider(new ProveedorEtiquetasTabla(observeMaps));
        tvDiferimientos.setContentProvider(listContentProvider);
        // Observes the diferimientosPagoIR property of modeloDatos in the default realm, so it
        // fails if the model has not been set yet.
        IObservableList modeloDatosDiferimientosPagoIRObserveList =
                BeansObservables.observeList(Realm.getDefault(), modeloDatos, "diferimientosPagoIR");
        tvDiferimientos.setInput(modeloDatosDiferimientosPagoIRObserveList);
        return bindingContext;
    }

    /**
     * Handler for New: a blank row is edited in the dialog and joins the model only if the dialog
     * is accepted, so a cancelled row is discarded.
     */
    private SelectionAdapter getNuevoDiferimientoSelectionAdapter() {
        return new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                DiferimientoPagoIR nuevoDiferimiento = new DiferimientoPagoIR();
                if (abrirDialogoDiferimientoPago(nuevoDiferimiento)) {
                    // After adding, the whole owner is serialized.
                    modeloDatos.agregarDiferimientoPagoIR(nuevoDiferimiento);
                    ((EditorABT) getEditor()).obtenerAdministradorPersistencia()
                        .serializarObjeto(modeloDatos.getPropietario());
                }
            }
        };
    }

    /**
     * Handler for Edit: the dialog works on a copy, so a cancelled edit leaves the shown row
     * unchanged.
     */
    private SelectionAdapter getEditarDiferimientoSelectionAdapter() {
        return new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                if (diferimientoPagoSeleccionado != null) {
                    DiferimientoPagoIR copiaEdicion = diferimientoPagoSeleccionado.crearCopiaEdicion();
                    if (abrirDialogoDiferimientoPago(copiaEdicion)) {
                        // Only on OK are the copy's values written back into the original row that
                        // the table holds.
                        diferimientoPagoSeleccionado.actualizarInformacion(copiaEdicion);
                        // Redraws the rows so the cells show the values just copied into the
                        // selected row.
                        tvDiferimientos.refresh();
                        ((EditorABT) getEditor()).obtenerAdministradorPersistencia()
                            .serializarObjeto(modeloDatos.getPropietario());
                    }
                }
            }
        };
    }

    /**
     * Handler for Delete: it needs a selected row and a confirmed prompt, and it saves only when
     * the model reports that the row was removed.
     */
    private SelectionAdapter getEliminarDiferimientoSelectionAdapter() {
        return new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                if (diferimientoPagoSeleccionado != null && mostrarConfirmacion(Constantes.MENSAJE_CONFIRMACION_ELIMINACION)) {
                    if (modeloDatos.eliminarDiferimientoPagoIR(diferimientoPagoSeleccionado)) {
                        // Clears the stored reference so a later Edit or Delete cannot act on the
                        // removed row.
                        diferimientoPagoSeleccionado = null;
                        ((EditorABT) getEditor()).obtenerAdministradorPersistencia()
                            .serializarObjeto(modeloDatos.getPropietario());
                    }
                }
            }
        };
    }

    /**
     * Keeps diferimientoPagoSeleccionado in step with the table.
     */
    private ISelectionChangedListener getDiferimientosSelectionChangedListener() {
        return new ISelectionChangedListener() {

            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                // Gets the first selected element, or null for an empty selection; with a
                // single-selection table this is the one chosen row.
                diferimientoPagoSeleccionado =
                        AyudanteSelectionChangedEvent.<DiferimientoPagoIR> obtenerValorSeleccionado(event);
            }
        };
    }

}
