package ec.gob.sri.dimm.abt.ui.asistentes;

import ec.gob.sri.dimm.abt.modelo.obj.ModeloBeneficiosTributarios;
import ec.gob.sri.dimm.abt.ui.editores.InputEditorABT;
import ec.gob.sri.dimm.api.modelo.persistencia.AdministradorPersistencia;
import ec.gob.sri.dimm.api.ui.asistentes.AsistenteBase;

import org.eclipse.ui.INewWizard;
import org.eclipse.ui.PartInitException;

/**
 * Asistente que permite editar un archivo temporal.
 */
public class AsistenteEditarABT extends AsistenteBase implements INewWizard {

	/**
	 * Wizard identifier; keep it equal to the id under which the wizard is registered.
	 */
	public static final String ID = "ec.gob.sri.dimm.abt.ui.asistentes.AsistenteEditarABT";

	// Atributos
	private EditarAnexoPaginaSeleccion paginaSeleccion;

	@Override
	public void addPages() {

		paginaSeleccion = new EditarAnexoPaginaSeleccion();
		// The page binds its table to this value model when its control is created, so the model
		// is filled before the page is added.
		paginaSeleccion.inicializarModeloValores();

		addPage(paginaSeleccion);

	}

	@Override
	public boolean performFinish() {

		// Llamar al gestor de persistencia para recuperar el objeto
		// ModeloBeneficiosTributarios.
		AdministradorPersistencia<ModeloBeneficiosTributarios> administradorPersistencia = 
				new AdministradorPersistencia<ModeloBeneficiosTributarios>();

		// The page's selection is null until a row is chosen; the page is only complete with a
		// selection, so Finish normally runs with one.
		ModeloBeneficiosTributarios modeloDatos = administradorPersistencia.desSerializarObjeto(
				paginaSeleccion.getArchivoTemporalSeleccionado(), ModeloBeneficiosTributarios.class);

		// Determinar si existen los datos
		if (modeloDatos == null) {

			// Returning false keeps the wizard open so another file can be chosen.
			mostrarError("No ha sido posible recuperar los datos del archivo seleccionado.");

			return false;

		}

		try {

			// Definir el input para el editor, enviando como parametro el modelo
			// de datos.
			InputEditorABT datosInput = new InputEditorABT(modeloDatos.getDatosInformante()
					.getNumeroIdentificacion(), String.valueOf(modeloDatos.getPeriodoInformado()),
					modeloDatos.getDatosInformante().getRazonSocial());

			// The constructor only takes the identification, period and name; the full model
			// travels separately.
			datosInput.setModeloDatos(modeloDatos);

			// Abrir el editor usando el identificador
			getActivePage().openEditor(datosInput, "ec.gob.sri.dimm.abt.ui.editores.EditorABT");

		} catch (PartInitException e) {

			// Notificar del error al usuario.
			mostrarError("Se ha producido un error al abrir el editor: " + e.getMessage());

			return false;

		}

		// True lets the wizard close once the editor has opened.
		return true;

	}

}
