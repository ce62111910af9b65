/*
 * Stateless local EJB in front of the annex persistence DAO. Eight public methods call a private
 * helper that checks arguments and throws PersistenciaException, then catch that and
 * PersistenciaRuntimeException, log them, and return a default of zero, null, false or an empty
 * list, so callers learn of those failures only through the log. The other public methods call the
 * DAO directly, with no checks and no catching. Besides plain data access, it builds an HTML talon
 * for an annex by filling a per-operative properties template with data from both DAOs and the two
 * person services, and it wraps stored annex bytes for download.
 */
package ec.gob.sri.anexo.persistencia.impl;

import ec.gob.sri.anexo.dao.service.IAnexoDao;
import ec.gob.sri.anexo.persistencia.dao.service.IPersistenciaDao;
import ec.gob.sri.anexo.persistencia.enumeracion.EstadosCargaEnum;
import ec.gob.sri.anexo.persistencia.enumeracion.FasesAnexoEnum;
import ec.gob.sri.anexo.persistencia.excepcion.PersistenciaException;
import ec.gob.sri.anexo.persistencia.excepcion.PersistenciaRuntimeException;
import ec.gob.sri.anexo.persistencia.modelo.RigRegistroAnexo;
import ec.gob.sri.anexo.persistencia.modelo.RigRegistroAnexoConsulta;
import ec.gob.sri.anexo.persistencia.properties.PropertiesUtil;
import ec.gob.sri.anexo.persistencia.service.IPersistenciaService;
import ec.gob.sri.anexo.persistencia.utils.DatosDescargaArchivo;
import ec.gov.sri.persona.modelo.PerIdentificacionPersona;
import ec.gov.sri.persona.modelo.PerPersona;
import ec.gov.sri.persona.servicio.ServicioIdentificacionPersona;
import ec.gov.sri.persona.servicio.ServicioPersona;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;

@Stateless
@LocalBinding(jndiBinding = "PersistenciaServiceLocal")
public class PersistenciaServiceImpl implements IPersistenciaService {

	/**
	 * Shared by all instances; each wrapper logs its caught exceptions here, and
	 * generarTalonCompleto also logs the finished talon at info level.
	 */
	private static final Logger log = Logger.getLogger(PersistenciaServiceImpl.class);
	/**
	 * Main annex DAO; every data access here goes through it except the annex-type description and
	 * the person lookups.
	 */
	@EJB
	IPersistenciaDao pDao;
	/**
	 * Resolved by mapped JNDI name and used only by generarTalonCompleto, to find the informant's
	 * identification before the person is fetched.
	 */
	@EJB(mappedName="ServicioIdentificacionPersonaBean/local")
    private ServicioIdentificacionPersona servicioIdentificacionPersona;
	/**
	 * Supplies the person whose full name replaces #RAZON_SOCIAL# in the talon header.
	 */
	@EJB(mappedName="ServicioPersonaBean/local")
	private ServicioPersona servicioPersona;
	/**
	 * Separate DAO used only for the annex-type description placed in the talon header.
	 */
	@EJB
	IAnexoDao anexoDao;
	
	public void persistir(boolean esRecarga, Long codigoAnexo,
			int codigoCabecera, String codigoOperativo, String servidor,
			double valorCapacidadModificarServidor) {
		
	}

	/**
	 * A result of 0 means an argument failed validation or one of the two caught exceptions
	 * occurred, and the cause appears only in the log; on success the DAO's value is returned as
	 * is.
	 */
	@Override
	public Long consultarCodigoRegistroAnexo(String codigoOperativo,
			int periodo, int anioAnexo, String identificacionInformante,
			EstadosCargaEnum estadoCarga) {
		// This starting value is what the method returns when either catch block runs.
		Long codigoAnexo = Long.valueOf(0);
		try {
			codigoAnexo = consultarCodigoAnexo(codigoOperativo, periodo,
					anioAnexo, identificacionInformante, estadoCarga);
		} catch (PersistenciaException e) {
			log.error("Error en obtener Codigo Registro Anexo:"
					+ codigoOperativo, e);
		} catch (PersistenciaRuntimeException e) {
			log.error("Error en runtime en obtener Codigo Registro Anexo:"
					+ codigoOperativo, e);
		}
		return codigoAnexo;
	}

