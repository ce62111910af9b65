package ec.gob.sri.anexo.persistencia.properties;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Clase generica que nos permite tener acceso a archivos .properties
 *
 */
public class PropertiesUtil {

    /**
     * System property holding the server home directory; every file is read from that directory
     * plus CARPETA_CONFIGURACION.
     */
    public static final String JBOSS_HOME_DIR = "jboss.server.home.dir";
    public static final String CARPETA_CONFIGURACION = "/conf/anexos/";
    private static final Logger LOG = Logger.getLogger(PropertiesUtil.class);
    private final Properties properties;

    public PropertiesUtil(String propertiesFileName) {
        properties = obtenerPropiedades(propertiesFileName);
    }

    /**
     * Carga las propiedades de un archivo .properties
     *
     * @param propertiesFileName
     * @return
     */
    public static Properties obtenerPropiedades(String propertiesFileName) {
        Properties propertiesLocal = null;
        // The path is plain concatenation. For example, home "/srv/jb" and name "x.properties"
        // give "/srv/jb/conf/anexos/x.properties". If the property is unset, the path starts with
        // "null".
        String url = System.getProperty(JBOSS_HOME_DIR) + CARPETA_CONFIGURACION + propertiesFileName;
        LOG.info("Abriendo Archivo: " + url);
        try {
            FileInputStream input = new FileInputStream(url);
            try {
                propertiesLocal = new Properties();
                LOG.info(" " + (input == null ? "NULL" : input.toString()));
                if (input != null) {
                    propertiesLocal.load(input);
                }
                LOG.info("Propiedades cargadas --> " + propertiesLocal.toString());
            } finally {
                input.close();
            }

        } catch (FileNotFoundException e) {
            LOG.error(e);
        } catch (IOException e) {
            LOG.error(e);
        }

        // Null when the file cannot be opened, since the Properties object is created only after
        // the stream opens. It may be partly filled if reading fails later.
        return propertiesLocal;
    }

    /**
     * Devuelve el valor de la llave de un archivo .properties previamente cargado
     * mediante la llamada del metodo new PropertiesUtil(String propertiesFileName)
     *
     * @param key nombre de la propiedad.
     * @return valor de la propiedad.
     */
    public String getProperty(String key) {
        LOG.info("Obteniendo Propiedad: " + key);

        // Needs a successful load in the constructor. Returns null for a key the file lacks.
        String valor = properties.getProperty(key);
		LOG.info("Valor Propiedad: " + valor);
        return valor;
    }
}
