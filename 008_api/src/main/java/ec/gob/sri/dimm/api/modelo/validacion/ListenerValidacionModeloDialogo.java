package ec.gob.sri.dimm.api.modelo.validacion;

import ec.gob.sri.dimm.api.ui.dialogos.DialogoBase;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * Un escuchador de cambios a un campo en un modelo de datos diálogo, para realizar
 * las validaciones correspondientes al ser notificado sobre la modificación
 * del campo.
 */
public class ListenerValidacionModeloDialogo implements PropertyChangeListener
{
  /**
   * La información 'base' que se maneja en el modelo de datos correspondiente.
   */
  private final InformacionValidable modeloDatos;

  /**
   * El objeto gráfico DialogoBase en el cual se mostraran los resultados del
   * proceso de validación que realiza la información
   */
  private final DialogoBase dialogo;

  /**
   * Crear una nueva instancia de {@link ListenerValidacionModeloDialogo}
   * 
   * @param modeloDatos    La información que debe ser validada.
   * @param dialogo        El dialogo a implementar las validaciones.
   */
  public ListenerValidacionModeloDialogo(InformacionValidable modeloDatos,
      DialogoBase dialogo)
  {
    this.modeloDatos = modeloDatos;
    this.dialogo = dialogo;
  }

  /*
   * (non-Javadoc)
   * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
   */
  @Override
  public void propertyChange(PropertyChangeEvent evt)
  {
    // Any property change revalidates the whole model, not only the changed field, and the event
    // itself is never read.
    ResultadoValidacion resultado = this.modeloDatos.validar();
    boolean exitoso = resultado.esEstadoExitoso();
    if (exitoso)
    {
      this.dialogo.setErrorMessage(null);
      this.dialogo.setMessage(null);
      this.dialogo.setDialogoCompleto(true);
    }
    else
    {
      // A failed result whose state is neither FALLIDO nor ADVERTENCIA leaves the dialog's
      // messages and completion flag as they were.
      if (resultado.getEstado() == EstadoValidacion.FALLIDO)
      {
        // The plain message is cleared first so an earlier warning is not shown alongside the
        // error.
        this.dialogo.setMessage(null);
        this.dialogo.setErrorMessage(resultado.getMensaje());
        this.dialogo.setDialogoCompleto(false);
      }
      else if (resultado.getEstado() == EstadoValidacion.ADVERTENCIA)
      {
        this.dialogo.setErrorMessage(null);
        this.dialogo.setMessage(resultado.getMensaje(),
            IMessageProvider.WARNING);
        // A warning still lets the dialog complete; only FALLIDO blocks it.
        this.dialogo.setDialogoCompleto(true);
      }
    }
  }
}
