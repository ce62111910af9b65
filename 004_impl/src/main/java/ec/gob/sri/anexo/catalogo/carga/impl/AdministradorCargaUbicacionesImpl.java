package ec.gob.sri.anexo.catalogo.carga.impl;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.api.utils.ManejadorCache;
import ec.gob.sri.anexo.catalogo.impl.AdministradorUbicacionGeograficaImpl;
import ec.gob.sri.anexo.catalogo.modelo.AdmUbicacionesGeograficas;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

/**
 * Permite cargar las ubicaciones geograficas en memoria
 */
public final class AdministradorCargaUbicacionesImpl{
    
    
    /**
     * Instancia única a entregar por la clase
     */
    private static AdministradorCargaUbicacionesImpl instancia = null;
    
    /**
     * Set once, from the fuente of the first getInstancia call. Every later call uses this same
     * manager whatever fuente it passes.
     */
    private static CacheManager manager = null;
    /**
     * Constante para declarar los catálogos de Ubicación.
     */
    private static final String CATALOGOS_UBICACION = "catalogosUbicacion";
    
    /**
     * Constante para suprimir los warnings unchecked
     */
    private static final String UNCHECKED = "unchecked";
    
    /**
     * Constructor por defecto
     */
    private AdministradorCargaUbicacionesImpl(){
        super();
    }
    
    /**
     * Método para obtener la instancia de la clase
     *
     * @return Instancia única de la clase
     */
    public static AdministradorCargaUbicacionesImpl getInstancia(FuenteEnum fuente) {
        
        // Se crea la instancia
        crearInstancia(fuente);
        
        // Se devuelve el objeto
        return instancia;
    }
    
    /**
     * Método para crear una instancia de esta clase
     */
    private static void crearInstancia(FuenteEnum fuente) {
        // Se crea el objeto si no existe
        synchronized (AdministradorCargaUbicacionesImpl.class) {
            if (instancia == null) {
                instancia  = new AdministradorCargaUbicacionesImpl();
                manager = ManejadorCache.getInstancia().getCacheManager(fuente);
            }
        }
    }
    
