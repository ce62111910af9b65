package ec.gob.sri.anexo.catalogo.carga.impl;

import ec.gob.sri.anexo.catalogo.api.carga.AdministradorCatalogos;
import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.api.utils.ManejadorCache;
import ec.gob.sri.anexo.catalogo.impl.AdministradorCatalogosImpl;
import ec.gob.sri.anexo.catalogo.modelo.RigCatalogoTipo;
import ec.gob.sri.anexo.catalogo.modelo.RigDetalleCatalogo;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

import org.apache.log4j.Logger;

/**
 * Clase que carga los catalogos y los pone en memoria
 */
public final class AdministradorCargaCatalogosImpl implements AdministradorCatalogos {

    /**
     * Instancia para el Log de la clase
     */
    private static final Logger LOGGER = Logger.getLogger(AdministradorCargaCatalogosImpl.class);

    /**
     * Instancia unica a entregar por la clase
     */
    private static AdministradorCargaCatalogosImpl instancia = null;

    /**
     * Administrador de cache a usar
     */
    private static CacheManager manager = null;

    /**
     * Constante para el nombre del mapa que guarda todos los catalogos
     */
    private static final String MAPA_CATALOGOS = "mapaCatalogos";

    /**
     *  Constante para suprimir los warnings unchecked
     */
    private static final String UNCHECKED = "unchecked";

    /**
     * Constante para el nombre del mapa que guarda los anexos cargados anteriormente
     */
    private static final String ANEXOS_CARGADOS = "anexosCargados";

    /**
     * Constructor por defecto
     */
    private AdministradorCargaCatalogosImpl(){
        super();
    }


    /**
     * Método para crear una instancia de esta clase
     */
    private static void crearInstancia(FuenteEnum fuente){
        // Se crea el objeto si no existe
        synchronized (AdministradorCargaCatalogosImpl.class) {
            // Only the first call creates the instance. The cache manager therefore always comes
            // from the fuente passed first, and a later call with another fuente gets the same
            // manager.
            if (instancia == null) {
                instancia = new AdministradorCargaCatalogosImpl();
                manager = ManejadorCache.getInstancia().getCacheManager(fuente);
            }
        }
    }

    /**
     * Método para obtener la instancia de la clase
     * @return Instancia única de la clase
     */
    public static AdministradorCargaCatalogosImpl getInstancia(FuenteEnum fuente){
        // Se crea la instancia
        crearInstancia(fuente);
        // Se devuelve el objeto
        return instancia;
    }

    /**
     * Permite recuperar todos los catalogos declarados en la base de datos y ponerlos en memoria
     * @param conexion interface para la comunicación con la base de datos 
     * @param fuente fuente de datos a utilizar
     * @return true si se ejecuto exitosamente o false en caso contrario
     * @throws SQLException Si ocurre un error en la base de datos
     */
    public boolean inicializarCatalogos(Connection conexion, FuenteEnum fuente) throws SQLException {
        boolean respuesta = false;
        Cache cacheCatAnexos;
        Cache cacheCatalogos;
        Element mapCatalogoAnexo;
        Element mapCatalogos;
        Map<Long, String> mapaCatalogoAnexo;
        Hashtable<String, Map<String, RigDetalleCatalogo>> mapaCatalogos;
        // Se recupera el mapa de catalogos anexo
        cacheCatAnexos = manager.getCache("catalogo_anexo");
        // Se recupera el mapa de catalogos con sus respectivos detalles
        cacheCatalogos = manager.getCache("catalogos");

        // Each map is checked on its own, so one may come from the cache while the other is
        // queried from the database.
        mapCatalogoAnexo = cacheCatAnexos.get("mapaCatalogoAnexo");
        mapCatalogos = cacheCatalogos.get(MAPA_CATALOGOS);
        // Se verifica que el mapa de catalogo anexo exista
        if (mapCatalogoAnexo == null) {
            mapaCatalogoAnexo = AdministradorCatalogosImpl.consultarCatalogoAnexo(conexion);
            mapCatalogoAnexo = new Element("mapaCatalogoAnexo", mapaCatalogoAnexo);
            cacheCatAnexos.put(mapCatalogoAnexo);
        } else {
            mapaCatalogoAnexo = (Map<Long, String>) mapCatalogoAnexo.getObjectValue();
        }
        // Se verifica que el map de catalogos exista
        if (mapCatalogos == null) {
            mapaCatalogos = AdministradorCatalogosImpl.consultarCatalogos(conexion, fuente);
            // This literal key must stay equal to MAPA_CATALOGOS. Every other method reads the map
            // through that constant and casts the value to Hashtable.
            mapCatalogos = new Element("mapaCatalogos", mapaCatalogos);
            cacheCatalogos.put(mapCatalogos);
            manejarCargaAnexo(cacheCatalogos, "TODOS");
        } else {
            mapaCatalogos = (Hashtable<String, Map<String, RigDetalleCatalogo>>) mapCatalogos.getObjectValue();
        }

        // True only when both maps hold entries. An empty result from either query gives false,
        // not an exception.
        if(!mapaCatalogoAnexo.isEmpty() && !mapaCatalogos.isEmpty()){
            respuesta = true;
        }

        return respuesta;
    }


