/*
 * Stateless EJB that reads and updates server capacity rows and per-phase factors through the
 * injected EntityManager. aumentarCapacidadActualServidor reuses consultarServidorCapacidad to
 * load the row by its String key before adding to its current capacity. eliminarAnexoTomado
 * deletes a taken annex row by its primary key.
 */
package ec.gob.sri.anexo.coordinadorinstancia.dao.impl;

import ec.gob.sri.anexo.coordinadorinstancia.dao.service.ICoordinadorInstanciaDao;
import ec.gob.sri.anexo.coordinadorinstancia.persistencia.modelo.RigAnexoFaseFactor;
import ec.gob.sri.anexo.coordinadorinstancia.persistencia.modelo.RigAnexoServidor;
import ec.gob.sri.anexo.coordinadorinstancia.persistencia.modelo.RigServidorCapacidad;
import ec.gob.sri.anexo.persistencia.enumeracion.FasesAnexoEnum;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

/**
 * Data Access Object del coordinador de instancias.
 * 
 */
@Stateless
public class CoordinadorInstanciaDao implements ICoordinadorInstanciaDao {

	@PersistenceContext
	EntityManager em;

	@Override
	public void eliminarAnexoTomado(Long codigoAnexo) {
		RigAnexoServidor anexo = em.find(RigAnexoServidor.class, codigoAnexo);
		em.remove(anexo);
	}

	@Override
	public RigServidorCapacidad consultarServidorCapacidad(String codigoServidor) {
		return em.find(RigServidorCapacidad.class, codigoServidor);
	}

	@Override
	public long consultarFactorPorTipoYEstadoAnexo(String codigoOperativo, FasesAnexoEnum faseEstado) {
		// The named query must match exactly one row for the operative code and phase, since
		// getSingleResult throws when there are no rows or several.
		RigAnexoFaseFactor respuesta = (RigAnexoFaseFactor) em.createNamedQuery("consultarFactorPorTipoYEstadoAnexo")
				.setParameter("codigoOperativo", codigoOperativo)
				.setParameter("faseEstado", faseEstado).getSingleResult();
		return respuesta.getFactor();
	}

	@Override
	public void aumentarCapacidadActualServidor(String servidor, double valor) {
		RigServidorCapacidad objeto = consultarServidorCapacidad(servidor);
		// Unknown server codes are skipped without error; a negative valor lowers the capacity,
		// e.g. 10.5 plus -2 leaves 8.5.
		if (objeto != null) {
			objeto.setCapacidadActual(objeto.getCapacidadActual() + valor);
			em.merge(objeto);
		}
	}
}