	/**
	 * Checks run in a fixed order (code, period, year, informant id, state), and the first failure
	 * throws with the offending value in its message; for example periodo 0 fails before the year
	 * is looked at.
	 */
	private Long consultarCodigoAnexo(String codigoOperativo, int periodo,
			int anioAnexo, String identificacionInformante,
			EstadosCargaEnum estadoCarga) throws PersistenciaException {

		if (codigoOperativo == null) {
			throw new PersistenciaException(
					" Codigo Operativo no debe ser null:" + codigoOperativo);
		}
		if (periodo <= 0) {
			throw new PersistenciaException(" Valor de Periodo invalido:"
					+ periodo);
		}
		if (anioAnexo <= 0) {
			throw new PersistenciaException("Anio Anexo invalido:" + anioAnexo);
		}
		if (identificacionInformante == null) {
			throw new PersistenciaException(
					" Identificacion Informanteno no debe ser null:"
							+ identificacionInformante);
		}
		if (estadoCarga == null) {
			throw new PersistenciaException(
					" Estado Carga no debe ser null:" + estadoCarga);
		}

		return pDao.consultarCodigoRegistroAnexo(codigoOperativo, periodo,
				anioAnexo, identificacionInformante, estadoCarga);
	}

	/**
	 * Returns null when validation or the DAO fails, so callers must handle a null class name.
	 */
	@Override
	public String obtenerClasePersistenciaAnexo(String codigoOperativo) {

		String claseImpl = null;
		try {
			claseImpl = obtenerClasePersistencia(codigoOperativo);

		} catch (PersistenciaException e) {
			log.error(
					"Error en obtener clase de Impl. para Persistencia en Anexo tipo:"
							+ codigoOperativo, e);
		} catch (PersistenciaRuntimeException e) {
			log.error(
					"Error en runtime en obtener clase de Impl. para Persistencia en Anexo tipo:"
							+ codigoOperativo, e);
		}
		return claseImpl;

	}

	/**
	 * Only a null code is rejected; an empty string still reaches the DAO.
	 */
	private String obtenerClasePersistencia(String codigoOperativo)
			throws PersistenciaException {

		if (codigoOperativo == null) {
			throw new PersistenciaException(
					" Codigo Operativo no debe ser null:" + codigoOperativo);
		}
		return pDao.obtenerClasePersistenciaAnexo(codigoOperativo);
	}

	/**
	 * True only when the DAO persist returns without throwing either caught type; a null annex
	 * gives false without reaching the DAO.
	 */
	@Override
	public boolean persistirAnexo(RigRegistroAnexo anexo) {
		boolean respuesta = false;
		try {
			persistir(anexo);
			respuesta = true;
		} catch (PersistenciaException e) {
			log.error("Error en Carga de nuevo anexo:", e);
		} catch (PersistenciaRuntimeException e) {
			log.error("Error en runtime en Carga de nuevo anexo:", e);
		}
		return respuesta;
	}

	private void persistir(RigRegistroAnexo anexo)
			throws PersistenciaException {

		if (anexo == null) {
			throw new PersistenciaException(
					" Objeto de Anexo a cargar no debe ser null:" + anexo);
		}
		pDao.persistir(anexo);

	}

	/**
	 * The result is never null: an exception caught here leaves the initial empty list, and any
	 * records already found by the helper are dropped.
	 */
	@Override
	public List<RigRegistroAnexo> obtenerAnexos(String... idsAnexos) {

		List<RigRegistroAnexo> listaAnexos = new ArrayList<RigRegistroAnexo>();
		try {
			listaAnexos = obtenerListaAnexos(idsAnexos);
		} catch (PersistenciaException e) {
			log.error("Error al obtener anexos por Id --->" + idsAnexos, e);
		} catch (PersistenciaRuntimeException e) {
			log.error("Error en Runtime al obtener anexos por Id --->", e);
		}
		return listaAnexos;

	}

	/**
	 * Each id string is parsed and looked up on its own, in input order; non-numeric ids and ids
	 * with no stored record are skipped, so ids "12", "x", "99" with only 12 stored yield one
	 * record.
	 */
	private List<RigRegistroAnexo> obtenerListaAnexos(String... idsAnexos)
			throws PersistenciaException {

		List<RigRegistroAnexo> listaAnexos = new ArrayList<RigRegistroAnexo>();
		for (String idAnexo : idsAnexos) {
			RigRegistroAnexo anexo = null;
			try {
				// A parse failure, including a null id, is caught per element, so one bad id does
				// not stop the rest; DAO exceptions are not caught here and reach the public
				// wrapper.
				anexo = pDao.consultarPorCodigoAnexo(new Long(idAnexo));
				if (anexo != null) {
					
					listaAnexos.add(anexo);
				}
			} catch (NumberFormatException nfe) {
				log.error(
						"Error en valor de codigo de anexo, debe ser numerico --->",
						nfe);
			}
		}
		return listaAnexos;

	}

