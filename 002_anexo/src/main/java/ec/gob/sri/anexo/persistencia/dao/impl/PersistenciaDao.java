/*
 * Stores and looks up anexo records in a stateless EJB, mostly through named JPA queries on a
 * container-managed EntityManager, and writes talon text by a direct JDBC update on a data source.
 * Lookups build a query, bind the shared named parameters, and return a list, a single value, or
 * null or zero when nothing matches; several of them log lookup exceptions instead of throwing
 * them. Phase and load-state changes load the entity by its code, set one field and merge it back.
 * The reload and substitute checks both take their answer from consultaEstadoCargaAnterior, which
 * reads the first load state its query returns for an informant, period and year.
 */
package ec.gob.sri.anexo.persistencia.dao.impl;

import ec.gob.sri.anexo.persistencia.dao.service.IPersistenciaDao;
import ec.gob.sri.anexo.persistencia.enumeracion.EstadosCargaEnum;
import ec.gob.sri.anexo.persistencia.enumeracion.FasesAnexoEnum;
import ec.gob.sri.anexo.persistencia.excepcion.PersistenciaException;
import ec.gob.sri.anexo.persistencia.modelo.RigAnexoPersistencia;
import ec.gob.sri.anexo.persistencia.modelo.RigRegistroAnexo;
import ec.gob.sri.anexo.persistencia.modelo.RigRegistroAnexoConsulta;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.ejb.EJBException;
import javax.ejb.NoSuchEntityException;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.NonUniqueResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;

@Stateless
@LocalBinding(jndiBinding = "PersistenciaDaoLocal")
public class PersistenciaDao implements IPersistenciaDao {

	private static final Logger log = Logger.getLogger(PersistenciaDao.class);

	@PersistenceContext
	EntityManager em;

	/**
	 * Resolved by the container from the JNDI name; only guardarArchivoTalon borrows connections
	 * from it, and it closes each one itself.
	 */
	@Resource(mappedName = "java:/RigDS")
	private DataSource dataSource;
	
	/**
	 * Parameter names shared by several named queries; a query that declares a different name
	 * would fail when the parameter is bound.
	 */
	private static final String CODIGO_OPERATIVO="codigoOperativo";
	private static final String PERIODO="periodo"; 
	private static final String ANIO_ANEXO="anioAnexo";
	private static final String IDENTIFICACION_INFORMANTE="identificacionInformante";

	@Override
	public RigRegistroAnexo consultarPorCodigoAnexo(Long codigoAnexo) {

		return em
				.find(RigRegistroAnexo.class, codigoAnexo);
	}

	@Override
	public void modificarFaseAnexo(Long codigoAnexo, FasesAnexoEnum estado) {

		// The code must match a stored row, since find gives null for an unknown key and the
		// setter below would then be called on null.
		RigRegistroAnexo anexo = consultarPorCodigoAnexo(codigoAnexo);

		anexo.setFaseAnexo(estado);

		// Merging the managed instance is harmless and also covers the case where the entity is
		// detached.
		em.merge(anexo);
	}

