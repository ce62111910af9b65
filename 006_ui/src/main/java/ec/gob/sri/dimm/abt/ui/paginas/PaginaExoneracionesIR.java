/*
 * Builds a form page for income-tax exemptions made of master-detail chains: fideicomisos or
 * fondos over their inversiones, trabajadores over their créditos, and a provincia, cantón,
 * parroquia tree over sectores económicos, sector 10 over sustitución investments, and those over
 * a subpartida/TNAN tree. initDataBindings feeds every detail viewer from its master's single
 * selection. Selection listeners copy each selection into a field and enable or disable the panel
 * beneath it. Toolbar handlers run a dialog on a new object or an edit copy, change the model only
 * on OK, then serialize the whole owning model. modeloDatos must be set before createFormContent
 * runs.
 */
package ec.gob.sri.dimm.abt.ui.paginas;

import ec.gob.sri.dimm.abt.modelo.obj.ExoneracionesIR;
import ec.gob.sri.dimm.abt.modelo.obj.FideicomisoFondo;
import ec.gob.sri.dimm.abt.modelo.obj.InversionSectorSustitucion;
import ec.gob.sri.dimm.abt.modelo.obj.LugarRealizacion;
import ec.gob.sri.dimm.abt.modelo.obj.LugarRealizacion.TipoLugar;
import ec.gob.sri.dimm.abt.modelo.obj.ModeloBeneficiosTributarios;
import ec.gob.sri.dimm.abt.modelo.obj.SectorEconomicoInversion;
import ec.gob.sri.dimm.abt.modelo.obj.SubpartidaTNAN;
import ec.gob.sri.dimm.abt.modelo.obj.SubpartidaTNAN.TipoSubpartidaTNAN;
import ec.gob.sri.dimm.abt.modelo.obj.Trabajador;
import ec.gob.sri.dimm.abt.modelo.obj.validable.CreditoCapitalAccionario;
import ec.gob.sri.dimm.abt.modelo.obj.validable.InformacionFideicomisoFondo;
import ec.gob.sri.dimm.abt.modelo.obj.validable.InformacionInversionSectorSustitucion;
import ec.gob.sri.dimm.abt.modelo.obj.validable.InformacionTrabajador;
import ec.gob.sri.dimm.abt.modelo.obj.validable.InversionFideicomisoFondo;
import ec.gob.sri.dimm.abt.modelo.obj.validable.InversionSectorEconomico;
import ec.gob.sri.dimm.abt.modelo.valores.ModeloValoresExoneracionesIR;
import ec.gob.sri.dimm.abt.ui.dialogos.DialogoCreditoCapitalAccionario;
import ec.gob.sri.dimm.abt.ui.dialogos.DialogoFideicomisosFondos;
import ec.gob.sri.dimm.abt.ui.dialogos.DialogoInversionFideicomisoFondo;
import ec.gob.sri.dimm.abt.ui.dialogos.DialogoInversionSectorEconomico;
import ec.gob.sri.dimm.abt.ui.dialogos.DialogoInversionSectorSustitucion;
import ec.gob.sri.dimm.abt.ui.dialogos.DialogoSubpartidaTNAN;
import ec.gob.sri.dimm.abt.ui.dialogos.DialogoTrabajador;
import ec.gob.sri.dimm.abt.ui.editores.EditorABT;
import ec.gob.sri.dimm.abt.ui.paginas.util.AyudanteExpandableComposite;
import ec.gob.sri.dimm.abt.ui.paginas.util.AyudanteSelectionChangedEvent;
import ec.gob.sri.dimm.abt.ui.paginas.util.AyudanteViewer;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.ui.VistaModelo;
import ec.gob.sri.dimm.api.ui.VistaValoresPropios;
import ec.gob.sri.dimm.api.ui.dialogos.DialogoSelectorLista;
import ec.gob.sri.dimm.api.ui.paginas.PaginaBase;
import ec.gob.sri.dimm.api.ui.visores.ProveedorEtiquetasTabla;

import java.util.Date;
import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.ObservableListTreeContentProvider;
import org.eclipse.jface.databinding.viewers.ObservableMapLabelProvider;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.ColumnLayout;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.wb.rcp.databinding.BeansListObservableFactory;
import org.eclipse.wb.rcp.databinding.TreeBeanAdvisor;
import org.eclipse.wb.rcp.databinding.TreeObservableLabelProvider;

import swing2swt.layout.BorderLayout;

/**
 * setModeloDatos stores the model, and createFormContent builds the widgets and binds them.
 * procesarModeloDatos then adjusts section visibility and expansion, and inicializarModeloValores
 * creates the catalogs the dialogs read. The eight selection fields below are the state shared
 * between listeners, which write them, and toolbar handlers, which read them.
 */
public class PaginaExoneracionesIR extends PaginaBase<EditorABT> implements VistaModelo<ExoneracionesIR>, VistaValoresPropios {
	/**
	 * Receives the context created in initDataBindings. No binding is added to it there; the
	 * viewers are wired through their content and label providers alone.
	 */
	private DataBindingContext m_bindingContext;
	
	// Modelo de Datos.
	private ExoneracionesIR modeloDatos;
	/**
	 * Catalog source created by inicializarModeloValores: provincias, cantones and parroquias for
	 * the location pickers, sectores económicos, and the values handed to the fideicomiso,
	 * trabajador and sustitución dialogs. It stays null until that method runs.
	 */
	private ModeloValoresExoneracionesIR modeloValores;

	/**
	 * Raw SWT tables are kept beside their viewers only to set headers, enablement and borders
	 * during construction; their rows come through the viewers configured in initDataBindings.
	 */
	private Table tFideicomisosFondos;
	private Table tInversiones;
	private Table tSectoresSustitucionImportaciones;
	private Table tTrabajadores;
	private Table tCreditosAcciones;
	private TableViewer tvFideicomisosFondos;
	private TableViewer tvInversiones;
	private TableViewer tvTrabajadores;
	private TableViewer tvCreditosAcciones;
	private TreeViewer tvLugarRealizacion;
	private TableViewer tvSectoresSustitucionImportaciones;
	private TreeViewer tvSubpartidasTNAN;
	/**
	 * Detail panels are kept as fields because selection listeners and delete handlers switch them
	 * on and off through AyudanteExpandableComposite.activar. Each of these starts disabled until
	 * its master has a selection.
	 */
	private ExpandableComposite xcInversiones;
	private ExpandableComposite xcCreditosAcciones;
	private ExpandableComposite xcSectorEconomicoInversion;
	private ExpandableComposite xcSectoresSustitucionImportaciones;
	private ExpandableComposite xcSubpartidasTNAN;
	/**
	 * Sections kept for procesarModeloDatos, which hides or expands them once the model is known.
	 */
	private Section sctnInteresesCreditos;
	private Section sctnInversionesNuevasProd;
	private Table tSectorEconomico;
	private TableViewer tvSectorEconomico;
	private Section sctnBeneficiosFideicomisosFondos;
	
	// Selecciones.
	private FideicomisoFondo fideicomisoFondoSeleccionado;
	/**
	 * Each selection field mirrors one viewer's current single selection, or null when nothing is
	 * selected. Handlers test these before acting and set them to null after a successful delete,
	 * because the removed row is no longer in its viewer.
	 */
	private InversionFideicomisoFondo inversionFideicomisoFondoSeleccionada;
	private Trabajador trabajadorSeleccionado;
	private CreditoCapitalAccionario creditoCapitalAccionarioSeleccionado;
	/**
	 * Its TipoLugar decides which add button does anything: a PROVINCIA allows cantones, a CANTON
	 * allows parroquias, and a PARROQUIA unlocks the sector económico panel. Provincias can be
	 * added whatever is selected.
	 */
	private LugarRealizacion lugarRealizacionSeleccionado;
	/**
	 * An id of "10" marks the sector whose detail is the sustitución list rather than an
	 * InversionSectorEconomico dialog. The sector listener keys panel and Editar-button state on
	 * that id.
	 */
	private SectorEconomicoInversion sectorEconomicoSeleccionado;
	private InversionSectorSustitucion inversionSectorSustitucionSeleccionada;
	/**
	 * Holds either a SUBPARTIDA or a CODIGO_TNAN node of the tree. Only a SUBPARTIDA can receive
	 * TNAN codes, and the type also picks the removal path.
	 */
	private SubpartidaTNAN subpartidaTNANSeleccionada;
	
	/**
	 * The editor, id and title go to PaginaBase unchanged; no widget exists until
	 * createFormContent runs.
	 */
	public PaginaExoneracionesIR(EditorABT editor, String id, String title) {
		super(editor, id, title);
	}

