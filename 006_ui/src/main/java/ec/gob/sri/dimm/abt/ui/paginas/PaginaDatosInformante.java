/*
 * An Eclipse Forms editor page that edits an informant's data from a DatosInformante model:
 * general yes/no answers, a table of investment contracts, and a ZEDE administrator/operator
 * block. createFormContent builds every widget, then initDataBindings ties radios, the date
 * checkbox, the text field and the contract table to bean properties, and then procesarModeloDatos
 * pushes the unbound values (dates, combo choices, section states) and registers confirmation
 * listeners on the model. modeloDatos is dereferenced throughout that sequence, so setModeloDatos
 * must run before createFormContent, and the combo inputs are read from modeloValores during
 * binding. Contract changes and both "Confirmar" flows serialize the model's owner through the
 * editor's persistence manager.
 */
package ec.gob.sri.dimm.abt.ui.paginas;

import ec.gob.sri.dimm.abt.modelo.obj.DatosInformante;
import ec.gob.sri.dimm.abt.modelo.obj.confirmable.InformacionGeneral;
import ec.gob.sri.dimm.abt.modelo.obj.validable.ContratoInversion;
import ec.gob.sri.dimm.abt.modelo.valores.ModeloValoresDatosInformante;
import ec.gob.sri.dimm.abt.ui.dialogos.DialogoContratosInversion;
import ec.gob.sri.dimm.abt.ui.editores.EditorABT;
import ec.gob.sri.dimm.abt.ui.paginas.util.AyudanteControl;
import ec.gob.sri.dimm.abt.ui.paginas.util.AyudanteDateTime;
import ec.gob.sri.dimm.abt.ui.paginas.util.AyudanteExpandableComposite;
import ec.gob.sri.dimm.abt.ui.paginas.util.AyudanteSelectionChangedEvent;
import ec.gob.sri.dimm.abt.ui.paginas.util.AyudanteViewer;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.convertidores.BooleanNegativeConverter;
import ec.gob.sri.dimm.api.modelo.confirmacion.EventoConfirmacionInformacion;
import ec.gob.sri.dimm.api.modelo.confirmacion.ListenerConfirmacionInformacion;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.ui.VistaModelo;
import ec.gob.sri.dimm.api.ui.VistaValoresPropios;
import ec.gob.sri.dimm.api.ui.dialogos.DialogoMensajes;
import ec.gob.sri.dimm.api.ui.paginas.PaginaBase;
import ec.gob.sri.dimm.api.ui.visores.ProveedorEtiquetasTabla;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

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
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.ColumnLayout;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.wb.swt.ResourceManager;

import swing2swt.layout.BorderLayout;
import swing2swt.layout.FlowLayout;

/**
 * Implements VistaModelo so the editor can hand over the DatosInformante, and VistaValoresPropios
 * so the page builds its own combo value lists in inicializarModeloValores.
 */
