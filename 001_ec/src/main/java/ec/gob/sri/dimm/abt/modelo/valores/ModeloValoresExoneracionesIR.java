/*
 * Keeps the lookup lists used for income-tax exemption entries: trust and fund types, worker
 * identification types, provinces, cantons, parishes and two sets of sectors. inicializar fills
 * five of these in one pass. Cantons and parishes are instead reloaded on each getCantones or
 * getParroquias call from the province or canton code given, so those two maps only hold the
 * children of the most recently requested parent. Most lists come from DataCatalogos, either by
 * catalog nemonic or by dedicated province, canton and parish queries, while worker identification
 * types are a fixed pair. Getters return fresh list copies, and the obtener methods return null
 * for null, empty or unknown codes.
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
 * Modelo de datos para ser usados en el Anexo de Exoneraciones de IR. 
 */
public class ModeloValoresExoneracionesIR implements ModeloValores {

    public static final int TIPOS_FIDEICOMISOS_FONDOS       = 0x00;
    public static final int TIPOS_IDENTIFICACION_TRABAJADORES = 0x01;
    public static final int PROVINCIAS                        = 0x02;
    public static final int CANTONES                          = 0x03;
    public static final int PARROQUIAS                        = 0x04;
    public static final int SECTORES_ECONOMICOS_INVERSION     = 0x05;
    public static final int SECTORES_SUSTITUCION_INVERSION   = 0x06;

    /**
     * Each map is keyed by code and insertion-ordered, so the order of a returned list follows the
     * order in which the source map was iterated.
     */
    private final Map<String, ElementoNombreValor<String>> tiposFideicomisosFondos;
    private final Map<String, ElementoNombreValor<String>> tiposIdentificacionTrabajadores;
    private final Map<String, ElementoNombreValor<String>> provincias;
    private final Map<String, ElementoNombreValor<String>> cantones;
    private final Map<String, ElementoNombreValor<String>> parroquias;
    private final Map<String, ElementoNombreValor<String>> sectoresEconomicosInversion;
    private final Map<String, ElementoNombreValor<String>> sectoresSustitucionInversion;


    /**
     * All seven maps start empty here; nothing is loaded until inicializar or the canton and
     * parish getters run.
     */
    public ModeloValoresExoneracionesIR() {
        tiposFideicomisosFondos = new LinkedHashMap<String, ElementoNombreValor<String>>();
        tiposIdentificacionTrabajadores = new LinkedHashMap<String, ElementoNombreValor<String>>();
        provincias = new LinkedHashMap<String, ElementoNombreValor<String>>();
        cantones = new LinkedHashMap<String, ElementoNombreValor<String>>();
        parroquias = new LinkedHashMap<String, ElementoNombreValor<String>>();
        sectoresEconomicosInversion = new LinkedHashMap<String, ElementoNombreValor<String>>();
        sectoresSustitucionInversion = new LinkedHashMap<String, ElementoNombreValor<String>>();
    }

    /**
     * Cantons and parishes are left out because they depend on a parent code, so those maps stay
     * empty until getCantones or getParroquias is called.
     */
    @Override
    public void inicializar() {
        cargarTiposFideicomisosFondos();
        cargarTiposIdentificacionTrabajadores();
        cargarProvincias();
        cargarSectoresEconomicos();
        cargarSectoresSustitucion();
    }

    public List<ElementoNombreValor<String>> getTiposFideicomisosFondos() {
        return new ArrayList<ElementoNombreValor<String>>(tiposFideicomisosFondos.values());
    }

    public List<ElementoNombreValor<String>> getTiposIdentificacionTrabajadores() {
        return new ArrayList<ElementoNombreValor<String>>(tiposIdentificacionTrabajadores.values());
    }

    public List<ElementoNombreValor<String>> getProvincias() {
        return new ArrayList<ElementoNombreValor<String>>(provincias.values());
    }

    /**
     * Reloads the canton map for this province before copying it, so each call runs a catalog
     * query and discards the cantons of any earlier province. If the query returns no entries, the
     * list is empty.
     */
    public List<ElementoNombreValor<String>> getCantones(String codigoProvincia) {
        cargarCantones(codigoProvincia);
        return new ArrayList<ElementoNombreValor<String>>(cantones.values());
    }

    /**
     * Uses the same reload-then-copy pattern keyed by canton code. For example, calling it for
     * canton A and then for canton B leaves only B's parishes in the map.
     */
    public List<ElementoNombreValor<String>> getParroquias(String codigoCanton) {
        cargarParroquias(codigoCanton);
        return new ArrayList<ElementoNombreValor<String>>(parroquias.values());
    }

    public List<ElementoNombreValor<String>> getSectoresEconomicos() {
        return new ArrayList<ElementoNombreValor<String>>(sectoresEconomicosInversion.values());
    }

