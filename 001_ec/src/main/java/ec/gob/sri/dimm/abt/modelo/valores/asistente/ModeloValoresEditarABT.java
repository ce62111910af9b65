/*
 * Holds the temporary annex files of type "ABT" that the persistence layer lists. inicializar
 * loads them, so getArchivosAnexo returns null until it has run.
 */
package ec.gob.sri.dimm.abt.modelo.valores.asistente;

import ec.gob.sri.dimm.api.modelo.ModeloValores;
import ec.gob.sri.dimm.api.modelo.persistencia.AdministradorPersistencia;
import ec.gob.sri.dimm.api.modelo.persistencia.ArchivoTemporalAnexo;

import java.util.List;

public class ModeloValoresEditarABT implements ModeloValores {

	private List<ArchivoTemporalAnexo> archivosAnexo;

	/**
	 * There is no guard, so each call queries persistence again and replaces the previous list.
	 */
	public void inicializar() {

		cargarArchivosAnexo();
	}

	public List<ArchivoTemporalAnexo> getArchivosAnexo() {

		return archivosAnexo;
	}

	private void cargarArchivosAnexo() {

		archivosAnexo = AdministradorPersistencia.enumerarArchivosTemporales("ABT");
	}
}
