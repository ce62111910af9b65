package ec.gob.sri.dimm.api.modelo.validacion;

/**
 * Información que puede validarse y notificar el resultado a un escuchador.
 */
public interface InformacionValidable
{
  /**
   * Validar la información.
   * 
   * @return El resultado de la validación.
   */
  ResultadoValidacion validar();

  /**
   * Definir el escuchador que recibe el resultado de cada validación.
   * 
   * @param listenerValidacion El escuchador, o null para no notificar.
   */
  void setListenerValidacion(ListenerValidacionInformacion listenerValidacion);
}
