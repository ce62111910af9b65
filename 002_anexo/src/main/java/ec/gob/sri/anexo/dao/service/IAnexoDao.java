package ec.gob.sri.anexo.dao.service;

import javax.ejb.Local;

/**
 * Datos generales de los tipos de anexo.
 */
@Local
public interface IAnexoDao {

	/**
	 * @param codigoOperativo codigo operativo del anexo, p. ej. ABT
	 * @return descripcion del tipo de anexo, o null si no esta registrado
	 */
	String consultarDescTipoAnexo(String codigoOperativo);
}
