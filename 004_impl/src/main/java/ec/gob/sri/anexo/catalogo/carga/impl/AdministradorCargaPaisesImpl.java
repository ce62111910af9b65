package ec.gob.sri.anexo.catalogo.carga.impl;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.api.utils.ManejadorCache;
import ec.gob.sri.anexo.catalogo.impl.AdministradorPaisesImpl;
import ec.gob.sri.anexo.catalogo.modelo.AdmPais;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

/**
 * Permite cargar los paises en memoria
 */
public final class AdministradorCargaPaisesImpl{
    
    /**
     * Instancia única a entregar por la clase
     */
    private static AdministradorCargaPaisesImpl instancia = null;
    
    /**
     * Set once, from the fuente of the first getInstancia call. Every later call uses this same
     * manager whatever fuente it passes.
     */
    private static CacheManager manager = null;
    
    /**
     * Constructor por defecto
     */
    private AdministradorCargaPaisesImpl(){
        super();
    }
    
    /**
     * Método para obtener la instancia de la clase
     *
     * @return Instancia única de la clase
     */
    public static AdministradorCargaPaisesImpl getInstancia(FuenteEnum fuente) {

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
        synchronized (AdministradorCargaPaisesImpl.class) {
            if (instancia == null) {
                instancia  = new AdministradorCargaPaisesImpl();
                manager = ManejadorCache.getInstancia().getCacheManager(fuente);
            }
        }
    }
    
    /**
     * Permite recuperar todos los paises declarados en la base de datos
     *
     * @param conexion Interface para la comunicación con la base de datos
     * @return true si se ejecuto exitosamente o false en caso contrario
     */
    public boolean inicializarPaises(Connection conexion) throws SQLException{
        List<AdmPais> listaPaises;
        Element elListaPaises = null;
        Map<String, String> mapaPaises;
        Element elMapaPaises = null;
        Cache cachePaises;
        
        // Se recupera el cache de paises
        cachePaises = manager.getCache("catalogosPaises");
        // Se intenta obtener la lista de paises del cache
        elListaPaises = cachePaises.get("listaPaises");
        // Se intenta obtener el mapa de los paises del caché
        elMapaPaises = cachePaises.get("mapaPaises");
        
        
        // The list and the map are loaded separately, each only when its own entry is missing. One
        // may come from the cache while the other comes from the database.
        if(elListaPaises == null){
            // Se consulta todos los paises
            listaPaises = AdministradorPaisesImpl.consultarTodos(conexion, false);
            // Se crea el objeto de cache para enviar la lista de paises
            elListaPaises = new Element("listaPaises", listaPaises);
            // Se agrega la lista al caché
            cachePaises.put(elListaPaises);
        } else{
            // Se obtiene la lista del cache
            listaPaises = (List<AdmPais>)elListaPaises.getObjectValue();
        }
        
        if(elMapaPaises == null){
            // Se consulta todos los paises
            mapaPaises = AdministradorPaisesImpl.consultarTodosMapa(conexion, false);
            // Se crea el objeto de cache para enviar el mapa de los paises
            elMapaPaises = new Element("mapaPaises", mapaPaises);
            // Se agrega el mapa al caché
            cachePaises.put(elMapaPaises);
        } else{
             // Se obtiene el mapa del cache
            mapaPaises = (Map<String, String>)elMapaPaises.getObjectValue();
        }
        
        // True only when both hold entries. An empty table gives false rather than an exception.
        return !listaPaises.isEmpty() && !mapaPaises.isEmpty();
        
    }
    
    /**
     * Método para validar que un país existe
     *
     * @param codigoPais Código del país a validar
     *
     * @return true si el país existe, false si el país no existe
     */
    public boolean verificarPais(String codigoPais){
        Element elMapaPaises = null;
        Map<String, String> mapaPaises = null;
        Cache cachePaises;   
        String codigoPaisStr = null;
        
        cachePaises = manager.getCache("catalogosPaises");
        
        // Nothing is loaded here. A missing cache, a missing map and an unknown code all give
        // false, so false does not separate an unknown code from data never loaded.
        if(cachePaises != null){
            // Se obtiene el mapa del cache
            elMapaPaises = cachePaises.get("mapaPaises");
            // Se valida que el mapa exista
            if(elMapaPaises != null){
                // Se extrae el mapa del objeto del cache
                mapaPaises = (Map<String, String>)elMapaPaises.getObjectValue();
            }
            // Si el mapa existe se busca el código en el mapa
            if(mapaPaises != null){
                // Se consulta el código en el mapa
                codigoPaisStr = mapaPaises.get(codigoPais);
            }
        }
        // Se valida que se haya encontrado el código
        return codigoPaisStr != null;
    }
    
    /**
     * Método para obtener la lista con los países
     *
     * @return Lista con los países
     */
    public List<AdmPais> getListaPaises(){
        // Null is returned when the list is not cached. This differs from an empty list, which
        // means the query found no countries.
        List<AdmPais> listaPaises = null;
        Element elListaPaises = null;
        Cache cachePaises;
        
        cachePaises = manager.getCache("catalogosPaises");
        // Se obtiene el objetos del cache
        elListaPaises = cachePaises.get("listaPaises");
        // Si el objeto existe, se obtiene la lista desde el objeto
        if(elListaPaises != null){
            listaPaises = (List<AdmPais>)elListaPaises.getObjectValue();
        }
        // Se entrega la lista obtenida
        return listaPaises;
    }
    
    
}
