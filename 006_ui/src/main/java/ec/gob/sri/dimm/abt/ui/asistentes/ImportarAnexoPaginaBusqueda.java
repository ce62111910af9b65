/*
 * Lets the user pick an XML file for import through a file dialog, and keeps it only if it exists
 * on disk. The import wizard reads it through getArchivoXML when finishing, and the page becomes
 * complete only after such a file is chosen.
 */
package ec.gob.sri.dimm.abt.ui.asistentes;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.ui.asistentes.PaginaAsistente;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Página en la que se podrá seleccionar un anexo XML a importar.
 */
public class ImportarAnexoPaginaBusqueda extends PaginaAsistente {

	// Atributos
	private Text txtRutaArchivo;
	/**
	 * Null until the dialog returns a path to an existing file.
	 */
	private File archivoXML;

	/**
	 * Constructor predeterminado.
	 */
	public ImportarAnexoPaginaBusqueda() {

		super("ImportarAnexoPaginaBusqueda", "Anexo de Incentivos y Beneficios Tributarios del COPCI",
				"Seleccione un archivo para importar.");

	}

	/**
	 * @return el archivoXML
	 */
	public File getArchivoXML() {
		return archivoXML;
	}

	@Override
	public void createControl(Composite parent) {

		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);
		container.setLayout(new GridLayout(2, false));

		Label lblArchivoXmlDe = new Label(container, SWT.NONE);
		lblArchivoXmlDe.setText("Archivo XML del Anexo:");
		// The empty label fills the second column of the two-column grid, so the text field and
		// button start a new row.
		new Label(container, SWT.NONE);

		txtRutaArchivo = new Text(container, SWT.BORDER);
		txtRutaArchivo.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		// Read-only, so the path can be set only through the dialog.
		txtRutaArchivo.setEditable(false);
		txtRutaArchivo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Button btnBuscar = new Button(container, SWT.NONE);
		btnBuscar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				FileDialog dialogoBuscarXML = new FileDialog(getShell());
				dialogoBuscarXML.setText("Buscar Anexo de Incentivos y Beneficios Tributarios");
				dialogoBuscarXML.setFilterNames(new String[] { "Archivos XML" });
				dialogoBuscarXML.setFilterExtensions(new String[] { "*.xml" });

				String rutaArchivo = dialogoBuscarXML.open();

				// Cancelling the dialog gives null, so the field is cleared and the page is marked
				// incomplete, while archivoXML keeps its earlier value.
				if (StringUtil.isNullOrEmpty(rutaArchivo)) {

					txtRutaArchivo.setText("");
					setPageComplete(false);

				} else {

					File archivoSeleccionado = new File(rutaArchivo);

					txtRutaArchivo.setText(rutaArchivo);

					// A path typed in the dialog may name a file that does not exist, so it is
					// checked before being kept.
					if (archivoSeleccionado.exists()) {

						archivoXML = archivoSeleccionado;
						setErrorMessage(null);
						setPageComplete(true);

					} else {

						setErrorMessage("El archivo especificado no existe.");

						archivoXML = null;
						setPageComplete(false);

					}

				}

			}
		});
		btnBuscar.setText("Buscar...");

	}

}
