/*
 * Builds and drives an Eclipse Forms editor page for a BeneficiosIR model. Five collapsible
 * sections, each switched by a check box in its title bar, hold the exoneration, fuel-margin,
 * agroforestry, software-project and COPCI-exclusion data. createFormContent builds the widgets.
 * initDataBindings then ties text fields, the Si radios and the check boxes to model properties in
 * both directions. procesarModeloDatos loads what the bindings leave out and wires saving and
 * confirmation. setModeloDatos must run before createFormContent, and inicializarModeloValores
 * must run before any exclusion dialog opens, because this page reads both fields without null
 * checks.
 */
package ec.gob.sri.dimm.abt.ui.paginas;

import ec.gob.sri.dimm.abt.modelo.obj.BeneficiosIR;
import ec.gob.sri.dimm.abt.modelo.obj.validable.ExclusionCalculoAnticipoCOPCI;
import ec.gob.sri.dimm.abt.modelo.valores.ModeloValoresBeneficiosIR;
import ec.gob.sri.dimm.abt.ui.dialogos.DialogoExclusionesCOPCI;
import ec.gob.sri.dimm.abt.ui.editores.EditorABT;
import ec.gob.sri.dimm.abt.ui.paginas.util.AyudanteDateTime;
import ec.gob.sri.dimm.abt.ui.paginas.util.AyudanteSelectionChangedEvent;
import ec.gob.sri.dimm.api.convertidores.DoubleToStringConverter;
import ec.gob.sri.dimm.api.convertidores.IntegerToStringConverter;
import ec.gob.sri.dimm.api.convertidores.StringToDoubleConverter;
import ec.gob.sri.dimm.api.convertidores.StringToIntegerConverter;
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
import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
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
 * Gets its BeneficiosIR through setModeloDatos (VistaModelo) and builds its own value model in
 * inicializarModeloValores (VistaValoresPropios).
 */
public class PaginaBeneficiosIR extends PaginaBase<EditorABT> implements VistaModelo<BeneficiosIR>, VistaValoresPropios {
	/**
	 * Holds the context that initDataBindings returns, which owns every binding made for this
	 * page.
	 */
	private DataBindingContext m_bindingContext;
	/**
	 * Model being edited. Every binding, listener and handler reads it, so it has to be set before
	 * the form content is created.
	 */
	private BeneficiosIR modeloDatos;
	/**
	 * Assigned only by inicializarModeloValores and passed to each exclusion dialog. Until that
	 * call it is null.
	 */
	private ModeloValoresBeneficiosIR modeloValores;

	private Text txtNumeroActoAdmin;
	/**
	 * Bound through Integer converters to exoneracionCincoAnios.numeroPeriodosAmpliacion.
	 */
	private Text txtNumeroPeriodosAmpliacion;
	private Text txtTotalMargenAnual;
	private Text txtPlazoAS;
	private Text txtPlazoEtapaDesarrollo;
	/**
	 * Underlying SWT table of tvExclusionesCOPCI, kept so its columns can be created.
	 */
	private Table tExclusionesCOPCI;
	private Section sctnExoneracion5Anios;
	private Button chkExoneracion5Anios;
	private Section sctnComercializacionDistribucionCombustible;
	private Button chkComercializacionDistribucionCombustible;
	private Section sctnAgroSilvicultura;
	private Button chkAgroSilvicultura;
	private Section sctnDesarrolloSW;
	private Button chkDesarrolloSW;
	private Section sctnExclusionesCOPCI;
	private Button chkExclusionesCOPCI;
	/**
	 * Neither DateTime is data-bound. Values are loaded in procesarModeloDatos and written back by
	 * their selection listeners.
	 */
	private DateTime dtFechaInicioOperacion;
	private DateTime dtFechaNotificacion;
	/**
	 * Only the Si radios are bound to aplicaExoneracion. The matching No radios are set by hand in
	 * procesarModeloDatos.
	 */
	private Button chkSiExoneraAgrosilvicultura;
	private Button chkSiExoneraSW;
	private TableViewer tvExclusionesCOPCI;
	/**
	 * The four Confirmar buttons get no listener here. procesarModeloDatos hands each one to its
	 * model object together with a confirmation listener.
	 */
	private Button btnConfirmarExoneraCincoAnios;
	private Button btnConfirmarComDisCombustible;
	private Button btnConfirmarAgroSilv;
	private Button btnConfirmarDSW;
	/**
	 * Captions kept as fields so their enabled state can be bound to the Si radio of their
	 * section.
	 */
	private Label lblPlazoDeCrecimiento;
	private Label lblMesesAS;
	private Label lblPlazoDeLa;
	private Label lblMeses;
	private Button chkNoExoneraSW;
	private Button chkNoExoneraAgrosilvicultura;
	/**
	 * Row last reported by the table's selection listener. Edit and Delete act on it and do
	 * nothing while it is null. It is cleared after a successful delete.
	 */
	private ExclusionCalculoAnticipoCOPCI exclusionCalculoAnticipoCOPCISeleccionada;
	/**
	 * Kept as a field so the act-number modify listener can enable or disable it.
	 */
	private Label lblFechaDeNotificacion;

	public PaginaBeneficiosIR(EditorABT editor, String id, String title) {
		super(editor, id, title);
	}