	/**
	 * Builds every section from top to bottom, then calls initDataBindings and procesarModeloDatos
	 * in that order. The viewers must exist before they get providers and inputs. Both calls read
	 * modeloDatos, so setModeloDatos has to have been called first.
	 */
	@Override
	protected void createFormContent(IManagedForm managedForm) {
		// With delayed reflow the scrolled form reflows asynchronously instead of immediately on
		// each expansion change.
		managedForm.getForm().setDelayedReflow(true);
		// Estos objetos proporcionan las "herramientas" para crear determinados componentes en la interfaz gráfica.
		FormToolkit toolkit = managedForm.getToolkit();
		ScrolledForm form = managedForm.getForm();
		
		// Interfaz gráfica - inicio
		Composite body = form.getBody();
		// Lets the toolkit draw flat borders around bordered children of the body. The same call
		// repeats for each composite below so that its own children get borders too.
		toolkit.paintBordersFor(body);
		
		// Layout principal.
		managedForm.getForm().getBody().setLayout(new ColumnLayout());
		
		// Sección principal.
		Section sctnExoneracionesIR = managedForm.getToolkit().createSection(managedForm.getForm().getBody(), Section.TITLE_BAR | Section.EXPANDED);
		managedForm.getToolkit().paintBordersFor(sctnExoneracionesIR);
		sctnExoneracionesIR.setText("Exoneraciones de Impuesto a la Renta");
		
		// Composite de la sección anterior.
		Composite cExoneracionesIR = new Composite(sctnExoneracionesIR, SWT.NONE);
		managedForm.getToolkit().adapt(cExoneracionesIR);
		managedForm.getToolkit().paintBordersFor(cExoneracionesIR);
		// setClient makes this composite the section's collapsible content; without it the section
		// shows only its title.
		sctnExoneracionesIR.setClient(cExoneracionesIR);
		
		// Agrega un margen de 5 px a los 4 lados.
		RowLayout rl_cExoneracionesIR = new RowLayout(SWT.VERTICAL);
		// Stacks the three inner sections vertically, 10 px apart, inside a 5 px margin.
		rl_cExoneracionesIR.spacing = 10;
		rl_cExoneracionesIR.marginTop = 5;
		rl_cExoneracionesIR.marginRight = 5;
		rl_cExoneracionesIR.marginLeft = 5;
		rl_cExoneracionesIR.marginBottom = 5;
		cExoneracionesIR.setLayout(rl_cExoneracionesIR);
		
		// Sección Beneficios Repartidos por Fideicomisos o Fondos.
		sctnBeneficiosFideicomisosFondos = managedForm.getToolkit().createSection(cExoneracionesIR, ExpandableComposite.TITLE_BAR | ExpandableComposite.TWISTIE);
		// TWISTIE without EXPANDED makes this section start collapsed. procesarModeloDatos expands
		// it when the model already has fideicomisos or fondos.
		managedForm.getToolkit().paintBordersFor(sctnBeneficiosFideicomisosFondos);
		sctnBeneficiosFideicomisosFondos.setText("Beneficios Repartidos por Fideicomisos y Fondos");
		
		// Composite de la sección Beneficios Repars por Fideicomisos o Fondos.
		Composite cBeneficiosFideicomisosFondos = managedForm.getToolkit().createComposite(sctnBeneficiosFideicomisosFondos, SWT.NONE);
		managedForm.getToolkit().paintBordersFor(cBeneficiosFideicomisosFondos);
		sctnBeneficiosFideicomisosFondos.setClient(cBeneficiosFideicomisosFondos);
		// FormLayout places the two expandables by pixel offsets from the composite's top-left
		// corner instead of flowing them, so they sit side by side.
		cBeneficiosFideicomisosFondos.setLayout(new FormLayout());
		
		// Expandable composite Fideicomisos o Fondos dentro de Beneficios Repars por Fideicomisos o Fondos.
		ExpandableComposite xcFideicomisosFondos = managedForm.getToolkit().createExpandableComposite(cBeneficiosFideicomisosFondos, ExpandableComposite.SHORT_TITLE_BAR | ExpandableComposite.EXPANDED);
		FormData fd_xcFideicomisosFondos = new FormData();
		// FormAttachment(0, 200) means 0% of the parent plus 200 px, giving a fixed band from y 0
		// to y 200. No right edge is attached, so the width comes from the content.
		fd_xcFideicomisosFondos.bottom = new FormAttachment(0, 200);
		fd_xcFideicomisosFondos.top = new FormAttachment(0);
		fd_xcFideicomisosFondos.left = new FormAttachment(0);
		xcFideicomisosFondos.setLayoutData(fd_xcFideicomisosFondos);
		managedForm.getToolkit().paintBordersFor(xcFideicomisosFondos);
		xcFideicomisosFondos.setText("Fideicomisos o Fondos");
		
		// Composite de Fideicomisos o Fondos.
		Composite cFideicomisosFondos = new Composite(xcFideicomisosFondos, SWT.NONE);
		xcFideicomisosFondos.setClient(cFideicomisosFondos);
		cFideicomisosFondos.setSize(545, 300);
		managedForm.getToolkit().adapt(cFideicomisosFondos);
		managedForm.getToolkit().paintBordersFor(cFideicomisosFondos);
		// The swing2swt BorderLayout takes region names as layout data; the toolbar below is
		// placed in "North" through its layout data string.
		cFideicomisosFondos.setLayout(new BorderLayout(0, 0));
		
		ToolBar tbFideicomisosFondos = new ToolBar(cFideicomisosFondos, SWT.FLAT | SWT.RIGHT);
		tbFideicomisosFondos.setLayoutData("North");
		managedForm.getToolkit().adapt(tbFideicomisosFondos);
		managedForm.getToolkit().paintBordersFor(tbFideicomisosFondos);
		
		ToolItem tltmNuevoFF = new ToolItem(tbFideicomisosFondos, SWT.NONE);
		// Each toolbar item only gets its listener here. The handler reads the page's selection
		// fields when clicked, not at construction.
		tltmNuevoFF.addSelectionListener(getNuevoFideicomisoFondoSelectionAdapter());
		tltmNuevoFF.setText("Nuevo");
		
		ToolItem tltmEditarFF = new ToolItem(tbFideicomisosFondos, SWT.NONE);
		tltmEditarFF.addSelectionListener(getEditarFideicomisoFondoSelectionAdapter());
		tltmEditarFF.setText("Editar");
		
		ToolItem tltmEliminarFF = new ToolItem(tbFideicomisosFondos, SWT.NONE);
		tltmEliminarFF.addSelectionListener(getEliminarFideicomisoFondoSelectionAdapter());
		tltmEliminarFF.setText("Eliminar");
		
		// FULL_SELECTION highlights the whole row. The listener added next records the chosen
		// FideicomisoFondo and turns the Inversiones panel on or off.
		tvFideicomisosFondos = new TableViewer(cFideicomisosFondos, SWT.BORDER | SWT.FULL_SELECTION);
		tvFideicomisosFondos.addSelectionChangedListener(getFideicomisosFondosSelectionChangesListener());
		tFideicomisosFondos = tvFideicomisosFondos.getTable();
		tFideicomisosFondos.setHeaderVisible(true);
		managedForm.getToolkit().paintBordersFor(tFideicomisosFondos);
		
		// Column order must match the property array given to observeMaps in initDataBindings:
		// column 0 shows descripcionTipo and column 1 the ruc.
		TableColumn tcTipoFF = new TableColumn(tFideicomisosFondos, SWT.NONE);
		tcTipoFF.setWidth(200);
		tcTipoFF.setText("Tipo");
		
		TableColumn tcRucFF = new TableColumn(tFideicomisosFondos, SWT.NONE);
		tcRucFF.setWidth(100);
		tcRucFF.setText("RUC");
		
		// Expandable composite Inversiones dentro de Beneficios Repars por Fideicomisos o Fondos.
		xcInversiones = managedForm.getToolkit().createExpandableComposite(cBeneficiosFideicomisosFondos, ExpandableComposite.SHORT_TITLE_BAR | ExpandableComposite.EXPANDED);
		// Disabled until a fideicomiso or fondo is selected. The composite, toolbar and table
		// inside are disabled too, and the selection listener re-enables them through activar.
		xcInversiones.setEnabled(false);
		FormData fd_xcInversiones = new FormData();
		fd_xcInversiones.bottom = new FormAttachment(0, 200);
		fd_xcInversiones.top = new FormAttachment(0);
		// A left offset of 333 px puts this panel to the right of Fideicomisos o Fondos, in the
		// same 0 to 200 px band.
		fd_xcInversiones.left = new FormAttachment(0, 333);
		xcInversiones.setLayoutData(fd_xcInversiones);
		managedForm.getToolkit().paintBordersFor(xcInversiones);
		xcInversiones.setText("Inversiones");
		
		// Composite de Inversiones.
		Composite cInversiones = new Composite(xcInversiones, SWT.NONE);
		cInversiones.setEnabled(false);
		managedForm.getToolkit().adapt(cInversiones);
		managedForm.getToolkit().paintBordersFor(cInversiones);
		xcInversiones.setClient(cInversiones);
		cInversiones.setLayout(new BorderLayout(0, 0));
		
		ToolBar tbInversiones = new ToolBar(cInversiones, SWT.FLAT | SWT.RIGHT);
		tbInversiones.setEnabled(false);
		tbInversiones.setLayoutData("North");
		managedForm.getToolkit().adapt(tbInversiones);
		managedForm.getToolkit().paintBordersFor(tbInversiones);
		
		ToolItem tltmNuevoI = new ToolItem(tbInversiones, SWT.NONE);
		tltmNuevoI.addSelectionListener(getNuevoInversionFideicomisoFondoSelectionAdapter());
		tltmNuevoI.setText("Nuevo");
		
		ToolItem tltmEditarI = new ToolItem(tbInversiones, SWT.NONE);
		tltmEditarI.addSelectionListener(getEditarInversionFideicomisoFondoSelectionAdapter());
		tltmEditarI.setText("Editar");
		
		ToolItem tltmEliminarI = new ToolItem(tbInversiones, SWT.NONE);
		tltmEliminarI.addSelectionListener(getEliminarInversionFideicomisoFondoSelectionAdapter());
		tltmEliminarI.setText("Eliminar");		
		
		tvInversiones = new TableViewer(cInversiones, SWT.BORDER | SWT.FULL_SELECTION);
		tvInversiones.addSelectionChangedListener(getInversionesSelectionChangedListener());
		tInversiones = tvInversiones.getTable();
		tInversiones.setEnabled(false);
		tInversiones.setHeaderVisible(true);
		tInversiones.setLayoutData("Center");
		managedForm.getToolkit().paintBordersFor(tInversiones);
		
		// Three columns for plazo, monto and rendimientoExento, in that order, matching the label
		// provider's property list.
		TableColumn tcPlazo = new TableColumn(tInversiones, SWT.NONE);
		tcPlazo.setWidth(90);
		tcPlazo.setText("Plazo (meses)");
		
		// SWT.RIGHT right-aligns the cell text; the amount columns here and below use it.
		TableColumn tcMonto = new TableColumn(tInversiones, SWT.RIGHT);
		tcMonto.setWidth(100);
		tcMonto.setText("Monto");
		
		TableColumn tcValorRendimiento = new TableColumn(tInversiones, SWT.RIGHT);
		tcValorRendimiento.setWidth(100);
		tcValorRendimiento.setText("Rendimiento Exento");
		
		// Sección Intereses por Créditos para Acceso al Capital Accionario.
		sctnInteresesCreditos = managedForm.getToolkit().createSection(cExoneracionesIR, ExpandableComposite.TITLE_BAR | ExpandableComposite.TWISTIE);
		// Starts collapsed. procesarModeloDatos hides it for informants whose identification type
		// is not "R" and expands it when trabajadores exist.
		managedForm.getToolkit().paintBordersFor(sctnInteresesCreditos);
		sctnInteresesCreditos.setText("Intereses por Créditos para Acceso al Capital Accionario");
		
		// Composite de la sección Intereses por Créditos para Acceso al Capital Accionario.
		Composite cInteresesCreditos = new Composite(sctnInteresesCreditos, SWT.NONE);
		managedForm.getToolkit().adapt(cInteresesCreditos);
		managedForm.getToolkit().paintBordersFor(cInteresesCreditos);
		sctnInteresesCreditos.setClient(cInteresesCreditos);
		cInteresesCreditos.setLayout(new FormLayout());
		
		// Expandable composite Trabajadores dentro de Intereses por Créditos para Acceso al Capital Accionario.
		ExpandableComposite xcTrabajadores = managedForm.getToolkit().createExpandableComposite(cInteresesCreditos, ExpandableComposite.SHORT_TITLE_BAR);
		FormData fd_xcTrabajadores = new FormData();
		// Trabajadores occupies y 0 to 175 and Créditos below starts at 185, which leaves a 10 px
		// gap.
		fd_xcTrabajadores.bottom = new FormAttachment(0, 175);
		fd_xcTrabajadores.top = new FormAttachment(0);
		fd_xcTrabajadores.left = new FormAttachment(0);
		xcTrabajadores.setLayoutData(fd_xcTrabajadores);
		managedForm.getToolkit().paintBordersFor(xcTrabajadores);
		xcTrabajadores.setText("Trabajadores:");
		
		// Composite de Trabajadores dentro del Expandable Composite anterior.
		Composite cTrabajadores = new Composite(xcTrabajadores, SWT.NONE);
		managedForm.getToolkit().adapt(cTrabajadores);
		managedForm.getToolkit().paintBordersFor(cTrabajadores);
		xcTrabajadores.setClient(cTrabajadores);
		cTrabajadores.setLayout(new BorderLayout(0, 0));
		
		ToolBar tbTrabajadores = new ToolBar(cTrabajadores, SWT.FLAT | SWT.RIGHT);
		tbTrabajadores.setLayoutData("North");
		managedForm.getToolkit().adapt(tbTrabajadores);
		managedForm.getToolkit().paintBordersFor(tbTrabajadores);
		
		ToolItem tltmNuevoT = new ToolItem(tbTrabajadores, SWT.NONE);
		tltmNuevoT.addSelectionListener(getNuevoTrabajadorSelectionAdapter());
		tltmNuevoT.setText("Nuevo");
		
		ToolItem tltmEditarT = new ToolItem(tbTrabajadores, SWT.NONE);
		tltmEditarT.addSelectionListener(getEditarTrabajadorSelectionAdapter());
		tltmEditarT.setText("Editar");
		
		ToolItem tltmEliminarT = new ToolItem(tbTrabajadores, SWT.NONE);
		tltmEliminarT.addSelectionListener(getEliminarTrabajadorSelectionAdapter());
		tltmEliminarT.setText("Eliminar");
		
		tvTrabajadores = new TableViewer(cTrabajadores, SWT.BORDER | SWT.FULL_SELECTION);
		tvTrabajadores.addSelectionChangedListener(getTrabajadoresSelectionChangedListener());
		tTrabajadores = tvTrabajadores.getTable();
		tTrabajadores.setHeaderVisible(true);
		managedForm.getToolkit().paintBordersFor(tTrabajadores);
		
		TableColumn tcTipoTr = new TableColumn(tTrabajadores, SWT.NONE);
		tcTipoTr.setWidth(100);
		tcTipoTr.setText("Tipo");
		
		TableColumn tcIdentificacionTr = new TableColumn(tTrabajadores, SWT.NONE);
		tcIdentificacionTr.setWidth(100);
		tcIdentificacionTr.setText("Identificación");
		
		// Expandable Composite Créditos para Capital Accionario dentro de Intereses por Créditos para Acceso al Capital Accionario.
		xcCreditosAcciones = managedForm.getToolkit().createExpandableComposite(cInteresesCreditos, ExpandableComposite.SHORT_TITLE_BAR);
		// Créditos belong to one trabajador, so this panel stays disabled until the trabajadores
		// table has a selection.
		xcCreditosAcciones.setEnabled(false);
		FormData fd_xcCreditosAcciones = new FormData();
		fd_xcCreditosAcciones.bottom = new FormAttachment(0, 360);
		fd_xcCreditosAcciones.top = new FormAttachment(0, 185);
		fd_xcCreditosAcciones.left = new FormAttachment(0);
		xcCreditosAcciones.setLayoutData(fd_xcCreditosAcciones);
		managedForm.getToolkit().paintBordersFor(xcCreditosAcciones);
		xcCreditosAcciones.setText("Créditos para Capital Accionario:");
		
		// Composite de Créditos para Capital Accionario dentro del Expandable Composite anterior.
		Composite cCreditosAcciones = new Composite(xcCreditosAcciones, SWT.NONE);
		cCreditosAcciones.setEnabled(false);
		managedForm.getToolkit().adapt(cCreditosAcciones);
		managedForm.getToolkit().paintBordersFor(cCreditosAcciones);
		xcCreditosAcciones.setClient(cCreditosAcciones);
		cCreditosAcciones.setLayout(new BorderLayout(0, 0));
		
		ToolBar tbCreditosAcciones = new ToolBar(cCreditosAcciones, SWT.FLAT | SWT.RIGHT);
		tbCreditosAcciones.setEnabled(false);
		tbCreditosAcciones.setLayoutData("North");
		managedForm.getToolkit().adapt(tbCreditosAcciones);
		managedForm.getToolkit().paintBordersFor(tbCreditosAcciones);
		
		ToolItem tltmNuevoC = new ToolItem(tbCreditosAcciones, SWT.NONE);
		tltmNuevoC.addSelectionListener(getNuevoCreditoCapitalAccionarioSelectionAdapter());
		tltmNuevoC.setText("Nuevo");
		
		ToolItem tltmEditarC = new ToolItem(tbCreditosAcciones, SWT.NONE);
		tltmEditarC.addSelectionListener(getEditarCreditoCapitalAccionarioSelectionAdapter());
		tltmEditarC.setText("Editar");
		
		ToolItem tltmEliminarC = new ToolItem(tbCreditosAcciones, SWT.NONE);
		tltmEliminarC.addSelectionListener(getEliminarCreditoCapitalAccionarioSelectionAdapter());
		tltmEliminarC.setText("Eliminar");
		
		tvCreditosAcciones = new TableViewer(cCreditosAcciones, SWT.BORDER | SWT.FULL_SELECTION);
		tvCreditosAcciones.addSelectionChangedListener(getCreditosAccionesSelectionChangedListener());
		tCreditosAcciones = tvCreditosAcciones.getTable();
		tCreditosAcciones.setEnabled(false);
		tCreditosAcciones.setHeaderVisible(true);
		managedForm.getToolkit().paintBordersFor(tCreditosAcciones);
		
		// Seven columns, matched in order to fecha, monto, interes, numeroAcciones, fechaCompra,
		// total and rendimientoExento in initDataBindings.
		TableColumn tcFechaCA = new TableColumn(tCreditosAcciones, SWT.NONE);
		tcFechaCA.setWidth(90);
		tcFechaCA.setText("Fecha");
		
		TableColumn tcMontoCA = new TableColumn(tCreditosAcciones, SWT.RIGHT);
		tcMontoCA.setWidth(100);
		tcMontoCA.setText("Monto");
		
		TableColumn tcInteresCA = new TableColumn(tCreditosAcciones, SWT.CENTER);
		tcInteresCA.setWidth(80);
		tcInteresCA.setText("% Interés");
		
		TableColumn tcAccionesCA = new TableColumn(tCreditosAcciones, SWT.CENTER);
		tcAccionesCA.setWidth(80);
		tcAccionesCA.setText("No. Acciones");
		
		TableColumn tcFechaCompraCA = new TableColumn(tCreditosAcciones, SWT.NONE);
		tcFechaCompraCA.setWidth(90);
		tcFechaCompraCA.setText("Fecha Adquisición");
		
		TableColumn tcTotalCA = new TableColumn(tCreditosAcciones, SWT.RIGHT);
		tcTotalCA.setWidth(100);
		tcTotalCA.setText("Total");
		
		TableColumn tcRendExentoCA = new TableColumn(tCreditosAcciones, SWT.RIGHT);
		tcRendExentoCA.setWidth(100);
		tcRendExentoCA.setText("Rendimiento Exento");
		
		// Section Inversiones Nuevas y Productivas.
		sctnInversionesNuevasProd = managedForm.getToolkit().createSection(cExoneracionesIR, Section.TWISTIE | Section.TITLE_BAR | Section.EXPANDED);
		managedForm.getToolkit().paintBordersFor(sctnInversionesNuevasProd);
		sctnInversionesNuevasProd.setText("Inversiones Nuevas y Productivas");
		// Created with EXPANDED and then collapsed here, so it starts closed. procesarModeloDatos
		// opens it when lugares already exist.
		sctnInversionesNuevasProd.setExpanded(false);
		
		// Composite para Inversiones Nuevas y Productivas.
		Composite cInversionesNuevasProd = managedForm.getToolkit().createComposite(sctnInversionesNuevasProd, SWT.NONE);
		managedForm.getToolkit().paintBordersFor(cInversionesNuevasProd);
		sctnInversionesNuevasProd.setClient(cInversionesNuevasProd);
		cInversionesNuevasProd.setLayout(new FormLayout());
		
		// ExpandableComposite Lugar de Realizacion.
		ExpandableComposite xcLugarRealizacion = managedForm.getToolkit().createExpandableComposite(cInversionesNuevasProd, ExpandableComposite.SHORT_TITLE_BAR | ExpandableComposite.EXPANDED);
		FormData fd_xcLugarRealizacion = new FormData();
		fd_xcLugarRealizacion.bottom = new FormAttachment(0, 175);
		// A right edge at 300 px fixes the tree's width, and the sector económico panel's left
		// edge is attached at the same 300 px.
		fd_xcLugarRealizacion.right = new FormAttachment(0, 300);
		fd_xcLugarRealizacion.top = new FormAttachment(0);
		fd_xcLugarRealizacion.left = new FormAttachment(0);
		xcLugarRealizacion.setLayoutData(fd_xcLugarRealizacion);
		managedForm.getToolkit().paintBordersFor(xcLugarRealizacion);
		xcLugarRealizacion.setText("Lugar de Realización:");
		
		// Composite de Lugar de Realizacion.
		Composite cLugarRealizacion = new Composite(xcLugarRealizacion, SWT.NONE);
		managedForm.getToolkit().adapt(cLugarRealizacion);
		managedForm.getToolkit().paintBordersFor(cLugarRealizacion);
		xcLugarRealizacion.setClient(cLugarRealizacion);
		cLugarRealizacion.setLayout(new BorderLayout(0, 0));
		
		ToolBar tbLugarRealizacion = new ToolBar(cLugarRealizacion, SWT.FLAT | SWT.RIGHT);
		tbLugarRealizacion.setLayoutData("North");
		managedForm.getToolkit().adapt(tbLugarRealizacion);
		managedForm.getToolkit().paintBordersFor(tbLugarRealizacion);
		
		ToolItem tltmAddProvincia = new ToolItem(tbLugarRealizacion, SWT.NONE);
		tltmAddProvincia.addSelectionListener(getAgregarProvinciaSelectionAdapter());
		// The three add buttons build the tree one level at a time: a provincia at the root, a
		// cantón under a selected provincia, and a parroquia under a selected cantón.
		tltmAddProvincia.setText("+ Provincia");
		
		ToolItem tltmAddCanton = new ToolItem(tbLugarRealizacion, SWT.NONE);
		tltmAddCanton.addSelectionListener(getAgregarCantonSelectionAdapter());
		tltmAddCanton.setText("+ Cantón");
		
		ToolItem tltmAddParroquia = new ToolItem(tbLugarRealizacion, SWT.NONE);
		tltmAddParroquia.addSelectionListener(getAgregarParroquiaSelectionAdapter());
		tltmAddParroquia.setText("+ Parroquia");
		
		ToolItem tltmQuitarL = new ToolItem(tbLugarRealizacion, SWT.NONE);
		tltmQuitarL.addSelectionListener(getQuitarLugarRealizacionSelectionAdapter());
		tltmQuitarL.setText("Quitar");
		
		tvLugarRealizacion = new TreeViewer(cLugarRealizacion, SWT.BORDER);
		// Expands nodes automatically when the tree is filled, so nested cantones and parroquias
		// appear open without clicking.
		tvLugarRealizacion.setAutoExpandLevel(4);
		tvLugarRealizacion.addSelectionChangedListener(getLugarRealizacionSelectionChangedListener());
		Tree trLugarRealizacion = tvLugarRealizacion.getTree();
		managedForm.getToolkit().paintBordersFor(trLugarRealizacion);
		
		// ExpandableComposite Sector Economico dentro de Inversiones Nuevas y Productivas.
		xcSectorEconomicoInversion = managedForm.getToolkit().createExpandableComposite(cInversionesNuevasProd, ExpandableComposite.SHORT_TITLE_BAR);
		// Disabled until a PARROQUIA node is selected in the tree, a rule the tree's selection
		// listener enforces.
		xcSectorEconomicoInversion.setEnabled(false);
		FormData fd_xcSectorEconomicoInversion = new FormData();
		fd_xcSectorEconomicoInversion.bottom = new FormAttachment(0, 175);
		fd_xcSectorEconomicoInversion.top = new FormAttachment(0);
		fd_xcSectorEconomicoInversion.left = new FormAttachment(0, 300);
		xcSectorEconomicoInversion.setLayoutData(fd_xcSectorEconomicoInversion);
		managedForm.getToolkit().paintBordersFor(xcSectorEconomicoInversion);
		xcSectorEconomicoInversion.setText("Sector Económico en el que se efectúa la inversión:");
		
		// Composite de Sector Económico dentro del ExpandableComposite.
		Composite cSectorEconomico = managedForm.getToolkit().createComposite(xcSectorEconomicoInversion, SWT.NONE);
		cSectorEconomico.setEnabled(false);
		managedForm.getToolkit().paintBordersFor(cSectorEconomico);
		xcSectorEconomicoInversion.setClient(cSectorEconomico);
		cSectorEconomico.setLayout(new BorderLayout(0, 0));
		
		ToolBar tbSectorEconomico = new ToolBar(cSectorEconomico, SWT.FLAT | SWT.RIGHT);
		tbSectorEconomico.setEnabled(false);
		tbSectorEconomico.setLayoutData("North");
		managedForm.getToolkit().adapt(tbSectorEconomico);
		managedForm.getToolkit().paintBordersFor(tbSectorEconomico);
		
		ToolItem tltmAgregarS = new ToolItem(tbSectorEconomico, SWT.NONE);
		tltmAgregarS.addSelectionListener(getAgregarSectorEconomicoSelectionAdapter());
		tltmAgregarS.setText("Agregar");
		
		ToolItem tltmQuitarS = new ToolItem(tbSectorEconomico, SWT.NONE);
		tltmQuitarS.addSelectionListener(getQuitarSectorEconomicoSelectionAdapter());
		tltmQuitarS.setText("Quitar");
		
		// The separator splits Agregar and Quitar from Editar, which follows its own enable rule.
		new ToolItem(tbSectorEconomico, SWT.SEPARATOR);
		
		ToolItem tltmEditarS = new ToolItem(tbSectorEconomico, SWT.NONE);
		// Starts disabled. The sector selection listener enables it for a selected sector whose id
		// is not "10", because a sector 10 gets no dialog of its own and is worked on through the
		// sustitución list.
		tltmEditarS.setEnabled(false);
		tltmEditarS.addSelectionListener(getEditarSectorEconomicoSelectionAdapter());
		tltmEditarS.setText("Editar");
		
		tvSectorEconomico = new TableViewer(cSectorEconomico, SWT.BORDER | SWT.FULL_SELECTION);
		// The listener receives this button because it is a local variable, not a field, and the
		// listener must toggle it on every selection.
		tvSectorEconomico.addSelectionChangedListener(getSectorEconomicoSelectionChangedListener(tltmEditarS));
		tSectorEconomico = tvSectorEconomico.getTable();
		tSectorEconomico.setEnabled(false);
		tSectorEconomico.setHeaderVisible(true);
		tSectorEconomico.setLayoutData("Center");
		managedForm.getToolkit().paintBordersFor(tSectorEconomico);
		
		// Columns map in order to nombre, inversionSectorEconomico.montoInversion and
		// inversionSectorEconomico.primerAnioIngresos.
		TableColumn tcSectorEconomico = new TableColumn(tSectorEconomico, SWT.NONE);
		tcSectorEconomico.setWidth(200);
		tcSectorEconomico.setText("Sector Económico");
		
		TableColumn tcMontoSector = new TableColumn(tSectorEconomico, SWT.RIGHT);
		tcMontoSector.setWidth(100);
		tcMontoSector.setText("Monto");
		
		TableColumn tcPrimerAnio = new TableColumn(tSectorEconomico, SWT.CENTER);
		tcPrimerAnio.setWidth(85);
		tcPrimerAnio.setText("Primer Año Ingresos");
		
		// Expandable Composite Inversiones Realizadas en Sectores de Sustitucion.
		xcSectoresSustitucionImportaciones = managedForm.getToolkit().createExpandableComposite(cInversionesNuevasProd, ExpandableComposite.SHORT_TITLE_BAR);
		// Enabled only while a sector with id "10" is selected; its rows are that sector's
		// inversionesSectorSustitucion.
		xcSectoresSustitucionImportaciones.setEnabled(false);
		FormData fd_xcSectoresSustitucionImportaciones = new FormData();
		fd_xcSectoresSustitucionImportaciones.bottom = new FormAttachment(0, 360);
		// Uses the same 185 to 360 px band as Créditos in the section above, below the 0 to 175 px
		// row of Lugar and Sector.
		fd_xcSectoresSustitucionImportaciones.top = new FormAttachment(0, 185);
		fd_xcSectoresSustitucionImportaciones.left = new FormAttachment(0);
		xcSectoresSustitucionImportaciones.setLayoutData(fd_xcSectoresSustitucionImportaciones);
		managedForm.getToolkit().paintBordersFor(xcSectoresSustitucionImportaciones);
		xcSectoresSustitucionImportaciones.setText("Inversiones Realizadas en Sectores de Sustitución:");
		
		// Composite de Inversiones Realizadas en Sectores de Sustitucion.
		Composite cSectoresSustitucionImportaciones = managedForm.getToolkit().createComposite(xcSectoresSustitucionImportaciones, SWT.NONE);
		cSectoresSustitucionImportaciones.setEnabled(false);
		managedForm.getToolkit().paintBordersFor(cSectoresSustitucionImportaciones);
		xcSectoresSustitucionImportaciones.setClient(cSectoresSustitucionImportaciones);
		cSectoresSustitucionImportaciones.setLayout(new BorderLayout(0, 0));
		
		ToolBar tbSectoresSustitucionImportaciones = new ToolBar(cSectoresSustitucionImportaciones, SWT.FLAT | SWT.RIGHT);
		tbSectoresSustitucionImportaciones.setEnabled(false);
		tbSectoresSustitucionImportaciones.setLayoutData("North");
		managedForm.getToolkit().adapt(tbSectoresSustitucionImportaciones);
		managedForm.getToolkit().paintBordersFor(tbSectoresSustitucionImportaciones);
		
		ToolItem tltmNuevoSu = new ToolItem(tbSectoresSustitucionImportaciones, SWT.NONE);
		tltmNuevoSu.addSelectionListener(getNuevoSectorSustitucionSelectionAdapter());
		tltmNuevoSu.setText("Nuevo");
		
		ToolItem tltmEditarSu = new ToolItem(tbSectoresSustitucionImportaciones, SWT.NONE);
		tltmEditarSu.addSelectionListener(getEditarSectorSustitucionSelectionAdapter());
		tltmEditarSu.setText("Editar");
		
		ToolItem tltmEliminarSu = new ToolItem(tbSectoresSustitucionImportaciones, SWT.NONE);
		tltmEliminarSu.addSelectionListener(getEliminarSectorSustitucionSelectionAdapter());
		tltmEliminarSu.setText("Eliminar");
		
		// Selecting a row here stores it and unlocks the subpartida/TNAN tree for that investment.
		tvSectoresSustitucionImportaciones = new TableViewer(cSectoresSustitucionImportaciones, SWT.BORDER | SWT.FULL_SELECTION);
		tvSectoresSustitucionImportaciones.addSelectionChangedListener(getSectorSustitucionSelectionChangedListener());
		tSectoresSustitucionImportaciones = tvSectoresSustitucionImportaciones.getTable();
		tSectoresSustitucionImportaciones.setEnabled(false);
		tSectoresSustitucionImportaciones.setHeaderVisible(true);
		tSectoresSustitucionImportaciones.setLayoutData("Center");
		managedForm.getToolkit().paintBordersFor(tSectoresSustitucionImportaciones);
		
		TableColumn tcSectorSI = new TableColumn(tSectoresSustitucionImportaciones, SWT.NONE);
		tcSectorSI.setWidth(200);
		tcSectorSI.setText("Sector Sustitución");
		
		TableColumn tcMontoSI = new TableColumn(tSectoresSustitucionImportaciones, SWT.RIGHT);
		tcMontoSI.setWidth(100);
		tcMontoSI.setText("Monto");
		
		TableColumn tcPrimerAnioIngresosSI = new TableColumn(tSectoresSustitucionImportaciones, SWT.CENTER);
		tcPrimerAnioIngresosSI.setWidth(85);
		tcPrimerAnioIngresosSI.setText("Primer Año Ingresos");
		
		// Expandable Composite Subpartidas y Codigos TNAN
		xcSubpartidasTNAN = managedForm.getToolkit().createExpandableComposite(cInversionesNuevasProd, ExpandableComposite.SHORT_TITLE_BAR | ExpandableComposite.EXPANDED);
		// Created expanded yet disabled; it becomes usable only when a sustitución investment is
		// selected.
		xcSubpartidasTNAN.setEnabled(false);
		FormData fd_xcSubpartidasTNAN = new FormData();
		fd_xcSubpartidasTNAN.bottom = new FormAttachment(0, 360);
		// Runs from 418 px to 718 px, a width of 300 px, to the right of the sustitución panel in
		// the same vertical band.
		fd_xcSubpartidasTNAN.right = new FormAttachment(0, 718);
		fd_xcSubpartidasTNAN.top = new FormAttachment(0, 185);
		fd_xcSubpartidasTNAN.left = new FormAttachment(0, 418);
		xcSubpartidasTNAN.setLayoutData(fd_xcSubpartidasTNAN);
		managedForm.getToolkit().paintBordersFor(xcSubpartidasTNAN);
		xcSubpartidasTNAN.setText("Subpartidas y Códigos TNAN:");
		
		// Composite Subpartidas y Codigos TNAN.
		Composite cSubpartidasTNAN = managedForm.getToolkit().createComposite(xcSubpartidasTNAN, SWT.NONE);
		cSubpartidasTNAN.setEnabled(false);
		managedForm.getToolkit().paintBordersFor(cSubpartidasTNAN);
		xcSubpartidasTNAN.setClient(cSubpartidasTNAN);
		cSubpartidasTNAN.setLayout(new BorderLayout(0, 0));
		
		ToolBar tbSubpartidasTNAN = new ToolBar(cSubpartidasTNAN, SWT.FLAT | SWT.RIGHT);
		tbSubpartidasTNAN.setEnabled(false);
		tbSubpartidasTNAN.setLayoutData("North");
		managedForm.getToolkit().adapt(tbSubpartidasTNAN);
		managedForm.getToolkit().paintBordersFor(tbSubpartidasTNAN);
		
		// + Subpartida adds a root node to the selected investment and + TNAN adds a child to the
		// selected subpartida. Eliminar removes either kind.
		ToolItem tltmAddSubpartida = new ToolItem(tbSubpartidasTNAN, SWT.NONE);
		tltmAddSubpartida.addSelectionListener(getAgregarSubpartidaSelectionAdapter());
		tltmAddSubpartida.setText("+ Subpartida");
		
		ToolItem tltmAddTNAN = new ToolItem(tbSubpartidasTNAN, SWT.NONE);
		tltmAddTNAN.addSelectionListener(getAgregarCodigoTNANSelectionAdapter());
		tltmAddTNAN.setText("+ TNAN");
		
		ToolItem tltmEliminarST = new ToolItem(tbSubpartidasTNAN, SWT.NONE);
		tltmEliminarST.addSelectionListener(getQuitarSubpartidaTNANSelectionAdapter());
		tltmEliminarST.setText("Eliminar");
		
		tvSubpartidasTNAN = new TreeViewer(cSubpartidasTNAN, SWT.BORDER);
		// Auto-expands the tree when it is filled, so TNAN codes show under their subpartidas.
		tvSubpartidasTNAN.setAutoExpandLevel(3);
		tvSubpartidasTNAN.addSelectionChangedListener(getSubpartidasTNANSelectionChangedListener());
		Tree trSubpartidasTNAN = tvSubpartidasTNAN.getTree();
		trSubpartidasTNAN.setEnabled(false);
		trSubpartidasTNAN.setLayoutData("Center");
		managedForm.getToolkit().paintBordersFor(trSubpartidasTNAN);
			
		// Interfaz gráfica - final
		m_bindingContext = initDataBindings();
		// Runs after initDataBindings, so the visible and expanded states are set on fully built
		// sections.
		procesarModeloDatos();
	}