	@Override
	public void persistir(Object entidad) {
		em.persist(entidad);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<RigAnexoPersistencia> listarTiposAnexos() {

		List<RigAnexoPersistencia> listaTiposAnexos = null;
		String consulta = "select r from RigAnexoPersistencia r";
		Query q = em.createQuery(consulta);
		listaTiposAnexos = q.getResultList();

		return listaTiposAnexos;
	}

	@Override
	public String obtenerClasePersistenciaAnexo(String codigoOperativo) {

		// Looks up by primary key; an unknown codigoOperativo gives null here, so callers must
		// pass an existing operative code.
		RigAnexoPersistencia objeto = em.find(
				RigAnexoPersistencia.class, codigoOperativo);
		return objeto.getClaseImplPersistencia();
	}

	@Override
	public void modificarEstadoCarga(Long codigoAnexo, EstadosCargaEnum estado) {

		RigRegistroAnexo anexo = consultarPorCodigoAnexo(codigoAnexo);

		anexo.setEstadoCarga(estado);

		em.merge(anexo);
	}

	@Override
	public Long consultarCodigoRegistroAnexo(String codigoOperativo,
			int periodo, int anioAnexo, String identificacionInformante,
			EstadosCargaEnum estadoCarga) {

		// Stays 0 when the query finds no row, so callers read 0 as no matching registration
		// rather than as a real code.
		Long codigoAnexo = 0l;
		try {
			Query q = em.createNamedQuery("consultarCodigoRegistroAnexo");
			// setMaxResults(1) means that when several registrations match, one row is returned
			// instead of a NonUniqueResultException.
			codigoAnexo = (Long) q.setParameter(CODIGO_OPERATIVO, codigoOperativo)
					.setParameter(PERIODO, periodo)
					.setParameter(ANIO_ANEXO, anioAnexo)
					.setParameter(IDENTIFICACION_INFORMANTE,
							identificacionInformante)
					.setParameter("estadoCarga", estadoCarga).setMaxResults(1)
					.getSingleResult();

		} catch (NoResultException e) {
			log.error("No hay valores de consultarCodigoRegistroAnexo" + e);
		} catch (NonUniqueResultException e) {
			log.error(e);
		} catch (NoSuchEntityException e) {
			log.error(e);
		}

		return codigoAnexo;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Long> consultarPorHash(String cadenaHash,
			String identificacionInformante, int periodo) {

		final String nombreMetodo = "[consultarPorHash]";
		List<Long> listaCodigosAnexos = null;
		// When either the hash or the informant is null the query is not run, and the method
		// returns null rather than an empty list.
		if (cadenaHash != null && identificacionInformante != null) {

			Query query = em.createNamedQuery("consultarAnexoPorHash");
			query.setParameter("md5Anexo", cadenaHash);
			query.setParameter(IDENTIFICACION_INFORMANTE, identificacionInformante);
			query.setParameter(PERIODO, periodo);

			try {

				listaCodigosAnexos = query.getResultList();

			} catch (NoResultException e) {
				log.error(nombreMetodo + "Anexo no proc " + e);
			} catch (NoSuchEntityException e) {
				log.error(e);
			}

		}
		return listaCodigosAnexos;

	}

	@Override
	public boolean consultarRecarga(String codigoOperativo,
			String identificacionInformante, Integer periodo, Integer anioAnexo) {
		log.info("Entro funcion consultarRecarga");
		boolean recarga = false;
		EstadosCargaEnum estadoCargaAnterior = null;

		estadoCargaAnterior = consultaEstadoCargaAnterior(codigoOperativo,
				identificacionInformante, periodo, anioAnexo, 0);

		log.info("Estado carga anterior:" + estadoCargaAnterior);

		// A prior load in any state except FAL counts as a reload; for example SUS or CDEF gives
		// true, while FAL or no prior load gives false.
		if (estadoCargaAnterior != null
				&& !estadoCargaAnterior.equals(EstadosCargaEnum.FAL)) {

			log.info("Es recarga!!!" + estadoCargaAnterior);
			recarga = true;
		}

		return recarga;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Long> consultarCodigosPorCodigoOperativoAnio(String codigoOperativo, int anioAnexo) {
		Query query = em.createNamedQuery("consultarCodigosPorCodigoOperativoAnio");
		query.setParameter(CODIGO_OPERATIVO, codigoOperativo);
		query.setParameter(ANIO_ANEXO, anioAnexo);
		return query.getResultList();
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<RigRegistroAnexoConsulta> consultarPorTipoRucPeriodo(
			String codigoOperativo, int periodo, int anioAnexo,
			String identificacionInformante) {

		Query query;

		// A period of -1 selects the query without a period filter, so the whole year is read and
		// no period parameter is bound.
		if (periodo == -1) {
			query = em.createNamedQuery("consultarCamposPorTipoRuc");
		} else {
			query = em.createNamedQuery("consultarCamposPorTipoRucPeriodo");
			query.setParameter(PERIODO, periodo);
		}
		query.setParameter(CODIGO_OPERATIVO, codigoOperativo);
		query.setParameter(ANIO_ANEXO, anioAnexo);
		query.setParameter(IDENTIFICACION_INFORMANTE, identificacionInformante);

		List<RigRegistroAnexoConsulta> resultados = query.getResultList();
		return resultados;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<RigRegistroAnexoConsulta> consultarPorCodigoSecuencial(
			Long codigoAnexo) {
		Query query = em.createNamedQuery("consultarCamposPorCodigo");
		query.setParameter("codigoAnexo", codigoAnexo);
		List<RigRegistroAnexoConsulta> resultados = query.getResultList();
		return resultados;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<RigRegistroAnexoConsulta> consultarCamposTalonPorTipoRucPeriodo(
			String codigoOperativo, int periodo, int anioAnexo,
			String identificacionInformante) {
		// Only loads in CDEF or SUS are considered successful, and this list is bound as the
		// estadosExitosos collection parameter.
		List<EstadosCargaEnum> listaEstadosExitosos = new ArrayList<EstadosCargaEnum>();
		listaEstadosExitosos.add(EstadosCargaEnum.CDEF);
		listaEstadosExitosos.add(EstadosCargaEnum.SUS);
		Query query;

		// Same -1 rule as consultarPorTipoRucPeriodo: -1 drops the period filter, and any other
		// value is bound as the period.
		if (periodo == -1) {
			query = em.createNamedQuery("consultarCamposTalonPorTipoRuc");
		} else {
			query = em
					.createNamedQuery("consultarCamposTalonPorTipoRucPeriodo");
			query.setParameter(PERIODO, periodo);
		}
		query.setParameter(CODIGO_OPERATIVO, codigoOperativo);
		query.setParameter(ANIO_ANEXO, anioAnexo);
		query.setParameter(IDENTIFICACION_INFORMANTE, identificacionInformante);
		query.setParameter("estadosExitosos", listaEstadosExitosos);

		List<RigRegistroAnexoConsulta> resultados = query.getResultList();
		return resultados;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<RigRegistroAnexoConsulta> consultarCamposTalonPorCodigoSecuencial(
			Long codigoAnexo) {
		// Same success states as the lookup by informant and period, so both talon queries filter
		// the same way.
		List<EstadosCargaEnum> listaEstadosExitosos = new ArrayList<EstadosCargaEnum>();
		listaEstadosExitosos.add(EstadosCargaEnum.CDEF);
		listaEstadosExitosos.add(EstadosCargaEnum.SUS);

		Query query = em.createNamedQuery("consultarCamposTalonPorCodigo");
		query.setParameter("codigoAnexo", codigoAnexo);
		query.setParameter("estadosExitosos", listaEstadosExitosos);
		List<RigRegistroAnexoConsulta> resultados = query.getResultList();
		
		return resultados;
	}

	
	@Override
	public RigRegistroAnexoConsulta consultarAnexoCamposTalonPorCodigoSecuencial(
			Long codigoAnexo) {
		// Stays null when the code is null or no row matches; more than one matching row is not
		// caught and propagates as NonUniqueResultException.
		RigRegistroAnexoConsulta resultado = null; 
		
		log.info("===consultarAnexoCamposTalonPorCodigoSecuencial==============Codigo Anexo===:==codigoAnexo");
		List<EstadosCargaEnum> listaEstadosExitosos = new ArrayList<EstadosCargaEnum>();
		listaEstadosExitosos.add(EstadosCargaEnum.CDEF);
		listaEstadosExitosos.add(EstadosCargaEnum.SUS);
		if (codigoAnexo != null){
			log.info("======================Entro a consultar anexo=====================");  
			Query query = em.createNamedQuery("consultarCamposTalonPorCodigo");
			query.setParameter("codigoAnexo", codigoAnexo);
			query.setParameter("estadosExitosos", listaEstadosExitosos); 
			// No matching row, like a null code, returns null.
			try {
				resultado = (RigRegistroAnexoConsulta) query.getSingleResult();
			} catch (NoResultException e) {
				log.error("No hay valores de consultarAnexoCamposTalonPorCodigoSecuencial" + e);
			}
		}
		
		return resultado;
	}
	
	@Override
	public String consultarArchivoTalon(Long codigoAnexo) {

		char[] talonChar = null;
		String talonStr = null;

		try {
			Query q = em.createNamedQuery("consultarTalonPorCodigo");
			// The named query returns the stored talon as a char array, which is turned into a
			// String below.
			talonChar = (char[]) q.setParameter("codigoAnexo",
					codigoAnexo).getSingleResult();

		} catch (NoResultException e) {
			log.error("No hay valores de consultarCodigoRegistroAnexo" + e);
		} catch (NonUniqueResultException e) {
			log.error(e);
		} catch (NoSuchEntityException e) {
			log.error(e);
		}

		// With no row or a failed lookup the array stays null, so callers get null instead of an
		// empty string.
		if (talonChar != null) {
			talonStr = new String(talonChar);
		}
		log.info("salio funcion consultarArchivoTalon");
		return talonStr;
	}

	@Override
	public String[] consultaIdYEstadoAnexoAnterior(String codigoOperativo,
            String identificacionInformante, Integer periodo,
            Integer anioAnexo, long codigoAnexo) {

		// Always two entries, code and load state; both stay null when no earlier anexo is found.
		String[] idYEstadoAnexoAnterior = new String[2];
		Query query = em
				.createNamedQuery("RigRegistroAnexo.consultaIdYEstadoAnexoAnterior");
		query.setParameter(CODIGO_OPERATIVO, codigoOperativo);
		query.setParameter(IDENTIFICACION_INFORMANTE,
                identificacionInformante);
		query.setParameter(PERIODO, periodo);
		query.setParameter(ANIO_ANEXO, anioAnexo);
		log.info("[consultaIdYEstadoAnexoAnterior]::Consultando= Id y Estado de Anexo Anterior");
		@SuppressWarnings("unchecked")
		List<Object[]> lista = query.getResultList();
		boolean band = false;

		// Walks the query's ordered rows, finds the row of the given code, and takes the next row
		// as the previous anexo; for rows with codes 30, 25 and 20 and a code of 25, the result is
		// {"20", state of 20}. If the code is absent or on the last row, nothing is set.
		for (Object[] result : lista) {
			// Obj[0]->codigoAnexo y Obj[1]->EstadoCarga

			if ((Long) result[0] == codigoAnexo) {
				band = true;
			} else if (band) {
				idYEstadoAnexoAnterior[0] = String.valueOf((Long) result[0]);
				idYEstadoAnexoAnterior[1] = result[1].toString();
				band = false;
				log.info("[consultaIdYEstadoAnexoAnterior] ================> Id Anexo Anterior:"
                        + idYEstadoAnexoAnterior[0]
                        + ", Estado Carga Anexo Anterior:"
                        + idYEstadoAnexoAnterior[1]);
				break;
			}
		}
		log.info("[consultaIdYEstadoAnexoAnterior]=============> Tamanio resultado:"
                + idYEstadoAnexoAnterior.length);
		return idYEstadoAnexoAnterior;

	}

	@SuppressWarnings("unchecked")
	@Override
	public EstadosCargaEnum consultaEstadoCargaAnterior(String codigoOperativo,
			String identificacionInformante, Integer periodo,
			Integer anioAnexo, int numRegistro) {

		log.info("Entro funcion consultaEstadoCargaAnterior");
		EstadosCargaEnum estadoCargaAnterior = null;
		Query query = em.createNamedQuery("consultarCargaSustitutiva");
		query.setParameter(CODIGO_OPERATIVO, codigoOperativo);
		query.setParameter(IDENTIFICACION_INFORMANTE,
				identificacionInformante);
		query.setParameter(PERIODO, periodo);
		query.setParameter(ANIO_ANEXO, anioAnexo);
		// numRegistro is a row offset: 0 reads the first row, 1 skips one, and so on; both callers
		// in this class pass 0.
		query.setFirstResult(numRegistro);
		log.info("Datos consulta: codigoOperativo: "+codigoOperativo+" identificacionInformante: "+identificacionInformante+" periodo: "+periodo+" anioAnexo "+anioAnexo);
		log.info("Consultando=============================");
		List<EstadosCargaEnum> resultados = query.getResultList();
		if(resultados!=null)
			log.info("=========================Tamanio resultado:======================="+resultados.size());
		
		// Only the first returned state matters; an empty list leaves the result null, which
		// callers treat as no earlier load.
		if (resultados != null && !resultados.isEmpty()) {
			estadoCargaAnterior = resultados.get(0);
			log.info(estadoCargaAnterior.getDescripcion());
		}
		
		return estadoCargaAnterior;
	}

	@Override
	public boolean consultaCargaSustitutiva(String codigoOperativo,
			String identificacionInformante, Integer periodo, Integer anioAnexo) {
		log.info("Entro funcion consultaCargaSustitutiva");
		boolean sustitutiva = false;

		EstadosCargaEnum estadoCargaAnterior = null;

		estadoCargaAnterior = consultaEstadoCargaAnterior(codigoOperativo,
				identificacionInformante, periodo, anioAnexo, 0);

		// True only when a load of the period is in state SUS: the query lists those first.
		if (estadoCargaAnterior != null
				&& estadoCargaAnterior.equals(EstadosCargaEnum.SUS)) {
			sustitutiva = true;
		}
		return sustitutiva;
	}

	@Override
	public void guardarArchivoTalon(Long codigoAnexo, String archivoTalon) {
		log.info("=====guardando talon resumen  de anexo:" + codigoAnexo
                + "=====");
		PreparedStatement preparedStament = null;
		Connection connection = null;
		// The text is sent as a character stream with its length so the whole talon is written to
		// the archivo_talon column in one update.
		StringReader reader = new StringReader(archivoTalon);
		try {
			// Uses plain JDBC on the data source instead of the EntityManager, so this update
			// bypasses the persistence context and a loaded RigRegistroAnexo will not show the new
			// talon until it is read again.
			connection = dataSource.getConnection();
			preparedStament = connection
					.prepareStatement("UPDATE RIG_REGISTRO_ANEXO SET archivo_talon =? where CODIGO_REGISTRO_ANEXO =?");
			preparedStament.setCharacterStream(1, reader, archivoTalon.length());
			preparedStament.setLong(2, codigoAnexo);
			preparedStament.executeUpdate();
		} catch (SQLException e) {
			log.error("Error al guardar el archivo talon del anexo "
					+ codigoAnexo, e);
			// The SQLException is rethrown wrapped in EJBException, which the container treats as
			// a system exception.
			throw new EJBException(e);
		} finally {
			// Statement and connection are closed in separate try blocks so that a failure closing
			// the statement still lets the connection be closed and returned.
			try {
				if (preparedStament != null)
					preparedStament.close();
			} catch (SQLException e) {
				log.error(
						"Error al cerrar el preparedStament en la funcion guardarArchivoTalon ",
						e);
			}

			try {
				if (connection != null)
					connection.close();
			} catch (SQLException e) {
				log.error(
						"Error al cerrar la conexion en la funcion guardarArchivoTalon ",
						e);
			}
		}

	}

	@Override
	public boolean actualizar(RigRegistroAnexo anexo)throws PersistenciaException {
		
		try {
			// Any exception from merge, checked or not, is wrapped in PersistenciaException; when
			// no exception is thrown the method returns true.
			em.merge(anexo);
		} catch (Exception e) {
			throw new PersistenciaException("Error en actualizar", e);
		}
		
		return true;

	}

}