	/**
	 * Builds the page top-down: one outer section holding five sub-sections in a single column.
	 * Listeners are attached before initDataBindings runs, so the first model-to-widget sync
	 * already passes through them. procesarModeloDatos comes last because it reads the widget
	 * fields, and it relies on the bindings having already set the Si radios.
	 */
	@Override
	protected void createFormContent(final IManagedForm managedForm) {
		// Lets the form defer reflow rather than lay out again right away on each change while the
		// many sections are built and expanded.
		managedForm.getForm().setDelayedReflow(true);
		FormToolkit toolkit = managedForm.getToolkit();
		ScrolledForm form = managedForm.getForm();
		Composite body = form.getBody();
		toolkit.paintBordersFor(body);

		ColumnLayout columnLayout = new ColumnLayout();
		// A single column stacks the sections vertically at any page width.
		columnLayout.maxNumColumns = 1;
		managedForm.getForm().getBody().setLayout(columnLayout);

		// The outer section starts expanded and has no toggle check box, unlike the sub-sections
		// below.
		Section sctnBeneficiosIR = managedForm.getToolkit().createSection(managedForm.getForm().getBody(),
				Section.TITLE_BAR | Section.EXPANDED);
		managedForm.getToolkit().paintBordersFor(sctnBeneficiosIR);
		sctnBeneficiosIR.setText("Beneficios Relacionados con el Anticipo de Impuesto a la Renta");

		Composite cBeneficiosIR = new Composite(sctnBeneficiosIR, SWT.NONE);
		managedForm.getToolkit().adapt(cBeneficiosIR);
		managedForm.getToolkit().paintBordersFor(cBeneficiosIR);
		sctnBeneficiosIR.setClient(cBeneficiosIR);
		// Vertical rows with fill=true give every sub-section the same width, with 10 pixels
		// between them.
		RowLayout rl_cBeneficiosIR = new RowLayout(SWT.VERTICAL);
		rl_cBeneficiosIR.fill = true;
		rl_cBeneficiosIR.marginTop = 5;
		rl_cBeneficiosIR.marginRight = 5;
		rl_cBeneficiosIR.marginLeft = 5;
		rl_cBeneficiosIR.marginBottom = 5;
		rl_cBeneficiosIR.spacing = 10;
		cBeneficiosIR.setLayout(rl_cBeneficiosIR);

		// Sub-sections start collapsed. procesarModeloDatos later expands those whose model flag
		// is set.
		sctnExoneracion5Anios = managedForm.getToolkit().createSection(cBeneficiosIR,
				Section.TITLE_BAR);
		managedForm.getToolkit().paintBordersFor(sctnExoneracion5Anios);
		sctnExoneracion5Anios.setText("Exoneración 5 Años");
		sctnExoneracion5Anios.setExpanded(false);

		// Placed in the title bar with setTextClient, so it stays visible while the section is
		// collapsed. Its listener expands or collapses the section. Its selection is bound to
		// tieneExoneracionCincoAnios.
		chkExoneracion5Anios = new Button(sctnExoneracion5Anios, SWT.CHECK);
		chkExoneracion5Anios.addSelectionListener(getExoneracion5AniosSelectionAdapter());
		sctnExoneracion5Anios.setTextClient(chkExoneracion5Anios);

		managedForm.getToolkit().adapt(chkExoneracion5Anios, true, true);

		Composite cExonera5Anios = managedForm.getToolkit().createComposite(sctnExoneracion5Anios, SWT.NONE);
		sctnExoneracion5Anios.setClient(cExonera5Anios);
		managedForm.getToolkit().paintBordersFor(cExonera5Anios);
		// BorderLayout puts the field grid in the centre and the Confirmar bar to the south.
		cExonera5Anios.setLayout(new BorderLayout(0, 0));

		Composite cExonera5AniosForm = new Composite(cExonera5Anios, SWT.NONE);
		managedForm.getToolkit().adapt(cExonera5AniosForm);
		managedForm.getToolkit().paintBordersFor(cExonera5AniosForm);
		// Three columns: caption, input, and a unit or an empty filler. Each row must fill all
		// three cells, or the following widgets shift one column.
		cExonera5AniosForm.setLayout(new GridLayout(3, false));

		Label lblFechaDeIncio = new Label(cExonera5AniosForm, SWT.NONE);
		managedForm.getToolkit().adapt(lblFechaDeIncio, true, true);
		lblFechaDeIncio.setText("Fecha de Incio de Operación Efectiva:");

		dtFechaInicioOperacion = new DateTime(cExonera5AniosForm, SWT.BORDER | SWT.DROP_DOWN);
		dtFechaInicioOperacion.addSelectionListener(getFechaOperacionSelectionAdapter());
		dtFechaInicioOperacion.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		managedForm.getToolkit().adapt(dtFechaInicioOperacion);
		managedForm.getToolkit().paintBordersFor(dtFechaInicioOperacion);

		// Blank filler for the third cell of the start-date row, so the next caption starts in
		// column one.
		new Label(cExonera5AniosForm, SWT.NONE);

		Label lblNumeroDeActo = new Label(cExonera5AniosForm, SWT.NONE);
		lblNumeroDeActo.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		managedForm.getToolkit().adapt(lblNumeroDeActo, true, true);
		lblNumeroDeActo.setText("Número de Acto Administrativo de Ampliación de Plazo:");

		// Bound to exoneracionCincoAnios.numeroActoAdministrativo and limited to 60 characters.
		// Its modify listener also enables the notification date.
		txtNumeroActoAdmin = new Text(cExonera5AniosForm, SWT.BORDER);
		txtNumeroActoAdmin.addModifyListener(getNumeroActoAdminModifyListener());
		txtNumeroActoAdmin.setTextLimit(60);
		GridData gd_txtNumeroActoAdmin = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_txtNumeroActoAdmin.widthHint = 100;
		txtNumeroActoAdmin.setLayoutData(gd_txtNumeroActoAdmin);
		managedForm.getToolkit().adapt(txtNumeroActoAdmin, true, true);

		new Label(cExonera5AniosForm, SWT.NONE);

		// Starts disabled, together with dtFechaNotificacion. Both are enabled only while the act
		// number field holds text.
		lblFechaDeNotificacion = new Label(cExonera5AniosForm, SWT.NONE);
		lblFechaDeNotificacion.setEnabled(false);
		GridData gd_lblFechaDeNotificacion = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblFechaDeNotificacion.horizontalIndent = 15;
		lblFechaDeNotificacion.setLayoutData(gd_lblFechaDeNotificacion);
		managedForm.getToolkit().adapt(lblFechaDeNotificacion, true, true);
		lblFechaDeNotificacion.setText("Fecha de Notificación:");

		dtFechaNotificacion = new DateTime(cExonera5AniosForm, SWT.BORDER | SWT.DROP_DOWN);
		dtFechaNotificacion.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		dtFechaNotificacion.setEnabled(false);
		dtFechaNotificacion.addSelectionListener(getFechaNotificacionSelectionAdapter());
		managedForm.getToolkit().adapt(dtFechaNotificacion);
		managedForm.getToolkit().paintBordersFor(dtFechaNotificacion);

		new Label(cExonera5AniosForm, SWT.NONE);

		Label lblNumeroDePeriodos = new Label(cExonera5AniosForm, SWT.NONE);
		managedForm.getToolkit().adapt(lblNumeroDePeriodos, true, true);
		lblNumeroDePeriodos.setText("Número de Periodos de Ampliación:");

		txtNumeroPeriodosAmpliacion = new Text(cExonera5AniosForm, SWT.BORDER);
		// Accepts at most two characters, for example "12". The value is converted by
		// StringToIntegerConverter.
		txtNumeroPeriodosAmpliacion.setTextLimit(2);
		GridData gd_txtNumeroPeriodosAmpliacion = new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1);
		gd_txtNumeroPeriodosAmpliacion.widthHint = 50;
		txtNumeroPeriodosAmpliacion.setLayoutData(gd_txtNumeroPeriodosAmpliacion);
		managedForm.getToolkit().adapt(txtNumeroPeriodosAmpliacion, true, true);

		Label lblAos = new Label(cExonera5AniosForm, SWT.NONE);
		managedForm.getToolkit().adapt(lblAos, true, true);
		lblAos.setText("años");

		// Button bar docked south with centred flow layout, so Confirmar sits below the fields.
		Composite cExonera5AniosBar = new Composite(cExonera5Anios, SWT.NONE);
		cExonera5AniosBar.setLayoutData(BorderLayout.SOUTH);
		managedForm.getToolkit().adapt(cExonera5AniosBar);
		managedForm.getToolkit().paintBordersFor(cExonera5AniosBar);
		cExonera5AniosBar.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

		// No listener is attached here. The button is passed to the exoneration object via
		// setBotonConfirmacion.
		btnConfirmarExoneraCincoAnios = new Button(cExonera5AniosBar, SWT.NONE);
		btnConfirmarExoneraCincoAnios.setAlignment(SWT.LEFT);
		btnConfirmarExoneraCincoAnios.setImage(
				ResourceManager.getPluginImage("ec.gob.sri.dimm.abt.ui", "iconos/tick_16.png"));
		managedForm.getToolkit().adapt(btnConfirmarExoneraCincoAnios, true, true);
		btnConfirmarExoneraCincoAnios.setText("Confirmar");

		sctnComercializacionDistribucionCombustible = managedForm.getToolkit().createSection(cBeneficiosIR,
				Section.TITLE_BAR);
		managedForm.getToolkit().paintBordersFor(sctnComercializacionDistribucionCombustible);
		sctnComercializacionDistribucionCombustible.setText("Comercialización y Distribución de Combustible");
		sctnComercializacionDistribucionCombustible.setExpanded(false);

