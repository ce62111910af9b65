package ec.gob.sri.dimm.api.ui.paginas;

import ec.gob.sri.dimm.api.ui.dialogos.ProveedorCuadrosDialogo;
import ec.gob.sri.dimm.api.ui.editores.EditorBase;

import org.eclipse.ui.forms.editor.FormPage;

/**
 * Página base de los editores de anexos: una {@link FormPage} cuyos cuadros de diálogo son los
 * de su editor (misma ventana, mismo título).
 *
 * @param <E> el tipo del editor al que pertenece la página.
 */
public abstract class PaginaBase<E extends EditorBase<?, ?>> extends FormPage implements
    ProveedorCuadrosDialogo
{
  /** El editor al que pertenece la página. */
  private final E editor;

  public PaginaBase(E editor, String id, String title)
  {
    super(editor, id, title);
    this.editor = editor;
  }

  /*
   * (non-Javadoc)
   * @see ec.gob.sri.dimm.api.ui.dialogos.ProveedorCuadrosDialogo#mostrarConfirmacion(java.lang.String)
   */
  @Override
  public boolean mostrarConfirmacion(String mensaje)
  {
    return this.editor.mostrarConfirmacion(mensaje);
  }

  /*
   * (non-Javadoc)
   * @see ec.gob.sri.dimm.api.ui.dialogos.ProveedorCuadrosDialogo#mostrarPregunta(java.lang.String)
   */
  @Override
  public boolean mostrarPregunta(String mensaje)
  {
    return this.editor.mostrarPregunta(mensaje);
  }

  /*
   * (non-Javadoc)
   * @see ec.gob.sri.dimm.api.ui.dialogos.ProveedorCuadrosDialogo#mostrarError(java.lang.String)
   */
  @Override
  public void mostrarError(String mensaje)
  {
    this.editor.mostrarError(mensaje);
  }

  /*
   * (non-Javadoc)
   * @see ec.gob.sri.dimm.api.ui.dialogos.ProveedorCuadrosDialogo#mostrarAdvertencia(java.lang.String)
   */
  @Override
  public void mostrarAdvertencia(String mensaje)
  {
    this.editor.mostrarAdvertencia(mensaje);
  }

  /*
   * (non-Javadoc)
   * @see ec.gob.sri.dimm.api.ui.dialogos.ProveedorCuadrosDialogo#mostrarInformacion(java.lang.String)
   */
  @Override
  public void mostrarInformacion(String mensaje)
  {
    this.editor.mostrarInformacion(mensaje);
  }
}