	/**
	 * True only when the code passes the positive check and the DAO update does not throw; the
	 * phase itself is forwarded without any check.
	 */
	@Override
	public boolean modificarFaseAnexo(Long codigoAnexo, FasesAnexoEnum estado) {
		boolean respuesta = false;
		try {
			modificarFase(codigoAnexo, estado);
			respuesta = true;
		} catch (PersistenciaException e) {
			log.error("Error en modificacion de Fase de anexo:" + codigoAnexo,
					e);
		} catch (PersistenciaRuntimeException e) {
			log.error(
					"Error en runtime en modificacion de Fase de anexo:"
							+ codigoAnexo, e);
		}
		return respuesta;
	}

	/**
	 * Same contract as modificarFaseAnexo, but the value written is a load state rather than a
	 * phase.
	 */
	@Override
	public boolean modificarEstadoCargaAnexo(Long codigoAnexo,
			EstadosCargaEnum estado) {
		boolean respuesta = false;
		try {
			modificarEstadoCarga(codigoAnexo, estado);
			respuesta = true;
		} catch (PersistenciaException e) {
			log.error(
					"Error en modificacion de Estado Carga de anexo:"
							+ codigoAnexo, e);
		} catch (PersistenciaRuntimeException e) {
			log.error(
					"Error en runtime en modificacion de Estado Carga de anexo:"
							+ codigoAnexo, e);
		}
		return respuesta;
	}

	/**
	 * Only the code is validated: a code of 0 or below throws, and estado goes to the DAO
	 * unchanged.
	 */
	private void modificarFase(Long codigoAnexo, FasesAnexoEnum estado)
			throws PersistenciaException {

		if (codigoAnexo <= 0) {
			throw new PersistenciaException(
					" Codigo de anexo debe ser > 0:" + codigoAnexo);
		}
		pDao.modificarFaseAnexo(codigoAnexo, estado);

	}

	private void modificarEstadoCarga(Long codigoAnexo, EstadosCargaEnum estado)
			throws PersistenciaException {
		if (codigoAnexo <= 0) {
			throw new PersistenciaException(
					" Codigo de anexo debe ser > 0:" + codigoAnexo);
		}
		pDao.modificarEstadoCarga(codigoAnexo, estado);
	}

	/**
	 * The record is found by code alone; null is returned when there is none, and DAO exceptions
	 * are not caught.
	 */
	@Override
	public String obtenerMD5Anexo(Long codigoAnexo, String codigoOperativo) {
		RigRegistroAnexo anexo = pDao.consultarPorCodigoAnexo(codigoAnexo);
		return anexo == null ? null : anexo.getMd5Anexo();
	}

	/**
	 * Unlike persistirAnexo, there is no null check and no exception handling, so DAO failures
	 * reach the caller.
	 */
	@Override
	public void guardarAnexo(RigRegistroAnexo anexo) {
		pDao.persistir(anexo);
	}

	/**
	 * Each Long from the DAO becomes its decimal string, in DAO order (1045 becomes "1045"), which
	 * is the form obtenerAnexos parses back.
	 */
	@Override
	public List<String> obtenerListaIdAnexos(String codigoOperativo,
			int anio) {
		List<String> idsAnexos = new ArrayList<String>();
		for (Long codigoAnexo : pDao.consultarCodigosPorCodigoOperativoAnio(codigoOperativo, anio)) {
			idsAnexos.add(codigoAnexo.toString());
		}
		return idsAnexos;
	}

	/**
	 * This method and the query methods after it pass their arguments straight to the DAO, with no
	 * validation and no exception handling.
	 */
	@Override
	public List<Long> consultarPorHash(String cadenaHash,
			String identificacionInformante, int periodo) {
		return pDao.consultarPorHash(cadenaHash, identificacionInformante,
				periodo);
	}