    /**
     * Permite recuperar los Catalogos de un anexo adicionando a los existentes
     * @param conexion Permite conectarse con la base de datos
     * @param codigoOperativo Código del anexo a ser inicializado
     * @param fuente fuente de datos a utilizar
     * @return true si se ejecuto exitosamente o false en caso contrario
     * @throws SQLException Si ocurre un error en la base de datos
     */
    public synchronized boolean inicializarCatalogosPorAnexo(Connection conexion, String codigoOperativo, FuenteEnum fuente) throws SQLException {
        Cache cacheCatalogos;
        Element elMapaCatalogos;
        Element elNuevoMapaCatalogos;
        Hashtable<String, Map<String, RigDetalleCatalogo>> mapaCatalogos;
        cacheCatalogos = manager.getCache("catalogos");

        elMapaCatalogos = cacheCatalogos.get(MAPA_CATALOGOS);

        // With no map in the cache, a new map is built holding only this annex's catalogs.
        if(elMapaCatalogos == null ) {
            //se procede a consultar el mapa de catalogos por anexo
            mapaCatalogos = getCatalogosPorAnexo(conexion, codigoOperativo, fuente);
            if(!verificarCargaAnexo(cacheCatalogos, codigoOperativo)){
                manejarCargaAnexo(cacheCatalogos, codigoOperativo);
            }
        }else {
            mapaCatalogos = (Hashtable<String, Map<String, RigDetalleCatalogo>>) elMapaCatalogos.getObjectValue();
            if(!verificarCargaAnexo(cacheCatalogos, codigoOperativo)){
                List<RigCatalogoTipo> listaCatalogos = AdministradorCatalogosImpl.consultarCatalogosPorAnexo(conexion, codigoOperativo);
                for (RigCatalogoTipo catalogoTipo : listaCatalogos) {
                    // Catalogs already in the map keep their current details and are not queried
                    // again. A nemonico repeated in the list is only loaded the first time.
                    if(!mapaCatalogos.containsKey(catalogoTipo.getNemonico())) {
                        Map<String, RigDetalleCatalogo> catalogo = AdministradorCatalogosImpl.consultarCatalogoPorCodigo(conexion, catalogoTipo.getCodigoCatalogoTipo(), fuente.getFormatoFechaActual());
                        // Hashtable rejects null keys and values, so a null nemonico or a null
                        // catalog from the query throws NullPointerException.
                        mapaCatalogos.put(catalogoTipo.getNemonico(), catalogo);
                    }
                }
                manejarCargaAnexo(cacheCatalogos, codigoOperativo);
            }
        }
        // The entry is always replaced, even when nothing was added, so the cache holds the map
        // built or extended above.
        cacheCatalogos.removeQuiet(MAPA_CATALOGOS);
        elNuevoMapaCatalogos = new Element(MAPA_CATALOGOS, mapaCatalogos);
        cacheCatalogos.put(elNuevoMapaCatalogos);

        // This reflects the whole map, not this annex. It is true when other catalogs are present
        // even if this annex added none.
        return !mapaCatalogos.isEmpty();
    }


    /**
     * Pone en memoria la informacion del anexo que se consulto agregando el codigo a
     * una lista de anexos cargados
     * @param cacheCatalogos Objeto Cache que identifica los Catalogos
     * @param codigoOperativo Código del anexo operativo cargado
     */
    private void manejarCargaAnexo(Cache cacheCatalogos, String codigoOperativo) {

        Element elAnexosCargados;
        Element elNuevoAnexosCargados;
        Map<String, String> anexosCargados;

        elAnexosCargados = cacheCatalogos.get(ANEXOS_CARGADOS);

        if(elAnexosCargados == null){
            // A TreeMap with natural ordering rejects a null key, so a null codigoOperativo throws
            // NullPointerException at the put.
            anexosCargados = new TreeMap<String, String>();

            anexosCargados.put(codigoOperativo, codigoOperativo);
        }else{
            anexosCargados = (Map<String, String>) elAnexosCargados.getObjectValue();
            anexosCargados.put(codigoOperativo, codigoOperativo);
        }
        // The updated map is stored back as a new element so the cache holds the added code.
        cacheCatalogos.removeQuiet(ANEXOS_CARGADOS);
        elNuevoAnexosCargados = new Element(ANEXOS_CARGADOS, anexosCargados);
        cacheCatalogos.put(elNuevoAnexosCargados);

    }


