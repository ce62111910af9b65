package ec.gob.sri.dimm.api.ui.dialogos;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * Diálogo de un solo valor: un título y una fila con la leyenda del valor y el control que la
 * subclase crea en {@link #createTextValor(Composite)}.
 */
public abstract class DialogoValor extends DialogoBase
{
  private final String titulo;
  private final String leyendaValor;

  public DialogoValor(IWorkbenchPartSite site, String titulo, String leyendaValor)
  {
    super(site);
    this.titulo = titulo;
    this.leyendaValor = leyendaValor;
  }

  @Override
  protected Control createDialogArea(Composite parent)
  {
    setTitle(this.titulo);
    Composite area = (Composite) super.createDialogArea(parent);

    Composite container = new Composite(area, SWT.NONE);
    container.setLayout(new GridLayout(2, false));
    container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

    Label lblValor = new Label(container, SWT.NONE);
    lblValor.setText(this.leyendaValor + ":");

    // The control made by the subclass fills this cell.
    createTextValor(DialogoTipoValor.crearContenedor(container));
    return area;
  }

  /**
   * Crea el control del valor dentro del contenedor dado.
   *
   * @param containerValor el contenedor (con FillLayout) del valor.
   */
  protected abstract void createTextValor(Composite containerValor);
}
