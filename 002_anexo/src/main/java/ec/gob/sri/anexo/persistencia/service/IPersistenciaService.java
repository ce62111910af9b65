package ec.gob.sri.anexo.persistencia.service;

import ec.gob.sri.anexo.persistencia.enumeracion.EstadosCargaEnum;
import ec.gob.sri.anexo.persistencia.enumeracion.FasesAnexoEnum;
import ec.gob.sri.anexo.persistencia.modelo.RigRegistroAnexo;
import ec.gob.sri.anexo.persistencia.modelo.RigRegistroAnexoConsulta;
import ec.gob.sri.anexo.persistencia.utils.DatosDescargaArchivo;

import java.util.List;

import javax.ejb.Local;

/**
 * Local business view of the annex persistence service, reachable only from the same application
 * server. Period arguments share one order: the month (periodo) comes before the year
 * (anioAnexo) in consultarCodigoRegistroAnexo, consultarCamposTalonPorTipoRucPeriodo,
 * consultarPorTipoRucPeriodo, consultarRecarga, consultaEstadoCargaAnterior and
 * consultaIdYEstadoAnexoAnterior. Both values have the same type in each method, so swapping them
 * still compiles and silently queries another period. The Integer forms can receive null, while
 * the int forms cannot. obtenerListaIdAnexos takes only a year and consultarPorHash only a month.
 * obtenerAnexos accepts any number of
 * codes, including none.
 */
@Local
public interface IPersistenciaService {

	/**
	 * Metodo que persiste un registro de anexo.
	 *
	 * @param registros registro de anexo a persistir
	 * @return resultado de la persistencia
	 */
    boolean persistirAnexo(RigRegistroAnexo registros);

	/**
	 * Metodo que carga en memoria listas de registros de anexos
	 *
	 * @param codigo
	 * @return lista de registros de anexos
	 */
	List<RigRegistroAnexo> obtenerAnexos(String... codigo);

	/**
	 * Metodo que da un codigo md5 referente a un anexo
	 *
	 * @param codigoAnexo
	 * @param codigoOperativo
	 * @return codigoMD5
	 */
	String obtenerMD5Anexo(Long codigoAnexo, String codigoOperativo);

	/**
	 * Metodo que guarda los datos de registro de anexo en la base de datos
	 *
	 * @param registroAnexo
	 */
	void guardarAnexo(RigRegistroAnexo registroAnexo);

	/**
	 * Metodo que modifica la fase en la cual se encuentra el anexo
	 *
	 * @param codigoAnexo
	 * @param fasesAnexoEnum
	 */
	boolean modificarFaseAnexo(Long codigoAnexo, FasesAnexoEnum fasesAnexoEnum);

	/**
	 * Metodo que modifica el estado de carga de un anexo
	 *
	 * @param codigoAnexo
	 * @param estadosCargaEnum
	 */
	boolean modificarEstadoCargaAnexo(Long codigoAnexo, EstadosCargaEnum estadosCargaEnum);

	/**
	 * @param codigoOperativo
	 * @param anio
	 * @return
	 */
	List<String> obtenerListaIdAnexos(String codigoOperativo, int anio);

	/**
	 * @param codigoOperativo
	 * @return
	 */
	String obtenerClasePersistenciaAnexo(String codigoOperativo);

	/**
	 * Metodo que da el codigo de registro anexo
	 *
	 * @param codigoOperativo
	 * @param periodo
	 * @param anioAnexo
	 * @param identificacionInformante
	 * @param estadoCarga
	 * @return
	 */
	Long consultarCodigoRegistroAnexo(String codigoOperativo, int periodo, int anioAnexo, String identificacionInformante,
			EstadosCargaEnum estadoCarga);

	/**
	 * Metodo que da el codigo registro anexo por  hash
	 * @param cadenaHash
	 * @param identificacionInformante
	 * @param periodo
	 * @return
	 */
	List<Long> consultarPorHash(String cadenaHash, String identificacionInformante, int periodo);

	/**
	 * Metodo para consultarRecarga
	 *
	 * @param codigoOperativo
	 * @param identificacionInformante
	 * @param periodo
	 * @param anioAnexo
	 * @return
	 */
	boolean consultarRecarga(String codigoOperativo, String identificacionInformante, Integer periodo, Integer anioAnexo);

	/**
	 * Metodo para consultarPorTipoRucPeriodo
	 *
	 * @param codigoOperativo
	 * @param periodo
	 * @param anioAnexo
	 * @param identificacionInformante
	 * @return
	 */
	List<RigRegistroAnexoConsulta> consultarPorTipoRucPeriodo(String codigoOperativo, int periodo, int anioAnexo, String identificacionInformante);

	/**
	 * Metodo para consultarPorCodigoSecuencial
	 *
	 * @param codigoSecuencial
	 * @return
	 */
	List<RigRegistroAnexoConsulta> consultarPorCodigoSecuencial(Long codigoSecuencial);

	/**
	 * Metodo para consultarArchivoAnexo
	 *
	 * @param codigoSecuencial
	 * @return
	 */
	DatosDescargaArchivo consultarArchivoAnexo(Long codigoSecuencial);

	/**
	 * Metodo para generarTalonCompleto
	 *
	 * @param codigoAnexo
	 * @param codigoOperativo
	 * @return
	 */
	String generarTalonCompleto(Long codigoAnexo, String codigoOperativo);

	/**
	 * Metodo para consultarCamposTalonPorTipoRucPeriodo
	 *
	 * @param codigoOperativo
	 * @param periodo
	 * @param anioAnexo
	 * @param identificacionInformante
	 * @return
	 */
	List<RigRegistroAnexoConsulta> consultarCamposTalonPorTipoRucPeriodo(String codigoOperativo, int periodo, int anioAnexo, String identificacionInformante);

	/**
	 * Metodo para consultarCamposTalonPorCodigoSecuencial
	 *
	 * @param codigoSecuencial
	 * @return
	 */
	List<RigRegistroAnexoConsulta> consultarCamposTalonPorCodigoSecuencial(Long codigoSecuencial);

	/**
	 * Consulta estado carga de un anexo anterior
	 *
	 * @param codigoOperativo
	 * @param identificacionInformante
	 * @param periodo
	 * @param anioAnexo
	 * @param numRegistro
	 * @return
	 */
	EstadosCargaEnum consultaEstadoCargaAnterior(String codigoOperativo, String identificacionInformante, Integer periodo, Integer anioAnexo, Integer numRegistro);

	/**
	 * Consulta id y estado de un anexo anterior
	 *
	 * @param codigoOperativo
	 * @param identificacionInformante
	 * @param periodo
	 * @param anioAnexo
	 * @param codigoAnexo
	 * @return
	 */
	String[] consultaIdYEstadoAnexoAnterior(String codigoOperativo, String identificacionInformante, Integer periodo, Integer anioAnexo, long codigoAnexo);
}
