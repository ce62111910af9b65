package ec.gob.sri.anexo.catalogo.api.carga;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.modelo.RigDetalleCatalogo;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Map;

/**
 * Interfaz con la funcionalidad para cargar los catalogos en memoria y
 * consultarlos desde el cache
 *
 */
public interface AdministradorCatalogos {

	/**
	 * Recupera todos los catalogos declarados en la base de datos y los pone en memoria
	 * 
	 * @param conexion
	 * @param fuente
	 * @return true si se ejecuto exitosamente o false en caso contrario
	 * @throws SQLException
	 */
	public boolean inicializarCatalogos(Connection conexion, FuenteEnum fuente) throws SQLException;

	/**
	 * Recupera los catalogos de un anexo adicionandolos a los existentes
	 * 
	 * @param conexion
	 * @param codigoOperativo
	 * @param fuente
	 * @return true si se ejecuto exitosamente o false en caso contrario
	 * @throws SQLException
	 */
	public boolean inicializarCatalogosPorAnexo(Connection conexion, String codigoOperativo, FuenteEnum fuente)
			throws SQLException;

	/**
	 * Obtiene el detalle de un catalogo por su valor
	 * 
	 * @param nemonicoCatalogo
	 * @param valorDetalle
	 * @return
	 */
	public RigDetalleCatalogo getValor(String nemonicoCatalogo, String valorDetalle);

	/**
	 * Verifica si el catalogo tiene un valor
	 * 
	 * @param nemonicoCatalogo
	 * @param valorDetalle
	 * @return
	 */
	public boolean verificarValorDetalle(String nemonicoCatalogo, String valorDetalle);

	/**
	 * Obtiene todos los detalles de un catalogo
	 * 
	 * @param nemonicoCatalogo
	 * @return
	 */
	public Map<String, RigDetalleCatalogo> getValoresCatalogo(String nemonicoCatalogo);

	/**
	 * Obtiene los catalogos de un anexo consultados de la base de datos
	 * 
	 * @param conexion
	 * @param codigoOperativo
	 * @param fuente
	 * @return
	 * @throws SQLException
	 */
	public Hashtable<String, Map<String, RigDetalleCatalogo>> getCatalogosPorAnexo(Connection conexion,
			String codigoOperativo, FuenteEnum fuente) throws SQLException;
}
