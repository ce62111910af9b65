/*
 * Stand-in for outside code: WindowBuilder's ResourceManager is not served by any registry. This
 * is the project's own small replacement with the one member its callers use: an image read from
 * a plug-in, through its OSGi bundle inside the workbench, or from the class path when there is
 * no OSGi framework (flat class path, as in the tests).
 */
package org.eclipse.wb.swt;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;

/**
 * Imágenes de los plug-ins, cargadas una sola vez por display y ruta.
 */
public class ResourceManager extends SWTResourceManager
{
  /** Imágenes ya cargadas, por "bundle|ruta". */
  private static final Map<String, Image> IMAGENES = new HashMap<>();

  /**
   * Obtiene una imagen contenida en un plug-in.
   *
   * @param plugin el nombre simbólico del bundle (p. ej. "org.eclipse.ui").
   * @param path   la ruta de la imagen dentro del bundle, con o sin '/' inicial.
   * @return la imagen, o null si no se la encuentra o no se puede leer.
   */
  public static Image getPluginImage(String plugin, String path)
  {
    String clave = plugin + '|' + path;
    synchronized (IMAGENES)
    {
      Image imagen = IMAGENES.get(clave);
      // Una imagen de un display ya liberado se vuelve a cargar.
      if (imagen != null && !imagen.isDisposed())
      {
        return imagen;
      }
      URL url = ubicarRecurso(plugin, path);
      if (url == null)
      {
        return null;
      }
      try (InputStream entrada = url.openStream())
      {
        Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
        imagen = new Image(display, entrada);
      }
      catch (IOException | SWTException e)
      {
        return null;
      }
      IMAGENES.put(clave, imagen);
      return imagen;
    }
  }

  /**
   * Dentro del workbench la ruta se busca en el bundle indicado; sin framework OSGi (o sin ese
   * bundle instalado) se busca la misma ruta en el class path.
   */
  private static URL ubicarRecurso(String plugin, String path)
  {
    try
    {
      Bundle bundle = Platform.getBundle(plugin);
      if (bundle != null)
      {
        return bundle.getEntry(path);
      }
    }
    catch (RuntimeException | LinkageError sinOsgi)
    {
      // Sin plataforma en ejecución: se sigue con el class path.
    }
    String recurso = path.startsWith("/") ? path.substring(1) : path;
    ClassLoader contexto = Thread.currentThread().getContextClassLoader();
    URL url = contexto != null ? contexto.getResource(recurso) : null;
    return url != null ? url : ResourceManager.class.getClassLoader().getResource(recurso);
  }
}
