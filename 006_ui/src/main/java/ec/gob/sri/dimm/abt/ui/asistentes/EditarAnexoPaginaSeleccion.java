package ec.gob.sri.dimm.abt.ui.asistentes;

import ec.gob.sri.dimm.abt.modelo.valores.asistente.ModeloValoresEditarABT;
import ec.gob.sri.dimm.abt.ui.paginas.util.AyudanteSelectionChangedEvent;
import ec.gob.sri.dimm.api.modelo.persistencia.AdministradorPersistencia;
import ec.gob.sri.dimm.api.modelo.persistencia.ArchivoTemporalAnexo;
import ec.gob.sri.dimm.api.ui.VistaValoresPropios;
import ec.gob.sri.dimm.api.ui.asistentes.PaginaAsistente;
import ec.gob.sri.dimm.api.ui.visores.ProveedorEtiquetasTabla;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.PojoObservables;
import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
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

import swing2swt.layout.BorderLayout;

/**
 * Página para la selección del anexo a editar.
 */
public class EditarAnexoPaginaSeleccion extends PaginaAsistente implements VistaValoresPropios {

	// Atributos
	private DataBindingContext m_bindingContext;
	/**
	 * Created by inicializarModeloValores, which must run before createControl because
	 * initDataBindings observes it.
	 */
	private ModeloValoresEditarABT modeloValores;
	private Table tAnexos;
	private TableViewer tvAnexos;
	/**
	 * Follows the table selection; null when no row is selected and after a successful deletion.
	 */
	private ArchivoTemporalAnexo archivoTemporalSeleccionado;

	/**
	 * Constructor predeterminado.
	 */
	public EditarAnexoPaginaSeleccion() {

		super("EditarAnexoPaginaSeleccion", "Anexo de Incentivos y Beneficios Tributarios del COPCI",
				"Seleccione un anexo para continuar.");

	}

	@Override
	public void createControl(Composite parent) {

		// Instanciar el contenedor.
		Composite container = new Composite(parent, SWT.NONE);

		// Establecer el contenedor como el control de la página.
		setControl(container);

		// Toolbar goes to NORTH and the table to CENTER, filling the remaining space.
		container.setLayout(new BorderLayout(0, 0));

		// Instanciar la barra de herramientas.
		ToolBar tbAnexos = new ToolBar(container, SWT.FLAT | SWT.RIGHT);
		tbAnexos.setLayoutData(BorderLayout.NORTH);

		// Botón para eliminar el anexo seleccionado.
		ToolItem tltmEliminar = new ToolItem(tbAnexos, SWT.NONE);
		tltmEliminar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				// With no row selected the button does nothing.
				if (archivoTemporalSeleccionado != null) {

					if (mostrarPregunta("¿Está seguro que desea eliminar el anexo seleccionado?")) {

						// Only a successful deletion clears the selection and reloads the list; on
						// failure everything stays as it was.
						if (AdministradorPersistencia.eliminarArchivoTemporalAnexo(archivoTemporalSeleccionado)) {

							// Cleared so the page no longer returns a file that was deleted.
							archivoTemporalSeleccionado = null;

							// The list is rebuilt and given to the viewer again, so the content
							// provider learns the new rows (and their labels) and the deleted row
							// disappears from the table.
							modeloValores.inicializar();

							tvAnexos.setInput(tvAnexos.getInput());

						}

					}

				}

			}
		});
		tltmEliminar.setText("Eliminar");

		// Instanciar el visor tabular.
		tvAnexos = new TableViewer(container, SWT.BORDER | SWT.FULL_SELECTION);
		tvAnexos.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {

				// Recuperar el objeto seleccionado.
				archivoTemporalSeleccionado = (ArchivoTemporalAnexo) AyudanteSelectionChangedEvent
						.obtenerValorSeleccionado(event);

				// Verificar si existe un archivo seleccionado.
				if (archivoTemporalSeleccionado == null) {

					// Page completeness follows the selection, so Finish is enabled only while a
					// file is selected.
					setPageComplete(false);

				} else {

					setPageComplete(true);

				}

			}
		});

		// Obtener la tabla de anexos.
		tAnexos = tvAnexos.getTable();
		tAnexos.setHeaderVisible(true);
		tAnexos.setLayoutData(BorderLayout.CENTER);

		// Columnas.
		TableColumn tcNumeroIdentificacion = new TableColumn(tAnexos, SWT.NONE);
		// Column order must match the property order given to observeMaps in initDataBindings.
		tcNumeroIdentificacion.setWidth(120);
		tcNumeroIdentificacion.setText("No. Identificación");

		TableColumn tcPeriodoDeclaracion = new TableColumn(tAnexos, SWT.CENTER);
		tcPeriodoDeclaracion.setWidth(120);
		tcPeriodoDeclaracion.setText("Periodo Declaración");

		TableColumn tcFechaModificacion = new TableColumn(tAnexos, SWT.CENTER);
		tcFechaModificacion.setWidth(125);
		tcFechaModificacion.setText("Fecha Modificación");

		// Must run after the viewer and its columns exist, since the bindings attach to them.
		m_bindingContext = initDataBindings();

	}

	@Override
	public void inicializarModeloValores() {

		modeloValores = new ModeloValoresEditarABT();
		modeloValores.inicializar();

	}

	protected DataBindingContext initDataBindings() {

		DataBindingContext bindingContext = new DataBindingContext();

		// ObservableListContentProvider para la tabla de anexos.
		ObservableListContentProvider listContentProvider = new ObservableListContentProvider();

		// Properties map to columns by position: identificacion to the first, anio to the second,
		// fechaModificacion to the third. Names must match the properties of ArchivoTemporalAnexo.
		IObservableMap[] observeMaps = PojoObservables.observeMaps(listContentProvider.getKnownElements(),
				ArchivoTemporalAnexo.class, new String[] { "identificacion", "anio", "fechaModificacion" });
		tvAnexos.setLabelProvider(new ProveedorEtiquetasTabla(observeMaps));

		// Enlazar la tabla con la lista de archivos del modelo de valores.
		tvAnexos.setContentProvider(listContentProvider);
		// Binds the table rows to the archivosAnexo property of the value model.
		IObservableList modeloValoresArchivosAnexoObserveList = PojoObservables.observeList(Realm.getDefault(),
				modeloValores, "archivosAnexo");
		tvAnexos.setInput(modeloValoresArchivosAnexoObserveList);
		return bindingContext;

	}

	/**
	 * Obtener el archivo temporal del anexo seleccionado.
	 * 
	 * @return el archivo temporal seleccionado, o null si no hay selección
	 */
	public ArchivoTemporalAnexo getArchivoTemporalSeleccionado() {
		// Null until a row is selected, and again after the selected file is deleted.
		return archivoTemporalSeleccionado;
	}

}
