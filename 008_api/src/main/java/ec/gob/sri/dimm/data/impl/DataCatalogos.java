package ec.gob.sri.dimm.data.impl;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaCatalogosImpl;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaPaisesImpl;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaUbicacionesImpl;
import ec.gob.sri.anexo.catalogo.modelo.AdmPais;
import ec.gob.sri.anexo.catalogo.modelo.AdmUbicacionesGeograficas;
import ec.gob.sri.anexo.catalogo.modelo.RigDetalleCatalogo;
import ec.gob.sri.dimm.api.logger.PluginLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.hsqldb.jdbc.JDBCDriver;

/**
 * Acceso del programa anfitrión a los catálogos. En el primer uso abre la base local de
 * catálogos del usuario (HSQLDB embebida en <code>~/.dimmData/catalogos/</code>,
 * creada con el SQL que trae la librería de catálogos si está vacía), deja la
 * configuración del caché en <code>~/.dimmData/ehcache/</code> si no existe y
 * carga catálogos, países y ubicaciones en el caché con
 * {@link FuenteEnum#DIMM}. Después responde desde el caché.
 */
public class DataCatalogos
{
  private static final String ID_PLUGIN = "ec.gob.sri.dimm.data";

  private static final String RECURSO_EHCACHE = "/rig-catalogos-ehcache.xml";

  private static final String RECURSO_SQL = "/sql/catalogos.sql";

  /** Set only after every cache was loaded; until then the answers are empty. */
  private static boolean inicializado = false;

  /**
   * Load the caches once. A failure is logged and retried on the next call.
   */
  private static synchronized boolean inicializar()
  {
    if (inicializado)
    {
      return true;
    }
    File carpetaDatos = new File(System.getProperty("user.home"), ".dimmData");
    try
    {
      copiarConfiguracionCache(new File(new File(carpetaDatos, "ehcache"), "rig-catalogos-ehcache.xml"));
      File baseDatos = new File(new File(carpetaDatos, "catalogos"), "catalogos");
      Properties usuario = new Properties();
      usuario.setProperty("user", "SA");
      usuario.setProperty("password", "");
      // The driver is used directly: inside the workbench DriverManager may not see the bundle's jar.
      try (Connection conexion = new JDBCDriver().connect("jdbc:hsqldb:file:"
          + baseDatos.getAbsolutePath() + ";shutdown=true", usuario))
      {
        if (!existeEsquema(conexion))
        {
          crearEsquema(conexion);
        }
        AdministradorCargaCatalogosImpl.getInstancia(FuenteEnum.DIMM).inicializarCatalogos(conexion,
            FuenteEnum.DIMM);
        AdministradorCargaPaisesImpl.getInstancia(FuenteEnum.DIMM).inicializarPaises(conexion);
        AdministradorCargaUbicacionesImpl.getInstancia(FuenteEnum.DIMM).inicializarUbicaciones(conexion);
      }
      inicializado = true;
    }
    catch (IOException | SQLException | RuntimeException e)
    {
      PluginLogger.logError("No se pudieron cargar los catálogos.", ID_PLUGIN, e);
    }
    return inicializado;
  }

  private static void copiarConfiguracionCache(File destino) throws IOException
  {
    if (destino.isFile())
    {
      return;
    }
    Files.createDirectories(destino.getParentFile().toPath());
    try (InputStream origen = DataCatalogos.class.getResourceAsStream(RECURSO_EHCACHE))
    {
      if (origen == null)
      {
        throw new IOException("No se encuentra " + RECURSO_EHCACHE);
      }
      Files.copy(origen, destino.toPath());
    }
  }

  private static boolean existeEsquema(Connection conexion) throws SQLException
  {
    try (ResultSet tablas = conexion.getMetaData().getTables(null, null, "RIG_CATALOGO_TIPO", null))
    {
      return tablas.next();
    }
  }