	@Override
	public boolean consultarRecarga(String codigoOperativo,
			String identificacionInformante, Integer periodo, Integer anioAnexo) {
		return pDao.consultarRecarga(codigoOperativo, identificacionInformante,
				periodo, anioAnexo);
	}
	
	@Override
	public List<RigRegistroAnexoConsulta> consultarPorTipoRucPeriodo(String codigoOperativo, int periodo, int anioAnexo, 
							String identificacionInformante){
		return pDao.consultarPorTipoRucPeriodo(codigoOperativo, periodo, anioAnexo, identificacionInformante);
	}
	
	@Override
	public List<RigRegistroAnexoConsulta> consultarPorCodigoSecuencial(Long codigoAnexo){
		return pDao.consultarPorCodigoSecuencial(codigoAnexo);
	}

	@Override
	public List<RigRegistroAnexoConsulta> consultarCamposTalonPorTipoRucPeriodo(String codigoOperativo,
			int periodo, int anioAnexo, String identificacionInformante) {
		return pDao.consultarCamposTalonPorTipoRucPeriodo(codigoOperativo, periodo, anioAnexo, identificacionInformante);
	}

	@Override
	public List<RigRegistroAnexoConsulta> consultarCamposTalonPorCodigoSecuencial(Long codigoAnexo) {
		return pDao.consultarCamposTalonPorCodigoSecuencial(codigoAnexo);
	}

	/**
	 * Returns null only when no record exists; otherwise it returns a result whose stream is null
	 * when the stored bytes are null or empty, so callers must check the stream as well.
	 */
	@Override
	public DatosDescargaArchivo consultarArchivoAnexo(Long codigoAnexo) {
		InputStream archivoAnexo = null;
		RigRegistroAnexo anexo = pDao.consultarPorCodigoAnexo(codigoAnexo);
		if(anexo == null){
			return null;
		}
		byte[] datosArchivo = anexo.getArchivoAnexo();
		if(datosArchivo != null && datosArchivo.length>0){
			archivoAnexo = new ByteArrayInputStream(datosArchivo);
		}
		return new DatosDescargaArchivo(archivoAnexo, anexo.getCodigoOperativo(), anexo.getCodigoAnexo().toString());
	}