    /**
     * Backed by the SECTORES_EXPORTACIONES catalog, which cargarSectoresSustitucion loads.
     */
    public List<ElementoNombreValor<String>> getSectoresSustitucion() {
        return new ArrayList<ElementoNombreValor<String>>(sectoresSustitucionInversion.values());
    }

    public ElementoNombreValor<String> obtenerTipoFideicomisoFondo(String codigo) {
        return StringUtil.isNullOrEmpty(codigo)? null : tiposFideicomisosFondos.get(codigo);
    }
    
    public ElementoNombreValor<String> obtenerTipoIdentificacionTrabajador(String codigo) {
        return StringUtil.isNullOrEmpty(codigo)? null : tiposIdentificacionTrabajadores.get(codigo);
    }

    public ElementoNombreValor<String> obtenerSectorSustitucion(String codigo) {
        return StringUtil.isNullOrEmpty(codigo)? null : sectoresSustitucionInversion.get(codigo);
    }

    private void cargarTiposFideicomisosFondos() {
        tiposFideicomisosFondos.clear();
        
        DataCatalogos dc = new DataCatalogos();
        Map<String, String> dataCatalogos = dc.obtenerValoresCatalogos(NemonicoCatalogoEnum.TIPO_FIDEICOMISO.getNemonico());        
        
        for (Map.Entry<String, String> e:dataCatalogos.entrySet()) {
            tiposFideicomisosFondos.put(e.getKey(), new ElementoNombreValor<String>(e.getValue(), e.getKey()));
        }
    }

    /**
     * Unlike the other lists, this one is not read from DataCatalogos and always holds exactly two
     * entries, C and P. Each entry is built with the label first and the code second, as in the
     * catalog-backed loaders.
     */
    private void cargarTiposIdentificacionTrabajadores() {
       
       tiposIdentificacionTrabajadores.clear();
       tiposIdentificacionTrabajadores.put("C", new ElementoNombreValor<String>("CEDULA","C"));
       tiposIdentificacionTrabajadores.put("P", new ElementoNombreValor<String>("PASAPORTE","P"));
       
    }
    
    private void cargarProvincias() {
        provincias.clear();
        
        DataCatalogos dc = new DataCatalogos();
        Map<String, String> dataProvincias = dc.obtenerProvincias();
        
        for (Map.Entry<String, String> e:dataProvincias.entrySet()) {
            provincias.put(e.getKey(), new ElementoNombreValor<String>(e.getValue(), e.getKey()));
        }
    }

    /**
     * Clearing first matters because this map is reused across provinces; without it, cantons from
     * earlier calls would stay mixed in with the new province's.
     */
    private void cargarCantones(String codigoProvincia) {
        cantones.clear();
 
        DataCatalogos dc = new DataCatalogos();
        // The province code gets no null or empty check here, unlike in the obtener methods, so
        // whatever DataCatalogos returns for it becomes the new canton list.
        Map<String, String> dataCantones = dc.obtenerCantonesPorProvincia(codigoProvincia);
        
        for (Map.Entry<String, String> e:dataCantones.entrySet()) {
            cantones.put(e.getKey(), new ElementoNombreValor<String>(e.getValue(), e.getKey()));
        }
    }

    private void cargarParroquias(String codigoCanton) {
        // The parish map is reused in the same way as the canton map, so clearing drops the
        // parishes of the previously requested canton.
        parroquias.clear();
        
        DataCatalogos dc = new DataCatalogos();
        Map<String, String> dataParroquias = dc.obtenerParroquiasPorCanton(codigoCanton);
        
        for (Map.Entry<String, String> e:dataParroquias.entrySet()) {
            parroquias.put(e.getKey(), new ElementoNombreValor<String>(e.getValue(), e.getKey()));
        }
    }

    private void cargarSectoresEconomicos() {
        sectoresEconomicosInversion.clear();
        
        DataCatalogos dc = new DataCatalogos();
        // Economic sectors come from the SECTOR_ECONOMICO catalog nemonic and are copied entry by
        // entry with the code as key.
        Map<String, String> dataCatalogos = dc.obtenerValoresCatalogos(NemonicoCatalogoEnum.SECTOR_ECONOMICO.getNemonico());        
        
        for (Map.Entry<String, String> e:dataCatalogos.entrySet()) {
            sectoresEconomicosInversion.put(e.getKey(), new ElementoNombreValor<String>(e.getValue(), e.getKey()));
        }        
    }

    private void cargarSectoresSustitucion() {
        sectoresSustitucionInversion.clear();
        
        DataCatalogos dc = new DataCatalogos();
        // Substitution sectors are read from the SECTORES_EXPORTACIONES catalog nemonic.
        Map<String, String> dataCatalogos = dc.obtenerValoresCatalogos(NemonicoCatalogoEnum.SECTORES_EXPORTACIONES.getNemonico());        
 
        for (Map.Entry<String, String> e:dataCatalogos.entrySet()) {
            sectoresSustitucionInversion.put(e.getKey(), new ElementoNombreValor<String>(e.getValue(), e.getKey()));
        }               
    }
}