	@Override
	public void setModeloDatos(ExoneracionesIR modeloDatos) {
		// Only stores the reference. The page reads it when createFormContent builds and binds, so
		// this call has to come first.
		this.modeloDatos = modeloDatos;
	}
	
	/**
	 * Adjusts the sections to the model. Informants whose identification type is anything but "R"
	 * lose the two sections the code marks as applying only to sociedades. Each remaining section
	 * opens only when its top list has entries. For example, type "C" with two fideicomisos shows
	 * only the first section, and shows it expanded.
	 */
	@Override
	public void procesarModeloDatos() {
		// Ocultar beneficios solo aplicables a sociedades.
		if (!modeloDatos.getPropietario().getDatosInformante().getTipoIdentificacion().equals("R")) {
			sctnInteresesCreditos.setVisible(false);
			sctnInversionesNuevasProd.setVisible(false);
		}
		
		// Verificar si alguna sección tiene información y expandirla.
		sctnBeneficiosFideicomisosFondos.setExpanded(!modeloDatos.getFideicomisosFondos().isEmpty());
		// Only trabajadores decide this section and only lugares decide the next one; their nested
		// lists are not checked.
		sctnInteresesCreditos.setExpanded(!modeloDatos.getTrabajadores().isEmpty());
		sctnInversionesNuevasProd.setExpanded(!modeloDatos.getLugares().isEmpty());
	}
	
