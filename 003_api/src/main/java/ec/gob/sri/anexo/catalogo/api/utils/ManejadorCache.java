package ec.gob.sri.anexo.catalogo.api.utils;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import net.sf.ehcache.CacheManager;

import org.apache.log4j.Logger;

/**
 * Manejador de cache en memoria Permite la creacion y el manejo de cache para
 * optimizar el uso de objetos comunmente utilizados en la aplicacion Este
 * Manejador de cache esta implementado bajo el patron Singlenton
 *
 */
public final class ManejadorCache {

	private static ManejadorCache instancia = null;
	private static CacheManager manager = null;

	private static final Logger LOGGER = Logger.getLogger(ManejadorCache.class);

	private ManejadorCache() {
	}

	/**
	 * Este metodo implementa una creacion sincronica perezosa de una instancia
	 * de ManejadorCache
	 */
	private static void crearInstancia() {

		// Locks on every call, not only the first, so getInstancia always synchronizes.
		synchronized (ManejadorCache.class) {
			if (instancia == null) {
				instancia = new ManejadorCache();
			}
		}
	}

	/**
	 * Nos da una instancia unica de ManejadorCache
	 * 
	 * @return instancia de ManejadorCache
	 */
	public static ManejadorCache getInstancia() {
		crearInstancia();
		return instancia;
	}

	/**
	 * Regresa el manejador de cache en memoria segun la fuente indicada
	 * 
	 * @return manager
	 */
	public CacheManager getCacheManager(FuenteEnum fuenteEnum) {
		String configFileName;
		// A null fuenteEnum throws NullPointerException here; any source besides SERVIDOR uses the
		// user-home path.
		if (fuenteEnum.equals(FuenteEnum.SERVIDOR)) {
			// An unset property concatenates as the text "null", giving a path starting with
			// "null/".
			configFileName = System.getProperty("jboss.server.home.dir")
					+ "/conf/catalogos/rig-catalogos-ehcache.xml";
		} else {
			configFileName = System.getProperty("user.home")
					+ "/.dimmData/ehcache/rig-catalogos-ehcache.xml";
		}
		return getCacheManager(configFileName);
	}	
	
	/**
	 * Regresa el manejador de cache en memoria instanciado previamente
	 * Si el manejador no esta instanciado entonces inicializa su instancia y la
	 * retorna
	 * 
	 * @return manager
	 */
	private synchronized CacheManager getCacheManager(String configFileName) {
		InputStream configuration = null;
		try {
			// The manager is static and built once: the first successful file wins, and later
			// calls ignore configFileName.
			if (manager == null) {
				configuration = new FileInputStream(configFileName);
				manager = CacheManager.newInstance(configuration);
			}
		} catch (FileNotFoundException e) {
			// A missing file leaves manager null, so null is returned and the next call retries.
			LOGGER.info("Error al inicializar la configuracion del cache", e);		
		} finally {
			// The stream is closed after newInstance has read it.
			try {
				if (configuration != null) {
					configuration.close();
				}
			} catch (IOException e) {
				LOGGER.info(
						"Error al cerrar el stream de la configuracion del cache",
						e);
			}
		}

		return manager;
	}

}
