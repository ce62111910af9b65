/*
 * Builds an Eclipse Forms editor page for exemptions from the tax on currency leaving the country,
 * with four tables fed by JFace data binding over an ExoneracionesISD model. Foreign institutions
 * come straight from the model. The credits table shows the credits of whichever institution is
 * selected, and the transfers table shows the transfers of whichever credit is selected. ZEDE
 * import rows sit in a separate section that a flag in the informant's general data enables. Every
 * toolbar opens a modal dialog on a new object or an edit copy, changes the model only when the
 * dialog returns OK, and then serializes the model's owner through the editor's persistence
 * manager.
 */
package ec.gob.sri.dimm.abt.ui.paginas;

import ec.gob.sri.dimm.abt.modelo.obj.CreditoExterior;
import ec.gob.sri.dimm.abt.modelo.obj.ExoneracionesISD;
import ec.gob.sri.dimm.abt.modelo.obj.IFIExterior;
import ec.gob.sri.dimm.abt.modelo.obj.ModeloBeneficiosTributarios;
import ec.gob.sri.dimm.abt.modelo.obj.confirmable.InformacionGeneral;
import ec.gob.sri.dimm.abt.modelo.obj.validable.ImportacionZEDE;
import ec.gob.sri.dimm.abt.modelo.obj.validable.InformacionCreditoExterior;
import ec.gob.sri.dimm.abt.modelo.obj.validable.InformacionIFIExterior;
import ec.gob.sri.dimm.abt.modelo.obj.validable.TransferenciaExterior;
import ec.gob.sri.dimm.abt.modelo.valores.ModeloValoresExoneracionesISD;
import ec.gob.sri.dimm.abt.ui.dialogos.DialogoCreditoExterior;
import ec.gob.sri.dimm.abt.ui.dialogos.DialogoIFIExterior;
import ec.gob.sri.dimm.abt.ui.dialogos.DialogoImportacionZEDE;
import ec.gob.sri.dimm.abt.ui.dialogos.DialogoTransferenciaExterior;
import ec.gob.sri.dimm.abt.ui.editores.EditorABT;
import ec.gob.sri.dimm.abt.ui.paginas.util.AyudanteExpandableComposite;
import ec.gob.sri.dimm.abt.ui.paginas.util.AyudanteSelectionChangedEvent;
import ec.gob.sri.dimm.abt.ui.paginas.util.AyudanteViewer;
import ec.gob.sri.dimm.api.ui.VistaModelo;
import ec.gob.sri.dimm.api.ui.VistaValoresPropios;
import ec.gob.sri.dimm.api.ui.paginas.PaginaBase;
import ec.gob.sri.dimm.api.ui.visores.ProveedorEtiquetasTabla;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.ObservableMapLabelProvider;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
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
 * Page that is both a view of one ExoneracionesISD model and a holder of its own values model. The
 * model must be set before the form is built, because the bindings and procesarModeloDatos
 * dereference it directly.
 */
public class PaginaExoneracionesISD extends PaginaBase<EditorABT> implements VistaModelo<ExoneracionesISD>, VistaValoresPropios
{
	/**
	 * Receives the context created in initDataBindings once all viewers exist.
	 */
	private DataBindingContext m_bindingContext;
	/**
	 * Model shown by the page, set through setModeloDatos. It is never replaced by the page
	 * itself, so every add, edit and delete works on this single instance and its owner is what
	 * gets serialized.
	 */
	private ExoneracionesISD modeloDatos;
	/**
	 * Values model created by inicializarModeloValores and handed to the institution, transfer and
	 * ZEDE import dialogs. The credit dialog does not receive it.
	 */
	private ModeloValoresExoneracionesISD modeloValores;

	/**
	 * Tables and their viewers are kept as fields because initDataBindings sets their providers
	 * and the handlers refresh them after edits.
	 */
	private Table tIFIsExterior;
	private Table tCreditosExterior;
	private Table tTransferencias;
	private Table tImportacionBienesServicios;
	private TableViewer tvIFIsExterior;
	private TableViewer tvCreditosExterior;
	private TableViewer tvTransferencias;
	private TableViewer tvImportacionBienesServicios;

	/**
	 * Mirror the current single selection of each table. They are written by the selection
	 * listeners, are null when nothing is selected, and are cleared after a successful delete. The
	 * edit and delete handlers act on them instead of querying the viewers.
	 */
	private IFIExterior ifiExteriorSeleccionada;
	private CreditoExterior creditoExteriorSeleccionado;
	private TransferenciaExterior transferenciaExteriorSeleccionada;
	private ImportacionZEDE importacionZEDESeleccionada;

	/**
	 * Containers kept as fields so procesarModeloDatos, the property listener and the selection
	 * listeners can enable, disable or expand them after creation.
	 */
	private Section sctnAdminOperZEDE;
	private ExpandableComposite xcIFIsExterior;
	private ExpandableComposite xcCreditosExterior;
	private ExpandableComposite xcTransferencias;
	private Section sctnExoneraISDCreditosExterior;

	public PaginaExoneracionesISD(EditorABT editor, String id, String title)
	{
		super(editor, id, title);
	}

