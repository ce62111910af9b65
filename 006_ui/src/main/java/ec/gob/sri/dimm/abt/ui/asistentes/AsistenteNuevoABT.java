package ec.gob.sri.dimm.abt.ui.asistentes;

import ec.gob.sri.dimm.abt.modelo.obj.ModeloBeneficiosTributarios;
import ec.gob.sri.dimm.abt.modelo.obj.asistente.Informante;
import ec.gob.sri.dimm.abt.ui.editores.InputEditorABT;
import ec.gob.sri.dimm.api.ui.asistentes.AsistenteBase;

import org.eclipse.ui.INewWizard;
import org.eclipse.ui.PartInitException;

/**
 * Asistente que permite crear un nuevo anexo.
 */
public class AsistenteNuevoABT extends AsistenteBase implements INewWizard {

	/**
	 * Wizard identifier; keep it equal to the id under which the wizard is registered.
	 */
	public static final String ID = "ec.gob.sri.dimm.abt.ui.asistentes.AsistenteNuevoABT";

	// Atributos
	private NuevoAnexoPaginaInformante paginaInformante;
	private Informante modeloInformante;

	@Override
	public void addPages() {

		// This same instance is handed to the page and read in performFinish, so the values
		// entered on the page are the ones copied.
		modeloInformante = new Informante();

		paginaInformante = new NuevoAnexoPaginaInformante();

		paginaInformante.setModeloDatos(modeloInformante);
		paginaInformante.inicializarModeloValores();

		addPage(paginaInformante);

	}

	/**
	 * getAnio() must hold only digits, since Integer.parseInt throws NumberFormatException
	 * otherwise.
	 */
	@Override
	public boolean performFinish() {

		// Instanciar el modelo general del anexo.
		ModeloBeneficiosTributarios modeloDatos = new ModeloBeneficiosTributarios();

		/*
		 * Copiar los datos del modelo básico al nuevo objeto.
		 */
		modeloDatos.setPeriodoInformado(Integer.parseInt(modeloInformante.getAnio()));
		modeloDatos.getDatosInformante().setNumeroIdentificacion(modeloInformante.getIdentificacion());
		modeloDatos.getDatosInformante().setRazonSocial(modeloInformante.getRazonSocial());
		
		// Determinar si el tipo de identificacion seleccionado es de RUC o no
		String tipoIdentificacion = modeloInformante.getTipoIdentificacion();
		
		//Se validara que la identificacion al ser diferente de RUC se agregue el valor por defecto
		modeloDatos.getDatosInformante().setTipoIdentificacion(tipoIdentificacion);
		// The constant comes first, so a null type is treated as not "R" and also gets the default
		// value.
		if(!"R".equals(tipoIdentificacion)){
			modeloDatos.getDatosInformante().getAdministradorZEDE().setTipoAdminOperZEDE("03");
		}

		try {

			// Definir el input para el editor, enviando como parametro el modelo
			// de datos inicial.
			InputEditorABT datosInput = new InputEditorABT(modeloInformante.getIdentificacion(),
					String.valueOf(modeloInformante.getAnio()), modeloInformante.getRazonSocial());

			// The input is built from the Informante values, which match those just copied into
			// the model.
			datosInput.setModeloDatos(modeloDatos);

			// Abrir el editor usando el identificador
			getActivePage().openEditor(datosInput, "ec.gob.sri.dimm.abt.ui.editores.EditorABT");

		} catch (PartInitException e) {

			// Notificar del error al usuario.
			mostrarError("Se ha producido un error al abrir el editor: " + e.getMessage());

			return false;

		}

		return true;

	}

}
