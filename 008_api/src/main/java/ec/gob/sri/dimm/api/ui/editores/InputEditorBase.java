package ec.gob.sri.dimm.api.ui.editores;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Entrada base de los editores de la aplicación: solo lleva el título con que se muestra el
 * editor. No se guarda entre sesiones del workbench.
 */
public abstract class InputEditorBase implements IEditorInput
{
  /** El título del editor. */
  private final String titulo;

  protected InputEditorBase(String titulo)
  {
    this.titulo = titulo;
  }

  /**
   * La entrada vive en memoria; no se ofrece en la lista de archivos recientes.
   */
  @Override
  public boolean exists()
  {
    return false;
  }

  @Override
  public ImageDescriptor getImageDescriptor()
  {
    return null;
  }

  @Override
  public String getName()
  {
    return this.titulo;
  }

  @Override
  public IPersistableElement getPersistable()
  {
    return null;
  }

  @Override
  public String getToolTipText()
  {
    return this.titulo;
  }

  @Override
  public <T> T getAdapter(Class<T> adapter)
  {
    return null;
  }
}