	/**
	 * Builds the whole widget tree, then wires the bindings, then applies the model state. The
	 * order matters: initDataBindings needs every viewer to exist, and procesarModeloDatos needs
	 * the section fields assigned.
	 */
	protected void createFormContent(IManagedForm managedForm)
	{
		// Delayed reflow lets the form defer relayout while the many widgets below are added.
		managedForm.getForm().setDelayedReflow(true);

		FormToolkit toolkit = managedForm.getToolkit();
		ScrolledForm form = managedForm.getForm();
		Composite body = form.getBody();
		toolkit.paintBordersFor(body);
		managedForm.getForm().getBody().setLayout(new ColumnLayout());

		final Section sctnExoneracionesISD = managedForm.getToolkit().createSection(managedForm.getForm().getBody(),
				Section.TITLE_BAR | Section.EXPANDED);
		managedForm.getToolkit().paintBordersFor(sctnExoneracionesISD);
		sctnExoneracionesISD.setText("Exoneraciones en el Pago del Impuesto a la Salida de Divisas");

		Composite cExoneracionesISD = new Composite(sctnExoneracionesISD, SWT.NONE);
		managedForm.getToolkit().adapt(cExoneracionesISD);
		managedForm.getToolkit().paintBordersFor(cExoneracionesISD);
		sctnExoneracionesISD.setClient(cExoneracionesISD);
		ColumnLayout cl_cExoneracionesISD = new ColumnLayout();
		cl_cExoneracionesISD.verticalSpacing = 10;
		// A single column keeps the credits section and the ZEDE section stacked vertically
		// instead of side by side.
		cl_cExoneracionesISD.maxNumColumns = 1;
		cExoneracionesISD.setLayout(cl_cExoneracionesISD);

		sctnExoneraISDCreditosExterior = managedForm.getToolkit().createSection(cExoneracionesISD,
				Section.TWISTIE | Section.TITLE_BAR | Section.EXPANDED);
		ColumnLayoutData cld_sctnExoneraISDCreditosExterior = new ColumnLayoutData();
		cld_sctnExoneraISDCreditosExterior.horizontalAlignment = ColumnLayoutData.LEFT;
		sctnExoneraISDCreditosExterior.setLayoutData(cld_sctnExoneraISDCreditosExterior);
		managedForm.getToolkit().paintBordersFor(sctnExoneraISDCreditosExterior);
		sctnExoneraISDCreditosExterior
				.setText("Exoneración en el Pago de ISD Generado en Créditos del Exterior");
		// Starts collapsed. procesarModeloDatos expands it when the model already holds
		// institutions.
		sctnExoneraISDCreditosExterior.setExpanded(false);

		Composite cExoneraISDCreditosExterior = managedForm.getToolkit().createComposite(
				sctnExoneraISDCreditosExterior, SWT.NONE);
		managedForm.getToolkit().paintBordersFor(cExoneraISDCreditosExterior);
		sctnExoneraISDCreditosExterior.setClient(cExoneraISDCreditosExterior);
		cExoneraISDCreditosExterior.setLayout(new FormLayout());

		xcIFIsExterior = managedForm.getToolkit().createExpandableComposite(cExoneraISDCreditosExterior,
				ExpandableComposite.SHORT_TITLE_BAR | ExpandableComposite.EXPANDED);
		FormData fd_xcIFIsExterior = new FormData();
		// Each FormAttachment(0, n) means 0% of the parent plus n pixels, so this panel spans y 0
		// to 175 and x 0 to 483. The credits panel uses 185 to 360 and the transfers panel 370 to
		// 545, leaving a 10-pixel gap between each pair.
		fd_xcIFIsExterior.bottom = new FormAttachment(0, 175);
		fd_xcIFIsExterior.right = new FormAttachment(0, 483);
		fd_xcIFIsExterior.top = new FormAttachment(0);
		fd_xcIFIsExterior.left = new FormAttachment(0);
		xcIFIsExterior.setLayoutData(fd_xcIFIsExterior);
		managedForm.getToolkit().paintBordersFor(xcIFIsExterior);
		xcIFIsExterior.setText("Instituciones Financieras del Exterior:");

		Composite cIFIsExterior = new Composite(xcIFIsExterior, SWT.NONE);
		xcIFIsExterior.setClient(cIFIsExterior);
		cIFIsExterior.setSize(545, 300);
		managedForm.getToolkit().adapt(cIFIsExterior);
		managedForm.getToolkit().paintBordersFor(cIFIsExterior);
		cIFIsExterior.setLayout(new BorderLayout(0, 0));

		// The toolbar takes the north slot of the BorderLayout, above the table.
		ToolBar tbIFIsExterior = new ToolBar(cIFIsExterior, SWT.FLAT | SWT.RIGHT);
		tbIFIsExterior.setLayoutData(BorderLayout.NORTH);
		managedForm.getToolkit().adapt(tbIFIsExterior);
		managedForm.getToolkit().paintBordersFor(tbIFIsExterior);

		ToolItem tltmNuevoIFI = new ToolItem(tbIFIsExterior, SWT.NONE);
		tltmNuevoIFI.addSelectionListener(getNuevoIFISelectionAdapter());
		tltmNuevoIFI.setText("Nuevo");

		ToolItem tltmEditarIFI = new ToolItem(tbIFIsExterior, SWT.NONE);
		tltmEditarIFI.addSelectionListener(getEditarIFISelectionAdapter());
		tltmEditarIFI.setText("Editar");

		ToolItem tltmEliminarIFI = new ToolItem(tbIFIsExterior, SWT.NONE);
		tltmEliminarIFI.addSelectionListener(getEliminarIFISelectionAdapter());
		tltmEliminarIFI.setText("Eliminar");

		// FULL_SELECTION highlights the whole row. The viewer's single selection drives both
		// ifiExteriorSeleccionada and the credits detail list.
		tvIFIsExterior = new TableViewer(cIFIsExterior, SWT.BORDER | SWT.FULL_SELECTION);
		tvIFIsExterior.addSelectionChangedListener(getIFIsExteriorSelectionChangedListener());
		tIFIsExterior = tvIFIsExterior.getTable();
		tIFIsExterior.setHeaderVisible(true);
		managedForm.getToolkit().paintBordersFor(tIFIsExterior);

		// Column order must match the property order given to observeMaps in initDataBindings:
		// index 0 is the name, index 1 the fiscal-domicile country.
		TableColumn tcNombre = new TableColumn(tIFIsExterior, SWT.NONE);
		tcNombre.setWidth(250);
		tcNombre.setText("Nombre");

		TableColumn tcPaisDomicilioFiscal = new TableColumn(tIFIsExterior, SWT.NONE);
		tcPaisDomicilioFiscal.setWidth(200);
		tcPaisDomicilioFiscal.setText("País Domicilio Fiscal");

		xcCreditosExterior = managedForm.getToolkit().createExpandableComposite(cExoneraISDCreditosExterior,
				ExpandableComposite.SHORT_TITLE_BAR | ExpandableComposite.EXPANDED);
		// Disabled until an institution is selected. The institution selection listener switches
		// it on and off through AyudanteExpandableComposite.
		xcCreditosExterior.setEnabled(false);
		FormData fd_xcCreditosExterior = new FormData();
		fd_xcCreditosExterior.bottom = new FormAttachment(0, 360);
		fd_xcCreditosExterior.right = new FormAttachment(0, 483);
		fd_xcCreditosExterior.top = new FormAttachment(0, 185);
		fd_xcCreditosExterior.left = new FormAttachment(0);
		xcCreditosExterior.setLayoutData(fd_xcCreditosExterior);
		managedForm.getToolkit().paintBordersFor(xcCreditosExterior);
		xcCreditosExterior.setText("Información del Crédito:");

		Composite cInversiones = new Composite(xcCreditosExterior, SWT.NONE);
		cInversiones.setEnabled(false);
		managedForm.getToolkit().adapt(cInversiones);
		managedForm.getToolkit().paintBordersFor(cInversiones);
		xcCreditosExterior.setClient(cInversiones);
		cInversiones.setLayout(new BorderLayout(0, 0));

		ToolBar tbCreditosExterior = new ToolBar(cInversiones, SWT.FLAT | SWT.RIGHT);
		tbCreditosExterior.setEnabled(false);
		tbCreditosExterior.setLayoutData(BorderLayout.NORTH);
		managedForm.getToolkit().adapt(tbCreditosExterior);
		managedForm.getToolkit().paintBordersFor(tbCreditosExterior);

		ToolItem tltmNuevoCE = new ToolItem(tbCreditosExterior, SWT.NONE);
		tltmNuevoCE.addSelectionListener(getNuevoCreditoExteriorSelectionAdapter());
		tltmNuevoCE.setText("Nuevo");

		ToolItem tltmEditarCE = new ToolItem(tbCreditosExterior, SWT.NONE);
		tltmEditarCE.addSelectionListener(getEditarCreditoExteriorSelectionAdapter());
		tltmEditarCE.setText("Editar");

		ToolItem tltmEliminarCE = new ToolItem(tbCreditosExterior, SWT.NONE);
		tltmEliminarCE.addSelectionListener(getEliminarCreditoExteriorSelectionAdapter());
		tltmEliminarCE.setText("Eliminar");

		tvCreditosExterior = new TableViewer(cInversiones, SWT.BORDER | SWT.FULL_SELECTION);
		tvCreditosExterior.addSelectionChangedListener(getCreditosExteriorSelectionChangedListener());
		tCreditosExterior = tvCreditosExterior.getTable();
		tCreditosExterior.setEnabled(false);
		tCreditosExterior.setHeaderVisible(true);
		tCreditosExterior.setLayoutData(BorderLayout.CENTER);
		managedForm.getToolkit().paintBordersFor(tCreditosExterior);

		// Four columns, matching the four credit properties in initDataBindings: numeroBCE,
		// fechaRegistro, interes, plazo.
		TableColumn tcNumeroBCE = new TableColumn(tCreditosExterior, SWT.NONE);
		tcNumeroBCE.setWidth(100);
		tcNumeroBCE.setText("Número BCE");

		TableColumn tcFechaRegistroBCE = new TableColumn(tCreditosExterior, SWT.NONE);
		tcFechaRegistroBCE.setWidth(100);
		tcFechaRegistroBCE.setText("Fecha Registro BCE");

		TableColumn tcInteres = new TableColumn(tCreditosExterior, SWT.CENTER);
		tcInteres.setWidth(80);
		tcInteres.setText("% Interés");

		TableColumn tcPlazo = new TableColumn(tCreditosExterior, SWT.CENTER);
		tcPlazo.setWidth(80);
		tcPlazo.setText("Plazo");

		// Created without EXPANDED and disabled. It only becomes active when the credit selection
		// listener sees a selected credit.
		xcTransferencias = managedForm.getToolkit().createExpandableComposite(cExoneraISDCreditosExterior,
				ExpandableComposite.SHORT_TITLE_BAR);
		xcTransferencias.setEnabled(false);
		FormData fd_xcTransferencias = new FormData();
		fd_xcTransferencias.bottom = new FormAttachment(0, 545);
		fd_xcTransferencias.top = new FormAttachment(0, 370);
		fd_xcTransferencias.left = new FormAttachment(0);
		xcTransferencias.setLayoutData(fd_xcTransferencias);
		managedForm.getToolkit().paintBordersFor(xcTransferencias);
		xcTransferencias.setText("Transferencias:");

		Composite cSectoresSustitucionImportaciones = managedForm.getToolkit().createComposite(xcTransferencias,
				SWT.NONE);
		cSectoresSustitucionImportaciones.setEnabled(false);
		managedForm.getToolkit().paintBordersFor(cSectoresSustitucionImportaciones);
		xcTransferencias.setClient(cSectoresSustitucionImportaciones);
		cSectoresSustitucionImportaciones.setLayout(new BorderLayout(0, 0));

		ToolBar tbTransferencias = new ToolBar(cSectoresSustitucionImportaciones, SWT.FLAT | SWT.RIGHT);
		tbTransferencias.setEnabled(false);
		tbTransferencias.setLayoutData(BorderLayout.NORTH);
		managedForm.getToolkit().adapt(tbTransferencias);
		managedForm.getToolkit().paintBordersFor(tbTransferencias);

		ToolItem tltmNuevoT = new ToolItem(tbTransferencias, SWT.NONE);
		tltmNuevoT.addSelectionListener(getNuevoTransferenciaExteriorSelectionAdapter());
		tltmNuevoT.setText("Nuevo");

		ToolItem tltmEditarT = new ToolItem(tbTransferencias, SWT.NONE);
		tltmEditarT.addSelectionListener(getEditarTransferenciaExteriorSelectionAdapter());
		tltmEditarT.setText("Editar");

		ToolItem tltmEliminarT = new ToolItem(tbTransferencias, SWT.NONE);
		tltmEliminarT.addSelectionListener(getEliminarTransferenciaExteriorSelectionAdapter());
		tltmEliminarT.setText("Eliminar");

		tvTransferencias = new TableViewer(cSectoresSustitucionImportaciones, SWT.BORDER | SWT.FULL_SELECTION);
		tvTransferencias.addSelectionChangedListener(getTransferenciasExteriorSelectionChangedListener());
		tTransferencias = tvTransferencias.getTable();
		tTransferencias.setEnabled(false);
		tTransferencias.setHeaderVisible(true);
		tTransferencias.setLayoutData(BorderLayout.CENTER);
		managedForm.getToolkit().paintBordersFor(tTransferencias);

		// Column 0 shows descripcionMes; the two right-aligned amount columns show
		// montoPagoCapital and montoPagoInteres, in that order.
		TableColumn tcMesTransferencia = new TableColumn(tTransferencias, SWT.NONE);
		tcMesTransferencia.setWidth(100);
		tcMesTransferencia.setText("Mes");

		TableColumn tcMontoAmortizacionCapital = new TableColumn(tTransferencias, SWT.RIGHT);
		tcMontoAmortizacionCapital.setWidth(175);
		tcMontoAmortizacionCapital.setText("Monto Amortización Capital");

		TableColumn tcMontoPagoIntereses = new TableColumn(tTransferencias, SWT.RIGHT);
		tcMontoPagoIntereses.setWidth(175);
		tcMontoPagoIntereses.setText("Monto Pago Intereses");

		// Disabled and collapsed at creation. procesarModeloDatos enables it from the
		// esAdminOperZEDE flag and expands it when imports exist.
		sctnAdminOperZEDE = managedForm.getToolkit().createSection(cExoneracionesISD,
				Section.TWISTIE | Section.TITLE_BAR);
		sctnAdminOperZEDE.setEnabled(false);
		ColumnLayoutData cld_sctnAdminOperZEDE = new ColumnLayoutData();
		cld_sctnAdminOperZEDE.horizontalAlignment = ColumnLayoutData.LEFT;
		sctnAdminOperZEDE.setLayoutData(cld_sctnAdminOperZEDE);
		managedForm.getToolkit().paintBordersFor(sctnAdminOperZEDE);
		sctnAdminOperZEDE.setText("Para Administradores u Operadores de ZEDEs");

		Composite cInteresesCreditos = new Composite(sctnAdminOperZEDE, SWT.NONE);
		managedForm.getToolkit().adapt(cInteresesCreditos);
		managedForm.getToolkit().paintBordersFor(cInteresesCreditos);
		sctnAdminOperZEDE.setClient(cInteresesCreditos);
		cInteresesCreditos.setLayout(new FormLayout());

		// Kept local because its usable state is governed by the enclosing ZEDE section: a
		// disabled SWT parent blocks input to its children.
		ExpandableComposite xcImportacionBienesServicios = managedForm.getToolkit().createExpandableComposite(
				cInteresesCreditos, ExpandableComposite.SHORT_TITLE_BAR);
		FormData fd_xcImportacionBienesServicios = new FormData();
		fd_xcImportacionBienesServicios.bottom = new FormAttachment(0, 200);
		fd_xcImportacionBienesServicios.top = new FormAttachment(0);
		fd_xcImportacionBienesServicios.left = new FormAttachment(0);
		xcImportacionBienesServicios.setLayoutData(fd_xcImportacionBienesServicios);
		managedForm.getToolkit().paintBordersFor(xcImportacionBienesServicios);
		xcImportacionBienesServicios.setText("Por Importaciones de Bienes y Servicios:");

		Composite cImportacionBienesServicios = new Composite(xcImportacionBienesServicios, SWT.NONE);
		managedForm.getToolkit().adapt(cImportacionBienesServicios);
		managedForm.getToolkit().paintBordersFor(cImportacionBienesServicios);
		xcImportacionBienesServicios.setClient(cImportacionBienesServicios);
		cImportacionBienesServicios.setLayout(new BorderLayout(0, 0));

		ToolBar tbImportacionBienesServicios = new ToolBar(cImportacionBienesServicios, SWT.FLAT | SWT.RIGHT);
		tbImportacionBienesServicios.setLayoutData(BorderLayout.NORTH);
		managedForm.getToolkit().adapt(tbImportacionBienesServicios);
		managedForm.getToolkit().paintBordersFor(tbImportacionBienesServicios);

		ToolItem tltmNuevoIBS = new ToolItem(tbImportacionBienesServicios, SWT.NONE);
		tltmNuevoIBS.addSelectionListener(getNuevoImportacionBienesServiciosSelectionAdapter());
		tltmNuevoIBS.setText("Nuevo");

		ToolItem tltmEditarIBS = new ToolItem(tbImportacionBienesServicios, SWT.NONE);
		tltmEditarIBS.addSelectionListener(getEditarImportacionBienesServiciosSelectionAdapter());
		tltmEditarIBS.setText("Editar");

		ToolItem tltmEliminarIBS = new ToolItem(tbImportacionBienesServicios, SWT.NONE);
		tltmEliminarIBS.addSelectionListener(getEliminarImportacionBienesServiciosSelectionAdapter());
		tltmEliminarIBS.setText("Eliminar");

		tvImportacionBienesServicios = new TableViewer(cImportacionBienesServicios, SWT.BORDER | SWT.FULL_SELECTION);
		tvImportacionBienesServicios
				.addSelectionChangedListener(getImportacionBienesServiciosSelectionChangedListener());
		tImportacionBienesServicios = tvImportacionBienesServicios.getTable();
		tImportacionBienesServicios.setHeaderVisible(true);
		managedForm.getToolkit().paintBordersFor(tImportacionBienesServicios);

		// Columns map, in order, to descripcionMesOperacion, montoPagoBienes and
		// montoPagoServicios.
		TableColumn tcMesOperacion = new TableColumn(tImportacionBienesServicios, SWT.NONE);
		tcMesOperacion.setWidth(150);
		tcMesOperacion.setText("Mes de la Operación");

		TableColumn tcPagosImportacionBienes = new TableColumn(tImportacionBienesServicios, SWT.RIGHT);
		tcPagosImportacionBienes.setWidth(150);
		tcPagosImportacionBienes.setText("Pagos Importación Bienes");

		TableColumn tcPagosImportacionServicios = new TableColumn(tImportacionBienesServicios, SWT.RIGHT);
		tcPagosImportacionServicios.setWidth(150);
		tcPagosImportacionServicios.setText("Pagos Importación Servicios");

		// Must run after all four viewers are built, since it sets their content and label
		// providers and inputs.
		m_bindingContext = initDataBindings();

		// Applied last because it reads the model and toggles sections that now exist.
		procesarModeloDatos();
	}

