package ec.gob.sri.anexo.persistencia.reportes.dao.impl;

import ec.gob.sri.anexo.auditoria.modelo.RigAnexoAuditoriaConsulta;
import ec.gob.sri.anexo.persistencia.enumeracion.TipoReporteEnum;
import ec.gob.sri.anexo.persistencia.modelo.RigRegistroAnexo;
import ec.gob.sri.anexo.persistencia.reportes.dao.service.IReportesDao;

import java.util.Date;
import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;

@Stateless
@LocalBinding(jndiBinding = "ReportesDaoLocal")
public class ReportesDao implements IReportesDao {

	private static final Logger log = Logger.getLogger(ReportesDao.class);
	@PersistenceContext
	EntityManager em;
	private static final String TODOS = "TODOS";

	/** {@inheritDoc} */
	@SuppressWarnings(value = { "unchecked" })
	public List<String> obtenerUsuariosCarga(String codigoOperativo) {
		log.info("entro obtenerUsuariosCarga");
		// distinct returns each uploader code once; an operative code with no registrations gives
		// an empty list.
		String select = "select distinct r.codigoUsuarioCarga from RigRegistroAnexo r "
				+ "where r.codigoOperativo =:codigoOperativo ";
		Query q = em.createQuery(select);
		q.setParameter("codigoOperativo", codigoOperativo);
		return (List<String>) q.getResultList();
	}

	/**{@inheritDoc} */
	@SuppressWarnings(value = { "unchecked" })
	public List<RigRegistroAnexo> obtenerPorFechaCodigoOperativoUsuarioRegional(Date fechaInicio, Date fechaFin, String codigoOperativo, String usuario, String regional) {
		StringBuffer stringBuffer = new StringBuffer(200);
		stringBuffer.append("select r from RigRegistroAnexo r ");
		stringBuffer.append("where r.fechaPresentacion between :fechaInicial and :fechaFinal ");
		// Leading spaces on each appended clause keep it apart from the previous text, whichever
		// clauses are present.
		if (codigoOperativo != null && !TODOS.equalsIgnoreCase(codigoOperativo)) {
			stringBuffer.append(" and r.codigoOperativo=:codigoOperativo ");
		}
		if (usuario != null && !TODOS.equalsIgnoreCase(usuario)) {
			stringBuffer.append(" and r.codigoUsuarioCarga=:codigoUsuario ");
		}
		if (regional != null && !TODOS.equalsIgnoreCase(regional)) {
			// The trailing % is added at binding, making this a prefix match: regional "12"
			// matches "12" and "1203".
			stringBuffer.append(" and r.codigoEstructuraOrganizacional LIKE :regional ");
		}
		Query q = em.createQuery(stringBuffer.toString());
		q.setParameter("fechaInicial", fechaInicio);
		q.setParameter("fechaFinal", fechaFin);
		if(!TODOS.equalsIgnoreCase(codigoOperativo) && codigoOperativo!=null){
			q.setParameter("codigoOperativo", codigoOperativo);
		}
		if(!TODOS.equalsIgnoreCase(usuario) && usuario!=null){
			q.setParameter("codigoUsuario",  usuario);
		}
		if (regional != null && !TODOS.equalsIgnoreCase(regional)) {
			// Any % or _ inside regional also acts as a LIKE wildcard.
			q.setParameter("regional", regional + "%");
		}
		return q.getResultList();
	}

	/**{@inheritDoc} */
	@SuppressWarnings(value = { "unchecked" })
	public List<RigAnexoAuditoriaConsulta> obtenerAuditoriaPorFechaCodigoOperativoUsuarioRegionalModulo(Date fechaInicio, Date fechaFin, String codigoOperativo, String usuario, String regional,
			TipoReporteEnum modulo) {
		StringBuffer stringBuffer = new StringBuffer(400);
		// Constructor expression builds each result row directly; the argument order must match a
		// RigAnexoAuditoriaConsulta constructor.
		stringBuffer.append("select new ec.gob.sri.anexo.auditoria.modelo.RigAnexoAuditoriaConsulta ( rr.codigoAnexo,rr.identificacionInformante,ra.modulo,ra.usuario,");
		stringBuffer.append("ra.codigoEstructuraOrganizacion ,ra.fechaAuditoria,ra.ipUsuario,rr.anioAnexo,rr.codigoOperativo)  ");
		stringBuffer.append("from RigAnexoAuditoria ra, RigRegistroAnexo rr ");
		// Inner join on codigoAnexo drops audit entries that have no registration; the date range
		// here filters the audit date, not the presentation date.
		stringBuffer.append("where ra.codigoAnexo=rr.codigoAnexo and ra.fechaAuditoria between :fechaInicial and :fechaFinal ");
		if (codigoOperativo != null && !TODOS.equalsIgnoreCase(codigoOperativo)) {
			stringBuffer.append(" and rr.codigoOperativo=:codigoOperativo ");
		}
		if (usuario != null && !TODOS.equalsIgnoreCase(usuario)) {
			stringBuffer.append(" and ra.usuario=:codigoUsuario ");
		}
		if (regional != null && !TODOS.equalsIgnoreCase(regional)) {
			stringBuffer.append(" and ra.codigoEstructuraOrganizacion LIKE :regional ");
		}
		if (modulo != null) {
			stringBuffer.append(" and ra.modulo=:modulo ");
		}
		Query q = em.createQuery(stringBuffer.toString());
		q.setParameter("fechaInicial", fechaInicio);
		q.setParameter("fechaFinal", fechaFin);
		if(codigoOperativo!=null && !TODOS.equalsIgnoreCase(codigoOperativo)){
			q.setParameter("codigoOperativo", codigoOperativo);
		}
		if(usuario!=null && !TODOS.equalsIgnoreCase(usuario)){
			q.setParameter("codigoUsuario",  usuario);
		}
		if (regional != null && !TODOS.equalsIgnoreCase(regional)) {
			q.setParameter("regional", regional + "%");
		}
		if (modulo != null) {
			q.setParameter("modulo", modulo);
		}
		return q.getResultList();
	}

}
