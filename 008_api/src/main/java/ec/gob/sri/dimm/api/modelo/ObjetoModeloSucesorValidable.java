package ec.gob.sri.dimm.api.modelo;

import ec.gob.sri.dimm.api.modelo.validacion.InformacionValidable;
import ec.gob.sri.dimm.api.modelo.validacion.ListenerValidacionInformacion;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.SoporteValidacionInformacion;

/**
 * Objeto sucesor del modelo que valida su propia información.
 * 
 * @param <P> El tipo del propietario.
 */
public abstract class ObjetoModeloSucesorValidable<P extends ObjetoModelo> extends
    ObjetoModeloSucesor<P> implements InformacionValidable
{
  private static final long serialVersionUID = 7781146713306233839L;

  /**
   * Delegates to {@link #validarObjeto()}; it keeps the listener, so it is not serialized and is
   * created again on first use after reading the object back.
   */
  private transient SoporteValidacionInformacion soporteValidacion;

  private SoporteValidacionInformacion obtenerSoporteValidacion()
  {
    if (this.soporteValidacion == null)
    {
      this.soporteValidacion = new SoporteValidacionInformacion()
      {
        private static final long serialVersionUID = 1L;

        @Override
        protected ResultadoValidacion validarInformacion()
        {
          return validarObjeto();
        }
      };
    }
    return this.soporteValidacion;
  }

  /**
   * Validar la información propia del objeto.
   * 
   * @return El resultado de la validación.
   */
  protected abstract ResultadoValidacion validarObjeto();

  @Override
  public ResultadoValidacion validar()
  {
    return obtenerSoporteValidacion().validar();
  }

  @Override
  public void setListenerValidacion(
      ListenerValidacionInformacion listenerValidacion)
  {
    obtenerSoporteValidacion().setListenerValidacion(listenerValidacion);
  }
}