	@Override
	public void inicializarModeloValores() {
		// Creates a fresh catalog object on each call. Dialogs opened later get whichever instance
		// is current, so this has to run before any dialog reads catalogs.
		modeloValores = new ModeloValoresExoneracionesIR();
		modeloValores.inicializar();
	}
	
	/**
	 * Opens the fideicomiso dialog on the given information object, with modeloValores for its
	 * choices, and returns true only on OK. Callers pass a fresh object when creating and an edit
	 * copy when editing, so a cancelled edit never touches the stored record.
	 */
	private boolean abrirDialogoFideicomisoFondo(InformacionFideicomisoFondo fideicomisoFondo) {
		DialogoFideicomisosFondos dFideicomisosFondos = new DialogoFideicomisosFondos(getSite());
		dFideicomisosFondos.setModeloDatos(fideicomisoFondo);
		dFideicomisosFondos.setModeloValores(modeloValores);
		dFideicomisosFondos.create();
		// create() builds the dialog shell before open(). open() blocks until the user closes the
		// dialog and returns the button code that is compared with Dialog.OK.
		if (dFideicomisosFondos.open() == Dialog.OK)
			return true;
		else
			return false;
	}
	
	/**
	 * Same OK-or-not contract as the fideicomiso opener, but without modeloValores; this dialog
	 * receives only the investment itself.
	 */
	private boolean abrirDialogoInversionFideicomisoFondo(InversionFideicomisoFondo inversion) {
		DialogoInversionFideicomisoFondo dInversiones = new DialogoInversionFideicomisoFondo(getSite());
		dInversiones.setModeloDatos(inversion);
		dInversiones.create();
		if (dInversiones.open() == Dialog.OK)
			return true;
		else
			return false;
	}
	