		chkComercializacionDistribucionCombustible = new Button(sctnComercializacionDistribucionCombustible,
				SWT.CHECK);
		chkComercializacionDistribucionCombustible
				.addSelectionListener(getComercializacionDistribucionCombustibleSelectionAdapter());
		managedForm.getToolkit().adapt(chkComercializacionDistribucionCombustible, true, true);
		sctnComercializacionDistribucionCombustible.setTextClient(chkComercializacionDistribucionCombustible);

		Composite cComDistCombustible = new Composite(sctnComercializacionDistribucionCombustible, SWT.NONE);
		sctnComercializacionDistribucionCombustible.setClient(cComDistCombustible);
		managedForm.getToolkit().adapt(cComDistCombustible);
		managedForm.getToolkit().paintBordersFor(cComDistCombustible);
		cComDistCombustible.setLayout(new BorderLayout(0, 0));

		Composite cComDistCombustibleForm = new Composite(cComDistCombustible, SWT.NONE);
		managedForm.getToolkit().adapt(cComDistCombustibleForm);
		managedForm.getToolkit().paintBordersFor(cComDistCombustibleForm);
		// Two columns: the wrapping caption and the amount field.
		cComDistCombustibleForm.setLayout(new GridLayout(2, false));

		// SWT.WRAP with a 375-pixel width hint breaks the long caption over several lines instead
		// of widening the section.
		Label lblTotalMargenAnual = new Label(cComDistCombustibleForm, SWT.WRAP);
		GridData gd_lblTotalMargenAnual = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblTotalMargenAnual.widthHint = 375;
		lblTotalMargenAnual.setLayoutData(gd_lblTotalMargenAnual);
		managedForm.getToolkit().adapt(lblTotalMargenAnual, true, true);
		lblTotalMargenAnual.setText("Total Margen de Comercialización Anual en la Comercialización y Distribución de Combustible en el Sector Automotor:");

