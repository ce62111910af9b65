package ec.gob.sri.dimm.api.modelo.confirmacion;

/**
 * Escuchador de la confirmación de una información.
 */
public interface ListenerConfirmacionInformacion
{
  /**
   * El usuario pidió confirmar la información.
   * 
   * @param evento El evento; con setContinuarConfirmacion(false) se detiene la
   *               confirmación.
   */
  void confirmacionRealizada(EventoConfirmacionInformacion evento);
}
