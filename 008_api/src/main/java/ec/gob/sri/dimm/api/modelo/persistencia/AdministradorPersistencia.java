package ec.gob.sri.dimm.api.modelo.persistencia;

import ec.gob.sri.dimm.api.logger.PluginLogger;
import ec.gob.sri.dimm.api.modelo.RaizModelo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Persistencia de los anexos en edición: cada anexo se guarda serializado en
 * un archivo temporal de la carpeta de datos del programa anfitrión del usuario
 * (<code>~/.dimmData/temporales/&lt;código operativo&gt;/</code>), con el nombre
 * <code>&lt;identificación&gt;_&lt;año&gt;_&lt;mes&gt;.tmp</code>. También lee y
 * escribe los documentos XML de los anexos.
 * 
 * @param <M> El tipo del modelo de datos del anexo.
 */
public class AdministradorPersistencia<M>
{
  private static final String ID_PLUGIN = "ec.gob.sri.dimm.api";

  private static final String EXTENSION_TEMPORAL = ".tmp";

  private static final String SEPARADOR = "_";

  private final String identificacion;

  private final String anio;

  private final String mes;

  /**
   * Crear un administrador sólo para leer anexos ya guardados.
   */
  public AdministradorPersistencia()
  {
    this(null, null, null);
  }

  /**
   * Crear un administrador para guardar el anexo de un informante y periodo.
   * 
   * @param identificacion Identificación del informante.
   * @param anio           Año del anexo.
   * @param mes            Mes del anexo ("01" en los anexos anuales).
   */
  public AdministradorPersistencia(String identificacion, String anio,
      String mes)
  {
    this.identificacion = identificacion;
    this.anio = anio;
    this.mes = mes;
  }

  /**
   * Guardar el modelo en su archivo temporal, reemplazando lo guardado antes.
   * El modelo debe ser la raíz ({@link RaizModelo}) que da el código
   * operativo; si no lo es, o si falta la identificación o el año, no se
   * guarda nada y se registra el error.
   * 
   * @param modelo El modelo a guardar.
   */
  public void serializarObjeto(M modelo)
  {
    if (!(modelo instanceof RaizModelo) || this.identificacion == null
        || this.anio == null)
    {
      PluginLogger.logError("No se puede guardar el anexo: faltan su raíz, identificación o año.",
          ID_PLUGIN);
      return;
    }
    File carpeta = obtenerCarpetaTemporales(((RaizModelo) modelo).getCodigoOperativo());
    if (!carpeta.isDirectory() && !carpeta.mkdirs())
    {
      PluginLogger.logError("No se pudo crear la carpeta " + carpeta, ID_PLUGIN);
      return;
    }
    String nombre = this.identificacion + SEPARADOR + this.anio + SEPARADOR
        + (this.mes == null ? "01" : this.mes) + EXTENSION_TEMPORAL;
    File archivo = new File(carpeta, nombre);
    try (ObjectOutputStream salida = new ObjectOutputStream(new BufferedOutputStream(
        new FileOutputStream(archivo))))
    {
      salida.writeObject(modelo);
    }
    catch (IOException e)
    {
      PluginLogger.logError("No se pudo guardar el anexo en " + archivo, ID_PLUGIN, e);
    }
  }

  /**
   * Leer el modelo guardado en un archivo temporal.
   * 
   * @param archivoTemporal El archivo.
   * @param clase           La clase esperada del modelo.
   * @return El modelo, o null si no se pudo leer o no es de la clase esperada.
   */
  public M desSerializarObjeto(ArchivoTemporalAnexo archivoTemporal, Class<M> clase)
  {
    if (archivoTemporal == null)
    {
      return null;
    }
    try (ObjectInputStream entrada = new ObjectInputStream(new BufferedInputStream(
        new FileInputStream(archivoTemporal.getArchivo()))))
    {
      Object objeto = entrada.readObject();
      return clase.isInstance(objeto) ? clase.cast(objeto) : null;
    }
    catch (IOException | ClassNotFoundException | RuntimeException e)
    {
      PluginLogger.logError("No se pudo leer el anexo de " + archivoTemporal.getArchivo(),
          ID_PLUGIN, e);
      return null;
    }
  }