public class PaginaDatosInformante extends PaginaBase<EditorABT>
		implements VistaModelo<DatosInformante>, VistaValoresPropios {

	/**
	 * Holds the context returned by initDataBindings, which contains every widget-to-model binding
	 * made on this page.
	 */
	private DataBindingContext m_bindingContext;

	/**
	 * The model being edited, stored by setModeloDatos; it must be non-null before
	 * createFormContent, because both the bindings and procesarModeloDatos read it.
	 */
	private DatosInformante modeloDatos;
	/**
	 * Lists of choices for the company-type and ZEDE-type combos, and the lookup from a stored
	 * code back to a list element; created in inicializarModeloValores.
	 */
	private ModeloValoresDatosInformante modeloValores;

	private Text txtNumActoAdmin;
	private Section sctnAdminOperZEDE;
	private Section sctnContratosInversion;
	private TableViewer tvDetalleContratosInversion;
	private Combo cmbTipoEmpresa;
	private DateTime dtFechaConstitucion;
	private Button chkSiContratosInversion;
	private Button chkSiFideicomisoFondo;
	private Button chkSiFideicomisoExento;
	private Button chkSiAdminOperZEDE;
	private DateTime dtFechaCalificacionAutorizacion;
	private Combo cmbTipoAdminOper;

	private Button btnConfirmarGeneral;
	private Button btnConfirmarAdminZEDE;

	private Label lblFideicomisoExentoIR;
	private Button chkNoFideicomisoExento;
	
	private ComboViewer cvTipoEmpresa;
	private ComboViewer cvTipoAdminOper;
	private Label lblFechaConstitucion;
	private Label lblTipoEmpresa;
	private Label lblContratosInversion;
	private Composite ckgContratosInversion;
	private Button chkNoContratosInversion;
	private Label lblFideicomisoFondo;
	private Label lblAdminOperZEDE;
	private Button chkNoFideicomisoFondo;
	private Button chkNoAdminOperZEDE;
	private Button chkTieneFechaConstitucion;
	
	/**
	 * Contract currently selected in the table, kept up to date by the table's selection listener;
	 * the Editar and Eliminar tool items do nothing while it is null.
	 */
	private ContratoInversion contratoInversionSeleccionado;

	public PaginaDatosInformante(EditorABT editor, String id, String title) {
		super(editor, id, title);
	}

	@Override
	protected void createFormContent(IManagedForm managedForm) {
		// Defers form reflow so the many widgets created below are laid out together rather than
		// triggering repeated relayouts.
		managedForm.getForm().setDelayedReflow(true);

		FormToolkit toolkit = managedForm.getToolkit();
		ScrolledForm form = managedForm.getForm();
		Composite body = form.getBody();
		toolkit.paintBordersFor(body);

		ColumnLayout columnLayout = new ColumnLayout();
		// One column only, so the sections on the page stack vertically instead of sitting side by
		// side.
		columnLayout.maxNumColumns = 1;
		managedForm.getForm().getBody().setLayout(columnLayout);

		Section sctnDatosInformante = managedForm.getToolkit().createSection(managedForm.getForm().getBody(), Section.EXPANDED | Section.TITLE_BAR);
		managedForm.getToolkit().paintBordersFor(sctnDatosInformante);
		sctnDatosInformante.setText("Datos del Informante");

		Composite cDatosInformante = managedForm.getToolkit().createComposite(sctnDatosInformante, SWT.NONE);
		managedForm.getToolkit().paintBordersFor(cDatosInformante);
		sctnDatosInformante.setClient(cDatosInformante);
		// Vertical row layout stacks the three subsections (general, contracts, ZEDE) with 10
		// pixels between them.
		RowLayout rl_cDatosInformante = new RowLayout(SWT.VERTICAL);
		rl_cDatosInformante.marginTop = 5;
		rl_cDatosInformante.marginRight = 5;
		rl_cDatosInformante.marginLeft = 5;
		rl_cDatosInformante.marginBottom = 5;
		rl_cDatosInformante.spacing = 10;
		cDatosInformante.setLayout(rl_cDatosInformante);

		Section sctnInfoGeneral = managedForm.getToolkit().createSection(cDatosInformante,
				Section.TITLE_BAR);
		managedForm.getToolkit().paintBordersFor(sctnInfoGeneral);
		sctnInfoGeneral.setText("Información General");

		Composite cInfoGeneral = new Composite(sctnInfoGeneral, SWT.NONE);
		sctnInfoGeneral.setClient(cInfoGeneral);
		managedForm.getToolkit().adapt(cInfoGeneral);
		managedForm.getToolkit().paintBordersFor(cInfoGeneral);
		cInfoGeneral.setLayout(new BorderLayout(0, 0));

		Composite cInfoGeneralForm = new Composite(cInfoGeneral, SWT.NONE);
		managedForm.getToolkit().adapt(cInfoGeneralForm);
		managedForm.getToolkit().paintBordersFor(cInfoGeneralForm);
		// Three columns per row: the company combo spans columns 2–3; the date row uses label,
		// checkbox and picker; each yes/no row uses label, radio composite and an empty filler
		// Label, so every question starts on a new row.
		cInfoGeneralForm.setLayout(new GridLayout(3, false));

		lblTipoEmpresa = new Label(cInfoGeneralForm, SWT.NONE);
		toolkit.adapt(lblTipoEmpresa, true, true);
		lblTipoEmpresa.setText("Tipo de Empresa según parámetros COPCI:");
		
		// Read-only combo whose selection listener writes the chosen element's code into the
		// model; there is no binding for it, so the model-to-combo direction is handled only by
		// aplicarModificacionesRUC.
		cvTipoEmpresa = new ComboViewer(cInfoGeneralForm, SWT.READ_ONLY);
		cvTipoEmpresa.addSelectionChangedListener(getTipoEmpresaSelectionChangedListener());
		cmbTipoEmpresa = cvTipoEmpresa.getCombo();
		GridData gd_cmbTipoEmpresa = new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1);
		gd_cmbTipoEmpresa.widthHint = 150;
		cmbTipoEmpresa.setLayoutData(gd_cmbTipoEmpresa);
		managedForm.getToolkit().paintBordersFor(cmbTipoEmpresa);

		lblFechaConstitucion = new Label(cInfoGeneralForm, SWT.NONE);
		toolkit.adapt(lblFechaConstitucion, true, true);
		lblFechaConstitucion.setText("Fecha de Constitución:");
		
		chkTieneFechaConstitucion = new Button(cInfoGeneralForm, SWT.CHECK);
		toolkit.adapt(chkTieneFechaConstitucion, true, true);
		// Ticking writes the date shown in the picker; this listener runs before the binding, so
		// unticking still ends with the date cleared.
		chkTieneFechaConstitucion.addSelectionListener(getFechaConstitucionSelectionAdapter());
		
		// Not bound to the model's date: its selection listener copies the picked date into the
		// model, and procesarModeloDatos copies the stored date into it. Its enabled state is
		// bound to tieneFechaConstitucion.
		dtFechaConstitucion = new DateTime(cInfoGeneralForm, SWT.BORDER | SWT.DROP_DOWN);
		dtFechaConstitucion.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		dtFechaConstitucion.addSelectionListener(getFechaConstitucionSelectionAdapter());
		managedForm.getToolkit().adapt(dtFechaConstitucion);
		managedForm.getToolkit().paintBordersFor(dtFechaConstitucion);

		lblContratosInversion = new Label(cInfoGeneralForm, SWT.WRAP);
		GridData gd_lblmantieneContratosDe = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblmantieneContratosDe.verticalIndent = 10;
		gd_lblmantieneContratosDe.widthHint = 325;
		lblContratosInversion.setLayoutData(gd_lblmantieneContratosDe);
		managedForm.getToolkit().adapt(lblContratosInversion, true, true);
		lblContratosInversion.setText("¿Mantiene Contratos de Inversión Vigentes, suscritos conforme al COPCI?");

		// The Si/No radios share this parent, so SWT keeps them mutually exclusive. Si is bound
		// straight to the boolean property and No is bound through a negating converter.
		ckgContratosInversion = new Composite(cInfoGeneralForm, SWT.NONE);
		ckgContratosInversion.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false, 1, 1));
		managedForm.getToolkit().adapt(ckgContratosInversion);
		managedForm.getToolkit().paintBordersFor(ckgContratosInversion);
		ckgContratosInversion.setLayout(new FillLayout(SWT.HORIZONTAL));

		chkSiContratosInversion = new Button(ckgContratosInversion, SWT.RADIO);
		managedForm.getToolkit().adapt(chkSiContratosInversion, true, true);
		chkSiContratosInversion.setText("Si");
		
		chkNoContratosInversion = new Button(ckgContratosInversion, SWT.RADIO);
		managedForm.getToolkit().adapt(chkNoContratosInversion, true, true);
		chkNoContratosInversion.setText("No");

		// Empty label fills the third grid column so the next question begins on a new row.
		new Label(cInfoGeneralForm, SWT.NONE);

		lblFideicomisoFondo = new Label(cInfoGeneralForm, SWT.WRAP);
		GridData gd_lblesUnFideicomiso = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblesUnFideicomiso.verticalIndent = 10;
		gd_lblesUnFideicomiso.widthHint = 325;
		lblFideicomisoFondo.setLayoutData(gd_lblesUnFideicomiso);
		managedForm.getToolkit().adapt(lblFideicomisoFondo, true, true);
		lblFideicomisoFondo.setText("¿El Declarante es un Fideicomiso Mercantil, Fondo de Inversión o Fondo Complementario?");
		
		Composite ckgFideicomisoFondo = new Composite(cInfoGeneralForm, SWT.NONE);
		ckgFideicomisoFondo.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false, 1, 1));
		managedForm.getToolkit().adapt(ckgFideicomisoFondo);
		managedForm.getToolkit().paintBordersFor(ckgFideicomisoFondo);
		ckgFideicomisoFondo.setLayout(new FillLayout(SWT.HORIZONTAL));

		chkSiFideicomisoFondo = new Button(ckgFideicomisoFondo, SWT.RADIO);
		managedForm.getToolkit().adapt(chkSiFideicomisoFondo, true, true);
		chkSiFideicomisoFondo.setText("Si");
		
		chkNoFideicomisoFondo = new Button(ckgFideicomisoFondo, SWT.RADIO);
		managedForm.getToolkit().adapt(chkNoFideicomisoFondo, true, true);
		chkNoFideicomisoFondo.setText("No");
		
		new Label(cInfoGeneralForm, SWT.NONE);

		lblFideicomisoExentoIR = new Label(cInfoGeneralForm, SWT.NONE);
		GridData gd_lblFideicomisoExentoIR = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		// Indented to read as a follow-up to the fideicomiso question. The label and both radios
		// are enabled only while esFideicomisoFondo is true, through the bindings and the property
		// listener.
		gd_lblFideicomisoExentoIR.horizontalIndent = 20;
		lblFideicomisoExentoIR.setLayoutData(gd_lblFideicomisoExentoIR);
		managedForm.getToolkit().adapt(lblFideicomisoExentoIR, true, true);
		lblFideicomisoExentoIR.setText("¿Exento de Impuesto a la Renta?");

		Composite ckgFideicomisoExentoIR = new Composite(cInfoGeneralForm, SWT.NONE);
		managedForm.getToolkit().adapt(ckgFideicomisoExentoIR);
		managedForm.getToolkit().paintBordersFor(ckgFideicomisoExentoIR);
		ckgFideicomisoExentoIR.setLayout(new FillLayout(SWT.HORIZONTAL));

		chkSiFideicomisoExento = new Button(ckgFideicomisoExentoIR, SWT.RADIO);
		managedForm.getToolkit().adapt(chkSiFideicomisoExento, true, true);
		chkSiFideicomisoExento.setText("Si");
		
		chkNoFideicomisoExento = new Button(ckgFideicomisoExentoIR, SWT.RADIO);
		managedForm.getToolkit().adapt(chkNoFideicomisoExento, true, true);
		chkNoFideicomisoExento.setText("No");
		
		new Label(cInfoGeneralForm, SWT.NONE);

		lblAdminOperZEDE = new Label(cInfoGeneralForm, SWT.NONE);
		GridData gd_lblAdminOperZEDE = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblAdminOperZEDE.verticalIndent = 10;
		lblAdminOperZEDE.setLayoutData(gd_lblAdminOperZEDE);
		managedForm.getToolkit().adapt(lblAdminOperZEDE, true, true);
		lblAdminOperZEDE.setText("¿El Declarante es Administrador u Operador de ZEDE?");
		
		Composite ckgAdminOperZEDE = new Composite(cInfoGeneralForm, SWT.NONE);
		GridData gd_ckgAdminOperZEDE = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_ckgAdminOperZEDE.verticalIndent = 10;
		ckgAdminOperZEDE.setLayoutData(gd_ckgAdminOperZEDE);
		managedForm.getToolkit().adapt(ckgAdminOperZEDE);
		managedForm.getToolkit().paintBordersFor(ckgAdminOperZEDE);
		ckgAdminOperZEDE.setLayout(new FillLayout(SWT.HORIZONTAL));

		chkSiAdminOperZEDE = new Button(ckgAdminOperZEDE, SWT.RADIO);
		managedForm.getToolkit().adapt(chkSiAdminOperZEDE, true, true);
		chkSiAdminOperZEDE.setText("Si");
		
		chkNoAdminOperZEDE = new Button(ckgAdminOperZEDE, SWT.RADIO);
		managedForm.getToolkit().adapt(chkNoAdminOperZEDE, true, true);
		chkNoAdminOperZEDE.setText("No");

		new Label(cInfoGeneralForm, SWT.NONE);

		Composite cInfoGeneralBar = new Composite(cInfoGeneral, SWT.NONE);
		cInfoGeneralBar.setLayoutData(BorderLayout.SOUTH);
		managedForm.getToolkit().adapt(cInfoGeneralBar);
		managedForm.getToolkit().paintBordersFor(cInfoGeneralBar);
		cInfoGeneralBar.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

		// Handed to the InformacionGeneral model in procesarModeloDatos together with a
		// confirmation listener; the page adds no selection listener to it itself.
		btnConfirmarGeneral = new Button(cInfoGeneralBar, SWT.NONE);
		btnConfirmarGeneral.setImage(ResourceManager.getPluginImage("ec.gob.sri.dimm.abt.ui", "iconos/tick_16.png"));
		managedForm.getToolkit().adapt(btnConfirmarGeneral, true, true);
		btnConfirmarGeneral.setText("Confirmar");

		sctnContratosInversion = managedForm.getToolkit().createSection(cDatosInformante, Section.TITLE_BAR);
		// Starts disabled and collapsed. procesarModeloDatos and the general confirmation listener
		// switch it with activarExpandir according to whether contracts are declared.
		sctnContratosInversion.setEnabled(false);
		managedForm.getToolkit().paintBordersFor(sctnContratosInversion);
		sctnContratosInversion.setText("Contratos de Inversión Vigentes, Suscritos Conforme al COPCI");
		sctnContratosInversion.setExpanded(false);

		Composite cContratosInversion = new Composite(sctnContratosInversion, SWT.NONE);
		managedForm.getToolkit().adapt(cContratosInversion);
		managedForm.getToolkit().paintBordersFor(cContratosInversion);
		sctnContratosInversion.setClient(cContratosInversion);
		RowLayout rl_cContratosInversion = new RowLayout(SWT.HORIZONTAL);
		rl_cContratosInversion.spacing = 0;
		rl_cContratosInversion.marginTop = 0;
		rl_cContratosInversion.marginRight = 0;
		rl_cContratosInversion.marginLeft = 0;
		rl_cContratosInversion.marginBottom = 0;
		cContratosInversion.setLayout(rl_cContratosInversion);

		Composite cDetalleContratosInversion = new Composite(cContratosInversion, SWT.NONE);
		// Fixes the height of the contract table area at 150 pixels; the width follows the
		// content.
		cDetalleContratosInversion.setLayoutData(new RowData(SWT.DEFAULT, 150));
		managedForm.getToolkit().adapt(cDetalleContratosInversion);
		managedForm.getToolkit().paintBordersFor(cDetalleContratosInversion);
		cDetalleContratosInversion.setLayout(new BorderLayout(0, 0));

		ToolBar tbDetalleContratosInversion = new ToolBar(cDetalleContratosInversion, SWT.FLAT | SWT.RIGHT);
		tbDetalleContratosInversion.setLayoutData(BorderLayout.NORTH);
		managedForm.getToolkit().adapt(tbDetalleContratosInversion);
		managedForm.getToolkit().paintBordersFor(tbDetalleContratosInversion);

		// Nuevo, Editar and Eliminar each open a dialog or confirmation and, when they succeed,
		// serialize the model's owner.
		ToolItem tltmNuevoDCI = new ToolItem(tbDetalleContratosInversion, SWT.NONE);
		tltmNuevoDCI.addSelectionListener(getNuevoContratoInversionSelectionAdapter());
		tltmNuevoDCI.setText("Nuevo");

		ToolItem tltmEditarDCI = new ToolItem(tbDetalleContratosInversion, SWT.NONE);
		tltmEditarDCI.addSelectionListener(getEditarContratoInversionSelectionAdapter());
		tltmEditarDCI.setText("Editar");

		ToolItem tltmEliminarDCI = new ToolItem(tbDetalleContratosInversion, SWT.NONE);
		tltmEliminarDCI.addSelectionListener(getEliminarContratoInversionSelectionAdapter());
		tltmEliminarDCI.setText("Eliminar");

		// Full-row selection; its selection listener records the chosen ContratoInversion for
		// Editar and Eliminar.
		tvDetalleContratosInversion = new TableViewer(cDetalleContratosInversion,
				SWT.BORDER | SWT.FULL_SELECTION);
		tvDetalleContratosInversion.addSelectionChangedListener(getDetalleContratosInversionSelectionChangedListener());
		Table tDetalleContratosInversion = tvDetalleContratosInversion.getTable();
		tDetalleContratosInversion.setHeaderVisible(true);
		managedForm.getToolkit().paintBordersFor(tDetalleContratosInversion);

		// Column order must match the property array in initDataBindings (numeroContrato, then
		// fechaCelebracion), because the label provider maps column index to that array.
		TableColumn tcNumeroCI = new TableColumn(tDetalleContratosInversion, SWT.NONE);
		tcNumeroCI.setWidth(150);
		tcNumeroCI.setText("Número de Contrato");

		TableColumn tcFechaCelebracion = new TableColumn(tDetalleContratosInversion, SWT.NONE);
		tcFechaCelebracion.setWidth(125);
		tcFechaCelebracion.setText("Fecha de Celebración");

		// Created with the EXPANDED style but immediately disabled and collapsed; whether it opens
		// depends on esAdminOperZEDE, through procesarModeloDatos and the confirmation listener.
		sctnAdminOperZEDE = managedForm.getToolkit().createSection(cDatosInformante, Section.EXPANDED | Section.TITLE_BAR);
		sctnAdminOperZEDE.setEnabled(false);
		managedForm.getToolkit().paintBordersFor(sctnAdminOperZEDE);
		sctnAdminOperZEDE.setText("Declarante Administrador u Operador de ZEDE");
		sctnAdminOperZEDE.setExpanded(false);

		Composite cAdminOperZEDE = new Composite(sctnAdminOperZEDE, SWT.NONE);
		sctnAdminOperZEDE.setClient(cAdminOperZEDE);
		managedForm.getToolkit().adapt(cAdminOperZEDE);
		managedForm.getToolkit().paintBordersFor(cAdminOperZEDE);
		cAdminOperZEDE.setLayout(new BorderLayout(0, 0));

		Composite cAdminOperZEDEForm = managedForm.getToolkit().createComposite(cAdminOperZEDE, SWT.NONE);
		managedForm.getToolkit().paintBordersFor(cAdminOperZEDEForm);
		cAdminOperZEDEForm.setLayout(new GridLayout(2, false));

		Label lblTipo = new Label(cAdminOperZEDEForm, SWT.NONE);
		managedForm.getToolkit().adapt(lblTipo, true, true);
		lblTipo.setText("Tipo:");

		cvTipoAdminOper = new ComboViewer(cAdminOperZEDEForm, SWT.READ_ONLY);
		cvTipoAdminOper.addSelectionChangedListener(getTipoAdminOperSelectionChangedListener());
		cmbTipoAdminOper = cvTipoAdminOper.getCombo();
		GridData gd_cmbTipoAdminOper = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_cmbTipoAdminOper.widthHint = 175;
		cmbTipoAdminOper.setLayoutData(gd_cmbTipoAdminOper);
		managedForm.getToolkit().paintBordersFor(cmbTipoAdminOper);

		Label lblNumActoAdmin = new Label(cAdminOperZEDEForm, SWT.NONE);
		managedForm.getToolkit().adapt(lblNumActoAdmin, true, true);
		lblNumActoAdmin.setText("No. Acto Administrativo de Calificación/Autorización:");

		txtNumActoAdmin = new Text(cAdminOperZEDEForm, SWT.BORDER);
		// Caps the administrative act number at 60 characters typed into the field.
		txtNumActoAdmin.setTextLimit(60);
		GridData gd_txtNumActoAdmin = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gd_txtNumActoAdmin.minimumWidth = 150;
		txtNumActoAdmin.setLayoutData(gd_txtNumActoAdmin);
		managedForm.getToolkit().adapt(txtNumActoAdmin, true, true);

		Label lblFechaDeCalificacionAutorizacion = new Label(cAdminOperZEDEForm, SWT.NONE);
		managedForm.getToolkit().adapt(lblFechaDeCalificacionAutorizacion, true, true);
		lblFechaDeCalificacionAutorizacion.setText("Fecha de Calificación/Autorización:");

		// Like the constitution date, this picker is not bound: its listener writes each change to
		// the model, and procesarModeloDatos loads the stored date.
		dtFechaCalificacionAutorizacion = new DateTime(cAdminOperZEDEForm, SWT.BORDER | SWT.DROP_DOWN);
		dtFechaCalificacionAutorizacion.addSelectionListener(getFechaCalificacionAutorizacionSelectionAdapter());
		managedForm.getToolkit().adapt(dtFechaCalificacionAutorizacion);
		managedForm.getToolkit().paintBordersFor(dtFechaCalificacionAutorizacion);

		Composite cAdminOperZEDEBar = new Composite(cAdminOperZEDE, SWT.NONE);
		cAdminOperZEDEBar.setLayoutData(BorderLayout.SOUTH);
		managedForm.getToolkit().adapt(cAdminOperZEDEBar);
		managedForm.getToolkit().paintBordersFor(cAdminOperZEDEBar);
		cAdminOperZEDEBar.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

		btnConfirmarAdminZEDE = new Button(cAdminOperZEDEBar, SWT.NONE);
		btnConfirmarAdminZEDE.setText("Confirmar");
		btnConfirmarAdminZEDE.setImage(ResourceManager.getPluginImage("ec.gob.sri.dimm.abt.ui", "iconos/tick_16.png"));
		managedForm.getToolkit().adapt(btnConfirmarAdminZEDE, true, true);

		// Bindings are created before procesarModeloDatos, so the radios and checkbox already
		// reflect the model when the dates, combo selections and section states are pushed.
		m_bindingContext = initDataBindings();

		procesarModeloDatos();
	}

	@Override
	public void setModeloDatos(DatosInformante modeloDatos) {
		// Only stores the reference; nothing is rebound here, so it takes effect only if set
		// before the form content is created.
		this.modeloDatos = modeloDatos;		
	}

	/**
	 * Loads into the widgets the model values that have no binding, applies the rules that depend
	 * on the identification type, and attaches the confirmation buttons and listeners to the two
	 * model blocks. It reads modeloDatos and both of its sub-objects without null checks.
	 */
	public void procesarModeloDatos() {
		InformacionGeneral infoGeneral = modeloDatos.getInformacionGeneral();
		
		// The two dates are copied by hand because the pickers have no binding; from here on,
		// changes flow back only through the pickers' selection listeners.
		AyudanteDateTime.setDate(dtFechaConstitucion, infoGeneral.getFechaConstitucion());
		AyudanteDateTime.setDate(dtFechaCalificacionAutorizacion, modeloDatos.getAdministradorZEDE().getFechaCalificacionAutorizacion());
		
		aplicarModificacionesRUC(infoGeneral);

		// Section state follows the stored answers. For example, tieneContratosInversion true
		// makes the contracts section usable and esAdminOperZEDE false keeps the ZEDE section
		// closed.
		AyudanteExpandableComposite.activarExpandir(sctnContratosInversion, infoGeneral.isTieneContratosInversion());
		AyudanteExpandableComposite.activarExpandir(sctnAdminOperZEDE, infoGeneral.isEsAdminOperZEDE());
		
		// Selects each No radio as the negation of its flag. For example, esFideicomisoFondo false
		// selects chkNoFideicomisoFondo.
		chkNoAdminOperZEDE.setSelection(!infoGeneral.isEsAdminOperZEDE());
		chkNoContratosInversion.setSelection(!infoGeneral.isTieneContratosInversion());
		chkNoFideicomisoFondo.setSelection(!infoGeneral.isEsFideicomisoFondo());
		chkNoFideicomisoExento.setSelection(!infoGeneral.isEsFideicomisoFondoExentoIR());
		
		// The model receives the button and the listener, so the confirmation flow calls back into
		// getInformacionGeneralListenerConfirmacionInformacion.
		infoGeneral.setBotonConfirmacion(btnConfirmarGeneral);		
		infoGeneral.setListenerConfirmacion(getInformacionGeneralListenerConfirmacionInformacion());		
		// Watches esFideicomisoFondo so the exempt-from-income-tax sub-question is enabled or
		// disabled whenever that answer changes.
		infoGeneral.addPropertyChangeListener(getInformacionGeneralPropertyChangeListener());
		
		// Same wiring for the ZEDE block, which uses its own button and listener but has no
		// property listener.
		modeloDatos.getAdministradorZEDE().setBotonConfirmacion(btnConfirmarAdminZEDE);		
		modeloDatos.getAdministradorZEDE().setListenerConfirmacion(getAdministradorZEDEListenerConfirmacionInformacion());		
	}
		
	@Override
	public void inicializarModeloValores() {
		// Built here and filled by inicializar. initDataBindings uses these lists as combo inputs
		// and aplicarModificacionesRUC looks codes up in them, so this must run before
		// createFormContent.
		modeloValores = new ModeloValoresDatosInformante();
		modeloValores.inicializar();
	}
	
	/**
	 * Opens the contract dialog on the given object and returns true only if the user closes it
	 * with OK; the caller decides what to do with the object afterwards.
	 */
	private boolean abrirDialogoContratosInversion(ContratoInversion contratoInversion) {
		DialogoContratosInversion dContratosInversion = new DialogoContratosInversion(getSite());
		dContratosInversion.setModeloDatos(contratoInversion);
		dContratosInversion.create();
		
		if (dContratosInversion.open() == Window.OK) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Shows the messages dialog only when tieneVariosErrores or tieneVariasAdvertencias reports
	 * true; otherwise the result is not displayed.
	 */
	private void procesarResultadoValidacion(ResultadoValidacion resultado) {		
		if (resultado.tieneVariosErrores() || resultado.tieneVariasAdvertencias()) {			
			DialogoMensajes dMensajes = new DialogoMensajes(getSite(), "Anexo de Incentivos y Beneficios Tributarios del COPCI", resultado.getMensajes());
			dMensajes.create();
			dMensajes.open();				
		}		
	}

	
	/**
	 * Wires widgets to model properties. Combos list ElementoNombreValor items labelled by
	 * "etiqueta". Each yes/no pair binds both radios to the same boolean: Si directly and No
	 * through BooleanNegativeConverter both ways. For example, property true selects Si and
	 * deselects No, while clicking No yields true, which the converter turns into false for the
	 * model.
	 */
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		ObservableListContentProvider listContentProviderTipoEmpresa = new ObservableListContentProvider();
		// Labels come from each element's "etiqueta" property, observed through PojoObservables,
		// which does not rely on bean change events.
		IObservableMap observeMap = PojoObservables.observeMap(listContentProviderTipoEmpresa.getKnownElements(), ElementoNombreValor.class, "etiqueta");
		cvTipoEmpresa.setLabelProvider(new ObservableMapLabelProvider(observeMap));
		cvTipoEmpresa.setContentProvider(listContentProviderTipoEmpresa);
		// The company-type choices come from modeloValores.tiposEmpresaCOPCI, so modeloValores
		// must already exist at this point.
		IObservableList modeloValoresTiposEmpresaCOPCIObserveList = PojoObservables.observeList(Realm.getDefault(), modeloValores, "tiposEmpresaCOPCI");
		cvTipoEmpresa.setInput(modeloValoresTiposEmpresaCOPCIObserveList);
		ObservableListContentProvider listContentProviderTipoAdminOper = new ObservableListContentProvider();
		IObservableMap observeMapTipoAdminOper = PojoObservables.observeMap(listContentProviderTipoAdminOper.getKnownElements(), ElementoNombreValor.class, "etiqueta");
		cvTipoAdminOper.setLabelProvider(new ObservableMapLabelProvider(observeMapTipoAdminOper));
		cvTipoAdminOper.setContentProvider(listContentProviderTipoAdminOper);
		IObservableList modeloValoresTiposOrganizacionZEDEObserveList = PojoObservables.observeList(Realm.getDefault(), modeloValores, "tiposOrganizacionZEDE");
		cvTipoAdminOper.setInput(modeloValoresTiposOrganizacionZEDEObserveList);
		IObservableValue chkTieneFechaConstitucionObserveSelectionObserveWidget = SWTObservables.observeSelection(chkTieneFechaConstitucion);
		// The nested path follows informacionGeneral to tieneFechaConstitucion. The same
		// observable drives both the checkbox selection and the date picker's enabled state, so
		// unticking the box disables the picker.
		IObservableValue modeloDatosInformacionGeneraltieneFechaConstitucionObserveValue = BeansObservables.observeValue(modeloDatos, "informacionGeneral.tieneFechaConstitucion");
		bindingContext.bindValue(chkTieneFechaConstitucionObserveSelectionObserveWidget, modeloDatosInformacionGeneraltieneFechaConstitucionObserveValue, null, null);
		IObservableValue dtFechaConstitucionObserveEnabledObserveWidget = SWTObservables.observeEnabled(dtFechaConstitucion);
		// Null strategies mean default two-way updates with no conversion; here the model's
		// boolean sets the picker's enabled flag.
		bindingContext.bindValue(dtFechaConstitucionObserveEnabledObserveWidget, modeloDatosInformacionGeneraltieneFechaConstitucionObserveValue, null, null);
		IObservableValue chkSiContratosInversionObserveSelectionObserveWidget = SWTObservables.observeSelection(chkSiContratosInversion);
		IObservableValue modeloDatosInformacionGeneraltieneContratosInversionObserveValue = BeansObservables.observeValue(modeloDatos, "informacionGeneral.tieneContratosInversion");
		bindingContext.bindValue(chkSiContratosInversionObserveSelectionObserveWidget, modeloDatosInformacionGeneraltieneContratosInversionObserveValue, null, null);
		IObservableValue chkNoContratosInversionObserveSelectionObserveWidget = SWTObservables.observeSelection(chkNoContratosInversion);		
		// Negation is applied in both directions, so the No radio always shows the opposite of the
		// shared property and writes back its opposite.
		UpdateValueStrategy strategyContratosInversionHaciaModelo = new UpdateValueStrategy();
		strategyContratosInversionHaciaModelo.setConverter(new BooleanNegativeConverter());
		UpdateValueStrategy strategyContratosInversionHaciaWidget = new UpdateValueStrategy();
		strategyContratosInversionHaciaWidget.setConverter(new BooleanNegativeConverter());
		bindingContext.bindValue(chkNoContratosInversionObserveSelectionObserveWidget, modeloDatosInformacionGeneraltieneContratosInversionObserveValue, strategyContratosInversionHaciaModelo, strategyContratosInversionHaciaWidget);
		IObservableValue chkSiFideicomisoFondoObserveSelectionObserveWidget = SWTObservables.observeSelection(chkSiFideicomisoFondo);
		IObservableValue modeloDatosInformacionGeneralesFideicomisoFondoObserveValue = BeansObservables.observeValue(modeloDatos, "informacionGeneral.esFideicomisoFondo");
		bindingContext.bindValue(chkSiFideicomisoFondoObserveSelectionObserveWidget, modeloDatosInformacionGeneralesFideicomisoFondoObserveValue, null, null);
		IObservableValue chkNoFideicomisoFondoObserveSelectionObserveWidget = SWTObservables.observeSelection(chkNoFideicomisoFondo);
		UpdateValueStrategy strategyFideicomisoFondoHaciaModelo = new UpdateValueStrategy();
		strategyFideicomisoFondoHaciaModelo.setConverter(new BooleanNegativeConverter());
		UpdateValueStrategy strategyFideicomisoFondoHaciaWidget = new UpdateValueStrategy();
		strategyFideicomisoFondoHaciaWidget.setConverter(new BooleanNegativeConverter());
		bindingContext.bindValue(chkNoFideicomisoFondoObserveSelectionObserveWidget, modeloDatosInformacionGeneralesFideicomisoFondoObserveValue, strategyFideicomisoFondoHaciaModelo, strategyFideicomisoFondoHaciaWidget);
		IObservableValue chkSiFideicomisoExentoObserveSelectionObserveWidget = SWTObservables.observeSelection(chkSiFideicomisoExento);
		IObservableValue modeloDatosInformacionGeneralesFideicomisoFondoExentoIRObserveValue = BeansObservables.observeValue(modeloDatos, "informacionGeneral.esFideicomisoFondoExentoIR");
		bindingContext.bindValue(chkSiFideicomisoExentoObserveSelectionObserveWidget, modeloDatosInformacionGeneralesFideicomisoFondoExentoIRObserveValue, null, null);
		IObservableValue chkNoFideicomisoExentoObserveSelectionObserveWidget = SWTObservables.observeSelection(chkNoFideicomisoExento);
		UpdateValueStrategy strategyFideicomisoExentoHaciaModelo = new UpdateValueStrategy();
		strategyFideicomisoExentoHaciaModelo.setConverter(new BooleanNegativeConverter());
		UpdateValueStrategy strategyFideicomisoExentoHaciaWidget = new UpdateValueStrategy();
		strategyFideicomisoExentoHaciaWidget.setConverter(new BooleanNegativeConverter());
		bindingContext.bindValue(chkNoFideicomisoExentoObserveSelectionObserveWidget, modeloDatosInformacionGeneralesFideicomisoFondoExentoIRObserveValue, strategyFideicomisoExentoHaciaModelo, strategyFideicomisoExentoHaciaWidget);
		IObservableValue chkSiAdminOperZEDEObserveSelectionObserveWidget = SWTObservables.observeSelection(chkSiAdminOperZEDE);
		IObservableValue modeloDatosInformacionGeneralesAdminOperZEDEObserveValue = BeansObservables.observeValue(modeloDatos, "informacionGeneral.esAdminOperZEDE");
		bindingContext.bindValue(chkSiAdminOperZEDEObserveSelectionObserveWidget, modeloDatosInformacionGeneralesAdminOperZEDEObserveValue, null, null);
		IObservableValue chkNoAdminOperZEDEObserveSelectionObserveWidget = SWTObservables.observeSelection(chkNoAdminOperZEDE);
		UpdateValueStrategy strategyAdminOperZEDEHaciaModelo = new UpdateValueStrategy();
		strategyAdminOperZEDEHaciaModelo.setConverter(new BooleanNegativeConverter());
		UpdateValueStrategy strategyAdminOperZEDEHaciaWidget = new UpdateValueStrategy();
		strategyAdminOperZEDEHaciaWidget.setConverter(new BooleanNegativeConverter());
		bindingContext.bindValue(chkNoAdminOperZEDEObserveSelectionObserveWidget, modeloDatosInformacionGeneralesAdminOperZEDEObserveValue, strategyAdminOperZEDEHaciaModelo, strategyAdminOperZEDEHaciaWidget);
		// SWT.Modify pushes every keystroke into numeroActoAdmin instead of waiting for focus
		// loss.
		IObservableValue txtNumActoAdminObserveTextObserveWidget = SWTObservables.observeText(txtNumActoAdmin, SWT.Modify);
		IObservableValue modeloDatosAdministradorZEDEnumeroActoAdminObserveValue = BeansObservables.observeValue(modeloDatos, "administradorZEDE.numeroActoAdmin");
		bindingContext.bindValue(txtNumActoAdminObserveTextObserveWidget, modeloDatosAdministradorZEDEnumeroActoAdminObserveValue, null, null);
		ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
		// Tracks numeroContrato and fechaCelebracion on each contract the table knows about.
		// ProveedorEtiquetasTabla uses map 0 for the first column and map 1 for the second.
		IObservableMap[] observeMaps = BeansObservables.observeMaps(listContentProvider.getKnownElements(), ContratoInversion.class, new String[]{"numeroContrato", "fechaCelebracion"});
		tvDetalleContratosInversion.setLabelProvider(new ProveedorEtiquetasTabla(observeMaps));
		tvDetalleContratosInversion.setContentProvider(listContentProvider);
		// The table's input is the model's contratosInversion list, observed as a bean property;
		// after an edit the page also refreshes the viewer explicitly.
		IObservableList modeloDatosContratosInversionObserveList = BeansObservables.observeList(Realm.getDefault(), modeloDatos, "contratosInversion");
		tvDetalleContratosInversion.setInput(modeloDatosContratosInversionObserveList);
		// The exempt-from-income-tax label and both of its radios take their enabled state from
		// esFideicomisoFondo, so answering No to the fideicomiso question greys them out.
		IObservableValue lblFideicomisoExentoIRObserveEnabledObserveWidget = SWTObservables.observeEnabled(lblFideicomisoExentoIR);
		bindingContext.bindValue(lblFideicomisoExentoIRObserveEnabledObserveWidget, modeloDatosInformacionGeneralesFideicomisoFondoObserveValue, null, null);
		IObservableValue chkSiFideicomisoExentoObserveEnabledObserveWidget = SWTObservables.observeEnabled(chkSiFideicomisoExento);
		bindingContext.bindValue(chkSiFideicomisoExentoObserveEnabledObserveWidget, modeloDatosInformacionGeneralesFideicomisoFondoObserveValue, null, null);
		IObservableValue chkNoFideicomisoExentoObserveEnabledObserveWidget = SWTObservables.observeEnabled(chkNoFideicomisoExento);
		bindingContext.bindValue(chkNoFideicomisoExentoObserveEnabledObserveWidget, modeloDatosInformacionGeneralesFideicomisoFondoObserveValue, null, null);
		return bindingContext;
	}
	
	/**
	 * Copies the chosen element's code (getValor) into tipoEmpresaCOPCI; a null selection is
	 * ignored, so the stored code is never cleared here.
	 */
	private ISelectionChangedListener getTipoEmpresaSelectionChangedListener() {
		return new ISelectionChangedListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				ElementoNombreValor<String> tipoEmpresa = (ElementoNombreValor<String>) AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
				if (tipoEmpresa != null) {
					modeloDatos.getInformacionGeneral().setTipoEmpresaCOPCI(tipoEmpresa.getValor());
				}		
			}
		};
	}
	
	/**
	 * Shared factory for the constitution checkbox and date picker. Each call returns a new
	 * adapter that writes the picker's current date into the model, whatever state the checkbox is
	 * in.
	 */
	private SelectionAdapter getFechaConstitucionSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				modeloDatos.getInformacionGeneral().setFechaConstitucion(AyudanteDateTime.getDate(dtFechaConstitucion));
			}
		};
	}
	
	/**
	 * Creates a fresh contract and adds it to the model only when the dialog returns OK, then
	 * serializes the owner; on Cancel the new object is simply dropped.
	 */
	private SelectionAdapter getNuevoContratoInversionSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ContratoInversion nuevoContrato = new ContratoInversion();
				
				if (abrirDialogoContratosInversion(nuevoContrato)) {
					modeloDatos.agregarContratoInversion(nuevoContrato);
					((EditorABT)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos.getPropietario());
				}
			}
		};
	}	
	
	/**
	 * Edits a copy from crearCopiaEdicion, so Cancel leaves the listed contract untouched. On OK
	 * the copy's data is written back with actualizarInformacion, the table is refreshed to redraw
	 * the row, and the owner is serialized.
	 */
	private SelectionAdapter getEditarContratoInversionSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (contratoInversionSeleccionado == null) {
					return;
				}
				
				ContratoInversion copiaEdicion = contratoInversionSeleccionado.crearCopiaEdicion();
				
				if (abrirDialogoContratosInversion(copiaEdicion)) {
					contratoInversionSeleccionado.actualizarInformacion(copiaEdicion);
					tvDetalleContratosInversion.refresh();
					((EditorABT)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos.getPropietario());
				}
			}
		};
	}
	
	/**
	 * Needs a selection and a confirmed prompt. The selection is cleared and the owner serialized
	 * only if eliminarContratoInversion returns true; otherwise the selection is kept.
	 */
	private SelectionAdapter getEliminarContratoInversionSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (contratoInversionSeleccionado == null) {
					return;
				}
				
				if (mostrarConfirmacion("¿Está seguro de que desea eliminar el registro seleccionado?")) {
					if (modeloDatos.eliminarContratoInversion(contratoInversionSeleccionado)) {
						contratoInversionSeleccionado = null;
						((EditorABT)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos.getPropietario());
					}				
				}
			}
		};
	}	
	
	/**
	 * Keeps contratoInversionSeleccionado in step with the table, so Editar and Eliminar read this
	 * field instead of querying the viewer.
	 */
	private ISelectionChangedListener getDetalleContratosInversionSelectionChangedListener() {
		return new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				contratoInversionSeleccionado = (ContratoInversion) AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);				
			}
		};
	}
	
	/**
	 * Copies the chosen ZEDE type code into the administrator model; as with the company type, a
	 * null selection leaves the stored code unchanged.
	 */
	private ISelectionChangedListener getTipoAdminOperSelectionChangedListener() {
		return new ISelectionChangedListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				ElementoNombreValor<String> tipoOrgZEDE = (ElementoNombreValor<String>) AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
				if (tipoOrgZEDE != null) {
					modeloDatos.getAdministradorZEDE().setTipoAdminOperZEDE(tipoOrgZEDE.getValor());
				}		
			}
		};
	}
	
	/**
	 * Writes every date change straight into the ZEDE model, because this picker has no binding.
	 */
	private SelectionAdapter getFechaCalificacionAutorizacionSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				modeloDatos.getAdministradorZEDE().setFechaCalificacionAutorizacion(AyudanteDateTime.getDate(dtFechaCalificacionAutorizacion));
			}
		};
	}	
	
	/**
	 * For identification type "R", preselects both combos from the stored codes via modeloValores.
	 * For any other type, the general block's controls are disabled instead. equals is called on
	 * getTipoIdentificacion's result, so that value must be non-null.
	 */
	private void aplicarModificacionesRUC(InformacionGeneral infoGeneral) {
		if (modeloDatos.getTipoIdentificacion().equals("R")) {
			String codigoTipoEmpresa = infoGeneral.getTipoEmpresaCOPCI();
			ElementoNombreValor<String> tipoEmpresa = modeloValores.obtenerTipoEmpresaCOPCI(codigoTipoEmpresa);
			AyudanteViewer.seleccionarElemento(cvTipoEmpresa, tipoEmpresa);		    
		    
			String codigoTipoAdminOperZEDE = modeloDatos.getAdministradorZEDE().getTipoAdminOperZEDE();
			ElementoNombreValor<String> tipoOrgZEDE = modeloValores.obtenerTipoOrganizacionZEDE(codigoTipoAdminOperZEDE);
			AyudanteViewer.seleccionarElemento(cvTipoAdminOper, tipoOrgZEDE);
		}
		else {		    
		    // The fideicomiso-exempt radios are not in these lists; their enabled state stays
		    // driven by esFideicomisoFondo through the bindings.
		    AyudanteControl.habilitar(false, lblTipoEmpresa, cmbTipoEmpresa);
		    // The "tiene fecha" checkbox is in this list too, so the bound date picker cannot be
		    // re-enabled for non-"R" informants.
		    AyudanteControl.habilitar(false, lblFechaConstitucion, chkTieneFechaConstitucion, dtFechaConstitucion);
		    AyudanteControl.habilitar(false, lblContratosInversion, chkSiContratosInversion, chkNoContratosInversion);
		    AyudanteControl.habilitar(false, lblFideicomisoFondo, chkSiFideicomisoFondo, chkNoFideicomisoFondo);
		    AyudanteControl.habilitar(false, lblAdminOperZEDE, chkSiAdminOperZEDE, chkNoAdminOperZEDE);
		}
	}
	
	/**
	 * On general confirmation, the sections are switched by the current Si radios. The owner is
	 * then serialized before validation, so data is saved even when it has errors. Validation
	 * messages are shown, and any errors veto the confirmation through
	 * setContinuarConfirmacion(false).
	 */
	private ListenerConfirmacionInformacion getInformacionGeneralListenerConfirmacionInformacion() {
		return new ListenerConfirmacionInformacion() {
			@Override
			public void confirmacionRealizada(EventoConfirmacionInformacion eventoConfirmacionInformacion) {
				AyudanteExpandableComposite.activarExpandir(sctnContratosInversion, chkSiContratosInversion.getSelection());
				AyudanteExpandableComposite.activarExpandir(sctnAdminOperZEDE, chkSiAdminOperZEDE.getSelection());
				((EditorABT)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos.getPropietario());					

				ResultadoValidacion resultado = modeloDatos.getInformacionGeneral().validar();
				procesarResultadoValidacion(resultado);
				if (resultado.tieneVariosErrores()) {
					eventoConfirmacionInformacion.setContinuarConfirmacion(false);
				}
			}
		};
	}
	
	/**
	 * Reacts only to esFideicomisoFondo, casting the new value to Boolean and using it as the
	 * enabled flag for the sub-question's label and radios, the same effect as the enabled
	 * bindings.
	 */
	private PropertyChangeListener getInformacionGeneralPropertyChangeListener() {
		return new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getPropertyName().equals("esFideicomisoFondo")) {
					Boolean enabled = (Boolean)evt.getNewValue();					
				    AyudanteControl.habilitar(enabled, lblFideicomisoExentoIR, chkSiFideicomisoExento, chkNoFideicomisoExento);
				}
			}
		};
	}
	
	/**
	 * Same confirm sequence for the ZEDE block: serialize the owner, validate only the
	 * administrator data, show messages and veto on errors. Unlike the general listener, it does
	 * not touch any section state.
	 */
	private ListenerConfirmacionInformacion getAdministradorZEDEListenerConfirmacionInformacion() {
		return new ListenerConfirmacionInformacion() {
			@Override
			public void confirmacionRealizada(EventoConfirmacionInformacion eventoConfirmacionInformacion) {
				((EditorABT)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos.getPropietario());					
				
				ResultadoValidacion resultado = modeloDatos.getAdministradorZEDE().validar();
				procesarResultadoValidacion(resultado);
				if (resultado.tieneVariosErrores()) {
					eventoConfirmacionInformacion.setContinuarConfirmacion(false);
				}
			}
		};
	}
}
