package ec.gob.sri.dimm.api.ui.editores;

import ec.gob.sri.dimm.api.modelo.persistencia.AdministradorPersistencia;
import ec.gob.sri.dimm.api.ui.dialogos.ProveedorCuadrosDialogo;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.IFormPage;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * Editor base de los anexos: un {@link FormEditor} que toma el modelo de datos de su entrada,
 * muestra las acciones generales del anexo en la cabecera de cada página y guarda el modelo
 * mediante su administrador de persistencia.
 *
 * @param <M> el tipo del modelo de datos del anexo.
 * @param <I> el tipo de la entrada del editor.
 */
public abstract class EditorBase<M, I extends InputEditorModeloBase<M>> extends FormEditor
    implements ProveedorCuadrosDialogo
{
  /** El modelo de datos del anexo, tomado de la entrada en {@link #init}. */
  protected M modeloDatos;

  /** El administrador de persistencia del modelo; lo crea {@link #obtenerAdministradorPersistencia()}. */
  protected AdministradorPersistencia<M> administradorPersistencia;

  /** Las acciones generales, creadas una sola vez. */
  private List<Action> accionesGenerales;

  /** Las páginas en cuya cabecera ya están las acciones generales. */
  private final Set<IFormPage> paginasConAcciones = Collections
      .newSetFromMap(new IdentityHashMap<IFormPage, Boolean>());

  /**
   * Crea las acciones generales del anexo (p. ej. generar el XML), que se muestran en la cabecera
   * de cada página del editor.
   *
   * @return las acciones, en el orden en que se muestran.
   */
  protected abstract List<Action> crearAccionesGenerales();

  /**
   * Obtiene el administrador de persistencia con que se guarda el modelo.
   *
   * @return el administrador de persistencia del modelo de datos.
   */
  public abstract AdministradorPersistencia<M> obtenerAdministradorPersistencia();

  /**
   * Toma el modelo de datos de la entrada, que debe ser una {@link InputEditorModeloBase} con su
   * modelo establecido.
   */
  @Override
  public void init(IEditorSite site, IEditorInput input) throws PartInitException
  {
    if (!(input instanceof InputEditorModeloBase))
    {
      throw new PartInitException("Entrada no válida para el editor: " + input);
    }
    @SuppressWarnings("unchecked")
    I entrada = (I) input;
    if (entrada.getModeloDatos() == null)
    {
      throw new PartInitException("La entrada del editor no contiene el modelo de datos.");
    }
    super.init(site, input);
    this.modeloDatos = entrada.getModeloDatos();
    setPartName(input.getName());
    setTitleToolTip(input.getToolTipText());
  }

  /**
   * Las páginas de formulario se construyen al mostrarse por primera vez; en ese momento se
   * agregan las acciones generales a la barra de su cabecera.
   */
  @Override
  protected void pageChange(int newPageIndex)
  {
    super.pageChange(newPageIndex);
    IFormPage pagina = getActivePageInstance();
    if (pagina == null || paginasConAcciones.contains(pagina))
    {
      return;
    }
    IManagedForm managedForm = pagina.getManagedForm();
    if (managedForm == null)
    {
      return;
    }
    if (this.accionesGenerales == null)
    {
      this.accionesGenerales = crearAccionesGenerales();
    }
    ScrolledForm form = managedForm.getForm();
    IToolBarManager barra = form.getToolBarManager();
    for (Action accion : this.accionesGenerales)
    {
      barra.add(accion);
    }
    form.updateToolBar();
    paginasConAcciones.add(pagina);
  }

  /**
   * Confirma las páginas y guarda el modelo con el administrador de persistencia.
   */
  @Override
  public void doSave(IProgressMonitor monitor)
  {
    commitPages(true);
    obtenerAdministradorPersistencia().serializarObjeto(this.modeloDatos);
    editorDirtyStateChanged();
  }

  /**
   * Cada anexo tiene un único archivo temporal, así que guardar como equivale a guardar.
   */
  @Override
  public void doSaveAs()
  {
    doSave(null);
  }

  @Override
  public boolean isSaveAsAllowed()
  {
    return false;
  }

  /*
   * (non-Javadoc)
   * @see ec.gob.sri.dimm.api.ui.dialogos.ProveedorCuadrosDialogo#mostrarConfirmacion(java.lang.String)
   */
  @Override
  public boolean mostrarConfirmacion(String mensaje)
  {
    return MessageDialog.openConfirm(getSite().getShell(), getPartName(), mensaje);
  }

  /*
   * (non-Javadoc)
   * @see ec.gob.sri.dimm.api.ui.dialogos.ProveedorCuadrosDialogo#mostrarPregunta(java.lang.String)
   */
  @Override
  public boolean mostrarPregunta(String mensaje)
  {
    return MessageDialog.openQuestion(getSite().getShell(), getPartName(), mensaje);
  }

  /*
   * (non-Javadoc)
   * @see ec.gob.sri.dimm.api.ui.dialogos.ProveedorCuadrosDialogo#mostrarError(java.lang.String)
   */
  @Override
  public void mostrarError(String mensaje)
  {
    MessageDialog.openError(getSite().getShell(), getPartName(), mensaje);
  }

  /*
   * (non-Javadoc)
   * @see ec.gob.sri.dimm.api.ui.dialogos.ProveedorCuadrosDialogo#mostrarAdvertencia(java.lang.String)
   */
  @Override
  public void mostrarAdvertencia(String mensaje)
  {
    MessageDialog.openWarning(getSite().getShell(), getPartName(), mensaje);
  }

  /*
   * (non-Javadoc)
   * @see ec.gob.sri.dimm.api.ui.dialogos.ProveedorCuadrosDialogo#mostrarInformacion(java.lang.String)
   */
  @Override
  public void mostrarInformacion(String mensaje)
  {
    MessageDialog.openInformation(getSite().getShell(), getPartName(), mensaje);
  }
}