    /**
     * Verifica si el anexo como tal o si la carga total de catalogos ya fue realizada.
     * @param cacheCatalogos Objeto Cache que identifica los Catalogos
     * @param codigoOperativo Código del anexo operativo
     * @return true si el anexo ya fue cargado, false caso contrario
     */
    private boolean verificarCargaAnexo(Cache cacheCatalogos, String codigoOperativo) {
        boolean resultado = false;
        Element elAnexosCargados;
        Map<String, String> anexosCargados;
        elAnexosCargados = cacheCatalogos.get(ANEXOS_CARGADOS);

        // A missing marker entry, whether never created or no longer in the cache, makes every
        // annex count as not loaded.
        if(elAnexosCargados != null){
            anexosCargados = (Map<String, String>) elAnexosCargados.getObjectValue();
            String codigoStr = anexosCargados.get(codigoOperativo);
            if(codigoStr == null){
                String todos = anexosCargados.get("TODOS");
                resultado = todos != null;
            }else{
                resultado = true;
            }
        }
        return resultado;
    }

    /**
     * Método que extrae el objeto en especifico
     * @param nemonicoCatalogo El nemótico del catálogo en el que se busca
     * @param valorDetalle El valor que se está buscando en el catálogo
     * @return El detalle encontrado en el catálogo, o null si no se encuentra
     */
    public RigDetalleCatalogo getValor(String nemonicoCatalogo, String valorDetalle){
        RigDetalleCatalogo objetoDetalle;
        Map<String, RigDetalleCatalogo> mapaCatalogo = getValoresCatalogo(nemonicoCatalogo);
        // A nemonico not in the cached map gives null.
        objetoDetalle = mapaCatalogo == null ? null : mapaCatalogo.get(valorDetalle);
        
        return objetoDetalle;
    }
    
    /**
     * Método que verifica si el catalogo tiene o no tiene un valor puntual
     * @param nemonicoCatalogo El nemótico del catálogo al cuál se está preguntando para saber si esta ahi
     * @param valorDetalle El valor que se está buscando en el catálogo
     * @return true cuando el objeto se encontró en el catalogo, false si el objeto no se encuentra en el catálogo
     */
    public boolean verificarValorDetalle(String nemonicoCatalogo, String valorDetalle){
        
        Map<String, RigDetalleCatalogo> mapaCatalogo;
        RigDetalleCatalogo objetoDetalle;
        
        mapaCatalogo = getValoresCatalogo(nemonicoCatalogo);
        
        // As in getValor, an unknown nemonico gives false.
        objetoDetalle = mapaCatalogo == null ? null : mapaCatalogo.get(valorDetalle);
        
        return objetoDetalle != null;
    }

    /**
     * Método que regresa el objeto que contiene todos los detalles del catalogo
     * @param nemonicoCatalogo Nombre abreviado del catálogo del que se recuperaran los detalles
     * @return Objeto que contiene todos los detalles del catalogo
     */
    public Map<String, RigDetalleCatalogo> getValoresCatalogo(String nemonicoCatalogo) {

        Cache cacheCatalogos = manager.getCache("catalogos");

        @SuppressWarnings(UNCHECKED)
        Hashtable<String, Map<String, RigDetalleCatalogo>> mapaCatalogos = (Hashtable<String, Map<String, RigDetalleCatalogo>>) cacheCatalogos.get(MAPA_CATALOGOS).getObjectValue();
            
        // Returns null for a nemonico that was not loaded. A null nemonico throws
        // NullPointerException because the map is a Hashtable.
        return mapaCatalogos.get(nemonicoCatalogo);
    }

    /**
     * Permite extraer los detalles del mapa de catalogos consultados por anexo.
     * @param conexion Permite conectar con la base de datos
     * @param codigoOperativo Represetna el anexo del cual se quieren los catalogos
     * @param fuente fuente de datos a utilizar
     * @return Map con los detalles de los catalogos consultados
     * @throws SQLException Si ocurre un problema al consultar las bases de datos
     */
    public Hashtable<String, Map<String, RigDetalleCatalogo>> getCatalogosPorAnexo(Connection conexion, String codigoOperativo, FuenteEnum fuente) throws SQLException {
        Hashtable<String, Map<String, RigDetalleCatalogo>> catalogosAnexo;
        //consultar los catalogos por el codigo Operativo
        List<RigCatalogoTipo> listaCatalogos = AdministradorCatalogosImpl.consultarCatalogosPorAnexo(conexion, codigoOperativo);
        // Built fresh on each call, without reading or writing the cache. An empty list gives an
        // empty map, and a repeated nemonico keeps the last catalog queried.
        catalogosAnexo = new Hashtable<String, Map<String, RigDetalleCatalogo>>();
        for (RigCatalogoTipo catalogoTipo : listaCatalogos) {
            Map<String, RigDetalleCatalogo> mapaCatalogo = AdministradorCatalogosImpl.consultarCatalogoPorCodigo(conexion, catalogoTipo.getCodigoCatalogoTipo(), fuente.getFormatoFechaActual());
            catalogosAnexo.put(catalogoTipo.getNemonico(), mapaCatalogo);
        }
        
        return catalogosAnexo;
    }

}
