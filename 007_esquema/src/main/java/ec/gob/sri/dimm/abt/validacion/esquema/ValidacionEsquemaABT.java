/*
 * Loads the abt.xsd schema from the classpath and returns it as a stream for schema validation,
 * logging an error when the resource cannot be found.
 */
package ec.gob.sri.dimm.abt.validacion.esquema;

import ec.gob.sri.dimm.api.logger.PluginLogger;
import ec.gob.sri.dimm.api.validacion.esquema.ValidacionEsquema;

import java.io.InputStream;

public class ValidacionEsquemaABT extends ValidacionEsquema{

    @Override
    public InputStream obtenerEsquema() {

        InputStream is = ValidacionEsquemaABT.class.getResourceAsStream("/ec/gob/sri/dimm/abt/validacion/esquema/abt.xsd");

        // A missing resource is only logged, not thrown, so callers receive null and must handle
        // it.
        if (is == null) {
            PluginLogger.logError("No se pudo obtener el esquema.", "ec.gob.sri.dimm.abt.validacion");
        }

        return is;
    }
    
}