	/**
	 * Only stores the reference and touches no widgets. It must therefore be called before
	 * createFormContent, which binds to and reads this model.
	 */
	@Override
	public void setModeloDatos(ExoneracionesISD modeloDatos)
	{
		this.modeloDatos = modeloDatos;
	}

	/**
	 * Syncs the sections with the model. It enables the ZEDE section when the flag is set, and
	 * expands each section only when it has rows: for example, 2 institutions expands the credits
	 * section, while 0 leaves it collapsed. It then keeps listening for later changes to the flag.
	 */
	@SuppressWarnings("unchecked")
	public void procesarModeloDatos()
	{
		// Assumes the root of the model is a ModeloBeneficiosTributarios. Any other root type
		// throws ClassCastException here.
		ModeloBeneficiosTributarios raizModelo = (ModeloBeneficiosTributarios) modeloDatos.getRaizModelo();
		InformacionGeneral informacionGeneral = raizModelo.getDatosInformante().getInformacionGeneral();
		// Only enables. A false flag leaves the disabled state set in createFormContent.
		if (informacionGeneral.isEsAdminOperZEDE())
		{
			sctnAdminOperZEDE.setEnabled(true);
		}

		sctnExoneraISDCreditosExterior.setExpanded(!modeloDatos.getIfisExterior().isEmpty());

		sctnAdminOperZEDE.setExpanded(!modeloDatos.getImportacionesZEDEs().isEmpty());

		// After this point the ZEDE section follows the flag both ways, whereas the initial check
		// above could only switch it on.
		informacionGeneral.addPropertyChangeListener(new PropertyChangeListener()
		{
			@Override
			public void propertyChange(PropertyChangeEvent event)
			{
				if (event.getPropertyName().equals("esAdminOperZEDE"))
				{
					// The new value is unboxed, so the event must carry a non-null Boolean or this
					// line throws NullPointerException.
					boolean activado = (boolean) event.getNewValue();
					sctnAdminOperZEDE.setEnabled(activado);
				}
			}
		});
	}

