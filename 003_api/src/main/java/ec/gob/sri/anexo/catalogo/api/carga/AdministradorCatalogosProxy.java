package ec.gob.sri.anexo.catalogo.api.carga;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Interfaz con la funcionalidad para administrar la información del cache
 *
 */
public interface AdministradorCatalogosProxy {
	
	/**
	 * Obtiene la propiedad del elemento en cache
	 * @param nombreCache
	 * @param nombreCampo
	 * @param llave
	 * @return
	 */
	public String getValor(String nombreCache, String nombreCampo, Long llave);
	
	/**
	 * Obtiene un diccionario de un cache
	 * @param nombreCache
	 * @param nombreCampo
	 * @return
	 */
	public Map<Long, String> getListaValores(String nombreCache, String nombreCampo);
	
	/**
	 * Obtiene una tabla Hash de un cache
	 * @param nombreCache
	 * @return
	 */
	public Hashtable<String, HashMap<Long, String>> getCatalogo(String nombreCache);
	

}
