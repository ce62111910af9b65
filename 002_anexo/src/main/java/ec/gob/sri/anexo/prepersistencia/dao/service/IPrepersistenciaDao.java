package ec.gob.sri.anexo.prepersistencia.dao.service;

import ec.gob.sri.anexo.prepersistencia.modelo.AnexoDatosRecargados;
import ec.gob.sri.anexo.prepersistencia.modelo.RigAnexoClaves;
import ec.gob.sri.anexo.prepersistencia.modelo.RigTmpArchivoCabecera;
import ec.gob.sri.anexo.prepersistencia.modelo.RigTmpArchivoDetalle;

import java.util.List;

import javax.ejb.Local;

/**
 * <b> Interfaz para los metodos de persistencia y obtencion de datos de anexos </b>
 */
@Local
public interface IPrepersistenciaDao {
	
	/**
	 * <b> Persiste la cabecera de un anexo</b>
	 * @param tmpArchivoCabecera
	 * @return Estado de la persistencia.
	 */
	public boolean persistirCabecera(RigTmpArchivoCabecera tmpArchivoCabecera);
	
	/**
	 * <b> Recibe un listado de registros para persistirlos</b>
	 * @param listaTmpArchivoDetalle
	 * @return Estado de la persistencia.
	 */
	public boolean persistirListaDetalles(List<RigTmpArchivoDetalle> listaTmpArchivoDetalle);
	
	/**
	 * <b> Actualiza el campo numero de registros (TOTAL_REGISTROS) en el registro del anexo</b>
	 * @param codigoAnexo
	 * @param totalRegistros
	 */
	public void guardarNumeroRegistros(Long codigoAnexo, int totalRegistros);
	
	/**
	 * <b> Obtiene la cabecera del anexo por su secuencial</b>
	 * @param codigoAnexo
	 * @return {@link RigTmpArchivoCabecera}
	 */
	public RigTmpArchivoCabecera obtenerCabeceraPorAnexo(Long codigoAnexo);
	
	/**
	 * <b> Obtiene una lista de claves de agrupacion para un anexo</b>
	 * @param codigoOperativo
	 * @return List {@link RigAnexoClaves}
	 */
	public List<RigAnexoClaves> obtenerClavesAnexoPorCodigoOperativo(String codigoOperativo);
	
	/**
	 * <b>Obtiene de el cuerpo (datos-anexo) de un anexo</b>
	 * @param codigoCabecera
	 * @param rutaValorDetalle
	 * @param desde
	 * @param hasta
	 * @return
	 */
	public List<RigTmpArchivoDetalle> obtenerDetallesPorCabeceraRutaCodOperativo(long codigoCabecera,String rutaValorDetalle,long desde,long hasta);
	
	/**
	 * <b> Obtiene la lista de las modificaciones en las recargas.</b>
	 * @param codigoCabeceraAnterior
	 * @param codigoCabeceraRecarga
	 * @param rutaAtributoNombre
	 * @param desde
	 * @param hasta
	 * @return
	 */
	public List<AnexoDatosRecargados> consultarDatosModificadosEnRecargaPorNivel(long codigoCabeceraAnterior,long codigoCabeceraRecarga,String rutaAtributoNombre,long desde,long hasta);
	
	/**
	 * <b> Obtiene la lista de los hash de los datos que se eliminaron en la recarga.</b>
	 * @param codigoAnexo
	 * @param codigoAnexoAnterior
	 * @param codigoCabecera
	 * @param codigoCabeceraAnterior
	 * @param nivel
	 * @return
	 */
	public List<String> consultarRegistrosEliminadosEnRecarga(long codigoAnexo,long codigoAnexoAnterior,long codigoCabecera,long codigoCabeceraAnterior,String nivel);
	
	/**
	 * <b> Obtiene los registros de la primera tabla</b>
	 * @param codigoCabecera
	 * @return
	 */
	public List<RigTmpArchivoDetalle> obtenerDetallesNivelUno(long codigoCabecera);
	
	/**
	 * Counts the distinct hashRegistroDetalle values under one header. Detalle gives every row of
	 * a unit the same hash, so the rows of one unit count once here.
	 */
	public long obtenerNumeroDeHashDiferentesPorCabeceraAnexo(long codigoCabecera);
	
	/**
	 * The highest record number of the level (path) under one header; 0 when the level has no
	 * rows.
	 */
	public long obtenerNumeroRegistrosTotalPorNivel(long codigoCabecera,String nivel);
	
}
