/*
 * Loads error message templates once from conf/anexos/error.properties, found under the directory
 * named by the jboss.server.home.dir system property, and formats them on request. getInstance
 * creates the single instance on its first call, so every later caller shares the same loaded
 * messages.
 */
package ec.gob.sri.anexo.configurations;

import java.io.FileInputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Properties;

import org.apache.log4j.Logger;

public final class AdministradorDeConfiguraciones {
	private static final Logger logger = Logger.getLogger(AdministradorDeConfiguraciones.class);
	private final Properties applicationProperties;
	private static AdministradorDeConfiguraciones instance = null;
	
	private AdministradorDeConfiguraciones() {
		applicationProperties = new Properties();
		FileInputStream in = null;
		try {
			in = new FileInputStream(System.getProperty("jboss.server.home.dir")
					+ "/conf/anexos/error.properties");
			applicationProperties.load(in);
		} catch (IOException e) {
			// A read failure is only logged, so the instance still exists with whatever properties
			// were loaded, possibly none.
			logger.error("Error obteniendo el archivo de propiedades");
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					logger.error("Error cerrando el archivo de propiedades");
				}
			}
		}
	}

	/**
	 * Devuelve la instancia de la clase AdministradorDeConfiguraciones
	 */
	public static AdministradorDeConfiguraciones getInstance() {
		if (instance == null) {
			instance = new AdministradorDeConfiguraciones();
		}
		return instance;
	}
	
	/**
	 * Devuelve el message leído del properties con el formato
	 *
	 * @param key
	 * @return
	 */
	public String getMessage(String key, Object... args) {
		// The stored text is used as a MessageFormat pattern, so {0}, {1} are replaced by args in
		// order; e.g. "Fallo {0}" with "x" gives "Fallo x".
		return MessageFormat.format(applicationProperties.getProperty(key), args);
	}
}
