package ec.gob.sri.dimm.api.modelo.validacion;

/**
 * Un mensaje producido por una validación, con su nivel de severidad.
 */
public class MensajeValidacion
{
  /**
   * Niveles de severidad de un mensaje de validación.
   */
  public enum NivelMensaje
  {
    ERROR, ADVERTENCIA, INFORMACION
  }

  private final NivelMensaje nivel;

  private final String mensaje;

  /**
   * Crear un mensaje de validación.
   * 
   * @param nivel   El nivel del mensaje.
   * @param mensaje El texto del mensaje.
   */
  MensajeValidacion(NivelMensaje nivel, String mensaje)
  {
    this.nivel = nivel;
    this.mensaje = mensaje;
  }

  public NivelMensaje getNivel()
  {
    return this.nivel;
  }

  public String getMensaje()
  {
    return this.mensaje;
  }
}
