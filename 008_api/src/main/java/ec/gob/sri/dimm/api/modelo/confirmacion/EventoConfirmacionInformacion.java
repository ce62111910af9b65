package ec.gob.sri.dimm.api.modelo.confirmacion;

/**
 * Evento enviado al escuchador cuando el usuario pide confirmar una
 * información; el escuchador puede detener la confirmación.
 */
public class EventoConfirmacionInformacion
{
  private boolean continuarConfirmacion = true;

  public boolean isContinuarConfirmacion()
  {
    return this.continuarConfirmacion;
  }

  /**
   * @param continuarConfirmacion false para que la información no quede
   *                              confirmada.
   */
  public void setContinuarConfirmacion(boolean continuarConfirmacion)
  {
    this.continuarConfirmacion = continuarConfirmacion;
  }
}