	/**
	 * Creates and initializes the values model shared by the dialogs. Until this runs,
	 * modeloValores is null when handed to them.
	 */
	public void inicializarModeloValores()
	{
		modeloValores = new ModeloValoresExoneracionesISD();
		modeloValores.inicializar();
	}

	/**
	 * The dialog edits the object it is given in place. The method returns true only when the user
	 * closes it with OK, so callers apply or keep changes only in that case.
	 */
	private boolean abrirDialogoIFIExterior(InformacionIFIExterior informacionIFI)
	{
		DialogoIFIExterior dIFIExterior = new DialogoIFIExterior(getSite());
		dIFIExterior.setModeloDatos(informacionIFI);
		dIFIExterior.setModeloValores(modeloValores);

		// create builds the dialog's shell and controls before open shows it. Data and values
		// models are set first so they are available to that build.
		dIFIExterior.create();

		// A JFace Dialog blocks on open by default, so the result is known when this line returns.
		if (dIFIExterior.open() == Dialog.OK)
		{
			return true;
		}

		return false;
	}

	/**
	 * Same open and return-on-OK pattern, but this dialog receives no values model.
	 */
	private boolean abrirDialogoCreditoExterior(InformacionCreditoExterior nuevoCredito)
	{
		DialogoCreditoExterior dCreditoExterior = new DialogoCreditoExterior(getSite());
		dCreditoExterior.setModeloDatos(nuevoCredito);

		dCreditoExterior.create();

		if (dCreditoExterior.open() == Dialog.OK)
		{
			return true;
		}

		return false;
	}

