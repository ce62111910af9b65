/*
 * Supplies country and month lookups for exchange-tax exemption entries. Countries belong to each
 * instance and come from DataCatalogos when inicializar runs. The twelve months are a fixed static
 * map, filled once when the class is loaded and shared by every instance. Both can be read as list
 * copies or looked up by code, and obtenerNombreMes gives a month's name without needing an
 * instance.
 */
package ec.gob.sri.dimm.abt.modelo.valores;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.modelo.ModeloValores;
import ec.gob.sri.dimm.data.impl.DataCatalogos;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Modelo de datos para ser usados en el Anexo de Exoneraciones de ISD. 
 */
public class ModeloValoresExoneracionesISD implements ModeloValores {

    public static final int PAISES             = 0x00;
    public static final int MESES              = 0x01;

    private final Map<String, ElementoNombreValor<String>> paises;
    /**
     * Static and filled from the static initializer, so the months are available before any
     * constructor or inicializar call.
     */
    private static final Map<String, ElementoNombreValor<String>> meses;
 
    static {
        meses = new LinkedHashMap<String, ElementoNombreValor<String>>();
        cargarMeses();
    }
    
    public ModeloValoresExoneracionesISD() {
        paises = new LinkedHashMap<String, ElementoNombreValor<String>>();
    }

    @Override
    public void inicializar() {
        cargarPaises();
    }

    public List<ElementoNombreValor<String>> getPaises() {
        return new ArrayList<ElementoNombreValor<String>>(paises.values());
    }

    public List<ElementoNombreValor<String>> getMeses() {
        return new ArrayList<ElementoNombreValor<String>>(meses.values());
    }

    public ElementoNombreValor<String> obtenerPaisDomicilioFiscal(String codigo) {
        return StringUtil.isNullOrEmpty(codigo)? null : paises.get(codigo);
    }

    public ElementoNombreValor<String> obtenerMes(String codigo) {
        return StringUtil.isNullOrEmpty(codigo)? null : meses.get(codigo);
    }

    /**
     * Returns null for null or empty input and for any code outside the twelve loaded keys. Codes
     * must be two digits and zero-padded, so "1" gives null while "01" finds the Enero entry.
     */
    public static String obtenerNombreMes(String codigo) {
        if (StringUtil.isNullOrEmpty(codigo)) {
            return null;
        }
        ElementoNombreValor<String> mes = meses.get(codigo);
        return mes == null ? null : mes.getNombre();
    }

    private void cargarPaises() {
       
       // Clearing makes a repeated inicializar replace the country list instead of leaving stale
       // entries.
       paises.clear(); 
       DataCatalogos dc = new DataCatalogos();
       Map<String, String> dataPaises = dc.obtenerPaises();
       
       for (Map.Entry<String, String> e:dataPaises.entrySet()) {
            paises.put(e.getKey(), new ElementoNombreValor<String>(e.getValue(), e.getKey()));
       }        
    }
    
    private static void cargarMeses() {
                
        // Keys and values use the same two-digit codes from 01 to 12, with Spanish names.
        // Insertion order makes getMeses return the months in calendar order.
        meses.clear();
        meses.put("01", new ElementoNombreValor<String>("Enero","01"));
        meses.put("02", new ElementoNombreValor<String>("Febrero","02"));
        meses.put("03", new ElementoNombreValor<String>("Marzo","03"));
        meses.put("04", new ElementoNombreValor<String>("Abril","04"));
        meses.put("05", new ElementoNombreValor<String>("Mayo","05"));
        meses.put("06", new ElementoNombreValor<String>("Junio","06"));
        meses.put("07", new ElementoNombreValor<String>("Julio","07"));
        meses.put("08", new ElementoNombreValor<String>("Agosto","08"));
        meses.put("09", new ElementoNombreValor<String>("Septiembre","09"));
        meses.put("10", new ElementoNombreValor<String>("Octubre","10"));
        meses.put("11", new ElementoNombreValor<String>("Noviembre","11"));
        meses.put("12", new ElementoNombreValor<String>("Diciembre","12"));
    }
}
