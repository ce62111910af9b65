package ec.gob.sri.dimm.api.modelo;

import ec.gob.sri.dimm.api.modelo.confirmacion.EventoConfirmacionInformacion;
import ec.gob.sri.dimm.api.modelo.confirmacion.ListenerConfirmacionInformacion;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

/**
 * Objeto sucesor validable cuya información el usuario debe confirmar con un
 * botón. Al pulsar el botón se valida la información, se avisa al escuchador
 * de confirmación y, si la validación no tiene errores y el escuchador no
 * detiene la confirmación, la información queda confirmada.
 * 
 * @param <P> El tipo del propietario.
 */
public abstract class ObjetoModeloSucesorValidableConfirmable<P extends ObjetoModelo>
    extends ObjetoModeloSucesorValidable<P>
{
  private static final long serialVersionUID = -6410917466946785217L;

  /** Botón de confirmación (parte de la interfaz, no se serializa). */
  private transient Button botonConfirmacion;

  /** Escuchador enganchado al botón actual. */
  private transient SelectionListener escuchadorBoton;

  /** Escuchador de la confirmación (parte de la interfaz, no se serializa). */
  private transient ListenerConfirmacionInformacion listenerConfirmacion;

  public abstract void setInformacionConfirmada(boolean informacionConfirmada);

  public abstract boolean isInformacionConfirmada();

  /**
   * Marcar la información como confirmada.
   */
  public void confirmacionRealizada()
  {
    setInformacionConfirmada(true);
  }

  /**
   * Enganchar el botón que confirma la información. Un botón enganchado antes
   * deja de confirmarla.
   * 
   * @param botonConfirmacion El botón, o null para no usar ninguno.
   */
  public void setBotonConfirmacion(Button botonConfirmacion)
  {
    if (this.botonConfirmacion != null && this.escuchadorBoton != null
        && !this.botonConfirmacion.isDisposed())
    {
      this.botonConfirmacion.removeSelectionListener(this.escuchadorBoton);
    }
    this.botonConfirmacion = botonConfirmacion;
    this.escuchadorBoton = null;
    if (botonConfirmacion != null)
    {
      this.escuchadorBoton = new SelectionAdapter()
      {
        @Override
        public void widgetSelected(SelectionEvent e)
        {
          confirmarInformacion();
        }
      };
      botonConfirmacion.addSelectionListener(this.escuchadorBoton);
    }
  }

  public void setListenerConfirmacion(
      ListenerConfirmacionInformacion listenerConfirmacion)
  {
    this.listenerConfirmacion = listenerConfirmacion;
  }

  /**
   * Validate, let the listener see the event (it shows the messages and may stop the
   * confirmation), then confirm unless a validation error or the listener said not to continue.
   */
  private void confirmarInformacion()
  {
    ResultadoValidacion resultado = validar();
    EventoConfirmacionInformacion evento = new EventoConfirmacionInformacion();
    if (resultado.esEstadoFallido() || resultado.tieneVariosErrores())
    {
      evento.setContinuarConfirmacion(false);
    }
    // The listener saves the model, so the confirmation is marked before it runs and is saved
    // with the rest; a listener that stops the confirmation puts the previous state back.
    boolean confirmadaAntes = isInformacionConfirmada();
    if (evento.isContinuarConfirmacion())
    {
      confirmacionRealizada();
    }
    ListenerConfirmacionInformacion listener = this.listenerConfirmacion;
    if (listener != null)
    {
      listener.confirmacionRealizada(evento);
    }
    if (!evento.isContinuarConfirmacion())
    {
      setInformacionConfirmada(confirmadaAntes);
    }
  }
}