    /**
     * Permite recuperar todas las Provincias, Cantones y Parroquias declarados en la base de datos
     *
     * @param conexion Interface para la comunicación con la base de datos
     * @return true si se ejecuto exitosamente o false en caso contrario
     */
    @SuppressWarnings(UNCHECKED)
    public boolean inicializarUbicaciones(Connection conexion) throws SQLException{
        
        // Each of the four cache entries is checked and loaded on its own. A cold start runs one
        // query per province and per canton. With 3 provinces and 10 cantons that is 1 + 3 + 1 +
        // 10 + 1 = 16 queries; with all four entries cached it runs none.
        List<AdmUbicacionesGeograficas> listaProvincias;
        List<AdmUbicacionesGeograficas> listaCantones;
        List<AdmUbicacionesGeograficas> listaCantonesProvincia;
        List<AdmUbicacionesGeograficas> listaParroquiasCanton;
        // These start empty and are replaced by the cached maps when present.
        Map<String, List<AdmUbicacionesGeograficas>> cantonesPorProvincia = new TreeMap<String, List<AdmUbicacionesGeograficas>>();
        Map<String, List<AdmUbicacionesGeograficas>> parroquiasPorCanton = new TreeMap<String, List<AdmUbicacionesGeograficas>>();
        Element elListaProvincias           = null;
        Element elCantonesPorProvincia      = null;
        Element elParroquiasPorCanton       = null;
        Map<String, String> mapaUbicaciones;
        Element elmapaUbicaciones = null;
        Cache cacheUbicacion;
        
        
        // Se recupera el mapa de ubicaciones
        cacheUbicacion = manager.getCache(CATALOGOS_UBICACION);
        
        // Se intenta obtener la lista de provincias del cache
        elListaProvincias = cacheUbicacion.get("listaProvincias");
        //se intenta obtener la lista de cantonesPorProvincia del cache
        elCantonesPorProvincia = cacheUbicacion.get("cantonesPorProvincia");
        //se intenta obtener la lista de parroquiasPorCanton del cache
        elParroquiasPorCanton = cacheUbicacion.get("parroquiasPorCanton");
        // Se intenta obtener el mapa de las ubicaciones del caché
        elmapaUbicaciones = cacheUbicacion.get("mapaUbicaciones");
        
        // Provinces must be resolved first. The cantons-by-province map below is built from this
        // list, whether it came from the cache or the database.
        if(elListaProvincias == null){
            // Se consulta todas las provincias (nivel 2)
            listaProvincias = AdministradorUbicacionGeograficaImpl.consultarPorNivel(conexion, 2, false);
            // Se crea el objeto de cache para enviar la lista de provincias
            elListaProvincias = new Element("listaProvincias", listaProvincias);
            // Se agrega la lista de provincias al caché
            cacheUbicacion.put(elListaProvincias);
        } else{
            // Se obtiene la lista del cache
            listaProvincias = (List<AdmUbicacionesGeograficas>)elListaProvincias.getObjectValue();
        }
        
        // Only provinces in the level 2 list get an entry. If that list is empty, an empty map is
        // cached, and later calls take it from the cache without rebuilding it.
        if(elCantonesPorProvincia == null){
            // Se recorre la lista listaProvincia para poder obtener todos los cantones que exixten por cada provincia
            for (AdmUbicacionesGeograficas provincia : listaProvincias) {
                listaCantonesProvincia = AdministradorUbicacionGeograficaImpl.consultarHijos(conexion, provincia.getCodigo(),false);
                // Keys are province codes in a TreeMap. A repeated code keeps the last list, and a
                // null code throws NullPointerException.
                cantonesPorProvincia.put(provincia.getCodigo(),listaCantonesProvincia);
            }
            //guardamos en cache
            elCantonesPorProvincia = new Element("cantonesPorProvincia", cantonesPorProvincia);
            // Se agrega la lista de cantonesPorProvincia al caché
            cacheUbicacion.put(elCantonesPorProvincia);
            
        } else{
            // Se obtienen la lista del cache
            cantonesPorProvincia = (Map<String, List<AdmUbicacionesGeograficas>>)elCantonesPorProvincia.getObjectValue();
        }
        
        // Parishes are keyed by the cantons of a separate level 3 query, not by the cantons stored
        // in cantonesPorProvincia. The two maps need not list the same cantons.
        if(elParroquiasPorCanton == null){
            // Se consulta todos los cantones (nivel 3)
            listaCantones = AdministradorUbicacionGeograficaImpl.consultarPorNivel(conexion, 3, false);
            
            // Se recorre la lista listaCantones para poder obtener todos las parroquias que exixten por cada cantón
            for (AdmUbicacionesGeograficas canton : listaCantones) {
                listaParroquiasCanton = AdministradorUbicacionGeograficaImpl.consultarHijos(conexion, canton.getCodigo(),false);
                parroquiasPorCanton.put(canton.getCodigo(),listaParroquiasCanton);
            }
            //guardamos en cache
            elParroquiasPorCanton = new Element("parroquiasPorCanton", parroquiasPorCanton);
            // Se agrega el mapa de parroquiasPorCanton al caché
            cacheUbicacion.put(elParroquiasPorCanton);
            
        } else{
            // Se obtienen el mapa del cache
            parroquiasPorCanton = (Map<String, List<AdmUbicacionesGeograficas>>)elParroquiasPorCanton.getObjectValue();
        }
        
        
        if(elmapaUbicaciones == null){
            // Se consulta todas las ubicaciones
            mapaUbicaciones = AdministradorUbicacionGeograficaImpl.consultarTodasMapa(conexion, false);
            // Se crea el objeto de cache para enviar el mapa de las ubicaciones
            elmapaUbicaciones = new Element("mapaUbicaciones", mapaUbicaciones);
            // Se agrega el mapa al caché
            cacheUbicacion.put(elmapaUbicaciones);
        } else{
            // Se obtiene el mapa del cache
            mapaUbicaciones = (Map<String, String>)elmapaUbicaciones.getObjectValue();
        }
        // All four must be non-empty. A province map whose lists are all empty still counts as
        // non-empty, since only the map size is checked.
        return !listaProvincias.isEmpty() && !cantonesPorProvincia.isEmpty() && !parroquiasPorCanton.isEmpty() && !mapaUbicaciones.isEmpty();
        
    }
    
    
    /**
     * Método para obtener la lista con las Provincias
     *
     * @return Lista con las Provincias
     */
    public List<AdmUbicacionesGeograficas> getProvincias(){
        // Returns null when the cache or the list is missing. No query is made here.
        List<AdmUbicacionesGeograficas> listaProvincias = null;
        Element elListaProvincias = null;
        Cache cacheUbicaciones;
        
        // Se obtienen el cache con las ubicaciones geograficas
        cacheUbicaciones = manager.getCache(CATALOGOS_UBICACION);
        // Se valida que el cache exista
        if(cacheUbicaciones != null){
            // Se obtiene los objetos del cache
            elListaProvincias = cacheUbicaciones.get("listaProvincias");
            // Si los objetos de carga existe, se obtiene la lista desde ellos
            if(elListaProvincias!= null){
                listaProvincias = (List<AdmUbicacionesGeograficas>)elListaProvincias.getObjectValue();
            }
        }
        // Se entrega la lista obtenida
        return listaProvincias;
    }
    
    
    /**
     * Método para obtener la lista con los Cantones de una Provincia
     *
     * @param codigoProvincia Código de la provincia
     * @return Lista con los Cantones de la Provincia
     */
    public List<AdmUbicacionesGeograficas> getCantonesPorProvincia(String codigoProvincia){
        
        // Null covers both a map that is not loaded and a province code with no entry. The list
        // returned is the one held in the cached map, with no copy made here.
        List<AdmUbicacionesGeograficas> listaCantones = null;
        Map<String, List<AdmUbicacionesGeograficas>> cantonesPorProvincia = null;
        Element elCantonesPorProvincia = null;
        Cache cacheUbicaciones;
        
        // Se obtienen el cache con las ubicaciones geograficas
        cacheUbicaciones = manager.getCache(CATALOGOS_UBICACION);
        // Se valida que el cache exista
        if(cacheUbicaciones != null){
            // Se obtiene los objetos del cache
            elCantonesPorProvincia = cacheUbicaciones.get("cantonesPorProvincia");
            // Si los objetos de carga existe, se obtiene la lista desde ellos
            if(elCantonesPorProvincia!= null){
                cantonesPorProvincia = (Map<String, List<AdmUbicacionesGeograficas>>)elCantonesPorProvincia.getObjectValue();
            }
           //si el mapa cantonesPorProbicia existe,buscamos el cod enviado por parametro
            if(cantonesPorProvincia!= null){
                listaCantones = cantonesPorProvincia.get(codigoProvincia);
            }
        }
        // Se entrega la lista obtenida
        return listaCantones;
    }
    
