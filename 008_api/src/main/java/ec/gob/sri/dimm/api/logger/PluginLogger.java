package ec.gob.sri.dimm.api.logger;

import org.apache.log4j.Logger;

/**
 * Bitácora de los plug-ins: cada mensaje se registra en log4j bajo el
 * identificador del plug-in que lo emite.
 */
public final class PluginLogger
{
  private PluginLogger()
  {
  }

  public static void logInfo(String mensaje, String idPlugin)
  {
    Logger.getLogger(idPlugin).info(mensaje);
  }

  public static void logError(String mensaje, String idPlugin)
  {
    Logger.getLogger(idPlugin).error(mensaje);
  }

  public static void logError(String mensaje, String idPlugin, Throwable error)
  {
    Logger.getLogger(idPlugin).error(mensaje, error);
  }
}
