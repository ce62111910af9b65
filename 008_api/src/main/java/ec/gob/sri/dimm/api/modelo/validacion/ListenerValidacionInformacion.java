package ec.gob.sri.dimm.api.modelo.validacion;

/**
 * Escuchador que recibe el resultado de la validación de una información.
 */
public interface ListenerValidacionInformacion
{
  /**
   * Notificar que la validación terminó.
   * 
   * @param resultado El resultado obtenido.
   */
  void notificarValidacionCompletada(ResultadoValidacion resultado);
}