  /**
   * Eliminar un archivo temporal.
   * 
   * @param archivoTemporal El archivo.
   * @return true si se eliminó.
   */
  public static boolean eliminarArchivoTemporalAnexo(ArchivoTemporalAnexo archivoTemporal)
  {
    return archivoTemporal != null && archivoTemporal.getArchivo().delete();
  }

  /**
   * Listar los archivos temporales de un anexo, del más reciente al más
   * antiguo.
   * 
   * @param codigoOperativo El código operativo del anexo.
   * @return Los archivos; vacía si no hay ninguno.
   */
  public static List<ArchivoTemporalAnexo> enumerarArchivosTemporales(String codigoOperativo)
  {
    List<ArchivoTemporalAnexo> resultado = new ArrayList<ArchivoTemporalAnexo>();
    File[] archivos = obtenerCarpetaTemporales(codigoOperativo).listFiles();
    if (archivos == null)
    {
      return resultado;
    }
    List<File> lista = new ArrayList<File>();
    for (File archivo : archivos)
    {
      if (archivo.isFile() && archivo.getName().endsWith(EXTENSION_TEMPORAL))
      {
        lista.add(archivo);
      }
    }
    Collections.sort(lista, new Comparator<File>()
    {
      @Override
      public int compare(File a, File b)
      {
        return Long.compare(b.lastModified(), a.lastModified());
      }
    });
    SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    for (File archivo : lista)
    {
      String nombre = archivo.getName();
      String[] partes = nombre.substring(0, nombre.length() - EXTENSION_TEMPORAL.length())
          .split(SEPARADOR);
      // The identification is everything before the last two parts (year and month).
      if (partes.length < 3)
      {
        continue;
      }
      StringBuilder id = new StringBuilder(partes[0]);
      for (int i = 1; i < partes.length - 2; i++)
      {
        id.append(SEPARADOR).append(partes[i]);
      }
      resultado.add(new ArchivoTemporalAnexo(archivo, id.toString(),
          partes[partes.length - 2], formato.format(new Date(archivo.lastModified()))));
    }
    return resultado;
  }

  /**
   * Generar la ruta de un archivo XML temporal nuevo (el archivo se crea
   * vacío).
   * 
   * @return La ruta absoluta, o null si no se pudo crear.
   */
  public static String generarRutaArchivoXMLTemporal()
  {
    File carpeta = new File(obtenerCarpetaDatos(), "xml");
    try
    {
      if (!carpeta.isDirectory() && !carpeta.mkdirs())
      {
        throw new IOException("No se pudo crear la carpeta " + carpeta);
      }
      return File.createTempFile("anexo", ".xml", carpeta).getAbsolutePath();
    }
    catch (IOException e)
    {
      PluginLogger.logError("No se pudo generar el archivo XML temporal.", ID_PLUGIN, e);
      return null;
    }
  }

  /**
   * Escribir un documento XML (UTF-8, con sangría) en un archivo.
   * 
   * @param ruta      La ruta del archivo.
   * @param documento El documento.
   */
  public static void generarXML(String ruta, Document documento)
  {
    try (BufferedOutputStream salida = new BufferedOutputStream(new FileOutputStream(ruta)))
    {
      Transformer transformador = TransformerFactory.newInstance().newTransformer();
      transformador.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      transformador.setOutputProperty(OutputKeys.INDENT, "yes");
      transformador.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
      transformador.transform(new DOMSource(documento), new StreamResult(salida));
    }
    catch (Exception e)
    {
      PluginLogger.logError("No se pudo generar el archivo XML " + ruta, ID_PLUGIN, e);
    }
  }

  /**
   * Leer un documento XML.
   * 
   * @param ruta La ruta del archivo.
   * @return El documento, o null si no se pudo leer.
   */
  public static Document obtenerDocumento(String ruta)
  {
    try
    {
      return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(ruta));
    }
    catch (Exception e)
    {
      PluginLogger.logError("No se pudo leer el documento XML " + ruta, ID_PLUGIN, e);
      return null;
    }
  }

  private static File obtenerCarpetaDatos()
  {
    return new File(System.getProperty("user.home"), ".dimmData");
  }

  private static File obtenerCarpetaTemporales(String codigoOperativo)
  {
    return new File(new File(obtenerCarpetaDatos(), "temporales"), codigoOperativo);
  }
}
