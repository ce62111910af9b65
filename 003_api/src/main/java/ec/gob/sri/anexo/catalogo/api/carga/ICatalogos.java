package ec.gob.sri.anexo.catalogo.api.carga;

import java.sql.Connection;
import java.util.Map;

/**
 * Loads catalogs through a caller-supplied JDBC connection, then serves lookups by catalog name
 * and string code; initialisers report success as a boolean.
 */
public interface ICatalogos {
	
	/**
	 * Inicializa todos los catalogos seúalados mediante el "*"
	 * 
	 * @param conexion
	 * @return
	 */
	public boolean inicializarCatalogos(Connection conexion);
	
	/**
	 * Inicializa todos los catalogos de un anexo
	 * 
	 * @param conexion
	 * @param nombreAnexo
	 * @return
	 */
	public boolean inicializarCatalogosPorAnexo(Connection conexion, String nombreAnexo);
	
	/**
	 * Se obtiene el valor descripción de un catálogo específico
	 * 
	 * @param nombreCatalogo
	 * @param codigo
	 * @return
	 */
	public Object getValor(String nombreCatalogo,String codigo);
	
	
	/**
	 * Obtiene la lista completa de registros de un catálogo
	 * 
	 * @param nombreCatalogo
	 * @return
	 */
	public Map<String, Object> getValoresCatalogo(String nombreCatalogo);
}
