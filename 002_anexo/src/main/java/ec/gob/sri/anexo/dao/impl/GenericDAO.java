package ec.gob.sri.anexo.dao.impl;

import ec.gob.sri.anexo.dao.service.IGenericDAO;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

/**
 * Base de los DAO de entidades: el contenedor inyecta em y la clase de la entidad sale del tipo
 * generico de la subclase.
 *
 * @param <T> entidad
 * @param <ID> tipo de la clave
 */
public abstract class GenericDAO<T, ID extends Serializable> implements IGenericDAO<T, ID> {

	@PersistenceContext
	protected EntityManager em;

	private final Class<T> clase;

	@SuppressWarnings("unchecked")
	protected GenericDAO() {
		clase = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}

	@Override
	public T buscarPorId(ID id) {
		return em.find(clase, id);
	}
}
