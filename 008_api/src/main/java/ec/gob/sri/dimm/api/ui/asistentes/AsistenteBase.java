package ec.gob.sri.dimm.api.ui.asistentes;

import ec.gob.sri.dimm.api.ui.dialogos.ProveedorCuadrosDialogo;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Asistente base de la aplicación, define cual será la ventana al cual
 * perteneces las acciones ejecutadas por el asistente.
 */
public abstract class AsistenteBase extends Wizard implements INewWizard,
    ProveedorCuadrosDialogo
{
  private IWorkbench workbench;
  private IWorkbenchWindow window;

  protected AsistenteBase()
  {
    super();
    // Lets the wizard dialog show a progress monitor for long operations run through the
    // container.
    setNeedsProgressMonitor(true);
  }

  @Override
  public void init(IWorkbench workbench, IStructuredSelection selection)
  {
    // Only the workbench is kept; the selection is ignored. init must run before getWindow, or the
    // workbench is still null there.
    this.workbench = workbench;
  }

  @Override
  public abstract void addPages();

  @Override
  public abstract boolean performFinish();

  /**
   * Obtener la ventana activa del workbench en el cual se ejecuta el asistente.
   * 
   * @return el {@link IWorkbenchWindow} donde se ejecuta el asistente.
   */
  protected IWorkbenchWindow getWindow()
  {
    // Locking on this keeps the lazy lookup to a single assignment.
    synchronized (this)
    {
      if (this.window == null)
      {
        // Takes the active workbench window, or the first open one when none is active, and keeps
        // it for the wizard's lifetime. With no open windows the array index fails.
        IWorkbenchWindow activa = this.workbench.getActiveWorkbenchWindow();
        this.window = activa != null ? activa
            : this.workbench.getWorkbenchWindows()[0];
      }
      return this.window;
    }
  }

  /**
   * Obtener la página activa del workbench en el cual se ejecuta el asistente
   * en este momento.
   * 
   * @return {@link IWorkbenchPage}.
   */
  protected IWorkbenchPage getActivePage()
  {
    synchronized (this)
    {
      // The page is read fresh on every call, and it is null when the window has no active page.
      return getWindow().getActivePage();
    }
  }

  /*
   * (non-Javadoc)
   * @see ec.gob.sri.dimm.api.ui.dialogos.ProveedorCuadrosDialogo#mostrarConfirmacion(java.lang.String)
   */
  @Override
  public boolean mostrarConfirmacion(String mensaje)
  {
    // Every message box is parented on the cached window's shell, titled with the wizard title,
    // and blocks until closed.
    return MessageDialog.openConfirm(getWindow().getShell(), getWindowTitle(),
        mensaje);
  }

  /*
   * (non-Javadoc)
   * @see ec.gob.sri.dimm.api.ui.dialogos.ProveedorCuadrosDialogo#mostrarPregunta(java.lang.String)
   */
  @Override
  public boolean mostrarPregunta(String mensaje)
  {
    return MessageDialog.openQuestion(getWindow().getShell(), getWindowTitle(),
        mensaje);
  }

  /*
   * (non-Javadoc)
   * @see ec.gob.sri.dimm.api.ui.dialogos.ProveedorCuadrosDialogo#mostrarError(java.lang.String)
   */
  @Override
  public void mostrarError(String mensaje)
  {
    MessageDialog.openError(getWindow().getShell(), getWindowTitle(), mensaje);
  }

  /*
   * (non-Javadoc)
   * @see ec.gob.sri.dimm.api.ui.dialogos.ProveedorCuadrosDialogo#mostrarAdvertencia(java.lang.String)
   */
  @Override
  public void mostrarAdvertencia(String mensaje)
  {
    MessageDialog.openWarning(getWindow().getShell(), getWindowTitle(), mensaje);
  }

  /*
   * (non-Javadoc)
   * @see ec.gob.sri.dimm.api.ui.dialogos.ProveedorCuadrosDialogo#mostrarInformacion(java.lang.String)
   */
  @Override
  public void mostrarInformacion(String mensaje)
  {
    MessageDialog.openInformation(getWindow().getShell(), getWindowTitle(),
        mensaje);
  }

}
