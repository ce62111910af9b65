package ec.gob.sri.anexo.dao.service;

import java.io.Serializable;

/**
 * Vista comun de los DAO de entidades.
 *
 * @param <T> entidad
 * @param <ID> tipo de la clave
 */
public interface IGenericDAO<T, ID extends Serializable> {
}
