/*
 * Editor input that carries the generated summary file from EditorABT to EditorTalonABT under a
 * fixed title.
 */
package ec.gob.sri.dimm.abt.ui.editores;

import ec.gob.sri.dimm.api.ui.editores.InputEditorBase;

import java.io.File;

/**
 * @category Clase para recibir el talón resumen
 *
 */
public class InputEditorTalonABT extends InputEditorBase {
	private File archivoTalon;
	
	/**
	 * The file is stored as given; EditorTalonABT later loads its absolute path.
	 */
	public InputEditorTalonABT(File archivoTalon) {
		super("Talón Resumen Anexo de Incentivos y Beneficios Tributarios");
		
		this.archivoTalon = archivoTalon;
	}

	public File getArchivoTalon() {
		return archivoTalon;
	}

	public void setArchivoTalon(File archivoTalon) {
		this.archivoTalon = archivoTalon;
	}
}
