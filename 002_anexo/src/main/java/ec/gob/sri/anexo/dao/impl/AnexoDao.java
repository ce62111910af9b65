/*
 * Returns the first description found for an annex type code, using native SQL.
 */
package ec.gob.sri.anexo.dao.impl;

import ec.gob.sri.anexo.dao.service.IAnexoDao;

import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

/**
 * Consulta los tipos de anexo registrados en RIG_TIPO_ANEXO.
 */
@Stateless
public class AnexoDao implements IAnexoDao {

	@PersistenceContext
	EntityManager em;

	@Override
	public String consultarDescTipoAnexo(String codigoOperativo) {
		Query query = em.createNativeQuery("select t.DESCRIPCION_ANEXO from RIG_TIPO_ANEXO t where t.CODIGO_OPERATIVO = ?1");
		query.setParameter(1, codigoOperativo);
		List<?> resultado = query.getResultList();
		// getResultList avoids the NoResultException of getSingleResult: no row gives null, and
		// with several rows the first in database order wins.
		return resultado.isEmpty() ? null : (String) resultado.get(0);
	}
}