	// Arma el talon: cabecera desde la plantilla del anexo con sus marcadores reemplazados, seguida del talon guardado
	@Override
	public String generarTalonCompleto(Long codigoAnexo, String codigoOperativo) {
		Properties datosTalon = null;
		String descripcionAnexo = null;
		String plantillaCabeceraTalon = null;
		PerPersona persona = null;
		StringBuilder talonCompleto = new StringBuilder();
		// SimpleDateFormat is not thread-safe, so a new one per call keeps formatting local to
		// this call; the pattern is day/month/year with a 24-hour time.
		SimpleDateFormat formatoFecha = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		// Stays false unless the record is in CDEF state and the DAO reports a substitutive load.
		boolean sustitutiva = false;
		log.info("====generarTalonCompleto==============Codigo Anexo===:==codigoAnexo");
		// When no record matches, everything below is skipped and an empty string is returned.
		RigRegistroAnexoConsulta anexoConsulta = pDao.consultarAnexoCamposTalonPorCodigoSecuencial(codigoAnexo);
		if(anexoConsulta!=null){
			log.info("===================Anexo no es nulo========================");
			// The template file is chosen by the codigoOperativo argument (code "ABC" reads
			// "ABC_talonResumen.properties"), while the description, the substitutive check and
			// the div class use the record's own operative code.
			datosTalon = PropertiesUtil.obtenerPropiedades(codigoOperativo+"_talonResumen.properties");
			if(datosTalon!=null){
				// A missing file or key leaves the template null; the header is then left out, but
				// the stored talon is still appended.
				plantillaCabeceraTalon = datosTalon.getProperty("rtf.cabeceraTalonResumen");
			}
			String fechaFormateada = formatoFecha.format(anexoConsulta.getFechaPresentacion());
			descripcionAnexo = anexoDao.consultarDescTipoAnexo(anexoConsulta.getCodigoOperativo());
			// The person is fetched only when the identification is found; otherwise
			// #RAZON_SOCIAL# is left unreplaced in the header.
			PerIdentificacionPersona identificacionPersona = servicioIdentificacionPersona.obtenerPorIdentificacion(anexoConsulta.getIdentificacionInformante(), anexoConsulta.getCodigoTipoIdentificacion());
	        if(identificacionPersona!=null){
	        	persona = servicioPersona.obtenerPersonaPorIdentificacion(identificacionPersona.getIdentificacion());
	        }
	        String archivoTalon = pDao.consultarArchivoTalon(anexoConsulta.getCodigoAnexo());
	        // The substitutive lookup runs only for CDEF loads, which is what makes the
	        // #SUSTITUTIVA# text vary.
	        if(anexoConsulta.getEstadoCarga()!=null && anexoConsulta.getEstadoCarga().equals(EstadosCargaEnum.CDEF)){
	        	sustitutiva = pDao.consultaCargaSustitutiva(anexoConsulta.getCodigoOperativo(), anexoConsulta.getIdentificacionInformante(), anexoConsulta.getPeriodo(), anexoConsulta.getAnioAnexo());
	        }
	        if(plantillaCabeceraTalon!=null){
		        // Text from the database and the person service goes through escaparHtml; the
		        // year, formatted date, state description and code are inserted raw because they
		        // come from numbers, a fixed pattern or enum constants.
		        plantillaCabeceraTalon = plantillaCabeceraTalon.replace("#DESCRIPCION_ANEXO#", escaparHtml(descripcionAnexo));
		        plantillaCabeceraTalon = plantillaCabeceraTalon.replace("#NUM_INDENTIFICACION#", escaparHtml(anexoConsulta.getIdentificacionInformante()));
		        plantillaCabeceraTalon = plantillaCabeceraTalon.replace("#ANIO#", Integer.toString(anexoConsulta.getAnioAnexo()));
		        if(persona!=null){
		        	plantillaCabeceraTalon = plantillaCabeceraTalon.replace("#RAZON_SOCIAL#", escaparHtml(persona.getNombreCompleto()));
		        }
		        plantillaCabeceraTalon = plantillaCabeceraTalon.replace("#DESC_MES#", escaparHtml(anexoConsulta.getDescripcionPeriodo()));
		        plantillaCabeceraTalon = plantillaCabeceraTalon.replace("#FECHA#", fechaFormateada);
		        // When the state is null, the #ESTADO# marker stays in the header as written.
		        if(anexoConsulta.getEstadoCarga()!=null){
		        	plantillaCabeceraTalon = plantillaCabeceraTalon.replace("#ESTADO#", anexoConsulta.getEstadoCarga().getDescripcion());
		        }
		        // #SUSTITUTIVA# is replaced either way, by "SUSTITUTIVA" or a single space, so the
		        // marker never reaches the output.
		        if(sustitutiva){
		        	plantillaCabeceraTalon = plantillaCabeceraTalon.replace("#SUSTITUTIVA#", "SUSTITUTIVA");
		        }else{
		        	plantillaCabeceraTalon = plantillaCabeceraTalon.replace("#SUSTITUTIVA#", " ");
		        }
		        plantillaCabeceraTalon = plantillaCabeceraTalon.replace("#CODIGO_ANEXO#", anexoConsulta.getCodigoAnexo().toString());
	        }
	        // The wrapper class is the record's operative code in lower case (code "ABC" gives
	        // class 'abc'), and it is escaped because it sits inside a single-quoted attribute.
	        talonCompleto.append("<div class='"+escaparHtml(anexoConsulta.getCodigoOperativo().toLowerCase())+"'>");
	        if(plantillaCabeceraTalon!=null){
	        	talonCompleto.append(plantillaCabeceraTalon);
	        }
	        // The stored talon is appended without escaping, unlike the header values.
	        talonCompleto.append(archivoTalon);
	        talonCompleto.append("</div>");
		}
		log.info("===================Talon generado========================");
	    log.info(talonCompleto.toString());
		return talonCompleto.toString();
	}

	/**
	 * Single pass over the characters, so inserted entities are not escaped again. For example
	 * "a<b" becomes "a&lt;b" and "&lt;" becomes "&amp;lt;". A null input returns null.
	 */
	private static String escaparHtml(String texto) {
		if (texto == null) {
			return null;
		}
		// The input length is only a starting capacity; the builder grows when entities lengthen
		// the text.
		StringBuilder resultado = new StringBuilder(texto.length());
		for (char c : texto.toCharArray()) {
			switch (c) {
			case '&': resultado.append("&amp;"); break;
			case '<': resultado.append("&lt;"); break;
			case '>': resultado.append("&gt;"); break;
			case '"': resultado.append("&quot;"); break;
			// The apostrophe is escaped as a numeric reference because talon markup here uses
			// single-quoted attributes, as in the div class.
			case '\'': resultado.append("&#39;"); break;
			default: resultado.append(c);
			}
		}
		return resultado.toString();
	}