	/**
	 * Opens the trabajador dialog with modeloValores for its choices and returns true only on OK.
	 */
	private boolean abrirDialogoTrabajador(InformacionTrabajador trabajador) {
		DialogoTrabajador dTrabajador = new DialogoTrabajador(getSite());
		dTrabajador.setModeloDatos(trabajador);
		dTrabajador.setModeloValores(modeloValores);
		dTrabajador.create();
		if (dTrabajador.open() == Dialog.OK)
			return true;
		else
			return false;
	}
	
	/**
	 * Opens the crédito dialog and returns true only on OK. When the crédito is new, its
	 * trabajador is already set as owner before it arrives here.
	 */
	private boolean abrirDialogoCreditoCapitalAccionario(CreditoCapitalAccionario credito) {
		DialogoCreditoCapitalAccionario dCreditoCapitalAccionario = new DialogoCreditoCapitalAccionario(getSite());
		dCreditoCapitalAccionario.setModeloDatos(credito);
		dCreditoCapitalAccionario.create();
		if (dCreditoCapitalAccionario.open() == Dialog.OK)
			return true;
		else
			return false;
	}
	
	/**
	 * Picks one child location from the catalog. With no selection it lists provincias; with a
	 * PROVINCIA it lists that provincia's cantones, and with a CANTON its parroquias. Any other
	 * type returns null without a dialog, a case the add handlers never reach because they check
	 * the type first. On OK the first chosen element is returned, otherwise null, and callers
	 * treat null as no change.
	 */
	@SuppressWarnings("unchecked")
	private ElementoNombreValor<String> abrirDialogoUbicacion(LugarRealizacion lugarSeleccionado) {
		String nombre;
		List<ElementoNombreValor<String>> ubicaciones;
		
		if (lugarSeleccionado == null) {
			nombre = "Provincias";
			ubicaciones = modeloValores.getProvincias();
		}
		else {
			switch (lugarSeleccionado.getTipo()) {
			case PROVINCIA:
				nombre = "Cantones";
				// The provincia's id is the catalog value stored when it was added, so it keys the
				// lookup of its cantones.
				ubicaciones = modeloValores.getCantones(lugarSeleccionado.getId());
				break;
				
			case CANTON:
				nombre = "Parroquias";
				ubicaciones = modeloValores.getParroquias(lugarSeleccionado.getId());
				break;
				
				default:
					return null;
			}
		}
		
		// The dialog title is the list's name, for example "Cantones" when a provincia is
		// selected.
		DialogoSelectorLista dUbicaciones = new DialogoSelectorLista(getSite(), nombre, ubicaciones);
		dUbicaciones.create();
		// getFirstResult is cast to ElementoNombreValor<String>, the element type of the list
		// handed in; the unchecked-warning suppression covers that cast.
		if (dUbicaciones.open() == Dialog.OK)
			return (ElementoNombreValor<String>)dUbicaciones.getFirstResult();
		else
			return null;
	}
	
	/**
	 * Lists every sector económico from modeloValores under an empty title and returns the chosen
	 * one, or null on cancel.
	 */
	@SuppressWarnings("unchecked")
	private ElementoNombreValor<String> abrirDialogoSectorEconomico() {
		DialogoSelectorLista dSectoresEconomicos = new DialogoSelectorLista(getSite(), "", modeloValores.getSectoresEconomicos());
		dSectoresEconomicos.create();
		if (dSectoresEconomicos.open() == Dialog.OK)
			return (ElementoNombreValor<String>)dSectoresEconomicos.getFirstResult();
		else
			return null;
	}
	
	/**
	 * Opens the dialog on an InversionSectorEconomico, either a new sector's own object or an edit
	 * copy, and returns true only on OK.
	 */
	private boolean abrirDialogoInversionSectorEconomico(InversionSectorEconomico inversionSectorEconomico) {
		DialogoInversionSectorEconomico dInversionSectorEconomico = new DialogoInversionSectorEconomico(getSite());
		dInversionSectorEconomico.setModeloDatos(inversionSectorEconomico);
		dInversionSectorEconomico.create();
		if (dInversionSectorEconomico.open() == Dialog.OK)
			return true;
		else
			return false;
	}
	
	/**
	 * Opens the sustitución dialog with modeloValores for its choices and returns true only on OK.
	 */
	private boolean abrirDialogoInversionSectorSustitucion(InformacionInversionSectorSustitucion informacionInversionSectorSustitucion) {
		DialogoInversionSectorSustitucion dInversionSectorSustitucion = new DialogoInversionSectorSustitucion(getSite());
		dInversionSectorSustitucion.setModeloDatos(informacionInversionSectorSustitucion);
		dInversionSectorSustitucion.setModeloValores(modeloValores);
		dInversionSectorSustitucion.create();
		if (dInversionSectorSustitucion.open() == Dialog.OK)
			return true;
		else
			return false;
	}
	
	/**
	 * Unlike the other openers, this returns the raw dialog code, so callers compare it with
	 * Dialog.OK themselves. The node's type picks the title and prompt: SUBPARTIDA gets the
	 * Subpartida Nacional wording and any other type the Código TNAN wording. The dialog works on
	 * the node's InformacionSubpartidaTNAN, not on the node itself.
	 */
	private int abrirDialogoSubpartidaTNAN(SubpartidaTNAN subpartidaTNAN) {
		String titulo;
		String leyenda;
		
		if (subpartidaTNAN.getTipo() == TipoSubpartidaTNAN.SUBPARTIDA) {
			titulo = "Subpartida Nacional";
			leyenda = "Identificación de la Subpartida Nacional";
		}
		else {
			titulo = "Código TNAN";
			leyenda = "Código TNAN";
		}
		
		DialogoSubpartidaTNAN dSubpartidaTNAN = new DialogoSubpartidaTNAN(getSite(), titulo, leyenda);
		dSubpartidaTNAN.setModeloDatos(subpartidaTNAN.getInformacionSubpartidaTNAN());
		dSubpartidaTNAN.create();
		return dSubpartidaTNAN.open();
	}
	
	/**
	 * Warns when the root model has no fecha de constitución but does not stop the caller; adding
	 * a trabajador or a provincia continues after the message.
	 */
	private void verificarValidezBeneficioSociedades() {
		// The root of modeloDatos is cast to ModeloBeneficiosTributarios, and the date is read
		// from its informant's general information.
		ModeloBeneficiosTributarios raizModelo = (ModeloBeneficiosTributarios)modeloDatos.getRaizModelo();
		Date fechaConstitucion = raizModelo.getDatosInformante().getInformacionGeneral().getFechaConstitucion();
		if (fechaConstitucion == null)
			mostrarAdvertencia("Este beneficio aplica solo para sociedades. Ingrese la fecha de constitución. Verifique que los datos registrados en su declaración de Impuesto a la Renta y en este anexo sean correctos.");
	}
	
