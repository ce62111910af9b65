package ec.gob.sri.dimm.api.ui.asistentes;

import ec.gob.sri.dimm.api.ui.dialogos.ProveedorCuadrosDialogo;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardPage;

/**
 * Página base de los asistentes de la aplicación, con título y descripción, que muestra los
 * cuadros de diálogo estándar sobre la ventana del asistente.
 */
public abstract class PaginaAsistente extends WizardPage implements
    ProveedorCuadrosDialogo
{
  /**
   * Crea la página. Empieza incompleta: cada página la completa cuando su información lo permite
   * (un anexo seleccionado, un archivo existente, un informante válido).
   *
   * @param nombre      el nombre de la página dentro del asistente.
   * @param titulo      el título que se muestra en la cabecera.
   * @param descripcion la descripción que se muestra bajo el título.
   */
  protected PaginaAsistente(String nombre, String titulo, String descripcion)
  {
    super(nombre);
    setTitle(titulo);
    setDescription(descripcion);
    setPageComplete(false);
  }

  /*
   * (non-Javadoc)
   * @see ec.gob.sri.dimm.api.ui.dialogos.ProveedorCuadrosDialogo#mostrarConfirmacion(java.lang.String)
   */
  @Override
  public boolean mostrarConfirmacion(String mensaje)
  {
    return MessageDialog.openConfirm(getShell(), getTitle(), mensaje);
  }

  /*
   * (non-Javadoc)
   * @see ec.gob.sri.dimm.api.ui.dialogos.ProveedorCuadrosDialogo#mostrarPregunta(java.lang.String)
   */
  @Override
  public boolean mostrarPregunta(String mensaje)
  {
    return MessageDialog.openQuestion(getShell(), getTitle(), mensaje);
  }

  /*
   * (non-Javadoc)
   * @see ec.gob.sri.dimm.api.ui.dialogos.ProveedorCuadrosDialogo#mostrarError(java.lang.String)
   */
  @Override
  public void mostrarError(String mensaje)
  {
    MessageDialog.openError(getShell(), getTitle(), mensaje);
  }

  /*
   * (non-Javadoc)
   * @see ec.gob.sri.dimm.api.ui.dialogos.ProveedorCuadrosDialogo#mostrarAdvertencia(java.lang.String)
   */
  @Override
  public void mostrarAdvertencia(String mensaje)
  {
    MessageDialog.openWarning(getShell(), getTitle(), mensaje);
  }

  /*
   * (non-Javadoc)
   * @see ec.gob.sri.dimm.api.ui.dialogos.ProveedorCuadrosDialogo#mostrarInformacion(java.lang.String)
   */
  @Override
  public void mostrarInformacion(String mensaje)
  {
    MessageDialog.openInformation(getShell(), getTitle(), mensaje);
  }
}
