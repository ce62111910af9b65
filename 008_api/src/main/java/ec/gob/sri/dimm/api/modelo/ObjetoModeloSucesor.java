package ec.gob.sri.dimm.api.modelo;

/**
 * Objeto del modelo que pertenece a otro objeto del modelo.
 * 
 * @param <P> El tipo del propietario.
 */
public abstract class ObjetoModeloSucesor<P extends ObjetoModelo> extends ObjetoModelo
{
  private static final long serialVersionUID = -2313036505306869435L;

  /**
   * El objeto al que pertenece este objeto.
   */
  protected P propietario;

  public P getPropietario()
  {
    return this.propietario;
  }

  public void setPropietario(P propietario)
  {
    this.propietario = propietario;
  }

  /**
   * Obtener la raíz del modelo recorriendo los propietarios hacia arriba.
   * 
   * @return El primer propietario que es {@link RaizModelo}, o null si la
   *         cadena termina sin encontrarlo.
   */
  public RaizModelo getRaizModelo()
  {
    Object actual = this.propietario;
    while (actual != null)
    {
      if (actual instanceof RaizModelo)
      {
        return (RaizModelo) actual;
      }
      if (!(actual instanceof ObjetoModeloSucesor))
      {
        return null;
      }
      actual = ((ObjetoModeloSucesor<?>) actual).getPropietario();
    }
    return null;
  }
}
