/*
 * An Eclipse Forms page where the user records additional income-tax deductions and a rate rebate
 * for ZEDEs, laid out as nested collapsible sections, each with a toolbar and a JFace table or
 * tree. createFormContent builds the widgets, initDataBindings connects the viewers and the two
 * amount fields to the DeduccionesRebajasIR model, and procesarModeloDatos sets which sections
 * start expanded and wires the rebate's confirmation. setModeloDatos must run before
 * createFormContent, because both of those steps read modeloDatos. inicializarModeloValores must
 * run before any dialog opens, because the dialogs and the location picker read modeloValores. The
 * toolbar handlers work on the row the viewer listeners last stored, change the model through a
 * dialog, and then serialize the owning object through the editor's persistence manager.
 */
package ec.gob.sri.dimm.abt.ui.paginas;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.abt.modelo.obj.DeduccionesRebajasIR;
import ec.gob.sri.dimm.abt.modelo.obj.LugarRealizacion;
import ec.gob.sri.dimm.abt.modelo.obj.ModeloBeneficiosTributarios;
import ec.gob.sri.dimm.abt.modelo.obj.ProveedorProduccionLimpia;
import ec.gob.sri.dimm.abt.modelo.obj.UbicacionZona;
import ec.gob.sri.dimm.abt.modelo.obj.confirmable.InformacionGeneral;
import ec.gob.sri.dimm.abt.modelo.obj.validable.DeduccionAdicional;
import ec.gob.sri.dimm.abt.modelo.obj.validable.GastoProduccionLimpia;
import ec.gob.sri.dimm.abt.modelo.obj.validable.InformacionProveedor;
import ec.gob.sri.dimm.abt.modelo.obj.validable.InversionPagoTrabajador;
import ec.gob.sri.dimm.abt.modelo.valores.ModeloValoresDeduccionesRebajasIR;
import ec.gob.sri.dimm.abt.ui.dialogos.DialogoDeduccionAdicional;
import ec.gob.sri.dimm.abt.ui.dialogos.DialogoGastosProduccionLimpia;
import ec.gob.sri.dimm.abt.ui.dialogos.DialogoInversionPagoTrabajador;
import ec.gob.sri.dimm.abt.ui.dialogos.DialogoProveedorProduccionLimpia;
import ec.gob.sri.dimm.abt.ui.editores.EditorABT;
import ec.gob.sri.dimm.abt.ui.paginas.util.AyudanteExpandableComposite;
import ec.gob.sri.dimm.abt.ui.paginas.util.AyudanteSelectionChangedEvent;
import ec.gob.sri.dimm.abt.ui.paginas.util.AyudanteViewer;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.convertidores.DoubleToStringConverter;
import ec.gob.sri.dimm.api.convertidores.StringToDoubleConverter;
import ec.gob.sri.dimm.api.modelo.confirmacion.EventoConfirmacionInformacion;
import ec.gob.sri.dimm.api.modelo.confirmacion.ListenerConfirmacionInformacion;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.ui.VistaModelo;
import ec.gob.sri.dimm.api.ui.VistaValoresPropios;
import ec.gob.sri.dimm.api.ui.dialogos.DialogoMensajes;
import ec.gob.sri.dimm.api.ui.dialogos.DialogoSelectorLista;
import ec.gob.sri.dimm.api.ui.paginas.PaginaBase;
import ec.gob.sri.dimm.api.ui.visores.ProveedorEtiquetasTabla;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.ObservableListTreeContentProvider;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.ColumnLayout;
import org.eclipse.ui.forms.widgets.ColumnLayoutData;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.wb.rcp.databinding.BeansListObservableFactory;
import org.eclipse.wb.rcp.databinding.TreeBeanAdvisor;
import org.eclipse.wb.rcp.databinding.TreeObservableLabelProvider;
import org.eclipse.wb.swt.ResourceManager;

import swing2swt.layout.BorderLayout;
import swing2swt.layout.FlowLayout;

/**
 * The DeduccionesRebajasIR given to setModeloDatos is the only data source for every table, the
 * tree and both text fields, so none of the page's widgets keeps a value that is not in that
 * model.
 */
