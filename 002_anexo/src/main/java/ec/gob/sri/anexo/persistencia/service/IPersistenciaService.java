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
 * server. Period arguments do not share one order. consultarCodigoRegistroAnexo and
 * consultarCamposTalonPorTipoRucPeriodo take year then month. consultarPorTipoRucPeriodo,
 * consultarRecarga, consultaEstadoCargaAnterior and consultaIdYEstadoAnexoAnterior take month then
 * year. Both values have the same type in each method, so swapping them still compiles and
 * silently queries another period. The Integer forms can receive null, while the int forms cannot.
 * obtenerListaIdAnexos and consultarPorHash take only a year. obtenerAnexos accepts any number of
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
	 * @param identificacionInformante
	 * @param anioPeriodo
	 * @param mesPeriodo
	 * @param codigoOperativo
	 * @param estadoCargaPCM
	 * @return
	 */
	Long consultarCodigoRegistroAnexo(String identificacionInformante, int anioPeriodo, int mesPeriodo, String codigoOperativo,
			EstadosCargaEnum estadoCargaPCM);

	/**
	 * Metodo que da el codigo registro anexo por  hash
	 * @param md5
	 * @param codigoOperativo
	 * @param anio
	 * @return
	 */
	List<Long> consultarPorHash(String md5, String codigoOperativo, int anio);

	/**
	 * Metodo para consultarRecarga
	 *
	 * @param identificacionInformante
	 * @param codigoOperativo
	 * @param mesPeriodo
	 * @param anioPeriodo
	 * @return
	 */
	boolean consultarRecarga(String identificacionInformante, String codigoOperativo, Integer mesPeriodo, Integer anioPeriodo);

	/**
	 * Metodo para consultarPorTipoRucPeriodo
	 *
	 * @param identificacionInformante
	 * @param mesPeriodo
	 * @param anioPeriodo
	 * @param codigoOperativo
	 * @return
	 */
	List<RigRegistroAnexoConsulta> consultarPorTipoRucPeriodo(String identificacionInformante, int mesPeriodo, int anioPeriodo, String codigoOperativo);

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
	 * @param identificacionInformante
	 * @param anioPeriodo
	 * @param mesPeriodo
	 * @param codigoOperativo
	 * @return
	 */
	List<RigRegistroAnexoConsulta> consultarCamposTalonPorTipoRucPeriodo(String identificacionInformante, int anioPeriodo, int mesPeriodo, String codigoOperativo);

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
	 * @param identificacionInformante
	 * @param codigoOperativo
	 * @param mesPeriodo
	 * @param anioPeriodo
	 * @param codigoRigAnexo
	 * @return
	 */
	EstadosCargaEnum consultaEstadoCargaAnterior(String identificacionInformante, String codigoOperativo, Integer mesPeriodo, Integer anioPeriodo, Integer codigoRigAnexo);

	/**
	 * Consulta id y estado de un anexo anterior
	 *
	 * @param identificacionInformante
	 * @param codigoOperativo
	 * @param mesPeriodo
	 * @param anioPeriodo
	 * @param codigoCabecera
	 * @return
	 */
	String[] consultaIdYEstadoAnexoAnterior(String identificacionInformante, String codigoOperativo, Integer mesPeriodo, Integer anioPeriodo, long codigoCabecera);
}