	/**
	 * Unlike the institution and credit dialogs, this one receives the whole transfer object
	 * rather than an inner information object.
	 */
	private boolean abrirDialogoTransferenciasExterior(TransferenciaExterior transferencia)
	{
		DialogoTransferenciaExterior dTransferenciaExterior = new DialogoTransferenciaExterior(getSite());
		dTransferenciaExterior.setModeloDatos(transferencia);
		dTransferenciaExterior.setModeloValores(modeloValores);

		dTransferenciaExterior.create();

		if (dTransferenciaExterior.open() == Dialog.OK)
		{
			return true;
		}

		return false;
	}

	/**
	 * Receives the whole ZEDE import object plus the values model.
	 */
	private boolean abrirDialogoImportacionZEDE(ImportacionZEDE importacion)
	{
		DialogoImportacionZEDE dImportacionZEDE = new DialogoImportacionZEDE(getSite());
		dImportacionZEDE.setModeloDatos(importacion);
		dImportacionZEDE.setModeloValores(modeloValores);

		dImportacionZEDE.create();

		if (dImportacionZEDE.open() == Dialog.OK)
		{
			return true;
		}

		return false;
	}

	/**
	 * Connects each viewer to an observable list and labels each cell from an observed bean
	 * property. The credits and transfers tables receive master-detail lists, so their rows change
	 * with the selection one level above.
	 */
	protected DataBindingContext initDataBindings()
	{
		DataBindingContext bindingContext = new DataBindingContext();
		// The content provider tracks every element it has shown in getKnownElements. The observed
		// maps below watch a property on each of those elements, so labels update when that
		// property changes.
		ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
		// Nested paths read the name and country through each IFIExterior's
		// informacionIFIExterior. Array index n gives column n.
		IObservableMap[] observeMaps = BeansObservables.observeMaps(listContentProvider.getKnownElements(),
				IFIExterior.class, new String[]
				{ "informacionIFIExterior.nombre", "informacionIFIExterior.nombrePaisDomicilioFiscal" });
		tvIFIsExterior.setLabelProvider(new ObservableMapLabelProvider(observeMaps));
		tvIFIsExterior.setContentProvider(listContentProvider);
		// Observes the model's ifisExterior bean property in the default realm, so the table's
		// rows come from that list.
		IObservableList modeloDatosIfisExteriorObserveList = BeansObservables.observeList(Realm.getDefault(),
				modeloDatos, "ifisExterior");
		tvIFIsExterior.setInput(modeloDatosIfisExteriorObserveList);
		ObservableListContentProvider listContentProviderCreditos = new ObservableListContentProvider();
		IObservableMap[] observeMapsCreditos = BeansObservables.observeMaps(
				listContentProviderCreditos.getKnownElements(), CreditoExterior.class, new String[]
				{ "informacionCreditoExterior.numeroBCE", "informacionCreditoExterior.fechaRegistro",
						"informacionCreditoExterior.interes", "informacionCreditoExterior.plazo" });
		// Same per-column map scheme, with labels rendered through ProveedorEtiquetasTabla.
		tvCreditosExterior.setLabelProvider(new ProveedorEtiquetasTabla(observeMapsCreditos));
		tvCreditosExterior.setContentProvider(listContentProviderCreditos);
		// The credits table follows the selected foreign institution
		IObservableValue tvIFIsExteriorObserveSingleSelection = ViewersObservables
				.observeSingleSelection(tvIFIsExterior);
		// Reads creditosExterior from whichever IFIExterior is currently selected. Choosing
		// another institution swaps the list the credits table shows.
		IObservableList tvIFIsExteriorCreditosExteriorObserveDetailList = BeansObservables.observeDetailList(
				tvIFIsExteriorObserveSingleSelection, "creditosExterior", CreditoExterior.class);
		tvCreditosExterior.setInput(tvIFIsExteriorCreditosExteriorObserveDetailList);
		ObservableListContentProvider listContentProviderTransferencias = new ObservableListContentProvider();
		IObservableMap[] observeMapsTransferencias = BeansObservables.observeMaps(
				listContentProviderTransferencias.getKnownElements(), TransferenciaExterior.class, new String[]
				{ "descripcionMes", "montoPagoCapital", "montoPagoInteres" });
		tvTransferencias.setLabelProvider(new ProveedorEtiquetasTabla(observeMapsTransferencias));
		tvTransferencias.setContentProvider(listContentProviderTransferencias);
		// The transfers table follows the selected credit
		IObservableValue tvCreditosExteriorObserveSingleSelection = ViewersObservables
				.observeSingleSelection(tvCreditosExterior);
		// Reads transferenciasExterior from the selected CreditoExterior, giving the second level
		// of the master-detail chain.
		IObservableList tvCreditosExteriorTransferenciasExteriorObserveDetailList = BeansObservables.observeDetailList(
				tvCreditosExteriorObserveSingleSelection, "transferenciasExterior", TransferenciaExterior.class);
		tvTransferencias.setInput(tvCreditosExteriorTransferenciasExteriorObserveDetailList);
		ObservableListContentProvider listContentProviderImportaciones = new ObservableListContentProvider();
		IObservableMap[] observeMapsImportaciones = BeansObservables.observeMaps(
				listContentProviderImportaciones.getKnownElements(), ImportacionZEDE.class, new String[]
				{ "descripcionMesOperacion", "montoPagoBienes", "montoPagoServicios" });
		tvImportacionBienesServicios.setLabelProvider(new ProveedorEtiquetasTabla(observeMapsImportaciones));
		tvImportacionBienesServicios.setContentProvider(listContentProviderImportaciones);
		// ZEDE imports hang directly off the model, so this table has no master selection.
		IObservableList modeloDatosImportacionesZEDEsObserveList = BeansObservables.observeList(Realm.getDefault(),
				modeloDatos, "importacionesZEDEs");
		tvImportacionBienesServicios.setInput(modeloDatosImportacionesZEDEsObserveList);
		return bindingContext;
	}