public class PaginaDeduccionesRebajasIR extends PaginaBase<EditorABT> implements
		VistaModelo<DeduccionesRebajasIR>, VistaValoresPropios {

	/**
	 * Holds the context returned by initDataBindings; only the two amount text fields are bound
	 * through it, while the viewers get their content and label providers directly.
	 */
	private DataBindingContext m_bindingContext;

	// Modelo datos
	private DeduccionesRebajasIR modeloDatos;
	// Modelo valores
	private ModeloValoresDeduccionesRebajasIR modeloValores;

	// Implementacion de controles
	private Table tblPorConceptosVarios;
	/**
	 * The two detail tables (inversiones and gastos) are created disabled and only become usable
	 * when their master selection allows it.
	 */
	private Table tInversionesPagosTrabajadores;
	private Table tProveedoresPL;
	private Table tGastosPL;
	/**
	 * Both fields are bound two-way to rebajaIRZEDE.valorIRSinRebaja and valorIRConRebaja in
	 * initDataBindings, converting between String and Double in each direction.
	 */
	private Text txtValorIRSinRebaja;
	private Text txtValorIRConRebaja;

	// Implementacion de viewers
	private TableViewer tvPorConceptosVarios;
	/**
	 * The single selection of this viewer is the master value whose gastosProduccionLimpia list
	 * becomes the input of tvGastosPL.
	 */
	private TableViewer tvProveedoresPL;
	private TableViewer tvGastosPL;
	/**
	 * Top-level nodes are the entries of modeloDatos.ubicacionesZonas; each node's children come
	 * from its ubicacionesInternas property, giving province, canton and parish levels.
	 */
	private TreeViewer tvUbicacionZona;
	private TableViewer tvInversionesPagosTrabajadores;

	// Implementacion de composites expandibles
	private ExpandableComposite xcGastos;
	/**
	 * Both detail blocks start disabled and are switched on or off only through
	 * AyudanteExpandableComposite.activar from the selection and delete handlers.
	 */
	private ExpandableComposite xcDetalleInversionesPagos;

	// Controles compartidos entre listeners
	private Button btnConfirmar;
	// Secciones compartidas
	private Section sctnRebajaTarifaIR;
	/**
	 * Kept as fields because procesarModeloDatos sets their expansion from the model after all
	 * widgets exist, and the esAdminOperZEDE listener toggles the rebate section later.
	 */
	private Section sctnPorConceptosVarios;
	private Section sctnPorProduccionLimpia;
	private Section sctnInversionPagoTrabajadoresZEDE;
	private Section sctnDeduccionesAdicionales;

	// Seleccionados
	private DeduccionAdicional deduccionAdicionalSeleccionada;
	/**
	 * Each of these is overwritten by its viewer's selection listener and read by the Editar and
	 * Eliminar handlers, which do nothing while it is null; after a successful delete the handler
	 * sets it back to null.
	 */
	private ProveedorProduccionLimpia proveedorProduccionLimpiaSeleccionado;
	private GastoProduccionLimpia gastoProduccionLimpiaSeleccionado;
	private UbicacionZona ubicacionZonaSeleccionada;
	private InversionPagoTrabajador inversionPagoTrabajadorSeleccionado;

	/**
	 * Create the form page.
	 */
	public PaginaDeduccionesRebajasIR(EditorABT editor, String id, String title) {
		super(editor, id, title);
	}

	/**
	 * Create contents of the form.
	 * 
	 * @wbp.parser.entryPoint
	 */
	@Override
	protected void createFormContent(IManagedForm managedForm) {
		// Builds the whole widget tree first, then binds data, then applies model state; that
		// order matters because initDataBindings needs the viewers and procesarModeloDatos needs
		// the sections. Delayed reflow defers layout recalculation, which the many section
		// expansions would otherwise trigger synchronously.
		managedForm.getForm().setDelayedReflow(true);
		FormToolkit toolkit = managedForm.getToolkit();
		ScrolledForm form = managedForm.getForm();
		Composite body = form.getBody();
		toolkit.paintBordersFor(body);
		managedForm.getForm().getBody().setLayout(new ColumnLayout());

		// Created with TITLE_BAR and EXPANDED but no TWISTIE, so this outer section is always open
		// and cannot be collapsed by the user.
		Section sctnDeduccionesRebajasIR = managedForm.getToolkit()
				.createSection(managedForm.getForm().getBody(),
						Section.TITLE_BAR | Section.EXPANDED);
		managedForm.getToolkit().paintBordersFor(sctnDeduccionesRebajasIR);
		sctnDeduccionesRebajasIR
				.setText("Deducciones Adicionales y Rebajas en la Tarifa de Impuesto a la Renta");

		Composite cDeduccionesRebajasIR = new Composite(
				sctnDeduccionesRebajasIR, SWT.NONE);
		managedForm.getToolkit().adapt(cDeduccionesRebajasIR);
		managedForm.getToolkit().paintBordersFor(cDeduccionesRebajasIR);
		sctnDeduccionesRebajasIR.setClient(cDeduccionesRebajasIR);
		ColumnLayout cl_cDeduccionesRebajasIR = new ColumnLayout();
		cl_cDeduccionesRebajasIR.verticalSpacing = 10;
		// A single column stacks the deductions section above the rebate section instead of
		// placing them side by side.
		cl_cDeduccionesRebajasIR.maxNumColumns = 1;
		cDeduccionesRebajasIR.setLayout(cl_cDeduccionesRebajasIR);

		// Starts collapsed; procesarModeloDatos expands it when at least one of its three
		// subsections has data.
		sctnDeduccionesAdicionales = managedForm.getToolkit()
				.createSection(
						cDeduccionesRebajasIR,
						Section.TWISTIE | Section.TITLE_BAR);
		ColumnLayoutData cld_sctnDeduccionesAdicionales = new ColumnLayoutData();
		cld_sctnDeduccionesAdicionales.horizontalAlignment = ColumnLayoutData.LEFT;
		sctnDeduccionesAdicionales
				.setLayoutData(cld_sctnDeduccionesAdicionales);
		managedForm.getToolkit().paintBordersFor(sctnDeduccionesAdicionales);
		sctnDeduccionesAdicionales.setText("Deducciones Adicionales");

		Composite cDeduccionesAdicionales = new Composite(
				sctnDeduccionesAdicionales, SWT.NONE);
		managedForm.getToolkit().adapt(cDeduccionesAdicionales);
		managedForm.getToolkit().paintBordersFor(cDeduccionesAdicionales);
		sctnDeduccionesAdicionales.setClient(cDeduccionesAdicionales);
		// A vertical row layout stacks the three subsections (varios conceptos, producción limpia,
		// trabajadores ZEDE) one under another with 10 pixels between them.
		RowLayout rl_cDeduccionesAdicionales = new RowLayout(SWT.VERTICAL);
		rl_cDeduccionesAdicionales.spacing = 10;
		rl_cDeduccionesAdicionales.marginTop = 5;
		rl_cDeduccionesAdicionales.marginRight = 5;
		rl_cDeduccionesAdicionales.marginLeft = 5;
		rl_cDeduccionesAdicionales.marginBottom = 5;
		cDeduccionesAdicionales.setLayout(rl_cDeduccionesAdicionales);

		// Subsection for DeduccionAdicional rows; procesarModeloDatos expands it only when
		// modeloDatos.getDeduccionesAdicionales() is not empty.
		sctnPorConceptosVarios = managedForm.getToolkit().createSection(
				cDeduccionesAdicionales,
				Section.TWISTIE | Section.TITLE_BAR);
		managedForm.getToolkit().paintBordersFor(sctnPorConceptosVarios);
		sctnPorConceptosVarios
				.setText("Por Capacitaci\u00F3n T\u00E9cnica, Gastos en la Mejora de Productividad o Acceso a Mercados Internacionales");

		Composite cPorConceptosVariosWrap = new Composite(
				sctnPorConceptosVarios, SWT.NONE);
		managedForm.getToolkit().adapt(cPorConceptosVariosWrap);
		managedForm.getToolkit().paintBordersFor(cPorConceptosVariosWrap);
		sctnPorConceptosVarios.setClient(cPorConceptosVariosWrap);
		// The FormLayout wrapper lets the inner composite receive a fixed height while keeping the
		// 5-pixel left and bottom margins.
		FormLayout fl_cPorConceptosVariosWrap = new FormLayout();
		fl_cPorConceptosVariosWrap.marginBottom = 5;
		fl_cPorConceptosVariosWrap.marginLeft = 5;
		cPorConceptosVariosWrap.setLayout(fl_cPorConceptosVariosWrap);

		Composite cPorConceptosVarios = new Composite(cPorConceptosVariosWrap,
				SWT.NONE);
		FormData fd_cPorConceptosVarios = new FormData();
		// The table area is fixed at 200 pixels high; with only top and left attachments, its
		// width comes from the preferred width of the columns and toolbar.
		fd_cPorConceptosVarios.height = 200;
		fd_cPorConceptosVarios.top = new FormAttachment(0);
		fd_cPorConceptosVarios.left = new FormAttachment(0);
		cPorConceptosVarios.setLayoutData(fd_cPorConceptosVarios);
		managedForm.getToolkit().adapt(cPorConceptosVarios);
		managedForm.getToolkit().paintBordersFor(cPorConceptosVarios);
		// A BorderLayout with the toolbar at NORTH and the table at CENTER; every list on this
		// page repeats this arrangement.
		cPorConceptosVarios.setLayout(new BorderLayout(0, 0));

		ToolBar tbPorConceptosVarios = new ToolBar(cPorConceptosVarios,
				SWT.FLAT | SWT.RIGHT);
		tbPorConceptosVarios.setLayoutData(BorderLayout.NORTH);
		managedForm.getToolkit().adapt(tbPorConceptosVarios);
		managedForm.getToolkit().paintBordersFor(tbPorConceptosVarios);

		// The three handlers below act on deduccionAdicionalSeleccionada, which the selection
		// listener attached to tvPorConceptosVarios keeps current.
		ToolItem tltmNuevoCV = new ToolItem(tbPorConceptosVarios, SWT.NONE);
		tltmNuevoCV.addSelectionListener(getNuevoDeduccionAdicionalSelectionAdapter());
		tltmNuevoCV.setText("Nuevo");

		ToolItem tltmEditarCV = new ToolItem(tbPorConceptosVarios, SWT.NONE);
		tltmEditarCV.addSelectionListener(getEditarDeduccionAdicionalSelectionAdapter());
		tltmEditarCV.setText("Editar");

		ToolItem tltmEliminarCV = new ToolItem(tbPorConceptosVarios, SWT.NONE);
		tltmEliminarCV.addSelectionListener(getEliminarDeduccionAdicionalSelectionAdapter());
		tltmEliminarCV.setText("Eliminar");

		// Content and label providers for this viewer are set later in initDataBindings, after all
		// widgets exist.
		tvPorConceptosVarios = new TableViewer(cPorConceptosVarios, SWT.BORDER
				| SWT.FULL_SELECTION);
		tvPorConceptosVarios.addSelectionChangedListener(getDeduccionesAdicionalesSelectionChangedListener());
		tblPorConceptosVarios = tvPorConceptosVarios.getTable();
		tblPorConceptosVarios.setHeaderVisible(true);
		tblPorConceptosVarios.setLayoutData(BorderLayout.CENTER);
		managedForm.getToolkit().paintBordersFor(tblPorConceptosVarios);

		// The four columns correspond in number and order to the four DeduccionAdicional
		// properties observed for this viewer in initDataBindings: descripcionTipoDeduccion,
		// descripcionTipoIdentificacion, identificacion and baseImponible.
		TableColumn tcTipoDeduccion = new TableColumn(tblPorConceptosVarios,
				SWT.NONE);
		tcTipoDeduccion.setWidth(200);
		tcTipoDeduccion.setText("Tipo");

		TableColumn tcTipoIDProveedor = new TableColumn(tblPorConceptosVarios,
				SWT.NONE);
		tcTipoIDProveedor.setWidth(100);
		tcTipoIDProveedor.setText("Tipo Identificacion Proveedor");

		TableColumn tcIdentificacionProveedor = new TableColumn(
				tblPorConceptosVarios, SWT.NONE);
		tcIdentificacionProveedor.setWidth(120);
		tcIdentificacionProveedor
				.setText("No. Identificaci\u00F3n");

		// Amount columns use SWT.RIGHT so figures align on their right edge.
		TableColumn tcBaseImponibleDeduccion = new TableColumn(
				tblPorConceptosVarios, SWT.RIGHT);
		tcBaseImponibleDeduccion.setWidth(100);
		tcBaseImponibleDeduccion
				.setText("Base Imponible (Deducci\u00F3n Adicional)");

		// Subsection for providers and their expenses; it is expanded only when
		// getProveedoresProduccionLimpia() has entries.
		sctnPorProduccionLimpia = managedForm.getToolkit().createSection(
				cDeduccionesAdicionales,
				Section.TWISTIE | Section.TITLE_BAR);
		managedForm.getToolkit().paintBordersFor(sctnPorProduccionLimpia);
		sctnPorProduccionLimpia.setText("Por Producci\u00F3n Limpia");

		Composite cPorProduccionLimpia = new Composite(
				sctnPorProduccionLimpia, SWT.NONE);
		managedForm.getToolkit().adapt(cPorProduccionLimpia);
		managedForm.getToolkit().paintBordersFor(cPorProduccionLimpia);
		sctnPorProduccionLimpia.setClient(cPorProduccionLimpia);
		// Children are placed with absolute pixel offsets: the providers block spans 0 to 175 and
		// the expenses block 185 to 360, which leaves a 10-pixel gap between them.
		cPorProduccionLimpia.setLayout(new FormLayout());

		ExpandableComposite xcProveedoresPL = managedForm.getToolkit()
				.createExpandableComposite(
						cPorProduccionLimpia,
						ExpandableComposite.SHORT_TITLE_BAR);
		FormData fd_xcProveedoresPL = new FormData();
		fd_xcProveedoresPL.bottom = new FormAttachment(0, 175);
		fd_xcProveedoresPL.top = new FormAttachment(0);
		fd_xcProveedoresPL.left = new FormAttachment(0);
		xcProveedoresPL.setLayoutData(fd_xcProveedoresPL);
		managedForm.getToolkit().paintBordersFor(xcProveedoresPL);
		xcProveedoresPL.setText("Proveedores:");

		Composite cProveedoresPL = new Composite(xcProveedoresPL, SWT.NONE);
		managedForm.getToolkit().adapt(cProveedoresPL);
		managedForm.getToolkit().paintBordersFor(cProveedoresPL);
		xcProveedoresPL.setClient(cProveedoresPL);
		cProveedoresPL.setLayout(new BorderLayout(0, 0));

		ToolBar tbProveedoresPL = new ToolBar(cProveedoresPL, SWT.FLAT
				| SWT.RIGHT);
		tbProveedoresPL.setLayoutData(BorderLayout.NORTH);
		managedForm.getToolkit().adapt(tbProveedoresPL);
		managedForm.getToolkit().paintBordersFor(tbProveedoresPL);

		// Nuevo, Editar and Eliminar here manage ProveedorProduccionLimpia rows; Editar and
		// Eliminar act on proveedorProduccionLimpiaSeleccionado.
		ToolItem tltmNuevoP = new ToolItem(tbProveedoresPL, SWT.NONE);
		tltmNuevoP.addSelectionListener(getNuevoProveedorSelectionAdapter());
		tltmNuevoP.setText("Nuevo");

		ToolItem tltmEditarP = new ToolItem(tbProveedoresPL, SWT.NONE);
		tltmEditarP.addSelectionListener(getEditarProveedorSelectionAdapter());
		tltmEditarP.setText("Editar");

		ToolItem tltmEliminarP = new ToolItem(tbProveedoresPL, SWT.NONE);
		tltmEliminarP.addSelectionListener(getEliminarProveedorSelectionAdapter());
		tltmEliminarP.setText("Eliminar");

		// Choosing a row here changes the expenses shown below, both through the detail binding
		// and through the listener that enables xcGastos.
		tvProveedoresPL = new TableViewer(cProveedoresPL, SWT.BORDER
				| SWT.FULL_SELECTION);
		tvProveedoresPL.addSelectionChangedListener(getProveedoresSelectionChangedListener());
		tProveedoresPL = tvProveedoresPL.getTable();
		tProveedoresPL.setHeaderVisible(true);
		tProveedoresPL.setLayoutData(BorderLayout.CENTER);
		managedForm.getToolkit().paintBordersFor(tProveedoresPL);

		// These two columns correspond to the nested properties
		// informacionProveedor.descripcionTipoIdentificacion and
		// informacionProveedor.identificacion observed in initDataBindings.
		TableColumn tcTipoIdentificacionProveedorPL = new TableColumn(
				tProveedoresPL, SWT.NONE);
		tcTipoIdentificacionProveedorPL.setWidth(100);
		tcTipoIdentificacionProveedorPL.setText("Tipo");

		TableColumn tcIdentificacionProveedorPL = new TableColumn(tProveedoresPL,
				SWT.NONE);
		tcIdentificacionProveedorPL.setWidth(100);
		tcIdentificacionProveedorPL.setText("Identificaci\u00F3n");

		// The expenses block, its composite, toolbar and table are all created disabled; the
		// provider selection listener enables the block only while a provider is selected.
		xcGastos = managedForm.getToolkit().createExpandableComposite(
				cPorProduccionLimpia,
				ExpandableComposite.SHORT_TITLE_BAR);
		xcGastos.setEnabled(false);
		FormData fd_xcGastos = new FormData();
		fd_xcGastos.bottom = new FormAttachment(0, 360);
		fd_xcGastos.top = new FormAttachment(0, 185);
		fd_xcGastos.left = new FormAttachment(0);
		xcGastos.setLayoutData(fd_xcGastos);
		managedForm.getToolkit().paintBordersFor(xcGastos);
		xcGastos.setText("Gastos:");

		Composite cGastos = new Composite(xcGastos, SWT.NONE);
		cGastos.setEnabled(false);
		managedForm.getToolkit().adapt(cGastos);
		managedForm.getToolkit().paintBordersFor(cGastos);
		xcGastos.setClient(cGastos);
		cGastos.setLayout(new BorderLayout(0, 0));

		ToolBar tbGastos = new ToolBar(cGastos, SWT.FLAT | SWT.RIGHT);
		tbGastos.setEnabled(false);
		tbGastos.setLayoutData(BorderLayout.NORTH);
		managedForm.getToolkit().adapt(tbGastos);
		managedForm.getToolkit().paintBordersFor(tbGastos);

		// A new expense is attached to the currently selected provider, not to modeloDatos
		// directly.
		ToolItem tltmNuevoG = new ToolItem(tbGastos, SWT.NONE);
		tltmNuevoG.addSelectionListener(getNuevoGastoProduccionLimpiaSelectionAdapter());
		tltmNuevoG.setText("Nuevo");

		ToolItem tltmEditarG = new ToolItem(tbGastos, SWT.NONE);
		tltmEditarG.addSelectionListener(getEditarGastoProduccionLimpiaSelectionAdapter());
		tltmEditarG.setText("Editar");

		ToolItem tltmEliminarG = new ToolItem(tbGastos, SWT.NONE);
		tltmEliminarG.addSelectionListener(getEliminarGastoProduccionLimpiaSelectionAdapter());
		tltmEliminarG.setText("Eliminar");

		// The rows of this viewer are the gastosProduccionLimpia list of the selected provider, so
		// the table is empty when no provider is selected.
		tvGastosPL = new TableViewer(cGastos, SWT.BORDER | SWT.FULL_SELECTION);
		tvGastosPL.addSelectionChangedListener(getGastosProduccionLimpiaSelectionChangedListener());
		tGastosPL = tvGastosPL.getTable();
		tGastosPL.setEnabled(false);
		tGastosPL.setHeaderVisible(true);
		tGastosPL.setLayoutData(BorderLayout.CENTER);
		managedForm.getToolkit().paintBordersFor(tGastosPL);

		// Six columns, matching in order the six GastoProduccionLimpia properties observed for
		// tvGastosPL.
		TableColumn tcTipoGastoPL = new TableColumn(tGastosPL, SWT.NONE);
		tcTipoGastoPL.setWidth(100);
		tcTipoGastoPL.setText("Tipo");

		TableColumn tcDestinoGastoPL = new TableColumn(tGastosPL, SWT.NONE);
		tcDestinoGastoPL.setWidth(100);
		tcDestinoGastoPL.setText("Destino");

		TableColumn tcBaseImponiblePL = new TableColumn(tGastosPL, SWT.RIGHT);
		tcBaseImponiblePL.setWidth(100);
		tcBaseImponiblePL.setText("Base Imponible");

		TableColumn tcDeduccionAdicionalPL = new TableColumn(tGastosPL, SWT.RIGHT);
		tcDeduccionAdicionalPL.setWidth(100);
		tcDeduccionAdicionalPL.setText("Deducci\u00F3n Adicional");

		TableColumn tcFechaAutorizacionPL = new TableColumn(tGastosPL, SWT.NONE);
		tcFechaAutorizacionPL.setWidth(100);
		tcFechaAutorizacionPL.setText("Fecha de Autorizaci\u00F3n");

		TableColumn tcNumeroAutorizacionPL = new TableColumn(tGastosPL, SWT.NONE);
		tcNumeroAutorizacionPL.setWidth(100);
		tcNumeroAutorizacionPL.setText("N\u00FAmero de Autorizaci\u00F3n");

		sctnInversionPagoTrabajadoresZEDE = managedForm.getToolkit()
				.createSection(
						cDeduccionesAdicionales,
						Section.TWISTIE | Section.TITLE_BAR
								| Section.EXPANDED);
		managedForm.getToolkit().paintBordersFor(
				sctnInversionPagoTrabajadoresZEDE);
		sctnInversionPagoTrabajadoresZEDE
				.setText("Pagos a Trabajadores Residentes en Zonas Econ\u00F3micamente Deprimidas y de Frontera");
		// Although created with EXPANDED, the section is collapsed at once; procesarModeloDatos
		// expands it again when ubicacionesZonas is not empty.
		sctnInversionPagoTrabajadoresZEDE.setExpanded(false);

		Composite cInversionPagoTrabajadoresZEDE = managedForm.getToolkit()
				.createComposite(sctnInversionPagoTrabajadoresZEDE, SWT.NONE);
		managedForm.getToolkit().paintBordersFor(cInversionPagoTrabajadoresZEDE);
		sctnInversionPagoTrabajadoresZEDE
				.setClient(cInversionPagoTrabajadoresZEDE);
		// A horizontal row with fill set makes the zone tree and the detail block the same height
		// and places them side by side with no spacing or margins.
		RowLayout rl_cInversionPagoTrabajadoresZEDE = new RowLayout(
				SWT.HORIZONTAL);
		rl_cInversionPagoTrabajadoresZEDE.spacing = 0;
		rl_cInversionPagoTrabajadoresZEDE.marginTop = 0;
		rl_cInversionPagoTrabajadoresZEDE.marginRight = 0;
		rl_cInversionPagoTrabajadoresZEDE.marginLeft = 0;
		rl_cInversionPagoTrabajadoresZEDE.marginBottom = 0;
		rl_cInversionPagoTrabajadoresZEDE.fill = true;
		cInversionPagoTrabajadoresZEDE.setLayout(rl_cInversionPagoTrabajadoresZEDE);

		ExpandableComposite xcUbicacionZona = managedForm.getToolkit()
				.createExpandableComposite(
						cInversionPagoTrabajadoresZEDE,
						ExpandableComposite.SHORT_TITLE_BAR | ExpandableComposite.EXPANDED);
		// The zone tree takes the width its toolbar needs, so "Quitar" is not cut off, and is 175
		// pixels high like the inversions block next to it.
		xcUbicacionZona
				.setLayoutData(new RowData(SWT.DEFAULT, 175));
		managedForm.getToolkit().paintBordersFor(xcUbicacionZona);
		xcUbicacionZona.setText("Ubicaci\u00F3n de la Zona:");

		Composite cUbicacionZona = new Composite(xcUbicacionZona, SWT.NONE);
		managedForm.getToolkit().adapt(cUbicacionZona);
		managedForm.getToolkit().paintBordersFor(cUbicacionZona);
		xcUbicacionZona.setClient(cUbicacionZona);
		cUbicacionZona.setLayout(new BorderLayout(0, 0));

		ToolBar tbUbicacionZona = new ToolBar(cUbicacionZona, SWT.FLAT | SWT.RIGHT);
		tbUbicacionZona.setLayoutData(BorderLayout.NORTH);
		managedForm.getToolkit().adapt(tbUbicacionZona);
		managedForm.getToolkit().paintBordersFor(tbUbicacionZona);

		// + Provincia works with or without a selection; + Cantón requires a selected PROVINCIA
		// node and + Parroquia a selected CANTON node; Quitar removes the selected node at any
		// level.
		ToolItem tltmAddProvincia = new ToolItem(tbUbicacionZona, SWT.NONE);
		tltmAddProvincia.addSelectionListener(getAgregarProvinciaSelectionAdapter());
		tltmAddProvincia.setText("+ Provincia");

		ToolItem tltmAddCanton = new ToolItem(tbUbicacionZona, SWT.NONE);
		tltmAddCanton.addSelectionListener(getAgregarCantonSelectionAdapter());
		tltmAddCanton.setText("+ Cant\u00F3n");

		ToolItem tltmAddParroquia = new ToolItem(tbUbicacionZona, SWT.NONE);
		tltmAddParroquia.addSelectionListener(getAgregarParroquiaSelectionAdapter());
		tltmAddParroquia.setText("+ Parroquia");

		ToolItem tltmQuitarUbicacion = new ToolItem(tbUbicacionZona, SWT.NONE);
		tltmQuitarUbicacion.addSelectionListener(getQuitarUbicacionSelectionAdapter());
		tltmQuitarUbicacion.setText("Quitar");

		// Single-selection tree; its selection decides whether the investments block is enabled
		// and which node's investments that block shows.
		tvUbicacionZona = new TreeViewer(cUbicacionZona, SWT.BORDER);
		tvUbicacionZona.addSelectionChangedListener(getUbicacionesSelectionChangedListener());
		Tree trUbicacionZona = tvUbicacionZona.getTree();
		managedForm.getToolkit().paintBordersFor(trUbicacionZona);

		// Disabled at creation; the tree selection listener enables it only when a PARROQUIA node
		// is selected.
		xcDetalleInversionesPagos = managedForm.getToolkit()
				.createExpandableComposite(
						cInversionPagoTrabajadoresZEDE,
						ExpandableComposite.SHORT_TITLE_BAR);
		xcDetalleInversionesPagos.setEnabled(false);
		xcDetalleInversionesPagos.setLayoutData(new RowData(
				SWT.DEFAULT, 175));
		managedForm.getToolkit().paintBordersFor(xcDetalleInversionesPagos);
		xcDetalleInversionesPagos
				.setText("Detalle de Inversiones Nuevas y Pagos a Trabajadores:");

		Composite cDetalleInversionesPagos = managedForm.getToolkit()
				.createComposite(xcDetalleInversionesPagos, SWT.NONE);
		cDetalleInversionesPagos.setEnabled(false);
		managedForm.getToolkit().paintBordersFor(cDetalleInversionesPagos);
		xcDetalleInversionesPagos.setClient(cDetalleInversionesPagos);
		cDetalleInversionesPagos.setLayout(new BorderLayout(0, 0));

		ToolBar tbInversionesPagosTrabajadores = new ToolBar(
				cDetalleInversionesPagos, SWT.FLAT | SWT.RIGHT);
		tbInversionesPagosTrabajadores.setEnabled(false);
		tbInversionesPagosTrabajadores.setLayoutData(BorderLayout.NORTH);
		managedForm.getToolkit().adapt(tbInversionesPagosTrabajadores);
		managedForm.getToolkit().paintBordersFor(tbInversionesPagosTrabajadores);

		ToolItem tltmNuevoIPT = new ToolItem(tbInversionesPagosTrabajadores,
				SWT.NONE);
		tltmNuevoIPT.addSelectionListener(getNuevoInversionPagoTrabajadorSelectionAdapter());
		tltmNuevoIPT.setText("Nuevo");

		ToolItem tltmEditarIPT = new ToolItem(tbInversionesPagosTrabajadores,
				SWT.NONE);
		tltmEditarIPT.addSelectionListener(getEditarInversionPagoTrabajadorSelectionAdapter());
		tltmEditarIPT.setText("Editar");

		ToolItem tltmEliminarIPT = new ToolItem(tbInversionesPagosTrabajadores,
				SWT.NONE);
		tltmEliminarIPT.addSelectionListener(getEliminarInversionPagoTrabajadorSelectionAdapter());
		tltmEliminarIPT.setText("Eliminar");

		// This table's input is the inversionesPagosTrabajadores list of the selected tree node,
		// set up as a detail list in initDataBindings.
		tvInversionesPagosTrabajadores = new TableViewer(
				cDetalleInversionesPagos, SWT.BORDER | SWT.FULL_SELECTION);
		tvInversionesPagosTrabajadores.addSelectionChangedListener(getInversionesPagosTrabajadoresSelectionChangedListener());
		tInversionesPagosTrabajadores = tvInversionesPagosTrabajadores
				.getTable();
		tInversionesPagosTrabajadores.setEnabled(false);
		tInversionesPagosTrabajadores.setHeaderVisible(true);
		tInversionesPagosTrabajadores.setLayoutData(BorderLayout.CENTER);
		managedForm.getToolkit().paintBordersFor(tInversionesPagosTrabajadores);

		// The four columns match the observed properties fechaInicio, numeroTrabajadores,
		// sueldosPagados and referenciaUbicacion, in that order.
		TableColumn tcFechaInicioInversion = new TableColumn(
				tInversionesPagosTrabajadores, SWT.NONE);
		tcFechaInicioInversion.setWidth(100);
		tcFechaInicioInversion.setText("Fecha Inicio Nueva Inversi\u00F3n");

		TableColumn tcNumeroTrabajadores = new TableColumn(
				tInversionesPagosTrabajadores, SWT.CENTER);
		tcNumeroTrabajadores.setWidth(80);
		tcNumeroTrabajadores.setText("No. Trabajadores");

		TableColumn tcSueldosPagados = new TableColumn(
				tInversionesPagosTrabajadores, SWT.RIGHT);
		tcSueldosPagados.setWidth(100);
		tcSueldosPagados.setText("Sueldos Pagados");

		TableColumn tcReferenciaUbicacion = new TableColumn(
				tInversionesPagosTrabajadores, SWT.NONE);
		tcReferenciaUbicacion.setWidth(150);
		tcReferenciaUbicacion.setText("Referencia Ubicaci\u00F3n");

		// The rebate section starts disabled; it is enabled only when
		// informacionGeneral.isEsAdminOperZEDE() is true, checked once in procesarModeloDatos and
		// then tracked by a property listener.
		sctnRebajaTarifaIR = managedForm.getToolkit().createSection(
				cDeduccionesRebajasIR,
				Section.TWISTIE | Section.TITLE_BAR);
		sctnRebajaTarifaIR.setEnabled(false);
		ColumnLayoutData cld_sctnRebajaTarifaIR = new ColumnLayoutData();
		cld_sctnRebajaTarifaIR.horizontalAlignment = ColumnLayoutData.LEFT;
		sctnRebajaTarifaIR.setLayoutData(cld_sctnRebajaTarifaIR);
		managedForm.getToolkit().paintBordersFor(sctnRebajaTarifaIR);
		sctnRebajaTarifaIR
				.setText("Rebaja en la Tarifa del Impuesto a la Renta para ZEDEs");

		Composite cRebajaTarifaIR = new Composite(sctnRebajaTarifaIR, SWT.NONE);
		sctnRebajaTarifaIR.setClient(cRebajaTarifaIR);
		managedForm.getToolkit().adapt(cRebajaTarifaIR);
		managedForm.getToolkit().paintBordersFor(cRebajaTarifaIR);
		cRebajaTarifaIR.setLayout(new BorderLayout(0, 0));

		Composite cRebajaTarifaIRForm = new Composite(cRebajaTarifaIR, SWT.NONE);
		managedForm.getToolkit().adapt(cRebajaTarifaIRForm);
		managedForm.getToolkit().paintBordersFor(cRebajaTarifaIRForm);
		// A two-column grid pairs each label with its amount field.
		cRebajaTarifaIRForm.setLayout(new GridLayout(2, false));

		Label lblValorIRSinRebaja = new Label(cRebajaTarifaIRForm, SWT.NONE);
		managedForm.getToolkit().adapt(lblValorIRSinRebaja, true, true);
		lblValorIRSinRebaja
				.setText("Valor de Impuesto a la Renta causado sin rebaja:");

		txtValorIRSinRebaja = new Text(cRebajaTarifaIRForm, SWT.BORDER
				| SWT.RIGHT);
		// Limits input to 15 characters; the typed text reaches the model only after
		// StringToDoubleConverter turns it into a Double.
		txtValorIRSinRebaja.setTextLimit(15);
		GridData gd_txtValorIRSinRebaja = new GridData(SWT.FILL, SWT.CENTER,
				true, false, 1, 1);
		gd_txtValorIRSinRebaja.widthHint = 100;
		txtValorIRSinRebaja.setLayoutData(gd_txtValorIRSinRebaja);
		managedForm.getToolkit()
				.adapt(txtValorIRSinRebaja, true, true);

		Label lblValorIRConRebaja = new Label(cRebajaTarifaIRForm, SWT.NONE);
		GridData gd_lblValorIRConRebaja = new GridData(SWT.RIGHT, SWT.CENTER,
				false, false, 1, 1);
		gd_lblValorIRConRebaja.widthHint = 325;
		lblValorIRConRebaja.setLayoutData(gd_lblValorIRConRebaja);
		managedForm.getToolkit().adapt(lblValorIRConRebaja, true, true);
		lblValorIRConRebaja.setText("Valor de Impuesto a la Renta causado con rebaja:");

		txtValorIRConRebaja = new Text(cRebajaTarifaIRForm, SWT.BORDER
				| SWT.RIGHT);
		txtValorIRConRebaja.setTextLimit(15);
		txtValorIRConRebaja.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false, 1, 1));
		managedForm.getToolkit().adapt(txtValorIRConRebaja, true, true);

		Composite cRebajaTarifaIRBar = new Composite(cRebajaTarifaIR, SWT.NONE);
		cRebajaTarifaIRBar.setLayoutData(BorderLayout.SOUTH);
		managedForm.getToolkit().adapt(cRebajaTarifaIRBar);
		managedForm.getToolkit().paintBordersFor(cRebajaTarifaIRBar);
		cRebajaTarifaIRBar.setLayout(new FlowLayout(1, 5, 5));

		// The page adds no selection listener to this button; procesarModeloDatos hands it to
		// modeloDatos.getRebajaIRZEDE() together with the confirmation listener.
		btnConfirmar = new Button(cRebajaTarifaIRBar, SWT.NONE);
		btnConfirmar.setImage(ResourceManager.getPluginImage(
				"ec.gob.sri.dimm.abt.ui", "iconos/tick_16.png"));
		managedForm.getToolkit().adapt(btnConfirmar, true, true);
		btnConfirmar.setText("Confirmar");
		// Must run after every viewer and text field exists and after setModeloDatos, since it
		// observes properties of modeloDatos.
		m_bindingContext = initDataBindings();

		// Runs last because it expands and enables sections that must already exist and registers
		// listeners on the model.
		procesarModeloDatos();
	}

	/**
	 * The dialog edits the object it receives; it returns true only when the user closes with OK.
	 * Callers pass either a fresh object (Nuevo) or a copy (Editar), so Cancel leaves the model
	 * unchanged.
	 */
	private boolean abrirDialogoDeduccionAdicional(
			DeduccionAdicional deduccionAdicional) {
		DialogoDeduccionAdicional dDeduccionAdicional = new DialogoDeduccionAdicional(
				getSite());
		dDeduccionAdicional.setModeloDatos(deduccionAdicional);
		// The dialog gets its catalogs from modeloValores, so inicializarModeloValores must have
		// run before this point.
		dDeduccionAdicional.setModeloValores(modeloValores);
		dDeduccionAdicional.create();
		if (dDeduccionAdicional.open() == Window.OK) {
			return true;
		}
		return false;
	}

	/**
	 * Receives the InformacionProveedor part of a provider rather than the whole
	 * ProveedorProduccionLimpia; true means OK was pressed.
	 */
	private boolean abrirDialogoProveedorProduccionLimpia(
			InformacionProveedor proveedor) {
		DialogoProveedorProduccionLimpia dProveedorProduccionLimpia = new DialogoProveedorProduccionLimpia(
				getSite());
		dProveedorProduccionLimpia.setModeloDatos(proveedor);
		dProveedorProduccionLimpia.setModeloValores(modeloValores);
		dProveedorProduccionLimpia.create();
		if (dProveedorProduccionLimpia.open() == Window.OK) {
			return true;
		}
		return false;
	}

	/**
	 * Same open-and-check-OK pattern for a single GastoProduccionLimpia; callers decide what to do
	 * with the edited object.
	 */
	private boolean abrirDialogoGastoProduccionLimpia(GastoProduccionLimpia gasto) {
		DialogoGastosProduccionLimpia dGastoProduccionLimpia = new DialogoGastosProduccionLimpia(
				getSite());
		dGastoProduccionLimpia.setModeloDatos(gasto);
		dGastoProduccionLimpia.setModeloValores(modeloValores);
		dGastoProduccionLimpia.create();
		if (dGastoProduccionLimpia.open() == Window.OK) {
			return true;
		}
		return false;
	}

	/**
	 * Picks the list to offer from the level of the selected node: null gives the provinces, a
	 * PROVINCIA gives getCantones(id) and a CANTON gives getParroquias(id). Any other type returns
	 * null without opening a dialog. For example, a province node with id P leads to a dialog
	 * titled Cantones listing getCantones(P). The method returns the first chosen entry, or null
	 * on Cancel.
	 */
	private ElementoNombreValor<String> abrirDialogoUbicacion(
			UbicacionZona ubicacionSeleccionada) {

		String nombre;
		List<ElementoNombreValor<String>> ubicaciones;
		if (ubicacionSeleccionada == null) {
			nombre = "Provincias";
			ubicaciones = modeloValores.getProvincias();
		} else {
			switch (ubicacionSeleccionada.getTipo()) {
			case PROVINCIA:
				nombre = "Cantones";
				ubicaciones = modeloValores.getCantones(ubicacionSeleccionada.getId());
				break;
			case CANTON:
				nombre = "Parroquias";
				ubicaciones = modeloValores.getParroquias(ubicacionSeleccionada
						.getId());
				break;
			default:
				return null;
			}
		}
		DialogoSelectorLista dUbicaciones = new DialogoSelectorLista(getSite(),
				nombre, ubicaciones);
		dUbicaciones.create();
		if (dUbicaciones.open() == Window.OK) {
			// Only the first selected entry is used, even if the selector returns more than one.
			return (ElementoNombreValor<String>) dUbicaciones.getFirstResult();
		}
		return null;
	}

	/**
	 * Opens the investment dialog on the given object and reports whether OK was pressed; callers
	 * pass a new object or a copy.
	 */
	private boolean abrirDialogoInversionPagoTrabajador(
			InversionPagoTrabajador inversionPago) {
		DialogoInversionPagoTrabajador dInversionPagoTrabajador = new DialogoInversionPagoTrabajador(
				getSite());
		dInversionPagoTrabajador.setModeloDatos(inversionPago);
		dInversionPagoTrabajador.create();
		if (dInversionPagoTrabajador.open() == Window.OK) {
			return true;
		}
		return false;
	}

	/**
	 * Only stores the reference; nothing is bound or shown until createFormContent runs, so this
	 * must be called first.
	 */
	@Override
	public void setModeloDatos(DeduccionesRebajasIR modeloDatos) {
		this.modeloDatos = modeloDatos;
	}

	/**
	 * Applies the model's state to the already-built page. It sets initial expansion from which
	 * lists have data, links the rebate section to the esAdminOperZEDE flag, and gives
	 * rebajaIRZEDE the confirm button and a listener.
	 */
	public void procesarModeloDatos() {
		// The deduction model is reached from the root ModeloBeneficiosTributarios because the
		// esAdminOperZEDE flag lives in the informant's InformacionGeneral.
		ModeloBeneficiosTributarios raizModelo = (ModeloBeneficiosTributarios) modeloDatos.getRaizModelo();
		InformacionGeneral informacionGeneral = raizModelo
				.getDatosInformante().getInformacionGeneral();
		// When the flag is false, the section simply keeps the disabled, collapsed state it was
		// created with.
		if (informacionGeneral.isEsAdminOperZEDE()) {
			sctnRebajaTarifaIR.setEnabled(true);
			sctnRebajaTarifaIR.setExpanded(modeloDatos.getRebajaIRZEDE()
					.isInformacionConfirmada());
		}
		// Each subsection opens only if its list has entries. For example, two deductions, no
		// providers and no locations expand only the varios conceptos subsection; because that one
		// is expanded, the parent deductions section expands too.
		sctnPorConceptosVarios.setExpanded(!modeloDatos
				.getDeduccionesAdicionales().isEmpty());
		sctnPorProduccionLimpia.setExpanded(!modeloDatos
				.getProveedoresProduccionLimpia().isEmpty());
		sctnInversionPagoTrabajadoresZEDE.setExpanded(!modeloDatos
				.getUbicacionesZonas().isEmpty());
		sctnDeduccionesAdicionales.setExpanded(sctnPorConceptosVarios
				.isExpanded() || sctnPorProduccionLimpia.isExpanded()
				|| sctnInversionPagoTrabajadoresZEDE.isExpanded());
		// Reacts only to the esAdminOperZEDE property. Turning it on enables the rebate section
		// and expands it only if that information was already confirmed; turning it off disables
		// and collapses it.
		informacionGeneral.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent event) {
				if (event.getPropertyName().equals("esAdminOperZEDE")) {
					boolean activado = (Boolean) event.getNewValue();
					sctnRebajaTarifaIR.setEnabled(activado);
					sctnRebajaTarifaIR.setExpanded(activado
							&& modeloDatos.getRebajaIRZEDE()
									.isInformacionConfirmada());
				}
			}
		});
		// From here the rebajaIRZEDE object owns the confirm button and calls the listener below
		// when a confirmation is attempted.
		modeloDatos.getRebajaIRZEDE().setBotonConfirmacion(btnConfirmar);
		modeloDatos.getRebajaIRZEDE().setListenerConfirmacion(
				new ListenerConfirmacionInformacion() {

					// The owner is serialized first, so typed values are saved even if
					// confirmation is then refused. The rebate is then validated, any errors or
					// warnings are shown, and setContinuarConfirmacion(false) stops the
					// confirmation when tieneVariosErrores() is true. Warnings alone are shown but
					// do not stop it.
					@Override
					public void confirmacionRealizada(
							EventoConfirmacionInformacion eventoConfirmacionInformacion) {
						((EditorABT) getEditor()).obtenerAdministradorPersistencia().serializarObjeto(
								modeloDatos.getPropietario());
						ResultadoValidacion resultado = modeloDatos
								.getRebajaIRZEDE().validar();
						procesarResultadoValidacion(resultado);
						if (resultado.tieneVariosErrores()) {
							eventoConfirmacionInformacion
									.setContinuarConfirmacion(false);
						}
					}
				});
	}

	/**
	 * Creates and fills a new catalog object each time it is called, replacing the previous one
	 * that the dialogs and location picker read.
	 */
	public void inicializarModeloValores() {
		modeloValores = new ModeloValoresDeduccionesRebajasIR();
		modeloValores.inicializar();
	}

	/**
	 * Opens DialogoMensajes only when the result has errors or warnings; a result with neither
	 * shows nothing.
	 */
	private void procesarResultadoValidacion(ResultadoValidacion resultado) {
		if (resultado.tieneVariosErrores() || resultado.tieneVariasAdvertencias()) {
			DialogoMensajes dMensajes = new DialogoMensajes(getSite(),
					"Anexo de Incentivos y Beneficios Tributarios del COPCI",
					resultado.getMensajes());
			dMensajes.create();
			dMensajes.open();
		}
	}

	/**
	 * Each table gets an ObservableListContentProvider and a label provider over maps of the
	 * listed properties of its known elements, so cells repaint when those properties fire
	 * changes. Two inputs are detail lists that follow another viewer's single selection. The
	 * tree's children come from ubicacionesInternas, and the two amount fields are bound with
	 * converters in both directions.
	 */
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
		// Observing the known elements means the label provider tracks only rows currently shown
		// in the table.
		IObservableMap[] observeMaps = BeansObservables.observeMaps(
				listContentProvider.getKnownElements(),
				DeduccionAdicional.class, new String[] {
						"descripcionTipoDeduccion",
						"descripcionTipoIdentificacion", "identificacion",
						"baseImponible" });
		tvPorConceptosVarios.setLabelProvider(new ProveedorEtiquetasTabla(observeMaps));
		tvPorConceptosVarios.setContentProvider(listContentProvider);
		// The table's rows follow the list that modeloDatos exposes under deduccionesAdicionales;
		// Realm.getDefault() assumes this runs on the UI thread's realm.
		IObservableList modeloDatosDeduccionesAdicionalesObserveList = BeansObservables
				.observeList(Realm.getDefault(), modeloDatos,
						"deduccionesAdicionales");
		tvPorConceptosVarios.setInput(modeloDatosDeduccionesAdicionalesObserveList);
		ObservableListContentProvider listContentProviderProveedores = new ObservableListContentProvider();
		// Property paths reach through informacionProveedor, so the columns show the nested
		// provider data rather than fields of ProveedorProduccionLimpia itself.
		IObservableMap[] observeMapsProveedores = BeansObservables
				.observeMaps(listContentProviderProveedores
						.getKnownElements(), ProveedorProduccionLimpia.class,
						new String[] { "informacionProveedor.descripcionTipoIdentificacion",
								"informacionProveedor.identificacion" });
		tvProveedoresPL.setLabelProvider(new ProveedorEtiquetasTabla(observeMapsProveedores));
		tvProveedoresPL.setContentProvider(listContentProviderProveedores);
		IObservableList modeloDatosProveedoresProduccionLimpiaObserveList = BeansObservables
				.observeList(Realm.getDefault(), modeloDatos,
						"proveedoresProduccionLimpia");
		tvProveedoresPL.setInput(modeloDatosProveedoresProduccionLimpiaObserveList);
		ObservableListContentProvider listContentProviderGastos = new ObservableListContentProvider();
		IObservableMap[] observeMapsGastos = BeansObservables.observeMaps(
				listContentProviderGastos.getKnownElements(),
				GastoProduccionLimpia.class, new String[] {
						"descripcionTipoGasto", "descripcionDestinoGasto",
						"baseImponible", "deduccionAdicional",
						"fechaAutorizacion", "numeroAutorizacion" });
		tvGastosPL.setLabelProvider(new ProveedorEtiquetasTabla(observeMapsGastos));
		tvGastosPL.setContentProvider(listContentProviderGastos);
		IObservableValue tvProveedoresPLObserveSingleSelection = ViewersObservables
				.observeSingleSelection(tvProveedoresPL);
		// When the provider selection changes, this list switches to the newly selected provider's
		// gastosProduccionLimpia; with no selection it is empty, which empties tvGastosPL.
		IObservableList tvProveedoresPLGastosProduccionLimpiaObserveDetailList = BeansObservables
				.observeDetailList(tvProveedoresPLObserveSingleSelection, 
						"gastosProduccionLimpia",
						GastoProduccionLimpia.class);
		tvGastosPL.setInput(tvProveedoresPLGastosProduccionLimpiaObserveDetailList);
		// Both the factory and the advisor name ubicacionesInternas, so a node's children are read
		// from, and tracked through, that property.
		BeansListObservableFactory treeObservableFactory = new BeansListObservableFactory(
				UbicacionZona.class, "ubicacionesInternas");
		TreeBeanAdvisor treeAdvisor = new TreeBeanAdvisor(
				UbicacionZona.class, null, "ubicacionesInternas", null);
		ObservableListTreeContentProvider treeContentProvider = new ObservableListTreeContentProvider(
				treeObservableFactory, treeAdvisor);
		// Each tree node is labelled with its leyenda property.
		tvUbicacionZona
				.setLabelProvider(new TreeObservableLabelProvider(
						treeContentProvider.getKnownElements(),
						UbicacionZona.class, "leyenda", null));
		tvUbicacionZona.setContentProvider(treeContentProvider);
		// Tree roots are the ubicacionesZonas list. Adding a canton or parish changes a child
		// list, so those handlers fire ubicacionesZonas on modeloDatos to make the tree pick up
		// the change.
		IObservableList modeloDatosUbicacionesZonasObserveList = BeansObservables
				.observeList(Realm.getDefault(), modeloDatos,
						"ubicacionesZonas");
		tvUbicacionZona.setInput(modeloDatosUbicacionesZonasObserveList);
		ObservableListContentProvider listContentProviderInversiones = new ObservableListContentProvider();
		IObservableMap[] observeMapsInversiones = BeansObservables
				.observeMaps(listContentProviderInversiones
						.getKnownElements(), InversionPagoTrabajador.class,
						new String[] { "fechaInicio", "numeroTrabajadores",
								"sueldosPagados", "referenciaUbicacion" });
		tvInversionesPagosTrabajadores.setLabelProvider(new ProveedorEtiquetasTabla(observeMapsInversiones));
		tvInversionesPagosTrabajadores
				.setContentProvider(listContentProviderInversiones);
		IObservableValue tvUbicacionZonaObserveSingleSelection = ViewersObservables
				.observeSingleSelection(tvUbicacionZona);
		// The investments table shows the selected node's inversionesPagosTrabajadores whatever
		// its level; only enabling the detail block is limited to parishes.
		IObservableList tvUbicacionZonaInversionesPagosTrabajadoresObserveDetailList = BeansObservables
				.observeDetailList(tvUbicacionZonaObserveSingleSelection,
						"inversionesPagosTrabajadores", InversionPagoTrabajador.class);
		tvInversionesPagosTrabajadores
				.setInput(tvUbicacionZonaInversionesPagosTrabajadoresObserveDetailList);
		// Listening to both Modify and FocusOut pushes the text to the model on every keystroke
		// and once more when the field loses focus.
		IObservableValue txtValorIRSinRebajaObserveTextObserveWidget = SWTObservables
				.observeText(txtValorIRSinRebaja,
						new int[] { SWT.Modify, SWT.FocusOut });
		IObservableValue modeloDatosRebajaIRZEDEvalorIRSinRebajaObserveValue = BeansObservables
				.observeValue(modeloDatos, "rebajaIRZEDE.valorIRSinRebaja");
		// Separate strategies per direction: the first converts text to a Double going into the
		// model, the inverse converts the model's Double back into text for display.
		UpdateValueStrategy strategy = new UpdateValueStrategy();
		strategy.setConverter(new StringToDoubleConverter());
		UpdateValueStrategy strategySinRebajaInversa = new UpdateValueStrategy();
		strategySinRebajaInversa.setConverter(new DoubleToStringConverter());
		bindingContext.bindValue(txtValorIRSinRebajaObserveTextObserveWidget,
				modeloDatosRebajaIRZEDEvalorIRSinRebajaObserveValue, strategy,
				strategySinRebajaInversa);
		IObservableValue txtValorIRConRebajaObserveTextObserveWidget = SWTObservables
				.observeText(txtValorIRConRebaja,
						new int[] { SWT.Modify, SWT.FocusOut });
		// Nested path into rebajaIRZEDE, the same object that receives btnConfirmar in
		// procesarModeloDatos.
		IObservableValue modeloDatosRebajaIRZEDEvalorIRConRebajaObserveValue = BeansObservables
				.observeValue(modeloDatos, "rebajaIRZEDE.valorIRConRebaja");
		UpdateValueStrategy strategyConRebaja = new UpdateValueStrategy();
		strategyConRebaja.setConverter(new StringToDoubleConverter());
		UpdateValueStrategy strategyConRebajaInversa = new UpdateValueStrategy();
		strategyConRebajaInversa.setConverter(new DoubleToStringConverter());
		bindingContext.bindValue(txtValorIRConRebajaObserveTextObserveWidget,
				modeloDatosRebajaIRZEDEvalorIRConRebajaObserveValue,
				strategyConRebaja, strategyConRebajaInversa);
		// The caller keeps this context in m_bindingContext.
		return bindingContext;
	}

	// Definicion de listeners
	private SelectionAdapter getNuevoDeduccionAdicionalSelectionAdapter(){
		// Warns, but does not block, when tipoEmpresaCOPCI is null, empty or different from "03";
		// creation goes on after the warning. The new deduction's owner is set before the dialog.
		// It is added to the model and the owner serialized only when the dialog ends with OK.
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ModeloBeneficiosTributarios raizModelo = (ModeloBeneficiosTributarios) modeloDatos
						.getRaizModelo();
				String tipoEmpresa = raizModelo.getDatosInformante()
						.getInformacionGeneral().getTipoEmpresaCOPCI();
				// "03" identifica a las medianas empresas
				if (StringUtil.isNullOrEmpty(tipoEmpresa)
						|| !"03".equals(tipoEmpresa))
					mostrarAdvertencia("El beneficio aplica solo para medianas empresas. "
							+ "Verifique que los datos registrados en su declaraci\u00f3n de Impuesto a la Renta y en este anexo sean correctos.");
				// Setting the owner before opening the dialog gives the dialog access to the
				// parent model while editing.
				DeduccionAdicional nuevaDeduccionAdicional = new DeduccionAdicional();
				nuevaDeduccionAdicional.setPropietario(modeloDatos);
				if (abrirDialogoDeduccionAdicional(nuevaDeduccionAdicional)) {
					modeloDatos
							.agregarDeduccionAdicional(nuevaDeduccionAdicional);
					((EditorABT) getEditor()).obtenerAdministradorPersistencia().serializarObjeto(
							modeloDatos.getPropietario());
				}
			}
		};
	}

	/**
	 * Edits through a copy: crearCopiaEdicion makes it, the dialog edits it and, only on OK,
	 * actualizarInformacion writes it back into the selected object before the owner is saved. On
	 * Cancel the copy is discarded.
	 */
	private SelectionAdapter getEditarDeduccionAdicionalSelectionAdapter(){
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (deduccionAdicionalSeleccionada != null) {
					DeduccionAdicional copiaEdicion = deduccionAdicionalSeleccionada
							.crearCopiaEdicion();
					if (abrirDialogoDeduccionAdicional(copiaEdicion)) {
						deduccionAdicionalSeleccionada
								.actualizarInformacion(copiaEdicion);
						// The object was changed in place, so the list itself did not change;
						// refresh repaints the rows to show the new values.
						tvPorConceptosVarios.refresh();
						((EditorABT) getEditor()).obtenerAdministradorPersistencia().serializarObjeto(
								modeloDatos.getPropietario());
					}
				}
			}
		};
	}

	/**
	 * Needs a selected row and the user's confirmation. The selection is cleared and the owner
	 * saved only if eliminarDeduccionAdicional reports that it removed the row; otherwise nothing
	 * is persisted.
	 */
	private SelectionAdapter getEliminarDeduccionAdicionalSelectionAdapter(){
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (deduccionAdicionalSeleccionada != null
						&& mostrarConfirmacion("\u00bfEst\u00e1 seguro de que desea eliminar el registro seleccionado?")) {
					if (modeloDatos.eliminarDeduccionAdicional(deduccionAdicionalSeleccionada)) {
						deduccionAdicionalSeleccionada = null;
						((EditorABT) getEditor()).obtenerAdministradorPersistencia()
								.serializarObjeto(modeloDatos.getPropietario());
					}
				}
			}
		};
	}

	/**
	 * Stores whatever row AyudanteSelectionChangedEvent extracts from the event; the Editar and
	 * Eliminar handlers treat null as nothing selected.
	 */
	private ISelectionChangedListener getDeduccionesAdicionalesSelectionChangedListener(){
		return new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				deduccionAdicionalSeleccionada = (DeduccionAdicional) AyudanteSelectionChangedEvent
						.obtenerValorSeleccionado(event);
			}
		};
	}

	/**
	 * The dialog edits the new provider's InformacionProveedor. The provider is added to
	 * modeloDatos and the owner serialized only on OK; on Cancel the new object is dropped.
	 */
	private SelectionAdapter getNuevoProveedorSelectionAdapter(){
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ProveedorProduccionLimpia nuevoProveedorProduccionLimpia = new ProveedorProduccionLimpia();
				if (abrirDialogoProveedorProduccionLimpia(nuevoProveedorProduccionLimpia
						.getInformacionProveedor())) {
					modeloDatos
							.agregarProveedorProduccionLimpia(nuevoProveedorProduccionLimpia);
					((EditorABT) getEditor()).obtenerAdministradorPersistencia().serializarObjeto(
							modeloDatos.getPropietario());
				}
			}
		};
	}

	/**
	 * Only the InformacionProveedor part is copied and written back, so the provider's expenses
	 * list is not touched by this edit.
	 */
	private SelectionAdapter getEditarProveedorSelectionAdapter(){
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (proveedorProduccionLimpiaSeleccionado != null) {
					InformacionProveedor copiaEdicion = proveedorProduccionLimpiaSeleccionado
							.getInformacionProveedor().crearCopiaEdicion();
					if (abrirDialogoProveedorProduccionLimpia(copiaEdicion)) {
						proveedorProduccionLimpiaSeleccionado
								.getInformacionProveedor().actualizarInformacion(
										copiaEdicion);
						tvProveedoresPL.refresh();
						((EditorABT) getEditor()).obtenerAdministradorPersistencia().serializarObjeto(
								modeloDatos.getPropietario());
					}
				}
			}
		};
	}

	/**
	 * After a provider is removed, the expenses block is disabled, since no provider remains
	 * selected whose expenses it could show.
	 */
	private SelectionAdapter getEliminarProveedorSelectionAdapter(){
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (proveedorProduccionLimpiaSeleccionado != null
						&& mostrarConfirmacion("\u00bfEst\u00e1 seguro de que desea eliminar el registro seleccionado?")) {
					if (modeloDatos
							.eliminarProveedorProduccionLimpia(proveedorProduccionLimpiaSeleccionado)) {
						proveedorProduccionLimpiaSeleccionado = null;
						AyudanteExpandableComposite.activar(xcGastos, false);
						((EditorABT) getEditor()).obtenerAdministradorPersistencia()
								.serializarObjeto(modeloDatos.getPropietario());
					}
				}
			}
		};
	}

	/**
	 * Keeps the selected provider, clears any expense selection and enables the expenses block
	 * exactly when a provider is selected.
	 */
	private ISelectionChangedListener getProveedoresSelectionChangedListener(){
		return new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				proveedorProduccionLimpiaSeleccionado = (ProveedorProduccionLimpia) AyudanteSelectionChangedEvent
						.obtenerValorSeleccionado(event);
				// The detail rows now belong to this selection; a row chosen under another is dropped.
				AyudanteViewer.seleccionarElemento(tvGastosPL, null);
				if (proveedorProduccionLimpiaSeleccionado == null) {
					AyudanteExpandableComposite.activar(xcGastos, false);
				} else {
					AyudanteExpandableComposite.activar(xcGastos, true);
				}
			}
		};
	}

	/**
	 * Adds to proveedorProduccionLimpiaSeleccionado, relying on a provider being selected, which
	 * is the state in which the provider listener enables xcGastos. The expense is attached only
	 * on OK.
	 */
	private SelectionAdapter getNuevoGastoProduccionLimpiaSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				GastoProduccionLimpia nuevoGasto = new GastoProduccionLimpia();
				if (abrirDialogoGastoProduccionLimpia(nuevoGasto)) {
					proveedorProduccionLimpiaSeleccionado
							.agregarGastoProduccionLimpia(nuevoGasto);
					((EditorABT) getEditor()).obtenerAdministradorPersistencia().serializarObjeto(
							modeloDatos.getPropietario());
				}
			}
		};
	}

	/**
	 * Same copy-edit-writeback sequence as the other Editar handlers, followed by a refresh of the
	 * expenses table.
	 */
	private SelectionAdapter getEditarGastoProduccionLimpiaSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (gastoProduccionLimpiaSeleccionado != null) {
					GastoProduccionLimpia copiaEdicion = gastoProduccionLimpiaSeleccionado
							.crearCopiaEdicion();
					if (abrirDialogoGastoProduccionLimpia(copiaEdicion)) {
						gastoProduccionLimpiaSeleccionado.actualizarInformacion(copiaEdicion);
						tvGastosPL.refresh();
						((EditorABT) getEditor()).obtenerAdministradorPersistencia().serializarObjeto(
								modeloDatos.getPropietario());
					}
				}
			}
		};
	}

	/**
	 * Removes the selected expense from the currently selected provider's list; the selection is
	 * cleared and the owner saved only when removal succeeds.
	 */
	private SelectionAdapter getEliminarGastoProduccionLimpiaSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (gastoProduccionLimpiaSeleccionado != null
						&& mostrarConfirmacion("\u00bfEst\u00e1 seguro de que desea eliminar el registro seleccionado?")) {
					if (proveedorProduccionLimpiaSeleccionado
							.eliminarGastoProduccionLimpia(gastoProduccionLimpiaSeleccionado)) {
						gastoProduccionLimpiaSeleccionado = null;
						((EditorABT) getEditor()).obtenerAdministradorPersistencia()
								.serializarObjeto(modeloDatos.getPropietario());
					}
				}
			}
		};
	}

	/**
	 * Records the chosen expense row for the Editar and Eliminar expense handlers.
	 */
	private ISelectionChangedListener getGastosProduccionLimpiaSelectionChangedListener(){
		return new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				gastoProduccionLimpiaSeleccionado = (GastoProduccionLimpia) AyudanteSelectionChangedEvent
						.obtenerValorSeleccionado(event);
			}
		};
	}

	/**
	 * Always offers the province list, whatever is selected in the tree. The chosen entry's
	 * getValor becomes the node id, which later selects that province's cantons, and getNombre
	 * becomes its name.
	 */
	private SelectionAdapter getAgregarProvinciaSelectionAdapter(){
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ElementoNombreValor<String> ubicacionSeleccionada = abrirDialogoUbicacion(null);
				if (ubicacionSeleccionada != null) {
					UbicacionZona nuevaProvincia = new UbicacionZona(
							LugarRealizacion.TipoLugar.PROVINCIA);
					nuevaProvincia.setId(ubicacionSeleccionada.getValor());
					nuevaProvincia.setNombre(ubicacionSeleccionada.getNombre());
					modeloDatos.agregarUbicacionZona(nuevaProvincia);
					((EditorABT) getEditor()).obtenerAdministradorPersistencia().serializarObjeto(
							modeloDatos.getPropietario());
				}
			}
		};
	}

	/**
	 * Ignored unless a PROVINCIA node is selected. The new canton is added to that province's
	 * ubicacionesInternas, a ubicacionesZonas change is fired so the tree refreshes, and
	 * expandToLevel(4) opens the tree deep enough to show provinces, cantons and parishes.
	 */
	private SelectionAdapter getAgregarCantonSelectionAdapter(){
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (ubicacionZonaSeleccionada != null
						&& ubicacionZonaSeleccionada.getTipo() == LugarRealizacion.TipoLugar.PROVINCIA) {
					ElementoNombreValor<String> ubicacionSeleccionada = abrirDialogoUbicacion(ubicacionZonaSeleccionada);
					if (ubicacionSeleccionada != null) {
						UbicacionZona nuevoCanton = new UbicacionZona(
								LugarRealizacion.TipoLugar.CANTON);
						nuevoCanton.setId(ubicacionSeleccionada.getValor());
						nuevoCanton.setNombre(ubicacionSeleccionada.getNombre());
						ubicacionZonaSeleccionada
								.agregarUbicacionInterna(nuevoCanton);
						// A null old value keeps change support from treating the event as no
						// change, since the list reference itself has not changed.
						modeloDatos.firePropertyChange(
								"ubicacionesZonas",
								null, modeloDatos.getUbicacionesZonas());
						tvUbicacionZona
								.expandToLevel(4);
						((EditorABT) getEditor()).obtenerAdministradorPersistencia().serializarObjeto(
								modeloDatos.getPropietario());
					}
				}
			}
		};
	}

	/**
	 * Same flow as adding a canton, one level down: it requires a selected CANTON, offers that
	 * canton's parishes and attaches the choice to the canton.
	 */
	private SelectionAdapter getAgregarParroquiaSelectionAdapter(){
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (ubicacionZonaSeleccionada != null
						&& ubicacionZonaSeleccionada.getTipo() == LugarRealizacion.TipoLugar.CANTON) {
					ElementoNombreValor<String> ubicacionSeleccionada = abrirDialogoUbicacion(ubicacionZonaSeleccionada);
					if (ubicacionSeleccionada != null) {
						UbicacionZona nuevaParroquia = new UbicacionZona(
								LugarRealizacion.TipoLugar.PARROQUIA);
						nuevaParroquia.setId(ubicacionSeleccionada.getValor());
						nuevaParroquia.setNombre(ubicacionSeleccionada.getNombre());
						ubicacionZonaSeleccionada.agregarUbicacionInterna(nuevaParroquia);
						modeloDatos.firePropertyChange(
								"ubicacionesZonas",
								null, modeloDatos.getUbicacionesZonas());
						tvUbicacionZona
								.expandToLevel(4);
						((EditorABT) getEditor()).obtenerAdministradorPersistencia().serializarObjeto(
								modeloDatos.getPropietario());
					}
				}
			}
		};
	}

	/**
	 * A PROVINCIA is removed from the root list in modeloDatos; a canton or parish is removed from
	 * its parent, found through getElementoSuperior. Removing a node drops its whole subtree with
	 * it, since the children are held inside the node.
	 */
	private SelectionAdapter getQuitarUbicacionSelectionAdapter(){
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (ubicacionZonaSeleccionada != null
						&& mostrarConfirmacion("\u00bfEst\u00e1 seguro de que desea eliminar la ubicaci\u00f3n seleccionada?")) {
					// Stays false if the model refuses the removal, in which case nothing is
					// refreshed or saved.
					boolean eliminado = false;
					if (ubicacionZonaSeleccionada.getTipo() == LugarRealizacion.TipoLugar.PROVINCIA) {
						eliminado = modeloDatos
								.quitarUbicacionZona(ubicacionZonaSeleccionada);
					} else {
						UbicacionZona lugarSuperior = ubicacionZonaSeleccionada
								.getElementoSuperior();
						eliminado = lugarSuperior
								.quitarUbicacionInterna(ubicacionZonaSeleccionada);
					}
					if (eliminado) {
						modeloDatos.firePropertyChange("ubicacionesZonas", null, modeloDatos.getUbicacionesZonas());
						ubicacionZonaSeleccionada = null;
						tvUbicacionZona.expandToLevel(4);
						AyudanteExpandableComposite.activar(xcDetalleInversionesPagos, false);
						((EditorABT) getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos.getPropietario());
					}
				}
			}
		};
	}

	/**
	 * Investments can only be entered for parishes, so the detail block is enabled only when the
	 * selected node's type is PARROQUIA and disabled for an empty selection or any other level.
	 */
	private ISelectionChangedListener getUbicacionesSelectionChangedListener(){
		return new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				ubicacionZonaSeleccionada = (UbicacionZona) AyudanteSelectionChangedEvent
						.obtenerValorSeleccionado(event);
				// The detail rows now belong to this selection; a row chosen under another is dropped.
				AyudanteViewer.seleccionarElemento(tvInversionesPagosTrabajadores, null);
				if (ubicacionZonaSeleccionada != null
						&& ubicacionZonaSeleccionada.getTipo() == LugarRealizacion.TipoLugar.PARROQUIA)
					AyudanteExpandableComposite.activar(xcDetalleInversionesPagos, true);
				else
					AyudanteExpandableComposite.activar(xcDetalleInversionesPagos, false);
			}
		};
	}

	/**
	 * The new investment's owner is set to the selected node before the dialog. It is added only
	 * if the dialog ends with OK and that node is a PARROQUIA; the type check runs only after OK
	 * because of the short-circuit.
	 */
	private SelectionAdapter getNuevoInversionPagoTrabajadorSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				InversionPagoTrabajador nuevaInversionPago = new InversionPagoTrabajador();
				nuevaInversionPago.setPropietario(ubicacionZonaSeleccionada);
				if (abrirDialogoInversionPagoTrabajador(nuevaInversionPago)
						&& ubicacionZonaSeleccionada.getTipo() == LugarRealizacion.TipoLugar.PARROQUIA) {
					ubicacionZonaSeleccionada.agregarInversionPagoTrabajador(nuevaInversionPago);
					((EditorABT) getEditor()).obtenerAdministradorPersistencia().serializarObjeto(
							modeloDatos.getPropietario());
				}
			}
		};
	}

	/**
	 * Edits a copy of the selected investment and, on OK, writes it back, refreshes the table and
	 * saves the owner.
	 */
	private SelectionAdapter getEditarInversionPagoTrabajadorSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (inversionPagoTrabajadorSeleccionado != null) {
					InversionPagoTrabajador copiaEdicion = inversionPagoTrabajadorSeleccionado.crearCopiaEdicion();
					if (abrirDialogoInversionPagoTrabajador(copiaEdicion)) {
						inversionPagoTrabajadorSeleccionado.actualizarInformacion(copiaEdicion);
						tvInversionesPagosTrabajadores.refresh();
						((EditorABT) getEditor()).obtenerAdministradorPersistencia().serializarObjeto(
								modeloDatos.getPropietario());
					}
				}
			}
		};
	}

	/**
	 * Removes the selected investment from the selected location's list; the selection is cleared
	 * and the owner saved only when quitarInversionPagoTrabajador reports success.
	 */
	private SelectionAdapter getEliminarInversionPagoTrabajadorSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (inversionPagoTrabajadorSeleccionado != null
						&& mostrarConfirmacion("\u00bfEst\u00e1 seguro de que desea eliminar el registro seleccionado?")) {
					if (ubicacionZonaSeleccionada
							.quitarInversionPagoTrabajador(inversionPagoTrabajadorSeleccionado)) {
						inversionPagoTrabajadorSeleccionado = null;
						((EditorABT) getEditor()).obtenerAdministradorPersistencia()
								.serializarObjeto(modeloDatos.getPropietario());
					}
				}
			}
		};
	}

	/**
	 * Keeps inversionPagoTrabajadorSeleccionado in step with the investments table for the Editar
	 * and Eliminar handlers.
	 */
	private ISelectionChangedListener getInversionesPagosTrabajadoresSelectionChangedListener(){
		return new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				inversionPagoTrabajadorSeleccionado = (InversionPagoTrabajador) AyudanteSelectionChangedEvent
						.obtenerValorSeleccionado(event);
			}
		};
	}
}
