package ec.gob.sri.anexo.dao.service;

import java.io.Serializable;

/**
 * Operaciones comunes de los DAO de entidades.
 *
 * @param <T> entidad
 * @param <ID> tipo de la clave
 */
public interface IGenericDAO<T, ID extends Serializable> {

	/**
	 * @param id clave
	 * @return la entidad, o null si no existe
	 */
	T buscarPorId(ID id);
}