	/**
	 * Wires every viewer and returns a context with no bindings in it. Each table gets an
	 * ObservableListContentProvider whose known elements feed observeMaps, so the label provider
	 * reads one bean property per column in array order. Top-level inputs observe lists on
	 * modeloDatos. Every detail input is observeDetailList over the master viewer's single
	 * selection, so changing or clearing the master swaps the detail rows.
	 */
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
		// Nested paths such as informacionFideicomisoFondo.descripcionTipo are read through each
		// FideicomisoFondo's information object.
		IObservableMap[] observeMaps = BeansObservables.observeMaps(listContentProvider.getKnownElements(), FideicomisoFondo.class, new String[]{"informacionFideicomisoFondo.descripcionTipo", "informacionFideicomisoFondo.ruc"});
		tvFideicomisosFondos.setLabelProvider(new ObservableMapLabelProvider(observeMaps));
		tvFideicomisosFondos.setContentProvider(listContentProvider);
		// Observes the fideicomisosFondos property of modeloDatos in the default realm, so list
		// changes announced on that property redraw the table.
		IObservableList modeloDatosFideicomisosFondosObserveList = BeansObservables.observeList(Realm.getDefault(), modeloDatos, "fideicomisosFondos");
		tvFideicomisosFondos.setInput(modeloDatosFideicomisosFondosObserveList);
		ObservableListContentProvider listContentProviderInversiones = new ObservableListContentProvider();
		IObservableMap[] observeMapsInversiones = BeansObservables.observeMaps(listContentProviderInversiones.getKnownElements(), InversionFideicomisoFondo.class, new String[]{"plazo", "monto", "rendimientoExento"});
		// ProveedorEtiquetasTabla takes the same observable maps that ObservableMapLabelProvider
		// takes for the fideicomisos table.
		tvInversiones.setLabelProvider(new ProveedorEtiquetasTabla(observeMapsInversiones));
		tvInversiones.setContentProvider(listContentProviderInversiones);
		// The fideicomisos table's single selection is the master value. Its inversiones list
		// becomes the Inversiones table's input, follows every selection change, and is empty when
		// nothing is selected.
		IObservableValue tvFideicomisosFondosObserveSingleSelection = ViewersObservables.observeSingleSelection(tvFideicomisosFondos);
		IObservableList tvFideicomisosFondosInversionesObserveDetailList = BeansObservables.observeDetailList(tvFideicomisosFondosObserveSingleSelection, "inversiones", InversionFideicomisoFondo.class);
		tvInversiones.setInput(tvFideicomisosFondosInversionesObserveDetailList);
		ObservableListContentProvider listContentProviderTrabajadores = new ObservableListContentProvider();
		IObservableMap[] observeMapsTrabajadores = BeansObservables.observeMaps(listContentProviderTrabajadores.getKnownElements(), Trabajador.class, new String[]{"informacionTrabajador.descripcionTipo", "informacionTrabajador.identificacion"});
		tvTrabajadores.setLabelProvider(new ObservableMapLabelProvider(observeMapsTrabajadores));
		tvTrabajadores.setContentProvider(listContentProviderTrabajadores);
		IObservableList modeloDatosTrabajadoresObserveList = BeansObservables.observeList(Realm.getDefault(), modeloDatos, "trabajadores");
		tvTrabajadores.setInput(modeloDatosTrabajadoresObserveList);
		ObservableListContentProvider listContentProviderCreditos = new ObservableListContentProvider();
		IObservableMap[] observeMapsCreditos = BeansObservables.observeMaps(listContentProviderCreditos.getKnownElements(), CreditoCapitalAccionario.class, new String[]{"fecha", "monto", "interes", "numeroAcciones", "fechaCompra", "total", "rendimientoExento"});
		tvCreditosAcciones.setLabelProvider(new ProveedorEtiquetasTabla(observeMapsCreditos));
		tvCreditosAcciones.setContentProvider(listContentProviderCreditos);
		// Créditos follow the trabajadores selection in the same way, through the
		// creditosCapitalAccionario property.
		IObservableValue tvTrabajadoresObserveSingleSelection = ViewersObservables.observeSingleSelection(tvTrabajadores);
		IObservableList tvTrabajadoresCreditosCapitalAccionarioObserveDetailList = BeansObservables.observeDetailList(tvTrabajadoresObserveSingleSelection, "creditosCapitalAccionario", CreditoCapitalAccionario.class);
		tvCreditosAcciones.setInput(tvTrabajadoresCreditosCapitalAccionarioObserveDetailList);
		// Children of each LugarRealizacion come from its lugaresInternos list. The factory
		// observes that list per node, and the advisor names it as the child property, with no
		// parent or has-children property given.
		BeansListObservableFactory treeObservableFactory = new BeansListObservableFactory(LugarRealizacion.class, "lugaresInternos");
		TreeBeanAdvisor treeAdvisor = new TreeBeanAdvisor(LugarRealizacion.class, null, "lugaresInternos", null);
		ObservableListTreeContentProvider treeContentProvider = new ObservableListTreeContentProvider(treeObservableFactory, treeAdvisor);
		// Each tree node is labelled by its leyenda property.
		tvLugarRealizacion.setLabelProvider(new TreeObservableLabelProvider(treeContentProvider.getKnownElements(), LugarRealizacion.class, "leyenda", null));
		tvLugarRealizacion.setContentProvider(treeContentProvider);
		// The root level is the lugares list of modeloDatos, which holds the provincias; the
		// location handlers fire this property to reload the tree.
		IObservableList modeloDatosLugaresObserveList = BeansObservables.observeList(Realm.getDefault(), modeloDatos, "lugares");
		tvLugarRealizacion.setInput(modeloDatosLugaresObserveList);
		ObservableListContentProvider listContentProviderSectores = new ObservableListContentProvider();
		IObservableMap[] observeMapsSectores = BeansObservables.observeMaps(listContentProviderSectores.getKnownElements(), SectorEconomicoInversion.class, new String[]{"nombre", "inversionSectorEconomico.montoInversion", "inversionSectorEconomico.primerAnioIngresos"});
		tvSectorEconomico.setLabelProvider(new ProveedorEtiquetasTabla(observeMapsSectores));
		tvSectorEconomico.setContentProvider(listContentProviderSectores);
		// Selecting any tree node drives the sector table through sectoresEconomicosInversion.
		// Only a PARROQUIA enables that panel, but the binding itself does not filter by type.
		IObservableValue tvLugarRealizacionObserveSingleSelection = ViewersObservables.observeSingleSelection(tvLugarRealizacion);
		IObservableList tvLugarRealizacionSectoresEconomicosInversionObserveDetailList = BeansObservables.observeDetailList(tvLugarRealizacionObserveSingleSelection, "sectoresEconomicosInversion", SectorEconomicoInversion.class);
		tvSectorEconomico.setInput(tvLugarRealizacionSectoresEconomicosInversionObserveDetailList);
		ObservableListContentProvider listContentProviderSustitucion = new ObservableListContentProvider();
		IObservableMap[] observeMapsSustitucion = BeansObservables.observeMaps(listContentProviderSustitucion.getKnownElements(), InversionSectorSustitucion.class, new String[]{"informacionInversionSectorSustitucion.descripcionSectorSustitucion", "informacionInversionSectorSustitucion.montoInversion", "informacionInversionSectorSustitucion.primerAnioIngresos"});
		tvSectoresSustitucionImportaciones.setLabelProvider(new ProveedorEtiquetasTabla(observeMapsSustitucion));
		tvSectoresSustitucionImportaciones.setContentProvider(listContentProviderSustitucion);
		// A selected sector feeds its inversionesSectorSustitucion list to the sustitución table.
		IObservableValue tvSectorEconomicoObserveSingleSelection = ViewersObservables.observeSingleSelection(tvSectorEconomico);
		IObservableList tvSectorEconomicoInversionesSectorSustitucionObserveDetailList = BeansObservables.observeDetailList(tvSectorEconomicoObserveSingleSelection, "inversionesSectorSustitucion", InversionSectorSustitucion.class);
		tvSectoresSustitucionImportaciones.setInput(tvSectorEconomicoInversionesSectorSustitucionObserveDetailList);
		// The subpartida tree nests through codigosTNAN, with the same factory-plus-advisor
		// pattern as the location tree.
		BeansListObservableFactory treeObservableFactorySubpartidas = new BeansListObservableFactory(SubpartidaTNAN.class, "codigosTNAN");
		TreeBeanAdvisor treeAdvisorSubpartidas = new TreeBeanAdvisor(SubpartidaTNAN.class, null, "codigosTNAN", null);
		ObservableListTreeContentProvider treeContentProviderSubpartidas = new ObservableListTreeContentProvider(treeObservableFactorySubpartidas, treeAdvisorSubpartidas);
		tvSubpartidasTNAN.setLabelProvider(new TreeObservableLabelProvider(treeContentProviderSubpartidas.getKnownElements(), SubpartidaTNAN.class, "leyenda", null));
		tvSubpartidasTNAN.setContentProvider(treeContentProviderSubpartidas);
		// Its root level is the selected sustitución investment's subpartidas list, which is why
		// TNAN changes are announced on that investment.
		IObservableValue tvSectoresSustitucionImportacionesObserveSingleSelection = ViewersObservables.observeSingleSelection(tvSectoresSustitucionImportaciones);
		IObservableList tvSectoresSustitucionImportacionesSubpartidasObserveDetailList = BeansObservables.observeDetailList(tvSectoresSustitucionImportacionesObserveSingleSelection, "subpartidas", SubpartidaTNAN.class);
		tvSubpartidasTNAN.setInput(tvSectoresSustitucionImportacionesSubpartidasObserveDetailList);
		// That list follows the sustitución table's selection and is disposed with the table, before
		// the tree; the section holding both is disposed first, so the tree lets go of it there.
		sctnInversionesNuevasProd.addDisposeListener(e -> tvSubpartidasTNAN.setInput(null));
		// Only the context is returned; the viewers keep their providers and inputs themselves.
		return bindingContext;
	}
	
	/**
	 * Creates a FideicomisoFondo, lets the dialog fill its information object, and adds it to the
	 * model only on OK; a cancelled dialog discards the new object.
	 */
	private SelectionAdapter getNuevoFideicomisoFondoSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FideicomisoFondo nuevoFideicomisoFondo = new FideicomisoFondo();
				if (abrirDialogoFideicomisoFondo(nuevoFideicomisoFondo.getInformacionFideicomisoFondo())) {
					modeloDatos.agregarFideicomisoFondo(nuevoFideicomisoFondo);
					
					// Serializar. El modelo de datos que se serializa se obtiene con modeloDatos.getPropietario().
					((EditorABT)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos.getPropietario());
				}
			}
		};
	}
	
	/**
	 * Edits through a copy. crearCopiaEdicion gives the dialog a separate object, and only on OK
	 * are its values copied back with actualizarInformacion, so Cancel leaves the row untouched.
	 * refresh then redraws the labels from the updated object.
	 */
	private SelectionAdapter getEditarFideicomisoFondoSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (fideicomisoFondoSeleccionado != null) {
					InformacionFideicomisoFondo copiaEdicion = fideicomisoFondoSeleccionado.getInformacionFideicomisoFondo().crearCopiaEdicion();
					if (abrirDialogoFideicomisoFondo(copiaEdicion)) {
						fideicomisoFondoSeleccionado.getInformacionFideicomisoFondo().actualizarInformacion(copiaEdicion);
						tvFideicomisosFondos.refresh();
						
						// Serializar.
						((EditorABT)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos.getPropietario());
					}
				}
			}
		};
	}
	
	/**
	 * Deletes after confirmation. On success, the selection field is cleared and the Inversiones
	 * panel is disabled because its master row is gone. If eliminarFideicomisoFondo returns false,
	 * nothing else changes and nothing is saved.
	 */
	private SelectionAdapter getEliminarFideicomisoFondoSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (fideicomisoFondoSeleccionado != null && mostrarConfirmacion("¿Está seguro de que desea eliminar el registro seleccionado?")) {
					if (modeloDatos.eliminarFideicomisoFondo(fideicomisoFondoSeleccionado)) {
						fideicomisoFondoSeleccionado = null;
						AyudanteExpandableComposite.activar(xcInversiones, false);
						
						// Serializar.
						((EditorABT)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos.getPropietario());
					}
				}
			}
		};
	}
	
	/**
	 * Records the chosen fideicomiso, or null on an empty selection, and enables the Inversiones
	 * panel only while one is chosen.
	 */
	private ISelectionChangedListener getFideicomisosFondosSelectionChangesListener() {
		return new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				fideicomisoFondoSeleccionado = (FideicomisoFondo)AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
				// The detail rows now belong to this selection; a row chosen under another is dropped.
				AyudanteViewer.seleccionarElemento(tvInversiones, null);
				
				if (fideicomisoFondoSeleccionado == null)
					AyudanteExpandableComposite.activar(xcInversiones, false);
				else
					AyudanteExpandableComposite.activar(xcInversiones, true);
			}
		};
	}
	
	/**
	 * Adds an inversión to the selected fideicomiso only; with no selection the click does
	 * nothing. The dialog works on the new InversionFideicomisoFondo directly, and nothing is
	 * added if it is cancelled.
	 */
	private SelectionAdapter getNuevoInversionFideicomisoFondoSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (fideicomisoFondoSeleccionado != null) {
					InversionFideicomisoFondo nuevaInversionFideicomisoFondo = new InversionFideicomisoFondo();
					if (abrirDialogoInversionFideicomisoFondo(nuevaInversionFideicomisoFondo)) {
						fideicomisoFondoSeleccionado.agregarInversion(nuevaInversionFideicomisoFondo);
						
						// Serializar.
						((EditorABT)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos.getPropietario());
					}
				}
			}
		};
	}
	
	/**
	 * Uses the same copy-then-apply edit as for fideicomisos, on the selected inversión; refresh
	 * redraws the Inversiones table.
	 */
	private SelectionAdapter getEditarInversionFideicomisoFondoSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (inversionFideicomisoFondoSeleccionada != null) {
					InversionFideicomisoFondo copiaEdicion = inversionFideicomisoFondoSeleccionada.crearCopiaEdicion();
					if (abrirDialogoInversionFideicomisoFondo(copiaEdicion)) {
						inversionFideicomisoFondoSeleccionada.actualizarInformacion(copiaEdicion);
						tvInversiones.refresh();
						
						// Serializar.
						((EditorABT)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos.getPropietario());
					}
				}
			}
		};
	}
	
	/**
	 * Removes the selected inversión from the selected fideicomiso. This relies on
	 * fideicomisoFondoSeleccionado being set, which holds while the Inversiones panel is enabled.
	 */
	private SelectionAdapter getEliminarInversionFideicomisoFondoSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (inversionFideicomisoFondoSeleccionada != null && mostrarConfirmacion("¿Está seguro de que desea eliminar el registro seleccionado?")) {
					if (fideicomisoFondoSeleccionado.eliminarInversion(inversionFideicomisoFondoSeleccionada)) {
						inversionFideicomisoFondoSeleccionada = null;
						
						// Serializar.
						((EditorABT)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos.getPropietario());
					}
				}
			}
		};
	}
	
	/**
	 * Tracks the inversión row for the edit and delete handlers above.
	 */
	private ISelectionChangedListener getInversionesSelectionChangedListener() {
		return new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				inversionFideicomisoFondoSeleccionada = (InversionFideicomisoFondo)AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
			}
		};
	}
	
	/**
	 * Shows the fecha de constitución warning first, then adds a new trabajador only if its dialog
	 * ends with OK.
	 */
	private SelectionAdapter getNuevoTrabajadorSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				verificarValidezBeneficioSociedades();
				
				Trabajador nuevoTrabajador = new Trabajador();
				if (abrirDialogoTrabajador(nuevoTrabajador.getInformacionTrabajador())) {
					modeloDatos.agregarTrabajador(nuevoTrabajador);
					
					// Serializar.
					((EditorABT)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos.getPropietario());
				}
			}
		};
	}
	
	/**
	 * Copy-then-apply edit of the selected trabajador's information; Cancel leaves it unchanged.
	 */
	private SelectionAdapter getEditarTrabajadorSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (trabajadorSeleccionado != null) {
					InformacionTrabajador copiaEdicion = trabajadorSeleccionado.getInformacionTrabajador().crearCopiaEdicion();
					if (abrirDialogoTrabajador(copiaEdicion)) {
						trabajadorSeleccionado.getInformacionTrabajador().actualizarInformacion(copiaEdicion);
						tvTrabajadores.refresh();
						
						// Serializar.
						((EditorABT)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos.getPropietario());
					}
				}
			}
		};
	}
	
	/**
	 * Deletes the selected trabajador after confirmation, clears the field, and disables Créditos,
	 * whose rows belonged to that trabajador.
	 */
	private SelectionAdapter getEliminarTrabajadorSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (trabajadorSeleccionado != null && mostrarConfirmacion("¿Está seguro de que desea eliminar el registro seleccionado?")) {
					if (modeloDatos.eliminarTrabajador(trabajadorSeleccionado)) {
						trabajadorSeleccionado = null;
						AyudanteExpandableComposite.activar(xcCreditosAcciones, false);
						
						// Serializar.
						((EditorABT)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos.getPropietario());
					}
				}
			}
		};
	}
	
	/**
	 * Records the chosen trabajador and enables Créditos only while one is chosen.
	 */
	private ISelectionChangedListener getTrabajadoresSelectionChangedListener() {
		return new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				trabajadorSeleccionado = (Trabajador)AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
				// The detail rows now belong to this selection; a row chosen under another is dropped.
				AyudanteViewer.seleccionarElemento(tvCreditosAcciones, null);
				
				if (trabajadorSeleccionado == null)
					AyudanteExpandableComposite.activar(xcCreditosAcciones, false);
				else
					AyudanteExpandableComposite.activar(xcCreditosAcciones, true);
			}
		};
	}
	
	/**
	 * Sets the selected trabajador as the new crédito's owner before the dialog and adds the
	 * crédito to that trabajador on OK. There is no null check; it relies on the Créditos panel
	 * being active only while a trabajador is selected.
	 */
	private SelectionAdapter getNuevoCreditoCapitalAccionarioSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				CreditoCapitalAccionario nuevoCredito = new CreditoCapitalAccionario();
				nuevoCredito.setPropietario(trabajadorSeleccionado);
				if (abrirDialogoCreditoCapitalAccionario(nuevoCredito)) {
					trabajadorSeleccionado.agregarCreditoCapitalAccionario(nuevoCredito);
					
					// Serializar.
					((EditorABT)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos.getPropietario());
				}
			}
		};
	}
	
	/**
	 * Copy-then-apply edit of the selected crédito; refresh redraws the Créditos table.
	 */
	private SelectionAdapter getEditarCreditoCapitalAccionarioSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (creditoCapitalAccionarioSeleccionado != null) {
					CreditoCapitalAccionario copiaEdicion = creditoCapitalAccionarioSeleccionado.crearCopiaEdicion();
					if (abrirDialogoCreditoCapitalAccionario(copiaEdicion)) {
						creditoCapitalAccionarioSeleccionado.actualizarInformacion(copiaEdicion);
						tvCreditosAcciones.refresh();
						
						// Serializar.
						((EditorABT)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos.getPropietario());
					}
				}
			}
		};
	}
	
	/**
	 * After confirmation, removes the crédito from the selected trabajador, whose list this table
	 * shows.
	 */
	private SelectionAdapter getEliminarCreditoCapitalAccionarioSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (creditoCapitalAccionarioSeleccionado != null && mostrarConfirmacion("¿Está seguro de que desea eliminar el registro seleccionado?")) {
					if (trabajadorSeleccionado.eliminarCreditoCapitalAccionario(creditoCapitalAccionarioSeleccionado)) {
						creditoCapitalAccionarioSeleccionado = null;
						
						// Serializar.
						((EditorABT)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos.getPropietario());
					}
				}
			}
		};
	}
	
	/**
	 * Tracks the crédito row for the edit and delete handlers.
	 */
	private ISelectionChangedListener getCreditosAccionesSelectionChangedListener() {
		return new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				creditoCapitalAccionarioSeleccionado = (CreditoCapitalAccionario)AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
			}
		};
	}
	
	/**
	 * Adds a provincia at the root. It warns about the fecha de constitución, lets the user pick
	 * from the provincias catalog, and copies the catalog value into id and the display name into
	 * nombre.
	 */
	private SelectionAdapter getAgregarProvinciaSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				verificarValidezBeneficioSociedades();
				
				ElementoNombreValor<String> ubicacionSeleccionada = abrirDialogoUbicacion(null);
				if (ubicacionSeleccionada != null) {
					LugarRealizacion nuevaProvinciaRealizacion = new LugarRealizacion(TipoLugar.PROVINCIA);
					nuevaProvinciaRealizacion.setId(ubicacionSeleccionada.getValor());
					nuevaProvinciaRealizacion.setNombre(ubicacionSeleccionada.getNombre());
					
					// The provincia goes straight into the lugares list of modeloDatos, which is
					// the tree's root input.
					modeloDatos.agregarLugar(nuevaProvinciaRealizacion);
					
					// Serializar.
					((EditorABT)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos.getPropietario());
				}
			}
		};
	}
	
	/**
	 * Adds a cantón under the selected node only when that node is a PROVINCIA; any other
	 * selection, or none, makes the click do nothing.
	 */
	private SelectionAdapter getAgregarCantonSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (lugarRealizacionSeleccionado != null && lugarRealizacionSeleccionado.getTipo() == TipoLugar.PROVINCIA) {
					ElementoNombreValor<String> ubicacionSeleccionada = abrirDialogoUbicacion(lugarRealizacionSeleccionado);
					if (ubicacionSeleccionada != null) {
						LugarRealizacion nuevoCantonRealizacion = new LugarRealizacion(TipoLugar.CANTON);
						nuevoCantonRealizacion.setId(ubicacionSeleccionada.getValor());
						nuevoCantonRealizacion.setNombre(ubicacionSeleccionada.getNombre());
						
						lugarRealizacionSeleccionado.agregarLugarInterno(nuevoCantonRealizacion);
						// The cantón is added inside the provincia, below the tree's root list.
						// The change is therefore announced on the lugares property of
						// modeloDatos, the tree's input, with null as the old value.
						modeloDatos.firePropertyChange("lugares", null, modeloDatos.getLugares());	// Actualizar el TreeViewer.
						// Re-expands after the reload so the new cantón and its siblings stay
						// visible.
						tvLugarRealizacion.expandToLevel(4);
						
						// Serializar.
						((EditorABT)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos.getPropietario());
					}
				}
			}
		};
	}
		
	/**
	 * Mirrors the cantón handler one level down: only a selected CANTON takes a parroquia, chosen
	 * from that cantón's parroquias.
	 */
	private SelectionAdapter getAgregarParroquiaSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (lugarRealizacionSeleccionado != null && lugarRealizacionSeleccionado.getTipo() == TipoLugar.CANTON) {
					ElementoNombreValor<String> ubicacionSeleccionada = abrirDialogoUbicacion(lugarRealizacionSeleccionado);
					if (ubicacionSeleccionada != null) {
						LugarRealizacion nuevaParroquiaRealizacion = new LugarRealizacion(TipoLugar.PARROQUIA);
						nuevaParroquiaRealizacion.setId(ubicacionSeleccionada.getValor());
						nuevaParroquiaRealizacion.setNombre(ubicacionSeleccionada.getNombre());
						
						lugarRealizacionSeleccionado.agregarLugarInterno(nuevaParroquiaRealizacion);
						modeloDatos.firePropertyChange("lugares", null, modeloDatos.getLugares());	// Actualizar el TreeViewer.
						tvLugarRealizacion.expandToLevel(4);
						
						// Serializar.
						((EditorABT)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos.getPropietario());
					}
				}
			}
		};
	}
	
	/**
	 * Removes the selected node after confirmation. A PROVINCIA leaves the model's root list,
	 * while a cantón or parroquia leaves its parent's list, found through getElementoSuperior. On
	 * success, the tree reloads and every panel that depends on a parroquia is disabled, because
	 * the removed node or one of its children may have been the active one.
	 */
	private SelectionAdapter getQuitarLugarRealizacionSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (lugarRealizacionSeleccionado != null && mostrarConfirmacion("¿Está seguro de que desea eliminar la ubicación seleccionada?")) {
					boolean eliminado = false;
					
					if (lugarRealizacionSeleccionado.getTipo() == TipoLugar.PROVINCIA)
						eliminado = modeloDatos.quitarLugar(lugarRealizacionSeleccionado);
					else {
						LugarRealizacion lugarSuperior = lugarRealizacionSeleccionado.getElementoSuperior();
						eliminado = lugarSuperior.quitarLugarInterno(lugarRealizacionSeleccionado);
					}
					
					if (eliminado) {
						modeloDatos.firePropertyChange("lugares", null, modeloDatos.getLugares());	// Actualizar el TreeViewer.
						lugarRealizacionSeleccionado = null;
						tvLugarRealizacion.expandToLevel(4);
						AyudanteExpandableComposite.activar(xcSectorEconomicoInversion, false);
						AyudanteExpandableComposite.activar(xcSectoresSustitucionImportaciones, false);
						AyudanteExpandableComposite.activar(xcSubpartidasTNAN, false);
						
						// Serializar.
						((EditorABT)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos.getPropietario());
					}
				}
			}
		};
	}
	
	/**
	 * Records the chosen node. Only a PARROQUIA enables the sector panel; any other node, or none,
	 * disables it and the two panels below it, since sectors are added only under parroquias.
	 */
	private ISelectionChangedListener getLugarRealizacionSelectionChangedListener() {
		return new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				lugarRealizacionSeleccionado = (LugarRealizacion)AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
				// The detail rows now belong to this selection; a row chosen under another is dropped.
				AyudanteViewer.seleccionarElemento(tvSectorEconomico, null);
				// Selecting a parroquia does not enable the sustitución or subpartida panels;
				// those wait for a sector selection.
				if (lugarRealizacionSeleccionado != null && lugarRealizacionSeleccionado.getTipo() == TipoLugar.PARROQUIA)
					AyudanteExpandableComposite.activar(xcSectorEconomicoInversion, true);
				else {
					AyudanteExpandableComposite.activar(xcSectorEconomicoInversion, false);
					AyudanteExpandableComposite.activar(xcSectoresSustitucionImportaciones, false);
					AyudanteExpandableComposite.activar(xcSubpartidasTNAN, false);
				}
			}
		};
	}
	
	/**
	 * Adds a catalog sector to the selected parroquia. The sector is added before its dialog
	 * opens. For any id other than "10", the InversionSectorEconomico dialog follows and Cancel
	 * removes the sector again, while a sector 10 stays without a dialog. Once a sector has been
	 * picked the model is serialized in every case, even when the sector was removed again.
	 */
	private SelectionAdapter getAgregarSectorEconomicoSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (lugarRealizacionSeleccionado != null && lugarRealizacionSeleccionado.getTipo() == TipoLugar.PARROQUIA) {
					ElementoNombreValor<String> sectorSeleccionado = abrirDialogoSectorEconomico();
					if (sectorSeleccionado != null) {
						SectorEconomicoInversion nuevoSector = new SectorEconomicoInversion();
						nuevoSector.setId(sectorSeleccionado.getValor());
						nuevoSector.setNombre(sectorSeleccionado.getNombre());
						lugarRealizacionSeleccionado.agregarSectorEconomicoInversion(nuevoSector);
						
						if (!nuevoSector.getId().equals("10")) {
							// Abrir diálogo "Inversión de Sector Económico". El código 10 genera la lista Inversiones Realizadas en Sectores de Sustitución.
							boolean inversionLlena = abrirDialogoInversionSectorEconomico(nuevoSector.getInversionSectorEconomico());
							if (!inversionLlena) {
								lugarRealizacionSeleccionado.quitarSectorEconomicoInversion(nuevoSector);
								nuevoSector = null;
							}
						}
						
						// Serializar.
						((EditorABT)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos.getPropietario());
					}
				}
			}
		};
	}
	
	/**
	 * Removes the selected sector from the selected parroquia after confirmation. It then disables
	 * the sustitución and subpartida panels, which could only have shown that sector's data.
	 */
	private SelectionAdapter getQuitarSectorEconomicoSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if ((sectorEconomicoSeleccionado != null && mostrarConfirmacion("¿Está seguro de que desea eliminar el elemento seleccionado?"))) {
					if (lugarRealizacionSeleccionado.quitarSectorEconomicoInversion(sectorEconomicoSeleccionado)) {
						sectorEconomicoSeleccionado = null;
						AyudanteExpandableComposite.activar(xcSectoresSustitucionImportaciones, false);
						AyudanteExpandableComposite.activar(xcSubpartidasTNAN, false);
						
						// Serializar.
						((EditorABT)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos.getPropietario());
					}
				}
			}
		};
	}
	
	private SelectionAdapter getEditarSectorEconomicoSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The early return covers a click with no sector selected, since the listener
				// leaves the button's state unchanged when the selection empties.
				if (sectorEconomicoSeleccionado == null)
					return;
				InversionSectorEconomico copiaEdicion = sectorEconomicoSeleccionado.getInversionSectorEconomico().crearCopiaEdicion();
				if (abrirDialogoInversionSectorEconomico(copiaEdicion)) {
					sectorEconomicoSeleccionado.getInversionSectorEconomico().actualizarInformacion(copiaEdicion);
					tvSectorEconomico.refresh();
					
					// Serializar.
					((EditorABT)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos.getPropietario());
				}
			}
		};
	}
	
	/**
	 * Records the chosen sector and sets panel and button state by its id. Selecting a sector with
	 * id "10" disables Editar and enables the sustitución list. Any other id enables Editar and
	 * disables that list. Clearing the selection disables both lower panels but leaves Editar as
	 * it was.
	 */
	private ISelectionChangedListener getSectorEconomicoSelectionChangedListener(ToolItem botonEditar) {
		return new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				sectorEconomicoSeleccionado = (SectorEconomicoInversion)AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
				// The detail rows now belong to this selection; a row chosen under another is dropped.
				AyudanteViewer.seleccionarElemento(tvSectoresSustitucionImportaciones, null);
				if (sectorEconomicoSeleccionado == null) {
					AyudanteExpandableComposite.activar(xcSectoresSustitucionImportaciones, false);
					AyudanteExpandableComposite.activar(xcSubpartidasTNAN, false);
				}
				else if (sectorEconomicoSeleccionado.getId().equals("10")) {
					botonEditar.setEnabled(false);
					AyudanteExpandableComposite.activar(xcSectoresSustitucionImportaciones, true);
				}
				else {
					botonEditar.setEnabled(true);
					AyudanteExpandableComposite.activar(xcSectoresSustitucionImportaciones, false);
				}
			}
		};
	}
	
	/**
	 * Creates a sustitución investment owned by the selected sector and adds it to that sector on
	 * OK. There is no null check; the panel is active only while a sector with id "10" is
	 * selected.
	 */
	private SelectionAdapter getNuevoSectorSustitucionSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				InversionSectorSustitucion inversionSectorSustitucion = new InversionSectorSustitucion();
				inversionSectorSustitucion.setPropietario(sectorEconomicoSeleccionado);
				
				if (abrirDialogoInversionSectorSustitucion(inversionSectorSustitucion.getInformacionInversionSectorSustitucion())) {
					sectorEconomicoSeleccionado.agregarInversionSectorSustitucion(inversionSectorSustitucion);
					
					// Serializar.
					((EditorABT)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos.getPropietario());
				}
			}
		};
	}
	
	/**
	 * Copy-then-apply edit of the selected investment's information; refresh redraws the table.
	 */
	private SelectionAdapter getEditarSectorSustitucionSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (inversionSectorSustitucionSeleccionada != null) {
					InformacionInversionSectorSustitucion copiaEdicion = inversionSectorSustitucionSeleccionada.getInformacionInversionSectorSustitucion().crearCopiaEdicion();
					if (abrirDialogoInversionSectorSustitucion(copiaEdicion)) {
						inversionSectorSustitucionSeleccionada.getInformacionInversionSectorSustitucion().actualizarInformacion(copiaEdicion);
						tvSectoresSustitucionImportaciones.refresh();
						
						// Serializar.
						((EditorABT)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos.getPropietario());
					}
				}
			}
		};
	}
	
	/**
	 * Removes the investment from the selected sector and disables the subpartida tree, whose root
	 * list belonged to that investment.
	 */
	private SelectionAdapter getEliminarSectorSustitucionSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (inversionSectorSustitucionSeleccionada != null && mostrarConfirmacion("¿Está seguro de que desea eliminar el registro seleccionado?")) {
					if (sectorEconomicoSeleccionado.eliminarInversionSectorSustitucion(inversionSectorSustitucionSeleccionada)) {
						inversionSectorSustitucionSeleccionada = null;
						AyudanteExpandableComposite.activar(xcSubpartidasTNAN, false);
						
						// Serializar.
						((EditorABT)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos.getPropietario());
					}
				}
			}
		};
	}
	
	/**
	 * Records the chosen investment; the subpartida tree is enabled only while one is chosen.
	 */
	private ISelectionChangedListener getSectorSustitucionSelectionChangedListener() {
		return new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				inversionSectorSustitucionSeleccionada = (InversionSectorSustitucion)AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
				// The detail rows now belong to this selection; a row chosen under another is dropped.
				AyudanteViewer.seleccionarElemento(tvSubpartidasTNAN, null);
				
				if (inversionSectorSustitucionSeleccionada == null)
					AyudanteExpandableComposite.activar(xcSubpartidasTNAN, false);
				else
					AyudanteExpandableComposite.activar(xcSubpartidasTNAN, true);
			}
		};
	}
		
	/**
	 * Adds a subpartida as a root node of the selected investment on OK. There is no null check;
	 * this toolbar is active only while an investment is selected.
	 */
	private SelectionAdapter getAgregarSubpartidaSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				SubpartidaTNAN subpartida = new SubpartidaTNAN(TipoSubpartidaTNAN.SUBPARTIDA);
				if (abrirDialogoSubpartidaTNAN(subpartida) == Dialog.OK) {
					inversionSectorSustitucionSeleccionada.agregarSubpartida(subpartida);
					
					// Serializar.
					((EditorABT)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos.getPropietario());
				}
			}
		};
	}
	
	/**
	 * Adds a TNAN code as a child of the selected node only when that node is a SUBPARTIDA, so
	 * codes never nest under codes.
	 */
	private SelectionAdapter getAgregarCodigoTNANSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (subpartidaTNANSeleccionada != null && subpartidaTNANSeleccionada.getTipo() == TipoSubpartidaTNAN.SUBPARTIDA) {
					SubpartidaTNAN tnan = new SubpartidaTNAN(TipoSubpartidaTNAN.CODIGO_TNAN);
					if (abrirDialogoSubpartidaTNAN(tnan) == Dialog.OK) {
						subpartidaTNANSeleccionada.agregarCodigoTNAN(tnan);
						// The tree's input is the owner's 'subpartidas' detail list, so the change
						// is announced on that owner.
						InversionSectorSustitucion propietario = subpartidaTNANSeleccionada.getPropietario();
						propietario.firePropertyChange("subpartidas", null, propietario.getSubpartidas());	// Actualizar el TreeViewer.
						tvSubpartidasTNAN.expandToLevel(3);
						
						// Serializar.
						((EditorABT)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos.getPropietario());
					}
				}
			}
		};
	}
	
	/**
	 * Removes the selected node after a confirmation whose wording follows its type. A SUBPARTIDA
	 * is removed from the selected investment and a TNAN code from its parent subpartida. The
	 * change is then announced on the owning investment, the selection field is cleared and the
	 * tree is re-expanded.
	 */
	private SelectionAdapter getQuitarSubpartidaTNANSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (subpartidaTNANSeleccionada == null)
					return;
				// String.format fills %s with "la subpartida seleccionada" or "el código TNAN
				// seleccionado", depending on the node's type.
				String mensaje = String.format("¿Está seguro de que desea eliminar %s?", (subpartidaTNANSeleccionada.getTipo() == TipoSubpartidaTNAN.SUBPARTIDA ? "la subpartida seleccionada" : "el código TNAN seleccionado"));
				
				if (subpartidaTNANSeleccionada != null && mostrarConfirmacion(mensaje)) {
					boolean eliminado = false;
					// The owner is read before the removal: the model's change event reloads the
					// tree, whose selection listener then clears subpartidaTNANSeleccionada.
					InversionSectorSustitucion propietario = subpartidaTNANSeleccionada.getPropietario();
					
					if (subpartidaTNANSeleccionada.getTipo() == TipoSubpartidaTNAN.SUBPARTIDA)
						eliminado = inversionSectorSustitucionSeleccionada.eliminarSubpartida(subpartidaTNANSeleccionada);
					else {
						SubpartidaTNAN subpartidaSuperior = subpartidaTNANSeleccionada.getElementoSuperior();
						eliminado = subpartidaSuperior.eliminarCodigoTNAN(subpartidaTNANSeleccionada);
					}
					
					if (eliminado) {
						propietario.firePropertyChange("subpartidas", null, propietario.getSubpartidas());	// Actualizar el TreeViewer.
						subpartidaTNANSeleccionada = null;
						tvSubpartidasTNAN.expandToLevel(3);
						
						// Serializar.
						((EditorABT)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos.getPropietario());
					}
				}
			}
		};
	}
	
	/**
	 * Tracks the chosen tree node, subpartida or TNAN code, for the add and remove handlers.
	 */
	private ISelectionChangedListener getSubpartidasTNANSelectionChangedListener() {
		return new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				subpartidaTNANSeleccionada = (SubpartidaTNAN)AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
			}
		};
	}
}
