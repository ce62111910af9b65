package ec.gob.sri.dimm.abt.ui.asistentes;

import ec.gob.sri.dimm.abt.modelo.impl.AdministradorModeloABT;
import ec.gob.sri.dimm.abt.modelo.obj.ModeloBeneficiosTributarios;
import ec.gob.sri.dimm.abt.ui.editores.InputEditorABT;
import ec.gob.sri.dimm.abt.validacion.esquema.ValidacionEsquemaABT;
import ec.gob.sri.dimm.api.modelo.persistencia.AdministradorPersistencia;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.ui.asistentes.AsistenteBase;
import ec.gob.sri.dimm.api.ui.dialogos.DialogoMensajes;
import ec.gob.sri.dimm.api.validacion.esquema.ValidacionEsquema;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.eclipse.ui.INewWizard;
import org.eclipse.ui.PartInitException;
import org.w3c.dom.Document;

/**
 * Asistente que permite importar un anexo XML.
 */
public class AsistenteImportarABT extends AsistenteBase implements INewWizard {

	/**
	 * Wizard identifier; keep it equal to the id under which the wizard is registered.
	 */
	public static final String ID = "ec.gob.sri.dimm.abt.ui.asistentes.AsistenteImportarABT";

	// Atributos
	private ImportarAnexoPaginaBusqueda paginaBusqueda;

	@Override
	public void addPages() {

		// Página para la busqueda.
		paginaBusqueda = new ImportarAnexoPaginaBusqueda();
		addPage(paginaBusqueda);

	}

	@Override
	public boolean performFinish() {

		// Recuperar el archivo seleccionado.
		File archivoXMLSeleccionado = paginaBusqueda.getArchivoXML();

		// Determinar si debe procesar el archivo.
		if (archivoXMLSeleccionado != null) {

			// Leer el contenido del archivo.
			Document documentoXML = AdministradorPersistencia.obtenerDocumento(archivoXMLSeleccionado.getAbsolutePath());

			// The file is parsed into a DOM here; schema validation below reads the same path
			// again through its own stream.
			if (documentoXML == null) {

				// Mostrar mensaje de error.
				mostrarError("No ha sido posible cargar o leer el archivo del anexo.");

				return false;

			}
			
			//Validar el archivo antes de importar
			try{
				
				// A fresh stream is used because the parsed document cannot be passed to the
				// schema validator.
				FileInputStream archivoAnexo= new FileInputStream (archivoXMLSeleccionado.getAbsolutePath());
				
				ValidacionEsquema valAbt = new ValidacionEsquemaABT();
				
				ResultadoValidacion resultado = ValidacionEsquema.validarEsquema(archivoAnexo, valAbt.obtenerEsquema());
				
				//validar el resultado
				if(resultado.tieneVariosErrores()){
					// When validation reports errors, they are listed in a dialog and the import
					// stops before any model is built.
					DialogoMensajes dMensajes = new DialogoMensajes(getShell(), "Anexo de Incentivos y Beneficios Tributarios del COPCI",
							resultado.getMensajes());
					dMensajes.create();
					dMensajes.open();
					// The stream is closed on this error path and again after a valid result
					// below.
					archivoAnexo.close();
					return false;
				}
				archivoAnexo.close();
				
			}catch(FileNotFoundException e){
				// Either exception aborts the import with a message; the wizard stays open.
				mostrarError("Se ha producido un error al validar esquema: "+e.getMessage());
				return false;
			}catch(IOException e){
				mostrarError("Se ha producido un error al validar esquema: "+e.getMessage());
				return false;
			}
				

			// Instanciar el administrador del modelo.
			AdministradorModeloABT administradorModelo = new AdministradorModeloABT();

			// Importar el modelo desde el documento.
			ModeloBeneficiosTributarios modeloImportado = administradorModelo.importar(documentoXML);

			// Importing may still yield null from a schema-valid document, so the editor is opened
			// only with a model.
			if (modeloImportado == null) {

				// Mostrar mensaje de error.
				mostrarError("No ha sido posible importar los datos del anexo.");

				return false;

			}

			// Editor title data comes from the imported model, not from the file name.
			try {

				// Definir el input para el editor, enviando como parametro el
				// modelo de datos.
				InputEditorABT datosInput = new InputEditorABT(modeloImportado.getDatosInformante()
						.getNumeroIdentificacion(), String.valueOf(modeloImportado.getPeriodoInformado()),
						modeloImportado.getDatosInformante().getRazonSocial());

				datosInput.setModeloDatos(modeloImportado);

				// Abrir el editor usando el identificador
				getActivePage().openEditor(datosInput, "ec.gob.sri.dimm.abt.ui.editores.EditorABT");

			} catch (PartInitException e) {

				// Notificar del error al usuario.
				mostrarError("Se ha producido un error al abrir el editor: " + e.getMessage());

				return false;

			}

			return true;

		}

		// No file selected: nothing is imported and the wizard stays open.
		return false;

	}

}