    /**
     * Método para obtener la lista con las parroquias de un Cantón
     *
     * @param codigoCanton Código del cantón
     * @return Lista con las parroquias del Cantón
     */
    public List<AdmUbicacionesGeograficas> getParroquiasPorCanton(String codigoCanton){
        
        // Null covers both a map that is not loaded and a canton code with no entry. The list
        // returned is the one held in the cached map.
        List<AdmUbicacionesGeograficas> listaParroquias = null;
        Map<String, List<AdmUbicacionesGeograficas>> parroquiasPorCanton = null;
        Element elParroquiasPorCanton = null;
        Cache cacheUbicaciones;
        
        // Se obtienen el cache con las ubicaciones geograficas
        cacheUbicaciones = manager.getCache(CATALOGOS_UBICACION);
        // Se valida que el cache exista
        if(cacheUbicaciones != null){
            // Se obtiene los objetos del cache
            elParroquiasPorCanton = cacheUbicaciones.get("parroquiasPorCanton");
            // Si los objetos de carga existe, se obtiene la lista desde ellos
            if(elParroquiasPorCanton!= null){
                parroquiasPorCanton = (Map<String, List<AdmUbicacionesGeograficas>>)elParroquiasPorCanton.getObjectValue();
            }
            // si el mapa parroquiasPorCanton existe, buscamos el codCanton enviado por parametro
            if(parroquiasPorCanton!= null){
                listaParroquias = parroquiasPorCanton.get(codigoCanton);
            }
        }
        // Se entrega la lista obtenida
        return listaParroquias;
    }
    
    
    /**
     * Método para validar que una ubicacion exista
     *
     * @param codigoUbicacion El código de la ubicación
     *
     * @return true Si el código de la ubicación existe, false si no
     */
    
    public boolean verificarUbicacion(String codigoUbicacion){
        // The code is looked up in the map filled by consultarTodasMapa, not in the province or
        // canton lists. False covers both an unknown code and a map that is not loaded.
        Element elmapaUbicaciones = null;
        Map<String, String> mapaUbicaciones = null;
        Cache cacheUbicaciones;
        String strCodigoUbicacion = null;
        
        // Se obtiene el cache con las ubicaciones geograficas
        cacheUbicaciones = manager.getCache(CATALOGOS_UBICACION);
        // Se valida que el cache exista
        if(cacheUbicaciones != null){
            // Se obtiene el mapa del cache
            elmapaUbicaciones = cacheUbicaciones.get("mapaUbicaciones");
            // Se valida que el mapa exista
            if(elmapaUbicaciones != null){
                // Se extrae el mapa del objeto del cache
                mapaUbicaciones = (Map<String, String>)elmapaUbicaciones.getObjectValue();
            }
            // Si el mapa existe se busca el código en el mapa
            if(mapaUbicaciones != null){
                // Se consulta el código en el mapa
                strCodigoUbicacion = mapaUbicaciones.get(codigoUbicacion);
            }
        }
        // Se valida que se haya encontrado el código
        return strCodigoUbicacion != null;
        
        
    }
}
