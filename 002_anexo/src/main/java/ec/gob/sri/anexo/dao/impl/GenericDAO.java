package ec.gob.sri.anexo.dao.impl;

import ec.gob.sri.anexo.dao.service.IGenericDAO;

import java.io.Serializable;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

/**
 * Base de los DAO de entidades: el contenedor inyecta em.
 *
 * @param <T> entidad
 * @param <ID> tipo de la clave
 */
public abstract class GenericDAO<T, ID extends Serializable> implements IGenericDAO<T, ID> {

	@PersistenceContext
	protected EntityManager em;
}