		// Right-aligned amount, at most 15 characters. It is bound to
		// comercializacionDistribucionCombustible.margenTotal through Double converters.
		txtTotalMargenAnual = new Text(cComDistCombustibleForm, SWT.BORDER | SWT.RIGHT);
		txtTotalMargenAnual.setTextLimit(15);
		GridData gd_txtTotalMargenAnual = new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1);
		gd_txtTotalMargenAnual.widthHint = 100;
		txtTotalMargenAnual.setLayoutData(gd_txtTotalMargenAnual);
		managedForm.getToolkit().adapt(txtTotalMargenAnual, true, true);

		Composite cComDistCombustibleBar = new Composite(cComDistCombustible, SWT.NONE);
		cComDistCombustibleBar.setLayoutData(BorderLayout.SOUTH);
		managedForm.getToolkit().adapt(cComDistCombustibleBar);
		managedForm.getToolkit().paintBordersFor(cComDistCombustibleBar);
		cComDistCombustibleBar.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

		btnConfirmarComDisCombustible = new Button(cComDistCombustibleBar, SWT.NONE);
		btnConfirmarComDisCombustible.setImage(
				ResourceManager.getPluginImage("ec.gob.sri.dimm.abt.ui", "iconos/tick_16.png"));
		managedForm.getToolkit().adapt(btnConfirmarComDisCombustible, true, true);
		btnConfirmarComDisCombustible.setText("Confirmar");

		sctnAgroSilvicultura = managedForm.getToolkit().createSection(cBeneficiosIR,
				Section.TITLE_BAR);
		managedForm.getToolkit().paintBordersFor(sctnAgroSilvicultura);
		sctnAgroSilvicultura.setText("Agroforestería y Silvicultura");
		sctnAgroSilvicultura.setExpanded(false);

		chkAgroSilvicultura = new Button(sctnAgroSilvicultura, SWT.CHECK);
		chkAgroSilvicultura.addSelectionListener(getAgroSilvilculturaSelectionAdapter());
		managedForm.getToolkit().adapt(chkAgroSilvicultura, true, true);
		sctnAgroSilvicultura.setTextClient(chkAgroSilvicultura);

		Composite cAgroSilvicultura = new Composite(sctnAgroSilvicultura, SWT.NONE);
		sctnAgroSilvicultura.setClient(cAgroSilvicultura);
		managedForm.getToolkit().adapt(cAgroSilvicultura);
		managedForm.getToolkit().paintBordersFor(cAgroSilvicultura);
		cAgroSilvicultura.setLayout(new BorderLayout(0, 0));

		Composite cAgroSilviculturaForm = new Composite(cAgroSilvicultura, SWT.NONE);
		managedForm.getToolkit().adapt(cAgroSilviculturaForm);
		managedForm.getToolkit().paintBordersFor(cAgroSilviculturaForm);
		// Three columns again. Row one is caption, Si/No pair and a filler. Row two is caption,
		// months field and "meses".
		cAgroSilviculturaForm.setLayout(new GridLayout(3, false));

		Label lblAplicaExoneracionAgroSilvicultura = new Label(cAgroSilviculturaForm, SWT.NONE);
		managedForm.getToolkit().adapt(lblAplicaExoneracionAgroSilvicultura, true, true);
		lblAplicaExoneracionAgroSilvicultura.setText("Aplica Exoneración en el Periodo Informado");

		Composite ckgAplicaExoneraAgrosilvicultura = new Composite(cAgroSilviculturaForm, SWT.NONE);
		managedForm.getToolkit().adapt(ckgAplicaExoneraAgrosilvicultura);
		managedForm.getToolkit().paintBordersFor(ckgAplicaExoneraAgrosilvicultura);
		ckgAplicaExoneraAgrosilvicultura.setLayout(new FillLayout(SWT.HORIZONTAL));

		// Bound to agroSilviCultura.aplicaExoneracion. Its selection also drives the enabled state
		// of the plazo caption, field and unit label.
		chkSiExoneraAgrosilvicultura = new Button(ckgAplicaExoneraAgrosilvicultura, SWT.RADIO);
		managedForm.getToolkit().adapt(chkSiExoneraAgrosilvicultura, true, true);
		chkSiExoneraAgrosilvicultura.setText("Si");

		// Unbound. Its listener clears the plazo field when it becomes selected.
		chkNoExoneraAgrosilvicultura = new Button(ckgAplicaExoneraAgrosilvicultura, SWT.RADIO);
		chkNoExoneraAgrosilvicultura.addSelectionListener(getNoExoneraAgroSilviculturaSelectionAdapter());
		managedForm.getToolkit().adapt(chkNoExoneraAgrosilvicultura, true, true);
		chkNoExoneraAgrosilvicultura.setText("No");

		new Label(cAgroSilviculturaForm, SWT.NONE);

		lblPlazoDeCrecimiento = new Label(cAgroSilviculturaForm, SWT.WRAP);
		GridData gd_lblPlazoDeCrecimiento = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
		gd_lblPlazoDeCrecimiento.widthHint = 375;
		lblPlazoDeCrecimiento.setLayoutData(gd_lblPlazoDeCrecimiento);
		managedForm.getToolkit().adapt(lblPlazoDeCrecimiento, true, true);
		lblPlazoDeCrecimiento.setText("Plazo de la Etapa de Crecimiento de Especies Forestales y Similares:");

		// Three characters at most, for example "120" months. It is enabled only while Si is
		// selected and is converted to Integer for plazoEtapaCrecimiento.
		txtPlazoAS = new Text(cAgroSilviculturaForm, SWT.BORDER | SWT.RIGHT);
		txtPlazoAS.setTextLimit(3);
		GridData gd_txtPlazoAS = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_txtPlazoAS.widthHint = 80;
		txtPlazoAS.setLayoutData(gd_txtPlazoAS);
		managedForm.getToolkit().adapt(txtPlazoAS, true, true);

		lblMesesAS = new Label(cAgroSilviculturaForm, SWT.NONE);
		managedForm.getToolkit().adapt(lblMesesAS, true, true);
		lblMesesAS.setText("meses");

		Composite cAgroSilviculturaBar = new Composite(cAgroSilvicultura, SWT.NONE);
		cAgroSilviculturaBar.setLayoutData(BorderLayout.SOUTH);
		managedForm.getToolkit().adapt(cAgroSilviculturaBar);
		managedForm.getToolkit().paintBordersFor(cAgroSilviculturaBar);
		cAgroSilviculturaBar.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

		btnConfirmarAgroSilv = new Button(cAgroSilviculturaBar, SWT.NONE);
		btnConfirmarAgroSilv.setImage(ResourceManager.getPluginImage("ec.gob.sri.dimm.abt.ui", "iconos/tick_16.png"));
		managedForm.getToolkit().adapt(btnConfirmarAgroSilv, true, true);
		btnConfirmarAgroSilv.setText("Confirmar");

		sctnDesarrolloSW = managedForm.getToolkit().createSection(cBeneficiosIR,
				Section.TITLE_BAR);
		managedForm.getToolkit().paintBordersFor(sctnDesarrolloSW);
		sctnDesarrolloSW.setText("Desarrollo de Proyectos de Software y Tecnología");
		sctnDesarrolloSW.setExpanded(false);

		chkDesarrolloSW = new Button(sctnDesarrolloSW, SWT.CHECK);
		chkDesarrolloSW.addSelectionListener(getDesarrolloSWSelectionAdapter());
		managedForm.getToolkit().adapt(chkDesarrolloSW, true, true);
		sctnDesarrolloSW.setTextClient(chkDesarrolloSW);

		Composite cDesarrolloSW = new Composite(sctnDesarrolloSW, SWT.NONE);
		sctnDesarrolloSW.setClient(cDesarrolloSW);
		managedForm.getToolkit().adapt(cDesarrolloSW);
		managedForm.getToolkit().paintBordersFor(cDesarrolloSW);
		cDesarrolloSW.setLayout(new BorderLayout(0, 0));

		Composite cDesarrolloSWForm = new Composite(cDesarrolloSW, SWT.NONE);
		managedForm.getToolkit().adapt(cDesarrolloSWForm);
		managedForm.getToolkit().paintBordersFor(cDesarrolloSWForm);
		cDesarrolloSWForm.setLayout(new GridLayout(3, false));

		Label lblAplicaExoneracionDesarrolloSW = new Label(cDesarrolloSWForm, SWT.NONE);
		managedForm.getToolkit().adapt(lblAplicaExoneracionDesarrolloSW, true, true);
		lblAplicaExoneracionDesarrolloSW.setText("Aplica Exoneración en el Periodo Informado:");

		Composite ckgExoneraSW = new Composite(cDesarrolloSWForm, SWT.NONE);
		managedForm.getToolkit().adapt(ckgExoneraSW);
		managedForm.getToolkit().paintBordersFor(ckgExoneraSW);
		ckgExoneraSW.setLayout(new FillLayout(SWT.HORIZONTAL));

		// Bound to desarrolloSoftware.aplicaExoneracion. It enables or disables the
		// development-stage caption, field and unit label.
		chkSiExoneraSW = new Button(ckgExoneraSW, SWT.RADIO);
		managedForm.getToolkit().adapt(chkSiExoneraSW, true, true);
		chkSiExoneraSW.setText("Si");

		// Unbound. Its listener empties txtPlazoEtapaDesarrollo when it becomes selected.
		chkNoExoneraSW = new Button(ckgExoneraSW, SWT.RADIO);
		chkNoExoneraSW.addSelectionListener(getNoExoneraSWSelectionAdapter());
		managedForm.getToolkit().adapt(chkNoExoneraSW, true, true);
		chkNoExoneraSW.setText("No");

		new Label(cDesarrolloSWForm, SWT.NONE);

		lblPlazoDeLa = new Label(cDesarrolloSWForm, SWT.NONE);
		GridData gd_lblPlazoDeLa = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_lblPlazoDeLa.widthHint = 375;
		lblPlazoDeLa.setLayoutData(gd_lblPlazoDeLa);
		managedForm.getToolkit().adapt(lblPlazoDeLa, true, true);
		lblPlazoDeLa.setText("Plazo de la Etapa de Desarrollo del Proyecto:");

		// Three characters at most. It is enabled only while Si is selected and is converted to
		// Integer for plazoEtapaDesarrollo.
		txtPlazoEtapaDesarrollo = new Text(cDesarrolloSWForm, SWT.BORDER | SWT.RIGHT);
		txtPlazoEtapaDesarrollo.setTextLimit(3);
		GridData gd_txtPlazoEtapaDesarrollo = new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1);
		gd_txtPlazoEtapaDesarrollo.widthHint = 80;
		txtPlazoEtapaDesarrollo.setLayoutData(gd_txtPlazoEtapaDesarrollo);
		managedForm.getToolkit().adapt(txtPlazoEtapaDesarrollo, true, true);

		lblMeses = new Label(cDesarrolloSWForm, SWT.NONE);
		managedForm.getToolkit().adapt(lblMeses, true, true);
		lblMeses.setText("meses");

		Composite cDesarrolloSWBar = new Composite(cDesarrolloSW, SWT.NONE);
		cDesarrolloSWBar.setLayoutData(BorderLayout.SOUTH);
		managedForm.getToolkit().adapt(cDesarrolloSWBar);
		managedForm.getToolkit().paintBordersFor(cDesarrolloSWBar);
		cDesarrolloSWBar.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

		btnConfirmarDSW = new Button(cDesarrolloSWBar, SWT.NONE);
		btnConfirmarDSW.setImage(ResourceManager.getPluginImage("ec.gob.sri.dimm.abt.ui", "iconos/tick_16.png"));
		managedForm.getToolkit().adapt(btnConfirmarDSW, true, true);
		btnConfirmarDSW.setText("Confirmar");

		sctnExclusionesCOPCI = managedForm.getToolkit().createSection(cBeneficiosIR,
				Section.TITLE_BAR);
		managedForm.getToolkit().paintBordersFor(sctnExclusionesCOPCI);
		sctnExclusionesCOPCI.setText("Exclusiones del Cálculo del Anticipo Derivadas del COPCI");
		sctnExclusionesCOPCI.setExpanded(false);

		chkExclusionesCOPCI = new Button(sctnExclusionesCOPCI, SWT.CHECK);
		chkExclusionesCOPCI.addSelectionListener(getExclusionesCOPCISelectionAdapter());
		managedForm.getToolkit().adapt(chkExclusionesCOPCI, true, true);
		sctnExclusionesCOPCI.setTextClient(chkExclusionesCOPCI);

		Composite cExclusionesCOPCIWrap = new Composite(sctnExclusionesCOPCI, SWT.NONE);
		managedForm.getToolkit().adapt(cExclusionesCOPCIWrap);
		managedForm.getToolkit().paintBordersFor(cExclusionesCOPCIWrap);
		sctnExclusionesCOPCI.setClient(cExclusionesCOPCIWrap);
		// FormLayout lets the inner composite be pinned to a fixed rectangle.
		cExclusionesCOPCIWrap.setLayout(new FormLayout());

		Composite cExclusionesCOPCI = new Composite(cExclusionesCOPCIWrap, SWT.NONE);
		FormData fd_cExclusionesCOPCI = new FormData();
		// Offsets from 0 percent fix the box at 507 by 200 pixels from the top-left corner. The
		// two columns use 275 + 130 = 405 pixels of that width.
		fd_cExclusionesCOPCI.bottom = new FormAttachment(0, 200);
		fd_cExclusionesCOPCI.right = new FormAttachment(0, 507);
		fd_cExclusionesCOPCI.top = new FormAttachment(0);
		fd_cExclusionesCOPCI.left = new FormAttachment(0);
		cExclusionesCOPCI.setLayoutData(fd_cExclusionesCOPCI);
		managedForm.getToolkit().adapt(cExclusionesCOPCI);
		managedForm.getToolkit().paintBordersFor(cExclusionesCOPCI);
		cExclusionesCOPCI.setLayout(new BorderLayout(0, 0));

		// Toolbar docked north above the table.
		ToolBar tbExclusionesCOPCI = new ToolBar(cExclusionesCOPCI, SWT.FLAT | SWT.RIGHT);
		tbExclusionesCOPCI.setLayoutData(BorderLayout.NORTH);
		managedForm.getToolkit().adapt(tbExclusionesCOPCI);
		managedForm.getToolkit().paintBordersFor(tbExclusionesCOPCI);

		// New, Edit and Delete work on the model. The table picks up changes through its
		// observable input or an explicit refresh.
		ToolItem tltmNuevoEC = new ToolItem(tbExclusionesCOPCI, SWT.NONE);
		tltmNuevoEC.addSelectionListener(getNuevaExclusionSelectionAdapter());
		tltmNuevoEC.setText("Nuevo");

		ToolItem tltmEditarEC = new ToolItem(tbExclusionesCOPCI, SWT.NONE);
		tltmEditarEC.addSelectionListener(getEditarExclusionSelectionAdapter());
		tltmEditarEC.setText("Editar");

		ToolItem tltmEliminarEC = new ToolItem(tbExclusionesCOPCI, SWT.NONE);
		tltmEliminarEC.addSelectionListener(getEliminarExclusionSelectionAdapter());
		tltmEliminarEC.setText("Eliminar");

		// FULL_SELECTION makes a click anywhere in a row select it. The selection listener keeps
		// exclusionCalculoAnticipoCOPCISeleccionada current.
		tvExclusionesCOPCI = new TableViewer(cExclusionesCOPCI, SWT.BORDER | SWT.FULL_SELECTION);
		tvExclusionesCOPCI.addSelectionChangedListener(getExclusionesCOPCISelectionChangedListener());
		tExclusionesCOPCI = tvExclusionesCOPCI.getTable();
		tExclusionesCOPCI.setHeaderVisible(true);
		managedForm.getToolkit().paintBordersFor(tExclusionesCOPCI);

		// Column order must match the property order given to observeMaps in initDataBindings:
		// description, then taxable base.
		TableColumn tcTipoGasto = new TableColumn(tExclusionesCOPCI, SWT.NONE);
		tcTipoGasto.setWidth(275);
		tcTipoGasto.setText("Tipo de Gasto Excluido del Cálculo");

		TableColumn tcBaseImponible = new TableColumn(tExclusionesCOPCI, SWT.RIGHT);
		tcBaseImponible.setWidth(130);
		tcBaseImponible.setText("Base Imponible Gasto");

		// Bindings need both the widgets above and modeloDatos, so they are created only once
		// every widget exists.
		m_bindingContext = initDataBindings();

		// Runs after the bindings so the No radios it sets are paired with Si radios that already
		// hold the model value.
		procesarModeloDatos();
	}

	/**
	 * Opens the exclusion dialog on the given object and returns true only when it closes with
	 * Window.OK. Callers apply the object only on true: New adds it, and Edit copies it back.
	 * modeloValores is passed as it stands, so inicializarModeloValores must have run earlier.
	 */
	private boolean abrirDialogoExclusionCalculoAnticipoCOPCI(ExclusionCalculoAnticipoCOPCI exclusion) {
		DialogoExclusionesCOPCI dExclusiones = new DialogoExclusionesCOPCI(getSite());
		dExclusiones.setModeloDatos(exclusion);
		dExclusiones.setModeloValores(modeloValores);
		dExclusiones.create();
		if (dExclusiones.open() == Window.OK) {
			return true;
		}
		return false;
	}

	/**
	 * Only stores the reference. Nothing is rebound, so calling it after createFormContent would
	 * leave the widgets tied to the previous model.
	 */
	@Override
	public void setModeloDatos(BeneficiosIR modeloDatos) {
		this.modeloDatos = modeloDatos;
	}

	/**
	 * Fills in what the bindings leave out and wires saving and confirmation. Each call registers
	 * one more property listener and sets the four confirmation listeners again, so it is meant to
	 * run once, after initDataBindings.
	 */
	public void procesarModeloDatos() {
		// Loads the stored dates into the unbound DateTime widgets. Afterwards their selection
		// listeners write changes back to the model.
		AyudanteDateTime.setDate(dtFechaInicioOperacion, modeloDatos.getExoneracionCincoAnios().getFechaInicioOperacion());
		AyudanteDateTime.setDate(dtFechaNotificacion, modeloDatos.getExoneracionCincoAnios().getFechaNotificacion());

		// Expansion comes straight from the model flags. The bindings set the check boxes
		// programmatically, and SWT raises no selection event for that, so the expand listeners do
		// not run on load.
		sctnExoneracion5Anios.setExpanded(modeloDatos.isTieneExoneracionCincoAnios());
		sctnComercializacionDistribucionCombustible
				.setExpanded(modeloDatos.isTieneComercializacionDistribucionCombustible());
		sctnAgroSilvicultura.setExpanded(modeloDatos.isTieneAgroSilvicultura());
		sctnDesarrolloSW.setExpanded(modeloDatos.isTieneDesarrolloSoftware());
		sctnExclusionesCOPCI.setExpanded(modeloDatos.isTieneExclusionesCalculoAnticipoCOPCI());

		// Setting one radio in code does not clear its sibling, so the unbound No is set to the
		// opposite of aplicaExoneracion. For example, aplicaExoneracion=false leaves Si off
		// through the binding and turns No on here.
		chkNoExoneraAgrosilvicultura.setSelection(!modeloDatos.getAgroSilviCultura().isAplicaExoneracion());
		chkNoExoneraSW.setSelection(!modeloDatos.getDesarrolloSoftware().isAplicaExoneracion());

		// Any top-level model property change except the exclusions list serializes the owner.
		// Exclusion add, edit and delete serialize explicitly in their own handlers instead.
		modeloDatos.addPropertyChangeListener(new PropertyChangeListener() {
			
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if(!"exclusionesCalculoAnticipoCOPCI".equals(evt.getPropertyName()))
				{
					((EditorABT)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos.getPropietario());
				}
			}
		});

		// Each of the four sections gets its button and a listener that follow the same steps:
		// serialize the owner, validate that sub-object, show any messages, and stop the
		// confirmation when tieneVariosErrores is true. Serialization comes first, so the data is
		// serialized even when validation then fails.
		modeloDatos.getExoneracionCincoAnios().setBotonConfirmacion(btnConfirmarExoneraCincoAnios);
		modeloDatos.getExoneracionCincoAnios().setListenerConfirmacion(new ListenerConfirmacionInformacion() {

			@Override
			public void confirmacionRealizada(EventoConfirmacionInformacion eventoConfirmacionInformacion) {
				((EditorABT)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos.getPropietario());
				// One result feeds both the message dialog and the decision to continue. Warnings
				// alone show messages but let confirmation go ahead.
				ResultadoValidacion resultado = modeloDatos.getExoneracionCincoAnios().validar();
				procesarResultadoValidacion(resultado);
				if(resultado.tieneVariosErrores())
				{
					// Tells the caller of this listener not to complete the confirmation.
					eventoConfirmacionInformacion.setContinuarConfirmacion(false); 
				}
			}
		});

		// Same steps for the fuel-margin object and its Confirmar button.
		modeloDatos.getComercializacionDistribucionCombustible().setBotonConfirmacion(btnConfirmarComDisCombustible);
		modeloDatos.getComercializacionDistribucionCombustible().setListenerConfirmacion(new ListenerConfirmacionInformacion() {
			
			@Override
			public void confirmacionRealizada(EventoConfirmacionInformacion eventoConfirmacionInformacion) {
				((EditorABT)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos.getPropietario());
				ResultadoValidacion resultado = modeloDatos.getComercializacionDistribucionCombustible().validar();
				procesarResultadoValidacion(resultado);
				if(resultado.tieneVariosErrores())
				{
					eventoConfirmacionInformacion.setContinuarConfirmacion(false); 
				}
			}
		});

		// Same steps for the agroforestry object.
		modeloDatos.getAgroSilviCultura().setBotonConfirmacion(btnConfirmarAgroSilv);
		modeloDatos.getAgroSilviCultura().setListenerConfirmacion(new ListenerConfirmacionInformacion() {
			
			@Override
			public void confirmacionRealizada(EventoConfirmacionInformacion eventoConfirmacionInformacion) {
				((EditorABT)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos.getPropietario());
				ResultadoValidacion resultado = modeloDatos.getAgroSilviCultura().validar();
				procesarResultadoValidacion(resultado);
				if(resultado.tieneVariosErrores())
				{
					eventoConfirmacionInformacion.setContinuarConfirmacion(false); 
				}
			}
		});

		// Same steps for the software-project object. The exclusions section has no Confirmar
		// button.
		modeloDatos.getDesarrolloSoftware().setBotonConfirmacion(btnConfirmarDSW); 
		modeloDatos.getDesarrolloSoftware().setListenerConfirmacion(new ListenerConfirmacionInformacion() {
			
			@Override
			public void confirmacionRealizada(EventoConfirmacionInformacion eventoConfirmacionInformacion) {
				((EditorABT)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos.getPropietario());
				ResultadoValidacion resultado = modeloDatos.getDesarrolloSoftware().validar();
				procesarResultadoValidacion(resultado);
				if(resultado.tieneVariosErrores())
				{
					eventoConfirmacionInformacion.setContinuarConfirmacion(false); 
				}
			}
		});
	}

	/**
	 * Creates and initializes the value model later handed to each exclusion dialog. Without this
	 * call the dialogs receive null.
	 */
	public void inicializarModeloValores() {
		modeloValores = new ModeloValoresBeneficiosIR();
		modeloValores.inicializar();
	}

	/**
	 * Opens the message dialog only when the result has errors or warnings. A result with neither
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
	 * Expands the section when its title check box is ticked and collapses it when cleared. The
	 * flag itself reaches tieneExoneracionCincoAnios through the binding, not through this
	 * listener.
	 */
	private SelectionAdapter getExoneracion5AniosSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				sctnExoneracion5Anios.setExpanded(chkExoneracion5Anios.getSelection());
			}
		};
	}

	/**
	 * Writes the picked start date, read with AyudanteDateTime.getDate, into the exoneration
	 * object on every selection change.
	 */
	private SelectionAdapter getFechaOperacionSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				modeloDatos.getExoneracionCincoAnios()
						.setFechaInicioOperacion(AyudanteDateTime.getDate(dtFechaInicioOperacion));
			}
		};
	}

	/**
	 * Enables the notification date and its caption only while the act number is non-empty. For
	 * example, "" disables both, while "A-1" or a single space enables them. The binding fills the
	 * text with setText, which raises Modify, so the state is right as soon as the page loads.
	 */
	private ModifyListener getNumeroActoAdminModifyListener() {
		return new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				boolean tieneTexto = txtNumeroActoAdmin.getText().length() > 0;
				lblFechaDeNotificacion.setEnabled(tieneTexto);
				dtFechaNotificacion.setEnabled(tieneTexto);
			}
		};
	}

	/**
	 * Writes the picked notification date into the exoneration object. The widget only accepts
	 * input while an act number is present.
	 */
	private SelectionAdapter getFechaNotificacionSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				modeloDatos.getExoneracionCincoAnios()
						.setFechaNotificacion(AyudanteDateTime.getDate(dtFechaNotificacion));
			}
		};
	}

	/**
	 * Shows or hides the fuel-margin fields to match the title check box.
	 */
	private SelectionAdapter getComercializacionDistribucionCombustibleSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				sctnComercializacionDistribucionCombustible
						.setExpanded(chkComercializacionDistribucionCombustible.getSelection());
			}
		};
	}

	/**
	 * Shows or hides the agroforestry fields to match the title check box.
	 */
	private SelectionAdapter getAgroSilvilculturaSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				sctnAgroSilvicultura.setExpanded(chkAgroSilvicultura.getSelection());
			}
		};
	}

	/**
	 * Radios fire on both select and deselect, hence the check. Selecting No empties the plazo
	 * text, and the binding carries that empty text through StringToIntegerConverter to
	 * plazoEtapaCrecimiento. Selecting Si leaves the text alone.
	 */
	private SelectionAdapter getNoExoneraAgroSilviculturaSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (chkNoExoneraAgrosilvicultura.getSelection()) {
					txtPlazoAS.setText("");
				}
			}
		};
	}

	/**
	 * Shows or hides the software-project fields to match the title check box.
	 */
	private SelectionAdapter getDesarrolloSWSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				sctnDesarrolloSW.setExpanded(chkDesarrolloSW.getSelection());
			}
		};
	}

	/**
	 * Same rule for software: selecting No empties the development-stage field, and the binding
	 * passes that on to plazoEtapaDesarrollo.
	 */
	private SelectionAdapter getNoExoneraSWSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (chkNoExoneraSW.getSelection()) {
					txtPlazoEtapaDesarrollo.setText("");
				}
			}
		};
	}

	/**
	 * Shows or hides the exclusions table to match the title check box.
	 */
	private SelectionAdapter getExclusionesCOPCISelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				sctnExclusionesCOPCI.setExpanded(chkExclusionesCOPCI.getSelection());
			}
		};
	}

	/**
	 * Builds a fresh exclusion and adds it only if the dialog ends with OK. It then serializes
	 * explicitly, because the model's property listener skips the exclusions list. The new row
	 * shows up through the table's observable input.
	 */
	private SelectionAdapter getNuevaExclusionSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ExclusionCalculoAnticipoCOPCI nuevaExclusion = new ExclusionCalculoAnticipoCOPCI();
				if (abrirDialogoExclusionCalculoAnticipoCOPCI(nuevaExclusion)) {
					modeloDatos.agregarExclusionCalculoAnticipoCOPCI(nuevaExclusion);
					((EditorABT)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos.getPropietario());
				}
			}
		};
	}

	/**
	 * Edits a copy, so a cancelled dialog leaves the selected row untouched. On OK,
	 * actualizarInformacion copies the values back, the viewer is refreshed to redraw the row, and
	 * the owner is serialized. Nothing happens when no row is selected.
	 */
	private SelectionAdapter getEditarExclusionSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (exclusionCalculoAnticipoCOPCISeleccionada != null) {
					ExclusionCalculoAnticipoCOPCI copiaEdicion = exclusionCalculoAnticipoCOPCISeleccionada
							.crearCopiaEdicion();
					if (abrirDialogoExclusionCalculoAnticipoCOPCI(copiaEdicion)) {
						exclusionCalculoAnticipoCOPCISeleccionada.actualizarInformacion(copiaEdicion);
						tvExclusionesCOPCI.refresh();
						((EditorABT)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos.getPropietario());
					}
				}
			}
		};
	}

	/**
	 * The && chain stops at the first false: no selection, a declined confirmation, or a removal
	 * the model reports as failed each leave everything unchanged. Only when all three succeed is
	 * the selection cleared, so Edit and Delete stop acting on the removed row, and the owner
	 * serialized.
	 */
	private SelectionAdapter getEliminarExclusionSelectionAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (exclusionCalculoAnticipoCOPCISeleccionada != null
						&& mostrarConfirmacion("¿Está seguro de que desea eliminar el registro seleccionado?")
						&& modeloDatos.eliminarExclusionCalculoAnticipoCOPCI(exclusionCalculoAnticipoCOPCISeleccionada)) {
					exclusionCalculoAnticipoCOPCISeleccionada = null;
					((EditorABT)getEditor()).obtenerAdministradorPersistencia().serializarObjeto(modeloDatos.getPropietario());
				}
			}
		};
	}

	/**
	 * Stores the element AyudanteSelectionChangedEvent extracts from the new selection. Edit and
	 * Delete read it later.
	 */
	private ISelectionChangedListener getExclusionesCOPCISelectionChangedListener() {
		return new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				exclusionCalculoAnticipoCOPCISeleccionada = (ExclusionCalculoAnticipoCOPCI) AyudanteSelectionChangedEvent
						.obtenerValorSeleccionado(event);
			}
		};
	}

	/**
	 * Each bindValue takes the widget observable first and the model observable second. Null
	 * strategies use default updates in both directions. At bind time each widget is filled from
	 * the model. Text fields observe Modify and FocusOut, so the model follows every keystroke and
	 * is updated again when focus leaves. Dotted names such as
	 * exoneracionCincoAnios.numeroActoAdministrativo reach a property of a nested object.
	 */
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		IObservableValue txtNumeroActoAdminObserveTextObserveWidget = SWTObservables
				.observeText(txtNumeroActoAdmin, new int[] { SWT.Modify, SWT.FocusOut });
		IObservableValue modeloDatosExoneracionCincoAniosnumeroActoAdministrativoObserveValue = BeansObservables
				.observeValue(modeloDatos, "exoneracionCincoAnios.numeroActoAdministrativo");
		bindingContext.bindValue(txtNumeroActoAdminObserveTextObserveWidget,
				modeloDatosExoneracionCincoAniosnumeroActoAdministrativoObserveValue, null, null);
		IObservableValue txtNumeroPeriodosAmpliacionObserveTextObserveWidget = SWTObservables
				.observeText(txtNumeroPeriodosAmpliacion, new int[] { SWT.Modify, SWT.FocusOut });
		IObservableValue modeloDatosExoneracionCincoAniosnumeroPeriodosAmpliacionObserveValue = BeansObservables
				.observeValue(modeloDatos, "exoneracionCincoAnios.numeroPeriodosAmpliacion");
		// Numeric fields need one converter per direction: StringToIntegerConverter from widget to
		// model, IntegerToStringConverter from model to widget.
		UpdateValueStrategy strategy = new UpdateValueStrategy();
		strategy.setConverter(new StringToIntegerConverter());
		UpdateValueStrategy strategy_1 = new UpdateValueStrategy();
		strategy_1.setConverter(new IntegerToStringConverter());
		bindingContext.bindValue(txtNumeroPeriodosAmpliacionObserveTextObserveWidget,
				modeloDatosExoneracionCincoAniosnumeroPeriodosAmpliacionObserveValue, strategy, strategy_1);
		IObservableValue txtTotalMargenAnualObserveTextObserveWidget = SWTObservables
				.observeText(txtTotalMargenAnual, new int[] { SWT.Modify, SWT.FocusOut });
		IObservableValue modeloDatosComercializacionDistribucionCombustiblemargenTotalObserveValue = BeansObservables
				.observeValue(modeloDatos, "comercializacionDistribucionCombustible.margenTotal");
		// The margin amount uses the Double pair of converters in the same arrangement.
		UpdateValueStrategy strategy_2 = new UpdateValueStrategy();
		strategy_2.setConverter(new StringToDoubleConverter());
		UpdateValueStrategy strategy_3 = new UpdateValueStrategy();
		strategy_3.setConverter(new DoubleToStringConverter());
		bindingContext.bindValue(txtTotalMargenAnualObserveTextObserveWidget,
				modeloDatosComercializacionDistribucionCombustiblemargenTotalObserveValue, strategy_2, strategy_3);
		// Only the Si radio takes part in this binding. Its No partner is handled in
		// procesarModeloDatos and by its own listener.
		IObservableValue chkSiExoneraAgrosilviculturaObserveSelectionObserveWidget = SWTObservables
				.observeSelection(chkSiExoneraAgrosilvicultura);
		IObservableValue modeloDatosAgroSilviCulturaaplicaExoneracionObserveValue = BeansObservables
				.observeValue(modeloDatos, "agroSilviCultura.aplicaExoneracion");
		bindingContext.bindValue(chkSiExoneraAgrosilviculturaObserveSelectionObserveWidget,
				modeloDatosAgroSilviCulturaaplicaExoneracionObserveValue, null, null);
		IObservableValue txtPlazoASObserveTextObserveWidget = SWTObservables
				.observeText(txtPlazoAS, new int[] { SWT.Modify, SWT.FocusOut });
		IObservableValue modeloDatosAgroSilviCulturaplazoEtapaCrecimientoObserveValue = BeansObservables
				.observeValue(modeloDatos, "agroSilviCultura.plazoEtapaCrecimiento");
		UpdateValueStrategy strategy_4 = new UpdateValueStrategy();
		strategy_4.setConverter(new StringToIntegerConverter());
		UpdateValueStrategy strategy_5 = new UpdateValueStrategy();
		strategy_5.setConverter(new IntegerToStringConverter());
		bindingContext.bindValue(txtPlazoASObserveTextObserveWidget,
				modeloDatosAgroSilviCulturaplazoEtapaCrecimientoObserveValue, strategy_4, strategy_5);
		IObservableValue chkSiExoneraSWObserveSelectionObserveWidget = SWTObservables.observeSelection(chkSiExoneraSW);
		IObservableValue modeloDatosDesarrolloSoftwareaplicaExoneracionObserveValue = BeansObservables
				.observeValue(modeloDatos, "desarrolloSoftware.aplicaExoneracion");
		bindingContext.bindValue(chkSiExoneraSWObserveSelectionObserveWidget,
				modeloDatosDesarrolloSoftwareaplicaExoneracionObserveValue, null, null);
		IObservableValue txtPlazoEtapaDesarrolloObserveTextObserveWidget = SWTObservables
				.observeText(txtPlazoEtapaDesarrollo, new int[] { SWT.Modify, SWT.FocusOut });
		IObservableValue modeloDatosDesarrolloSoftwareplazoEtapaDesarrolloObserveValue = BeansObservables
				.observeValue(modeloDatos, "desarrolloSoftware.plazoEtapaDesarrollo");
		UpdateValueStrategy strategy_6 = new UpdateValueStrategy();
		strategy_6.setConverter(new StringToIntegerConverter());
		UpdateValueStrategy strategy_7 = new UpdateValueStrategy();
		strategy_7.setConverter(new IntegerToStringConverter());
		bindingContext.bindValue(txtPlazoEtapaDesarrolloObserveTextObserveWidget,
				modeloDatosDesarrolloSoftwareplazoEtapaDesarrolloObserveValue, strategy_6, strategy_7);
		// The content provider's known elements are observed for the two shown properties, so a
		// changed description or base redraws its cell. The property order must match the column
		// order.
		ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
		IObservableMap[] observeMaps = BeansObservables.observeMaps(listContentProvider.getKnownElements(),
				ExclusionCalculoAnticipoCOPCI.class, new String[] { "descripcionTipoGastoExcluido", "baseImponibleCalculo" });
		tvExclusionesCOPCI.setLabelProvider(new ProveedorEtiquetasTabla(observeMaps));
		tvExclusionesCOPCI.setContentProvider(listContentProvider);
		// Input is the model's exclusionesCalculoAnticipoCOPCI property as an observable list in
		// the default realm. Additions and removals made through the model therefore reach the
		// table.
		IObservableList modeloDatosExclusionesCalculoAnticipoCOPCIObserveList = BeansObservables
				.observeList(Realm.getDefault(), modeloDatos, "exclusionesCalculoAnticipoCOPCI");
		tvExclusionesCOPCI.setInput(modeloDatosExclusionesCalculoAnticipoCOPCIObserveList);
		// Each title check box is bound to its tiene flag, so loading ticks the boxes from the
		// model. Section expansion is handled separately in procesarModeloDatos.
		IObservableValue chkExoneracion5AniosObserveSelectionObserveWidget = SWTObservables
				.observeSelection(chkExoneracion5Anios);
		IObservableValue modeloDatosTieneExoneracionCincoAniosObserveValue = BeansObservables.observeValue(modeloDatos,
				"tieneExoneracionCincoAnios");
		bindingContext.bindValue(chkExoneracion5AniosObserveSelectionObserveWidget,
				modeloDatosTieneExoneracionCincoAniosObserveValue, null, null);
		IObservableValue chkComercializacionDistribucionCombustibleObserveSelectionObserveWidget = SWTObservables
				.observeSelection(chkComercializacionDistribucionCombustible);
		IObservableValue modeloDatosTieneComercializacionDistribucionCombustibleObserveValue = BeansObservables
				.observeValue(modeloDatos, "tieneComercializacionDistribucionCombustible");
		bindingContext.bindValue(chkComercializacionDistribucionCombustibleObserveSelectionObserveWidget,
				modeloDatosTieneComercializacionDistribucionCombustibleObserveValue, null, null);
		IObservableValue chkAgroSilviculturaObserveSelectionObserveWidget = SWTObservables
				.observeSelection(chkAgroSilvicultura);
		IObservableValue modeloDatosTieneAgroSilviculturaObserveValue = BeansObservables.observeValue(modeloDatos,
				"tieneAgroSilvicultura");
		bindingContext.bindValue(chkAgroSilviculturaObserveSelectionObserveWidget,
				modeloDatosTieneAgroSilviculturaObserveValue, null, null);
		IObservableValue chkDesarrolloSWObserveSelectionObserveWidget = SWTObservables
				.observeSelection(chkDesarrolloSW);
		IObservableValue modeloDatosTieneDesarrolloSoftwareObserveValue = BeansObservables.observeValue(modeloDatos,
				"tieneDesarrolloSoftware");
		bindingContext.bindValue(chkDesarrolloSWObserveSelectionObserveWidget,
				modeloDatosTieneDesarrolloSoftwareObserveValue, null, null);
		IObservableValue chkExclusionesCOPCIObserveSelectionObserveWidget = SWTObservables
				.observeSelection(chkExclusionesCOPCI);
		IObservableValue modeloDatosTieneExclusionesCalculoAnticipoCOPCIObserveValue = BeansObservables
				.observeValue(modeloDatos, "tieneExclusionesCalculoAnticipoCOPCI");
		bindingContext.bindValue(chkExclusionesCOPCIObserveSelectionObserveWidget,
				modeloDatosTieneExclusionesCalculoAnticipoCOPCIObserveValue, null, null);
		// Enabled state follows the Si radio: its caption, field and "meses" label are disabled
		// whenever Si is not selected, including at load time. Each widget gets its own observable
		// of the same radio.
		IObservableValue lblPlazoDeCrecimientoObserveEnabledObserveWidget = SWTObservables
				.observeEnabled(lblPlazoDeCrecimiento);
		IObservableValue chkSiExoneraAgrosilviculturaObserveSelectionObserveWidget_1 = SWTObservables
				.observeSelection(chkSiExoneraAgrosilvicultura);
		bindingContext.bindValue(lblPlazoDeCrecimientoObserveEnabledObserveWidget,
				chkSiExoneraAgrosilviculturaObserveSelectionObserveWidget_1, null, null);
		IObservableValue txtPlazoASObserveEnabledObserveWidget = SWTObservables.observeEnabled(txtPlazoAS);
		IObservableValue chkSiExoneraAgrosilviculturaObserveSelectionObserveWidget_2 = SWTObservables
				.observeSelection(chkSiExoneraAgrosilvicultura);
		bindingContext.bindValue(txtPlazoASObserveEnabledObserveWidget,
				chkSiExoneraAgrosilviculturaObserveSelectionObserveWidget_2, null, null);
		IObservableValue lblMesesASObserveEnabledObserveWidget = SWTObservables.observeEnabled(lblMesesAS);
		IObservableValue chkSiExoneraAgrosilviculturaObserveSelectionObserveWidget_3 = SWTObservables
				.observeSelection(chkSiExoneraAgrosilvicultura);
		bindingContext.bindValue(lblMesesASObserveEnabledObserveWidget,
				chkSiExoneraAgrosilviculturaObserveSelectionObserveWidget_3, null, null);
		// Same enabled rule for the software section, driven by chkSiExoneraSW.
		IObservableValue lblPlazoDeLaObserveEnabledObserveWidget = SWTObservables.observeEnabled(lblPlazoDeLa);
		IObservableValue chkSiExoneraSWObserveSelectionObserveWidget_1 = SWTObservables
				.observeSelection(chkSiExoneraSW);
		bindingContext.bindValue(lblPlazoDeLaObserveEnabledObserveWidget,
				chkSiExoneraSWObserveSelectionObserveWidget_1, null, null);
		IObservableValue txtPlazoEtapaDesarrolloObserveEnabledObserveWidget = SWTObservables
				.observeEnabled(txtPlazoEtapaDesarrollo);
		IObservableValue chkSiExoneraSWObserveSelectionObserveWidget_2 = SWTObservables
				.observeSelection(chkSiExoneraSW);
		bindingContext.bindValue(txtPlazoEtapaDesarrolloObserveEnabledObserveWidget,
				chkSiExoneraSWObserveSelectionObserveWidget_2, null, null);
		IObservableValue lblMesesObserveEnabledObserveWidget = SWTObservables.observeEnabled(lblMeses);
		IObservableValue chkSiExoneraSWObserveSelectionObserveWidget_3 = SWTObservables
				.observeSelection(chkSiExoneraSW);
		bindingContext.bindValue(lblMesesObserveEnabledObserveWidget,
				chkSiExoneraSWObserveSelectionObserveWidget_3, null, null);
		// Returned so createFormContent can keep the context in m_bindingContext.
		return bindingContext;
	}
}
