package ec.gob.sri.dimm.abt.ui.asistentes;

import ec.gob.sri.dimm.abt.modelo.obj.asistente.Informante;
import ec.gob.sri.dimm.abt.modelo.valores.asistente.ModeloValoresNuevoABT;
import ec.gob.sri.dimm.abt.ui.paginas.util.AyudanteSelectionChangedEvent;
import ec.gob.sri.dimm.abt.ui.paginas.util.AyudanteViewer;
import ec.gob.sri.dimm.api.colecciones.ElementoLista;
import ec.gob.sri.dimm.api.colecciones.ElementoNombre;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.modelo.validacion.EstadoValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.ListenerValidacionInformacion;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.ui.VistaModelo;
import ec.gob.sri.dimm.api.ui.VistaValoresPropios;
import ec.gob.sri.dimm.api.ui.asistentes.PaginaAsistente;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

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
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Página para identificar al informante del nuevo anexo: año de declaración, tipo y número de
 * identificación y razón social. Los combos se llenan con ModeloValoresNuevoABT y la página queda
 * completa solo mientras el Informante valida. setModeloDatos e inicializarModeloValores deben
 * llamarse antes de createControl.
 */
public class NuevoAnexoPaginaInformante extends PaginaAsistente implements VistaModelo<Informante>,
		VistaValoresPropios {

	// Atributos
	private DataBindingContext m_bindingContext;
	private Informante modeloDatos;
	private ModeloValoresNuevoABT modeloValores;
	private ComboViewer cvAnio;
	private ComboViewer cvTipoIdentificacion;
	private Text txtIdentificacion;
	private Text txtRazonSocial;

	/**
	 * Constructor predeterminado.
	 */
	public NuevoAnexoPaginaInformante() {

		super("NuevoAnexoPaginaInformante", "Anexo de Incentivos y Beneficios Tributarios del COPCI",
				"Ingrese los datos del informante para crear un nuevo anexo.");

	}

	@Override
	public void createControl(Composite parent) {

		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);
		// Two columns, each label followed by its control.
		container.setLayout(new GridLayout(2, false));

		Label lblAnio = new Label(container, SWT.NONE);
		lblAnio.setText("Año:");

		cvAnio = new ComboViewer(container, SWT.READ_ONLY);
		cvAnio.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				ElementoNombre anio = AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
				// A null selection leaves the year unchanged.
				if (anio != null) {
					modeloDatos.setAnio(anio.getNombre());
				}
			}
		});
		GridData gd_cboAnio = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_cboAnio.widthHint = 80;
		cvAnio.getCombo().setLayoutData(gd_cboAnio);

		Label lblTipoIdentificacion = new Label(container, SWT.NONE);
		lblTipoIdentificacion.setText("Tipo de Identificación:");

		cvTipoIdentificacion = new ComboViewer(container, SWT.READ_ONLY);
		cvTipoIdentificacion.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				ElementoNombreValor<String> tipo = AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
				// The model keeps the code (R, C or P), not the name shown.
				if (tipo != null) {
					modeloDatos.setTipoIdentificacion(tipo.getValor());
				}
			}
		});
		GridData gd_cboTipoIdentificacion = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_cboTipoIdentificacion.widthHint = 130;
		cvTipoIdentificacion.getCombo().setLayoutData(gd_cboTipoIdentificacion);

		Label lblIdentificacion = new Label(container, SWT.NONE);
		lblIdentificacion.setText("Número de Identificación:");

		txtIdentificacion = new Text(container, SWT.BORDER);
		// Thirteen characters cover a RUC, the longest identification accepted.
		txtIdentificacion.setTextLimit(13);
		GridData gd_txtIdentificacion = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_txtIdentificacion.widthHint = 130;
		txtIdentificacion.setLayoutData(gd_txtIdentificacion);

		Label lblRazonSocial = new Label(container, SWT.NONE);
		lblRazonSocial.setText("Razón Social / Apellidos y Nombres:");

		txtRazonSocial = new Text(container, SWT.BORDER);
		txtRazonSocial.setTextLimit(300);
		txtRazonSocial.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		// Bindings need the combos' content providers before procesarModeloDatos selects the
		// stored values and starts listening for validation.
		m_bindingContext = initDataBindings();
		procesarModeloDatos();

	}

	@Override
	public void setModeloDatos(Informante modeloDatos) {
		this.modeloDatos = modeloDatos;
	}

	/**
	 * Selects the stored year and identification type, then validates the Informante on every
	 * change: a failure is shown as the page's error and leaves it incomplete, a warning is shown
	 * as a message. Nothing is shown before the first change.
	 */
	@Override
	public void procesarModeloDatos() {

		AyudanteViewer.seleccionarElemento(cvAnio, obtenerAnio(modeloDatos.getAnio()));
		AyudanteViewer.seleccionarElemento(cvTipoIdentificacion,
				modeloValores.obtenerTipoIdentificacion(modeloDatos.getTipoIdentificacion()));

		// Checked before the listener is set, so the first state is silent.
		setPageComplete(modeloDatos.validar().getEstado() != EstadoValidacion.FALLIDO);

		modeloDatos.setListenerValidacion(new ListenerValidacionInformacion() {
			@Override
			public void notificarValidacionCompletada(ResultadoValidacion resultado) {
				if (resultado.getEstado() == EstadoValidacion.FALLIDO) {
					setMessage(null);
					setErrorMessage(resultado.getMensaje());
					setPageComplete(false);
				} else {
					setErrorMessage(null);
					setMessage(resultado.getEstado() == EstadoValidacion.ADVERTENCIA ? resultado.getMensaje() : null,
							IMessageProvider.WARNING);
					setPageComplete(true);
				}
			}
		});

		modeloDatos.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// Any change revalidates the whole Informante; the listener above shows the result.
				modeloDatos.validar();
			}
		});

	}

	@Override
	public void inicializarModeloValores() {

		modeloValores = new ModeloValoresNuevoABT();
		modeloValores.inicializar();

	}

	/**
	 * The year offered in the combo whose name is the given year, or null when there is none.
	 */
	private ElementoNombre obtenerAnio(String anio) {
		for (ElementoNombre elemento : modeloValores.getAnios()) {
			if (elemento.getNombre().equals(anio)) {
				return elemento;
			}
		}
		return null;
	}

	protected DataBindingContext initDataBindings() {

		DataBindingContext bindingContext = new DataBindingContext();

		// ComboViewer : Años. Labels come from the "etiqueta" property of the elements.
		ObservableListContentProvider listContentProviderAnios = new ObservableListContentProvider();
		IObservableMap observeMapAnios = PojoObservables.observeMap(listContentProviderAnios.getKnownElements(),
				ElementoLista.class, "etiqueta");
		cvAnio.setLabelProvider(new ObservableMapLabelProvider(observeMapAnios));
		cvAnio.setContentProvider(listContentProviderAnios);
		IObservableList modeloValoresAniosObserveList = PojoObservables.observeList(Realm.getDefault(), modeloValores,
				"anios");
		cvAnio.setInput(modeloValoresAniosObserveList);

		// ComboViewer : Tipos de Identificación.
		ObservableListContentProvider listContentProviderTipos = new ObservableListContentProvider();
		IObservableMap observeMapTipos = PojoObservables.observeMap(listContentProviderTipos.getKnownElements(),
				ElementoLista.class, "etiqueta");
		cvTipoIdentificacion.setLabelProvider(new ObservableMapLabelProvider(observeMapTipos));
		cvTipoIdentificacion.setContentProvider(listContentProviderTipos);
		IObservableList modeloValoresTiposIdentificacionObserveList = PojoObservables.observeList(Realm.getDefault(),
				modeloValores, "tiposIdentificacion");
		cvTipoIdentificacion.setInput(modeloValoresTiposIdentificacionObserveList);

		// Identification and business name are copied as typed; the Informante upper-cases the
		// business name itself.
		IObservableValue txtIdentificacionObserveTextObserveWidget = SWTObservables.observeText(txtIdentificacion,
				new int[] { SWT.Modify, SWT.FocusOut });
		IObservableValue modeloDatosIdentificacionObserveValue = BeansObservables.observeValue(modeloDatos,
				"identificacion");
		bindingContext.bindValue(txtIdentificacionObserveTextObserveWidget, modeloDatosIdentificacionObserveValue,
				null, null);
		IObservableValue txtRazonSocialObserveTextObserveWidget = SWTObservables.observeText(txtRazonSocial,
				new int[] { SWT.Modify, SWT.FocusOut });
		IObservableValue modeloDatosRazonSocialObserveValue = BeansObservables.observeValue(modeloDatos,
				"razonSocial");
		bindingContext.bindValue(txtRazonSocialObserveTextObserveWidget, modeloDatosRazonSocialObserveValue, null,
				null);

		return bindingContext;

	}

}
