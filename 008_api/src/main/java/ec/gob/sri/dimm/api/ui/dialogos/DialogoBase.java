package ec.gob.sri.dimm.api.ui.dialogos;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * Diálogo base de la aplicación: un {@link TitleAreaDialog} cuyo botón Aceptar solo está
 * habilitado mientras el diálogo está completo (ver {@link #setDialogoCompleto(boolean)}), y que
 * muestra los cuadros de diálogo estándar sobre su propia ventana.
 */
public abstract class DialogoBase extends TitleAreaDialog implements
    ProveedorCuadrosDialogo
{
  /**
   * Indica si la información del diálogo está completa. Empieza en false: un diálogo abierto con
   * información nueva no se acepta hasta que su validación lo complete.
   */
  private boolean dialogoCompleto;

  /**
   * El título del diálogo, usado también en los cuadros de diálogo que este muestra.
   */
  private String titulo = "";

  public DialogoBase(Shell shell)
  {
    super(shell);
  }

  public DialogoBase(IWorkbenchPartSite site)
  {
    this(site.getShell());
  }

  /**
   * Indica si la información ingresada está completa, lo que habilita o deshabilita el botón
   * Aceptar. Puede llamarse antes de que existan los botones: el estado se aplica al crearlos.
   *
   * @param dialogoCompleto true si el diálogo puede aceptarse.
   */
  public void setDialogoCompleto(boolean dialogoCompleto)
  {
    this.dialogoCompleto = dialogoCompleto;
    Button aceptar = getButton(IDialogConstants.OK_ID);
    if (aceptar != null && !aceptar.isDisposed())
    {
      aceptar.setEnabled(dialogoCompleto);
    }
  }

  @Override
  protected void createButtonsForButtonBar(Composite parent)
  {
    super.createButtonsForButtonBar(parent);
    setDialogoCompleto(this.dialogoCompleto);
  }

  /**
   * Los diálogos fijan su tamaño inicial y no se pueden redimensionar: si con las fuentes del
   * sistema sus campos no caben en ese ancho o en ese alto, el diálogo crece hasta mostrarlos
   * todos. El ancho se toma del área de los campos, no del mensaje del título, que se ajusta.
   */
  @Override
  protected void initializeBounds()
  {
    super.initializeBounds();
    Shell shell = getShell();
    Point tamanio = shell.getSize();
    Control area = getDialogArea();
    int ancho = tamanio.x + Math.max(0, area.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x - area.getSize().x);
    int alto = shell.computeSize(ancho, SWT.DEFAULT, true).y;
    if (ancho > tamanio.x || alto > tamanio.y)
    {
      shell.setSize(ancho, Math.max(alto, tamanio.y));
    }
  }

  /**
   * Además del área de título, el texto se usa como título de la ventana y de los cuadros de
   * diálogo.
   */
  @Override
  public void setTitle(String titulo)
  {
    super.setTitle(titulo);
    this.titulo = titulo == null ? "" : titulo;
    Shell shell = getShell();
    if (shell != null && !shell.isDisposed())
    {
      shell.setText(this.titulo);
    }
  }

  /*
   * (non-Javadoc)
   * @see ec.gob.sri.dimm.api.ui.dialogos.ProveedorCuadrosDialogo#mostrarConfirmacion(java.lang.String)
   */
  @Override
  public boolean mostrarConfirmacion(String mensaje)
  {
    return MessageDialog.openConfirm(getShell(), this.titulo, mensaje);
  }

  /*
   * (non-Javadoc)
   * @see ec.gob.sri.dimm.api.ui.dialogos.ProveedorCuadrosDialogo#mostrarPregunta(java.lang.String)
   */
  @Override
  public boolean mostrarPregunta(String mensaje)
  {
    return MessageDialog.openQuestion(getShell(), this.titulo, mensaje);
  }

  /*
   * (non-Javadoc)
   * @see ec.gob.sri.dimm.api.ui.dialogos.ProveedorCuadrosDialogo#mostrarError(java.lang.String)
   */
  @Override
  public void mostrarError(String mensaje)
  {
    MessageDialog.openError(getShell(), this.titulo, mensaje);
  }

  /*
   * (non-Javadoc)
   * @see ec.gob.sri.dimm.api.ui.dialogos.ProveedorCuadrosDialogo#mostrarAdvertencia(java.lang.String)
   */
  @Override
  public void mostrarAdvertencia(String mensaje)
  {
    MessageDialog.openWarning(getShell(), this.titulo, mensaje);
  }

  /*
   * (non-Javadoc)
   * @see ec.gob.sri.dimm.api.ui.dialogos.ProveedorCuadrosDialogo#mostrarInformacion(java.lang.String)
   */
  @Override
  public void mostrarInformacion(String mensaje)
  {
    MessageDialog.openInformation(getShell(), this.titulo, mensaje);
  }
}
