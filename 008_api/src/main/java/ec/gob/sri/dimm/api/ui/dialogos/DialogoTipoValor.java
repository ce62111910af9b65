package ec.gob.sri.dimm.api.ui.dialogos;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * Diálogo de tipo y valor: un título y dos filas, la del tipo (un combo que la subclase crea en
 * {@link #createComboViewerTipo(Composite)}) y la del valor (creado después, en
 * {@link #createTextValor(Composite)}).
 */
public abstract class DialogoTipoValor extends DialogoBase
{
  private final String titulo;
  private final String leyendaTipo;
  private final String leyendaValor;

  public DialogoTipoValor(IWorkbenchPartSite site, String titulo, String leyendaTipo,
      String leyendaValor)
  {
    super(site);
    this.titulo = titulo;
    this.leyendaTipo = leyendaTipo;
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

    Label lblTipo = new Label(container, SWT.NONE);
    lblTipo.setText(this.leyendaTipo + ":");
    Composite containerTipo = crearContenedor(container);

    Label lblValor = new Label(container, SWT.NONE);
    lblValor.setText(this.leyendaValor + ":");
    Composite containerValor = crearContenedor(container);

    // The type comes first: subclasses bind both controls once the value control exists.
    createComboViewerTipo(containerTipo);
    createTextValor(containerValor);
    return area;
  }

  /** La celda (con FillLayout) donde la subclase crea un control; también la usa DialogoValor. */
  static Composite crearContenedor(Composite container)
  {
    Composite contenedor = new Composite(container, SWT.NONE);
    contenedor.setLayout(new FillLayout());
    GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
    gd.widthHint = 250;
    contenedor.setLayoutData(gd);
    return contenedor;
  }

  /**
   * Crea el combo del tipo dentro del contenedor dado.
   *
   * @param containerTipo el contenedor (con FillLayout) del tipo.
   */
  protected abstract void createComboViewerTipo(Composite containerTipo);

  /**
   * Crea el control del valor dentro del contenedor dado; se llama después de crear el tipo.
   *
   * @param containerValor el contenedor (con FillLayout) del valor.
   */
  protected abstract void createTextValor(Composite containerValor);
}
