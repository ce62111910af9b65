/*
 * Stateless EJB, bound under the local JNDI name SriPeriodosDaoLocal, that queries SRI_PERIODOS
 * through the EntityManager inherited from GenericDAO. One native query finds the period covering
 * a month of a year for an operative code, another lists the distinct years recorded for a code,
 * and two named queries list periods by code or by code and year.
 */
package ec.gob.sri.anexo.dao.impl;

import ec.gob.sri.anexo.dao.service.ISriPeriodosDAO;
import ec.gob.sri.anexo.validacion.modelo.SriPeriodos;
import ec.gob.sri.anexo.validacion.modelo.SriPeriodosPK;

import java.math.BigDecimal;
import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.NoResultException;
import javax.persistence.Query;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;

@Stateless
@LocalBinding(jndiBinding = "SriPeriodosDaoLocal")
public class SriPeriodosDAO extends GenericDAO<SriPeriodos, SriPeriodosPK> implements ISriPeriodosDAO {
	private static final Logger logger = Logger.getLogger(SriPeriodos.class);

	@Override
	public SriPeriodos verificarPeriodoExiste(String codigoOperativo, int mes, int anio) {
		// A period matches when the month of its start date is at most mes and the month of its
		// end date at least mes; e.g. a January–June period matches mes 3 since 1<=3 and 6>=3.
		// Only months are compared, and the year comes from the anio column.
		Query query = em.createNativeQuery(
				"select * from Sri_Periodos e where e.codigo_Operativo=:codOperativo and e.anio=:anio and to_number(to_char(e.fecha_Inicial,'mm'))<=:mes  and to_number(to_char(e.fecha_Final,'mm'))>=:mes1",
				SriPeriodos.class);
		query.setParameter("codOperativo", codigoOperativo);
		query.setParameter("anio", anio);
		query.setParameter("mes", mes);
		// The same month is bound twice, once for each of the two placeholders, mes and mes1.
		query.setParameter("mes1", mes);
		
		try {
			return (SriPeriodos) query.getSingleResult();
		} catch (NoResultException noSuchEx) {
			logger.error("Periodo no encontrado para el anexo " + codigoOperativo + " anio " + anio);
			return null;
		}
	}

	@Override
	public List<BigDecimal> recuperarAniosCodigoOperativo(String codigoOperativo) {
		Query consulta = em
				.createNativeQuery("select distinct(p.anio) from sri_periodos p where p.codigo_operativo=:codigoOperativo");
		consulta.setParameter("codigoOperativo", codigoOperativo);
		// The unchecked cast treats each distinct year as a BigDecimal element.
		return (List<BigDecimal>) consulta.getResultList();
	}

	@Override
	public List<SriPeriodos> obtenerPeriodosPorCodigoOperativo(String codigoOperativo) {
		Query consulta = em.createNamedQuery("SriPeriodos.recuperarPeriodosPorCodigoOperativo");
		consulta.setParameter("codigoOperativo", codigoOperativo);
		return (List<SriPeriodos>) consulta.getResultList();
	}

	@Override
	public List<SriPeriodos> obtenerPeriodosPorAnioCodigoOperativo(String codigoOperativo, int anio) {
		Query consulta = em.createNamedQuery("SriPeriodos.recuperarPeriodoPorAnioCodigoOperativo");
		consulta.setParameter("anio", anio);
		consulta.setParameter("operativo", codigoOperativo);
		return (List<SriPeriodos>) consulta.getResultList();
	}
}
