package ec.gob.sri.dimm.api.modelo.validacion;

/**
 * Implementación base de {@link InformacionValidable}.
 */
public abstract class SoporteValidacionInformacion implements InformacionValidable
{
  /**
   * At most one listener is kept. Setting another replaces it, and null turns notification off.
   */
  private ListenerValidacionInformacion listenerValidacion;

  /*
   * (non-Javadoc)
   * @see ec.gob.sri.dimm.api.modelo.validacion.InformacionValidable#validar()
   */
  @Override
  public ResultadoValidacion validar()
  {
    ResultadoValidacion resultado = validarInformacion();
    // The field is read once, so the null check and the call always use the same listener.
    ListenerValidacionInformacion listener = this.listenerValidacion;
    if (listener != null)
    {
      // The listener gets the same result object before it is returned to the caller.
      listener.notificarValidacionCompletada(resultado);
    }
    return resultado;
  }

  /*
   * (non-Javadoc)
   * @see ec.gob.sri.dimm.api.modelo.validacion.InformacionValidable#setListenerValidacion(ec.gob.sri.dimm.api.modelo.validacion.ListenerValidacionInformacion)
   */
  @Override
  public void setListenerValidacion(
      ListenerValidacionInformacion listenerValidacion)
  {
    this.listenerValidacion = listenerValidacion;
  }

  /**
   * Validar la información {@link InformacionValidable} del elemento actual.
   * 
   * @return El resultado de la operación.
   */
  protected abstract ResultadoValidacion validarInformacion();
}