	/**
	 * Returns null on a caught failure; a null result can also come from the DAO itself, so null
	 * alone does not mean an error.
	 */
	@Override
	public EstadosCargaEnum consultaEstadoCargaAnterior(String codigoOperativo, String identificacionInformante,
			Integer periodo, Integer anioAnexo, Integer numRegistro) {
		EstadosCargaEnum estadoCargaAnterior = null;
		try {
			estadoCargaAnterior = consultaEstadoCarga(codigoOperativo, identificacionInformante,
					periodo, anioAnexo, numRegistro);
		} catch (PersistenciaException e) {
			log.error("Error en obtener Estado de carga anterior:"
					+ codigoOperativo, e);
		} catch (PersistenciaRuntimeException e) {
			log.error("Error en runtime en obtener Estado Carga anterior:"
					+ codigoOperativo, e);
		}
		return estadoCargaAnterior;
	}

	/**
	 * The checks match consultarCodigoAnexo minus the state check, and numRegistro is passed to
	 * the DAO without any check.
	 */
	private EstadosCargaEnum consultaEstadoCarga(String codigoOperativo,
			String identificacionInformante, Integer periodo, Integer anioAnexo, Integer numRegistro)
					throws PersistenciaException {

		if (codigoOperativo == null) {
			throw new PersistenciaException(
					" Codigo Operativo no debe ser null:" + codigoOperativo);
		}
		if (periodo <= 0) {
			throw new PersistenciaException(" Valor de Periodo invalido:"
					+ periodo);
		}
		if (anioAnexo <= 0) {
			throw new PersistenciaException("Anio Anexo invalido:" + anioAnexo);
		}
		if (identificacionInformante == null) {
			throw new PersistenciaException(
					" Identificacion Informante no debe ser null:"
							+ identificacionInformante);
		}

		return pDao.consultaEstadoCargaAnterior(codigoOperativo,
				identificacionInformante, periodo, anioAnexo, numRegistro);
	}

	/**
	 * Returns null on a caught failure, otherwise whatever array the DAO gives; codigoAnexo is a
	 * primitive, so it can never be null.
	 */
	@Override
	public String[] consultaIdYEstadoAnexoAnterior(String codigoOperativo, String identificacionInformante, Integer periodo, Integer anioAnexo, long codigoAnexo) {
		String[] idYEstadoAnexoAnterior = null; 
		try {
			idYEstadoAnexoAnterior = consultaIdYEstado(codigoOperativo, identificacionInformante,
					periodo, anioAnexo, codigoAnexo);
		} catch (PersistenciaException e) {
			log.error("Error en obtener en obtener Id Y Estado de Anexo anterior:"+ codigoOperativo, e);
		} catch (PersistenciaRuntimeException e) {
			log.error("Error en runtime al obtener Id Y Estado de Anexo anterior:" + codigoOperativo, e);
		}
		return idYEstadoAnexoAnterior;
	}

	/**
	 * The same four checks as consultaEstadoCarga; codigoAnexo is not checked, so zero or negative
	 * values reach the DAO.
	 */
	private String[] consultaIdYEstado(String codigoOperativo,
			String identificacionInformante, Integer periodo, Integer anioAnexo, long codigoAnexo)
					throws PersistenciaException {

		if (codigoOperativo == null) {
			throw new PersistenciaException(
					" Codigo Operativo no debe ser null:" + codigoOperativo);
		}
		if (periodo <= 0) {
			throw new PersistenciaException(" Valor de Periodo invalido:"
					+ periodo);
		}
		if (anioAnexo <= 0) {
			throw new PersistenciaException(" Anio Anexo invalido:" + anioAnexo);
		}
		if (identificacionInformante == null) {
			throw new PersistenciaException(
					" Identificacion Informante no debe ser null:"
							+ identificacionInformante);
		}

		return pDao.consultaIdYEstadoAnexoAnterior(codigoOperativo,
				identificacionInformante, periodo, anioAnexo, codigoAnexo);
	}
}