  /**
   * Run the shipped script: comment lines are skipped and each statement ends with ';' at the end
   * of a line.
   */
  private static void crearEsquema(Connection conexion) throws IOException, SQLException
  {
    try (InputStream origen = DataCatalogos.class.getResourceAsStream(RECURSO_SQL))
    {
      if (origen == null)
      {
        throw new IOException("No se encuentra " + RECURSO_SQL);
      }
      BufferedReader lector = new BufferedReader(new InputStreamReader(origen, StandardCharsets.UTF_8));
      StringBuilder sentencia = new StringBuilder();
      try (Statement st = conexion.createStatement())
      {
        String linea;
        while ((linea = lector.readLine()) != null)
        {
          String texto = linea.trim();
          if (texto.isEmpty() || texto.startsWith("--"))
          {
            continue;
          }
          sentencia.append(linea).append('\n');
          if (texto.endsWith(";"))
          {
            String sql = sentencia.toString().trim();
            st.execute(sql.substring(0, sql.length() - 1));
            sentencia.setLength(0);
          }
        }
      }
    }
  }

  /**
   * Obtener el nombre de un detalle de catálogo.
   * 
   * @param nemonico El nemónico del catálogo.
   * @param codigo   El código (valor) del detalle.
   * @return El nombre, o null si el catálogo o el código no existen.
   */
  public static String obtenerNombreDetalleCatalogo(String nemonico, String codigo)
  {
    if (nemonico == null || codigo == null || !inicializar())
    {
      return null;
    }
    Map<String, RigDetalleCatalogo> detalles = AdministradorCargaCatalogosImpl
        .getInstancia(FuenteEnum.DIMM).getValoresCatalogo(nemonico);
    RigDetalleCatalogo detalle = detalles == null ? null : detalles.get(codigo);
    return detalle == null ? null : detalle.getNombreDetalleCatalogo();
  }

  /**
   * Obtener los valores de un catálogo (código a nombre), en el orden del
   * catálogo.
   * 
   * @param nemonico El nemónico del catálogo.
   * @return Los valores; vacío si el catálogo no existe.
   */
  public Map<String, String> obtenerValoresCatalogos(String nemonico)
  {
    Map<String, String> resultado = new LinkedHashMap<String, String>();
    if (nemonico == null || !inicializar())
    {
      return resultado;
    }
    Map<String, RigDetalleCatalogo> detalles = AdministradorCargaCatalogosImpl
        .getInstancia(FuenteEnum.DIMM).getValoresCatalogo(nemonico);
    if (detalles == null)
    {
      return resultado;
    }
    List<RigDetalleCatalogo> lista = new ArrayList<RigDetalleCatalogo>(detalles.values());
    Collections.sort(lista, new Comparator<RigDetalleCatalogo>()
    {
      @Override
      public int compare(RigDetalleCatalogo a, RigDetalleCatalogo b)
      {
        int orden = Integer.compare(a.getOrden() == null ? 0 : a.getOrden(),
            b.getOrden() == null ? 0 : b.getOrden());
        return orden != 0 ? orden : a.getValorCatalogo().compareTo(b.getValorCatalogo());
      }
    });
    for (RigDetalleCatalogo detalle : lista)
    {
      resultado.put(detalle.getValorCatalogo(), detalle.getNombreDetalleCatalogo());
    }
    return resultado;
  }

  /**
   * @return Los países (código a nombre), por nombre.
   */
  public Map<String, String> obtenerPaises()
  {
    Map<String, String> resultado = new LinkedHashMap<String, String>();
    if (!inicializar())
    {
      return resultado;
    }
    List<AdmPais> paises = AdministradorCargaPaisesImpl.getInstancia(FuenteEnum.DIMM).getListaPaises();
    if (paises == null)
    {
      return resultado;
    }
    List<AdmPais> lista = new ArrayList<AdmPais>(paises);
    Collections.sort(lista, new Comparator<AdmPais>()
    {
      @Override
      public int compare(AdmPais a, AdmPais b)
      {
        return a.getDescripcion().compareTo(b.getDescripcion());
      }
    });
    for (AdmPais pais : lista)
    {
      resultado.put(pais.getCodigo(), pais.getDescripcion());
    }
    return resultado;
  }

