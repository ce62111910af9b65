/*
 * Editor input for the annex editor: it passes a fixed title, the RUC, the year and the business
 * name to the base class, and carries a temporary-file holder that stays null until
 * setArchivoTemporal is called.
 */
package ec.gob.sri.dimm.abt.ui.editores;

import ec.gob.sri.dimm.abt.modelo.obj.ModeloBeneficiosTributarios;
import ec.gob.sri.dimm.api.modelo.persistencia.ArchivoTemporalAnexo;
import ec.gob.sri.dimm.api.ui.editores.InputEditorModeloBase;

/**
 * 
 * @category Clase que es entrada para el editor de Anexo de Incentivos y
 *           Beneficios Tributarios.
 */
public class InputEditorABT extends InputEditorModeloBase<ModeloBeneficiosTributarios>
{
	private ArchivoTemporalAnexo archivoTemporal;

	public InputEditorABT(String ruc, String anio, String razonSocial)
	{
		// The first argument is the fixed title shared by every input of this editor.
		super("Anexo de Incentivos y Beneficios Tributarios del COPCI", ruc, anio, razonSocial);
	}

	public ArchivoTemporalAnexo getArchivoTemporal() {
		return archivoTemporal;
	}

	public void setArchivoTemporal(ArchivoTemporalAnexo archivoTemporal) {
		this.archivoTemporal = archivoTemporal;
	}
}
