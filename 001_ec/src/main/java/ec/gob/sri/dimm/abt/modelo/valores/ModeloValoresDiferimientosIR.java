/*
 * Holds two code-to-entry lookups, one for deferral obligations and one for their instalments,
 * both filled from DataCatalogos when inicializar runs. Each load clears its map and then rebuilds
 * it from the map returned for one catalog nemonic. Callers read a whole list through a getter or
 * one entry by code. Until inicializar runs, both maps are empty, so the lists come back empty and
 * lookups return null.
 */
package ec.gob.sri.dimm.abt.modelo.valores;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.abt.modelo.NemonicoCatalogoEnum;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.modelo.ModeloValores;
import ec.gob.sri.dimm.data.impl.DataCatalogos;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Modelo de datos para ser usados en el Anexo de Diferimientos de IR. 
 */
public class ModeloValoresDiferimientosIR implements ModeloValores {

    public static final int OBLIGACIONES       = 0x00;
    public static final int CUOTAS_OBLIGACIONES = 0x01;

    /**
     * Keyed by catalog code; LinkedHashMap keeps entries in load order, which is the order the
     * getters hand back.
     */
    private final Map<String, ElementoNombreValor<String>> obligaciones;
    private final Map<String, ElementoNombreValor<String>> cuotasObligaciones;

    public ModeloValoresDiferimientosIR() {
        obligaciones = new LinkedHashMap<String, ElementoNombreValor<String>>();
        cuotasObligaciones = new LinkedHashMap<String, ElementoNombreValor<String>>();
    }

    @Override
    public void inicializar() {
        cargarObligaciones();
        cargarCuotasObligaciones();
    }

    /**
     * Returns a new list on each call, so callers can reorder or edit it without touching the map,
     * though the entries themselves are shared.
     */
    public List<ElementoNombreValor<String>> getObligaciones() {
        return new ArrayList<ElementoNombreValor<String>>(obligaciones.values());
    }

    public List<ElementoNombreValor<String>> getCuotasObligaciones() {
        return new ArrayList<ElementoNombreValor<String>>(cuotasObligaciones.values());
    }

    /**
     * A null or empty code short-circuits to null, and an unknown code also gives null through
     * Map.get.
     */
    public ElementoNombreValor<String> obtenerObligacion(String codigo) {
        return StringUtil.isNullOrEmpty(codigo)? null : obligaciones.get(codigo);
    }

    public ElementoNombreValor<String> obtenerCuotaObligacion(String codigo) {
        return StringUtil.isNullOrEmpty(codigo)? null : cuotasObligaciones.get(codigo);
    }

    private void cargarObligaciones() {
        // Clearing first makes a repeated inicializar replace the old entries instead of merging
        // with them.
        obligaciones.clear();
        
        DataCatalogos dc = new DataCatalogos();
        Map<String, String> dataCatalogos = dc.obtenerValoresCatalogos(NemonicoCatalogoEnum.OBLIGACION_DIFERIMIENTO.getNemonico());        
        
        for (Map.Entry<String, String> e:dataCatalogos.entrySet()) {
            obligaciones.put(e.getKey(), new ElementoNombreValor<String>(e.getValue(), e.getKey()));
        }
    }

    private void cargarCuotasObligaciones() {
        cuotasObligaciones.clear();
        
        DataCatalogos dc = new DataCatalogos();
        Map<String, String> dataCatalogos = dc.obtenerValoresCatalogos(NemonicoCatalogoEnum.CUOTA_DIFERIMIENTO.getNemonico());        
        
        for (Map.Entry<String, String> e:dataCatalogos.entrySet()) {
            cuotasObligaciones.put(e.getKey(), new ElementoNombreValor<String>(e.getValue(), e.getKey()));
        }
    }

}