	/**
	 * Adds a foreign institution. A fresh IFIExterior is edited through its information object,
	 * and if the dialog is cancelled the object is simply dropped and the model stays unchanged.
	 */
	private SelectionAdapter getNuevoIFISelectionAdapter()
	{
		return new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				IFIExterior nuevaIFI = new IFIExterior();
				if (abrirDialogoIFIExterior(nuevaIFI.getInformacionIFIExterior()))
				{
					// Only after OK is the institution added to the model's ifisExterior list,
					// which feeds the table. The model's owner is then serialized to persist the
					// change.
					modeloDatos.agregarIFIExterior(nuevaIFI);

					((EditorABT) getEditor()).obtenerAdministradorPersistencia()
							.serializarObjeto(modeloDatos.getPropietario());
				}

			}
		};
	}

	/**
	 * Edits the selected institution through a copy, so cancelling the dialog leaves the original
	 * untouched. Nothing happens when no row is selected.
	 */
	private SelectionAdapter getEditarIFISelectionAdapter()
	{
		return new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				if (ifiExteriorSeleccionada != null)
				{
					InformacionIFIExterior copiaEdicion = ifiExteriorSeleccionada.getInformacionIFIExterior()
							.crearCopiaEdicion();
					if (abrirDialogoIFIExterior(copiaEdicion))
					{
						// OK copies the edited values back into the original information object
						// that the table rows reference.
						ifiExteriorSeleccionada.getInformacionIFIExterior().actualizarInformacion(copiaEdicion);
						// Refresh redraws the rows from the updated object before the owner is
						// serialized.
						tvIFIsExterior.refresh();

						((EditorABT) getEditor()).obtenerAdministradorPersistencia()
								.serializarObjeto(modeloDatos.getPropietario());
					}
				}

			}
		};
	}

	/**
	 * Deletes the selected institution after confirmation.
	 */
	private SelectionAdapter getEliminarIFISelectionAdapter()
	{
		return new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// The && short-circuits, so the confirmation prompt appears only when a row is
				// actually selected.
				if (ifiExteriorSeleccionada != null && mostrarConfirmacion("¿Está seguro de que desea eliminar el registro seleccionado?"))
				{
					// State is cleared and persisted only when the model reports the removal
					// succeeded. A false result leaves everything as it was.
					if (modeloDatos.eliminarIFIExterior(ifiExteriorSeleccionada))
					{
						ifiExteriorSeleccionada = null;

						// The removed institution's credits and transfers can no longer be worked
						// on, so both detail panels are disabled.
						AyudanteExpandableComposite.activar(xcCreditosExterior, false);
						AyudanteExpandableComposite.activar(xcTransferencias, false);

						((EditorABT) getEditor()).obtenerAdministradorPersistencia()
								.serializarObjeto(modeloDatos.getPropietario());
					}
				}

			}
		};
	}

	/**
	 * Tracks the institution selection and enables the credits panel only while one is selected.
	 */
	private ISelectionChangedListener getIFIsExteriorSelectionChangedListener()
	{
		return new ISelectionChangedListener()
		{
			@Override
			public void selectionChanged(SelectionChangedEvent event)
			{
				// The helper returns the selected element, or null when the selection is empty.
				ifiExteriorSeleccionada = AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
				// The detail rows now belong to this selection; a row chosen under another is dropped.
				AyudanteViewer.seleccionarElemento(tvCreditosExterior, null);
				if (ifiExteriorSeleccionada == null)
				{
					AyudanteExpandableComposite.activar(xcCreditosExterior, false);
				}
				else
				{
					AyudanteExpandableComposite.activar(xcCreditosExterior, true);
				}
			}
		};
	}

	/**
	 * Adds a credit under the selected institution. It does nothing when no institution is
	 * selected, since the credit needs a parent.
	 */
	private SelectionAdapter getNuevoCreditoExteriorSelectionAdapter()
	{
		return new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				if (ifiExteriorSeleccionada != null)
				{
					CreditoExterior nuevoCreditoExterior = new CreditoExterior();
					if (abrirDialogoCreditoExterior(nuevoCreditoExterior.getInformacionCreditoExterior()))
					{
						// The credit is attached to the institution only after OK, then the whole
						// owner is serialized.
						ifiExteriorSeleccionada.agregarCreditoExterior(nuevoCreditoExterior);

						((EditorABT) getEditor()).obtenerAdministradorPersistencia()
								.serializarObjeto(modeloDatos.getPropietario());
					}
				}
			}
		};
	}

	/**
	 * Same copy, edit and apply-on-OK flow as for institutions, applied to the selected credit's
	 * information object.
	 */
	private SelectionAdapter getEditarCreditoExteriorSelectionAdapter()
	{
		return new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				if (creditoExteriorSeleccionado != null)
				{
					InformacionCreditoExterior copiaEdicion = creditoExteriorSeleccionado.getInformacionCreditoExterior()
							.crearCopiaEdicion();
					if (abrirDialogoCreditoExterior(copiaEdicion))
					{
						creditoExteriorSeleccionado.getInformacionCreditoExterior().actualizarInformacion(copiaEdicion);
						tvCreditosExterior.refresh();

						((EditorABT) getEditor()).obtenerAdministradorPersistencia()
								.serializarObjeto(modeloDatos.getPropietario());
					}
				}

			}
		};
	}

	/**
	 * Deletes the selected credit from its institution after confirmation.
	 */
	private SelectionAdapter getEliminarCreditoExteriorSelectionAdapter()
	{
		return new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				if (creditoExteriorSeleccionado != null && mostrarConfirmacion("¿Está seguro de que desea eliminar el registro seleccionado?"))
				{
					// Dereferences ifiExteriorSeleccionada without a check, relying on a credit
					// being selected only while its institution is selected.
					if (ifiExteriorSeleccionada.eliminarCreditoExterior(creditoExteriorSeleccionado))
					{
						creditoExteriorSeleccionado = null;

						// A removed credit has no transfers left to show, so the transfers panel
						// is disabled.
						AyudanteExpandableComposite.activar(xcTransferencias, false);

						((EditorABT) getEditor()).obtenerAdministradorPersistencia()
								.serializarObjeto(modeloDatos.getPropietario());
					}
				}

			}
		};
	}

	/**
	 * Tracks the credit selection and enables the transfers panel only while a credit is selected.
	 */
	private ISelectionChangedListener getCreditosExteriorSelectionChangedListener()
	{
		return new ISelectionChangedListener()
		{
			@Override
			public void selectionChanged(SelectionChangedEvent event)
			{
				creditoExteriorSeleccionado = AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
				// The detail rows now belong to this selection; a row chosen under another is dropped.
				AyudanteViewer.seleccionarElemento(tvTransferencias, null);
				if (creditoExteriorSeleccionado == null)
				{
					AyudanteExpandableComposite.activar(xcTransferencias, false);
				}
				else
				{
					AyudanteExpandableComposite.activar(xcTransferencias, true);
				}
			}
		};
	}

	/**
	 * Adds a transfer to the selected credit. The dialog edits the new TransferenciaExterior
	 * itself, and the transfer is attached only on OK.
	 */
	private SelectionAdapter getNuevoTransferenciaExteriorSelectionAdapter()
	{
		return new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				if (creditoExteriorSeleccionado != null)
				{
					TransferenciaExterior nuevaTransferencia = new TransferenciaExterior();
					if (abrirDialogoTransferenciasExterior(nuevaTransferencia))
					{
						creditoExteriorSeleccionado.agregarTransferenciaExterior(nuevaTransferencia);

						((EditorABT) getEditor()).obtenerAdministradorPersistencia()
								.serializarObjeto(modeloDatos.getPropietario());
					}
				}

			}
		};
	}

	/**
	 * Edits a copy of the whole transfer, then on OK copies its values into the selected original
	 * and refreshes the table.
	 */
	private SelectionAdapter getEditarTransferenciaExteriorSelectionAdapter()
	{
		return new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				if (transferenciaExteriorSeleccionada != null)
				{
					TransferenciaExterior copiaEdicion = transferenciaExteriorSeleccionada.crearCopiaEdicion();
					if (abrirDialogoTransferenciasExterior(copiaEdicion))
					{
						transferenciaExteriorSeleccionada.actualizarInformacion(copiaEdicion);
						tvTransferencias.refresh();

						((EditorABT) getEditor()).obtenerAdministradorPersistencia()
								.serializarObjeto(modeloDatos.getPropietario());
					}
				}

			}
		};
	}

	/**
	 * Deletes the selected transfer from the selected credit after confirmation.
	 */
	private SelectionAdapter getEliminarTransferenciaExteriorSelectionAdapter()
	{
		return new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				if (transferenciaExteriorSeleccionada != null && mostrarConfirmacion("¿Está seguro de que desea eliminar el registro seleccionado?"))
				{
					// Like credit deletion, this uses creditoExteriorSeleccionado unchecked,
					// relying on a transfer being selected only while its credit is selected.
					if (creditoExteriorSeleccionado.eliminarTransferenciaExterior(transferenciaExteriorSeleccionada))
					{
						transferenciaExteriorSeleccionada = null;

						((EditorABT) getEditor()).obtenerAdministradorPersistencia()
								.serializarObjeto(modeloDatos.getPropietario());
					}
				}

			}
		};
	}

	/**
	 * Transfers have no detail level below them, so this only records the selection for the edit
	 * and delete buttons.
	 */
	private ISelectionChangedListener getTransferenciasExteriorSelectionChangedListener()
	{
		return new ISelectionChangedListener()
		{
			@Override
			public void selectionChanged(SelectionChangedEvent event)
			{
				transferenciaExteriorSeleccionada = AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
			}
		};
	}

	/**
	 * Adds a ZEDE import directly to the model. No parent selection is needed, and a cancelled
	 * dialog discards the new object.
	 */
	private SelectionAdapter getNuevoImportacionBienesServiciosSelectionAdapter()
	{
		return new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				ImportacionZEDE nuevaImportacion = new ImportacionZEDE();
				if (abrirDialogoImportacionZEDE(nuevaImportacion))
				{
					modeloDatos.agregarImportacionZEDE(nuevaImportacion);

					((EditorABT) getEditor()).obtenerAdministradorPersistencia()
							.serializarObjeto(modeloDatos.getPropietario());
				}

			}
		};
	}

	/**
	 * Copy, edit and apply-on-OK flow for the selected import, followed by a refresh and
	 * serialization of the owner.
	 */
	private SelectionAdapter getEditarImportacionBienesServiciosSelectionAdapter()
	{
		return new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				if (importacionZEDESeleccionada != null)
				{
					ImportacionZEDE copiaEdicion = importacionZEDESeleccionada.crearCopiaEdicion();
					if (abrirDialogoImportacionZEDE(copiaEdicion))
					{
						importacionZEDESeleccionada.actualizarInformacion(copiaEdicion);
						tvImportacionBienesServicios.refresh();

						((EditorABT) getEditor()).obtenerAdministradorPersistencia()
								.serializarObjeto(modeloDatos.getPropietario());
					}
				}

			}
		};
	}

	/**
	 * Deletes the selected import from the model after confirmation, clearing the selection field
	 * only on a successful removal.
	 */
	private SelectionAdapter getEliminarImportacionBienesServiciosSelectionAdapter()
	{
		return new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				if (importacionZEDESeleccionada != null && mostrarConfirmacion("¿Está seguro de que desea eliminar el registro seleccionado?"))
				{
					if (modeloDatos.eliminarImportacionZEDE(importacionZEDESeleccionada))
					{
						importacionZEDESeleccionada = null;

						((EditorABT) getEditor()).obtenerAdministradorPersistencia()
								.serializarObjeto(modeloDatos.getPropietario());
					}
				}

			}
		};
	}

	/**
	 * Records the import selection used by the edit and delete buttons. It has no dependent panels
	 * to toggle.
	 */
	private ISelectionChangedListener getImportacionBienesServiciosSelectionChangedListener()
	{
		return new ISelectionChangedListener()
		{
			@Override
			public void selectionChanged(SelectionChangedEvent event)
			{
				importacionZEDESeleccionada = AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
			}
		};
	}
}
