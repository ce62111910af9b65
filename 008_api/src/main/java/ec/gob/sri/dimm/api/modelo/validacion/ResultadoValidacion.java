package ec.gob.sri.dimm.api.modelo.validacion;

import ec.gob.sri.dimm.api.modelo.validacion.MensajeValidacion.NivelMensaje;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Resultado de una validación. Sirve de dos formas: con un único mensaje
 * ({@link #fallarValidacion(String)}, {@link #pasarValidacionAdvertencia(String)},
 * {@link #pasarValidacion()}) o acumulando varios mensajes
 * ({@link #agregarMensajeValidacion(NivelMensaje, String)},
 * {@link #incluirMensajesValidacion(ResultadoValidacion)}) que se cierran con
 * {@link #completarValidacionVariosMensajes()}. En ambos casos todo mensaje de
 * error o advertencia queda en la lista de {@link #getMensajes()}.
 */
public class ResultadoValidacion
{
  /**
   * Un resultado nuevo es exitoso hasta que se le agrega un error o una
   * advertencia.
   */
  private EstadoValidacion estado = EstadoValidacion.EXITOSO;

  private String mensaje;

  private final List<MensajeValidacion> mensajes = new ArrayList<MensajeValidacion>();

  /**
   * Marcar la validación como fallida con un mensaje de error.
   * 
   * @param mensaje El mensaje de error.
   * @return Este mismo resultado.
   */
  public ResultadoValidacion fallarValidacion(String mensaje)
  {
    this.mensajes.add(new MensajeValidacion(NivelMensaje.ERROR, mensaje));
    this.estado = EstadoValidacion.FALLIDO;
    this.mensaje = mensaje;
    return this;
  }

  /**
   * Marcar la validación como exitosa; los mensajes anteriores se descartan.
   * 
   * @return Este mismo resultado.
   */
  public ResultadoValidacion pasarValidacion()
  {
    this.mensajes.clear();
    this.estado = EstadoValidacion.EXITOSO;
    this.mensaje = null;
    return this;
  }

  /**
   * Marcar la validación como aprobada con una advertencia.
   * 
   * @param mensaje El mensaje de advertencia.
   * @return Este mismo resultado.
   */
  public ResultadoValidacion pasarValidacionAdvertencia(String mensaje)
  {
    this.mensajes.add(new MensajeValidacion(NivelMensaje.ADVERTENCIA, mensaje));
    this.estado = EstadoValidacion.ADVERTENCIA;
    this.mensaje = mensaje;
    return this;
  }

  /**
   * Agregar un mensaje a la lista. Un error deja el estado en FALLIDO y una
   * advertencia, si no había error, en ADVERTENCIA.
   * 
   * @param nivel   El nivel del mensaje.
   * @param mensaje El texto del mensaje.
   * @return Este mismo resultado.
   */
  public ResultadoValidacion agregarMensajeValidacion(NivelMensaje nivel,
      String mensaje)
  {
    this.mensajes.add(new MensajeValidacion(nivel, mensaje));
    actualizarEstado(nivel);
    return this;
  }

  /**
   * Incluir en este resultado los mensajes de otro resultado.
   * 
   * @param resultado El otro resultado; null no agrega nada.
   * @return Este mismo resultado.
   */
  public ResultadoValidacion incluirMensajesValidacion(
      ResultadoValidacion resultado)
  {
    if (resultado != null && resultado != this)
    {
      for (MensajeValidacion m : resultado.mensajes)
      {
        this.mensajes.add(m);
        actualizarEstado(m.getNivel());
      }
    }
    return this;
  }

  /**
   * Cerrar una validación de varios mensajes: el estado pasa a FALLIDO si hay
   * algún error, a ADVERTENCIA si sólo hay advertencias y a EXITOSO si no hay
   * ninguno; el mensaje resume, una por línea, los mensajes de ese nivel.
   * 
   * @return Este mismo resultado.
   */
  public ResultadoValidacion completarValidacionVariosMensajes()
  {
    NivelMensaje nivelResumen;
    if (tieneVariosErrores())
    {
      this.estado = EstadoValidacion.FALLIDO;
      nivelResumen = NivelMensaje.ERROR;
    }
    else if (tieneVariasAdvertencias())
    {
      this.estado = EstadoValidacion.ADVERTENCIA;
      nivelResumen = NivelMensaje.ADVERTENCIA;
    }
    else
    {
      this.estado = EstadoValidacion.EXITOSO;
      this.mensaje = null;
      return this;
    }
    StringBuilder resumen = new StringBuilder();
    for (MensajeValidacion m : this.mensajes)
    {
      if (m.getNivel() == nivelResumen)
      {
        if (resumen.length() > 0)
        {
          resumen.append('\n');
        }
        resumen.append(m.getMensaje());
      }
    }
    this.mensaje = resumen.toString();
    return this;
  }

  public boolean esEstadoExitoso()
  {
    return this.estado == EstadoValidacion.EXITOSO;
  }

  public boolean esEstadoFallido()
  {
    return this.estado == EstadoValidacion.FALLIDO;
  }

  public EstadoValidacion getEstado()
  {
    return this.estado;
  }

  public String getMensaje()
  {
    return this.mensaje;
  }

  /**
   * @return Los mensajes en el orden en que se agregaron (sólo lectura).
   */
  public List<MensajeValidacion> getMensajes()
  {
    return Collections.unmodifiableList(this.mensajes);
  }

  /**
   * @return true si hay al menos un mensaje de error.
   */
  public boolean tieneVariosErrores()
  {
    return contarMensajes(NivelMensaje.ERROR) > 0;
  }

  /**
   * @return true si hay al menos un mensaje de advertencia.
   */
  public boolean tieneVariasAdvertencias()
  {
    return contarMensajes(NivelMensaje.ADVERTENCIA) > 0;
  }

  private int contarMensajes(NivelMensaje nivel)
  {
    int total = 0;
    for (MensajeValidacion m : this.mensajes)
    {
      if (m.getNivel() == nivel)
      {
        total++;
      }
    }
    return total;
  }

  private void actualizarEstado(NivelMensaje nivel)
  {
    // The first message of the worst level seen so far is the single message.
    if (nivel == NivelMensaje.ERROR && this.estado != EstadoValidacion.FALLIDO)
    {
      this.estado = EstadoValidacion.FALLIDO;
      this.mensaje = this.mensajes.get(this.mensajes.size() - 1).getMensaje();
    }
    else if (nivel == NivelMensaje.ADVERTENCIA && this.estado == EstadoValidacion.EXITOSO)
    {
      this.estado = EstadoValidacion.ADVERTENCIA;
      this.mensaje = this.mensajes.get(this.mensajes.size() - 1).getMensaje();
    }
  }
}
