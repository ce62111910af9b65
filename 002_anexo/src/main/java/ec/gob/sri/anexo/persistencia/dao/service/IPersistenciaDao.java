/*
 * Local EJB contract for reading and changing RIG_REGISTRO_ANEXO rows: lookups by key, hash, type,
 * informant and period, phase and load-state updates, and the stored receipt text. Several methods
 * take the same filters as RigRegistroAnexo's named queries.
 */
package ec.gob.sri.anexo.persistencia.dao.service;

import ec.gob.sri.anexo.persistencia.enumeracion.EstadosCargaEnum;
import ec.gob.sri.anexo.persistencia.enumeracion.FasesAnexoEnum;
import ec.gob.sri.anexo.persistencia.excepcion.PersistenciaException;
import ec.gob.sri.anexo.persistencia.modelo.RigAnexoPersistencia;
import ec.gob.sri.anexo.persistencia.modelo.RigRegistroAnexo;
import ec.gob.sri.anexo.persistencia.modelo.RigRegistroAnexoConsulta;

import java.util.List;

import javax.ejb.Local;

/**
 * Acceso a datos de los registros de anexos. Los periodos se pasan como mes (periodo) y luego anio
 * (anioAnexo).
 */
@Local
public interface IPersistenciaDao {

	RigRegistroAnexo consultarPorCodigoAnexo(Long codigoAnexo);

	void modificarFaseAnexo(Long codigoAnexo, FasesAnexoEnum estado);

	void persistir(Object entidad);

	List<RigAnexoPersistencia> listarTiposAnexos();

	String obtenerClasePersistenciaAnexo(String codigoOperativo);

	void modificarEstadoCarga(Long codigoAnexo, EstadosCargaEnum estado);

	/**
	 * The int period and year cannot be null; the filters match the consultarCodigoRegistroAnexo
	 * query, which lists keys newest first.
	 */
	Long consultarCodigoRegistroAnexo(String codigoOperativo, int periodo, int anioAnexo,
			String identificacionInformante, EstadosCargaEnum estadoCarga);

	/**
	 * Takes no type or year, as the consultarAnexoPorHash query filters only on hash, informant
	 * and period.
	 */
	List<Long> consultarPorHash(String cadenaHash, String identificacionInformante, int periodo);

	List<Long> consultarCodigosPorCodigoOperativoAnio(String codigoOperativo, int anioAnexo);

	/**
	 * Boxed Integer parameters, unlike the int ones elsewhere, accept null.
	 */
	boolean consultarRecarga(String codigoOperativo, String identificacionInformante, Integer periodo, Integer anioAnexo);

	List<RigRegistroAnexoConsulta> consultarPorTipoRucPeriodo(String codigoOperativo, int periodo, int anioAnexo,
			String identificacionInformante);

	List<RigRegistroAnexoConsulta> consultarPorCodigoSecuencial(Long codigoAnexo);

	List<RigRegistroAnexoConsulta> consultarCamposTalonPorTipoRucPeriodo(String codigoOperativo, int periodo,
			int anioAnexo, String identificacionInformante);

	List<RigRegistroAnexoConsulta> consultarCamposTalonPorCodigoSecuencial(Long codigoAnexo);

	RigRegistroAnexoConsulta consultarAnexoCamposTalonPorCodigoSecuencial(Long codigoAnexo);

	String consultarArchivoTalon(Long codigoAnexo);

	/**
	 * codigoAnexo is a primitive long here, while other methods take a nullable Long.
	 */
	String[] consultaIdYEstadoAnexoAnterior(String codigoOperativo, String identificacionInformante, Integer periodo,
			Integer anioAnexo, long codigoAnexo);

	EstadosCargaEnum consultaEstadoCargaAnterior(String codigoOperativo, String identificacionInformante,
			Integer periodo, Integer anioAnexo, int numRegistro);

	/**
	 * Filters match consultarCargaSustitutiva, whose first row is SUS whenever any matching row is
	 * SUS.
	 */
	boolean consultaCargaSustitutiva(String codigoOperativo, String identificacionInformante, Integer periodo,
			Integer anioAnexo);

	void guardarArchivoTalon(Long codigoAnexo, String archivoTalon);

	/**
	 * The only method declaring the checked PersistenciaException, so callers must catch or
	 * rethrow it.
	 */
	boolean actualizar(RigRegistroAnexo anexo) throws PersistenciaException;
}