  /**
   * @return Las provincias (código a nombre), por nombre.
   */
  public Map<String, String> obtenerProvincias()
  {
    if (!inicializar())
    {
      return new LinkedHashMap<String, String>();
    }
    return mapaUbicaciones(AdministradorCargaUbicacionesImpl.getInstancia(FuenteEnum.DIMM).getProvincias());
  }

  /**
   * @param codigoProvincia El código de la provincia.
   * @return Sus cantones (código a nombre), por nombre; vacío si no existe.
   */
  public Map<String, String> obtenerCantonesPorProvincia(String codigoProvincia)
  {
    if (codigoProvincia == null || !inicializar())
    {
      return new LinkedHashMap<String, String>();
    }
    return mapaUbicaciones(AdministradorCargaUbicacionesImpl.getInstancia(FuenteEnum.DIMM)
        .getCantonesPorProvincia(codigoProvincia));
  }

  /**
   * @param codigoCanton El código del cantón.
   * @return Sus parroquias (código a nombre), por nombre; vacío si no existe.
   */
  public Map<String, String> obtenerParroquiasPorCanton(String codigoCanton)
  {
    if (codigoCanton == null || !inicializar())
    {
      return new LinkedHashMap<String, String>();
    }
    return mapaUbicaciones(AdministradorCargaUbicacionesImpl.getInstancia(FuenteEnum.DIMM)
        .getParroquiasPorCanton(codigoCanton));
  }

  private static Map<String, String> mapaUbicaciones(List<AdmUbicacionesGeograficas> ubicaciones)
  {
    Map<String, String> resultado = new LinkedHashMap<String, String>();
    if (ubicaciones == null)
    {
      return resultado;
    }
    List<AdmUbicacionesGeograficas> lista = new ArrayList<AdmUbicacionesGeograficas>(ubicaciones);
    Collections.sort(lista, new Comparator<AdmUbicacionesGeograficas>()
    {
      @Override
      public int compare(AdmUbicacionesGeograficas a, AdmUbicacionesGeograficas b)
      {
        return a.getDescripcion().compareTo(b.getDescripcion());
      }
    });
    for (AdmUbicacionesGeograficas ubicacion : lista)
    {
      resultado.put(ubicacion.getCodigo(), ubicacion.getDescripcion());
    }
    return resultado;
  }

  /**
   * Obtener la tarifa (porcentaje) de impuesto a la renta de un año.
   * 
   * @param anio     El año.
   * @param nemonico El nemónico del catálogo de tarifas (una fila por año).
   * @return El porcentaje, o cero si el año no tiene tarifa.
   */
  public BigDecimal obtenerTarifaIR(int anio, String nemonico)
  {
    return obtenerTarifa(nemonico, String.valueOf(anio));
  }

  /**
   * Obtener la tarifa (porcentaje) del impuesto a la salida de divisas de un
   * mes: la fila del mes (año y mes, p. ej. "202403") si el catálogo la tiene,
   * si no la del año.
   * 
   * @param anio     El año.
   * @param mes      El mes (1 a 12).
   * @param nemonico El nemónico del catálogo de tarifas.
   * @return El porcentaje, o cero si no hay tarifa para ese periodo.
   */
  public BigDecimal obtenerTarifaISD(int anio, Integer mes, String nemonico)
  {
    if (mes != null && obtenerNombreDetalleCatalogo(nemonico, String.format("%d%02d", anio, mes)) != null)
    {
      return obtenerTarifa(nemonico, String.format("%d%02d", anio, mes));
    }
    return obtenerTarifa(nemonico, String.valueOf(anio));
  }

  private static BigDecimal obtenerTarifa(String nemonico, String codigo)
  {
    String porcentaje = obtenerNombreDetalleCatalogo(nemonico, codigo);
    if (porcentaje == null)
    {
      PluginLogger.logInfo("No hay tarifa " + nemonico + " para " + codigo, ID_PLUGIN);
      return BigDecimal.ZERO;
    }
    try
    {
      return new BigDecimal(porcentaje.trim());
    }
    catch (NumberFormatException e)
    {
      PluginLogger.logError("La tarifa " + nemonico + " de " + codigo + " no es un número: " + porcentaje,
          ID_PLUGIN, e);
      return BigDecimal.ZERO;
    }
  }
}
