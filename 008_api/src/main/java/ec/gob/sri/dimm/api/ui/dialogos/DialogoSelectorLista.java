package ec.gob.sri.dimm.api.ui.dialogos;

import ec.gob.sri.dimm.api.colecciones.ElementoLista;

import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * Diálogo que presenta una lista de elementos (por su etiqueta) para escoger uno. Aceptar se
 * habilita al seleccionar un elemento; un doble clic lo acepta.
 */
public class DialogoSelectorLista extends DialogoBase
{
  private final String titulo;
  private final List<? extends ElementoLista> elementos;
  private ListViewer lvElementos;
  /** El elemento seleccionado en la lista. */
  private Object seleccion;
  /** El elemento aceptado; null si el diálogo se canceló. */
  private Object resultado;

  public DialogoSelectorLista(IWorkbenchPartSite site, String titulo,
      List<? extends ElementoLista> elementos)
  {
    super(site);
    this.titulo = titulo;
    this.elementos = elementos;
  }

  public DialogoSelectorLista(Shell shell, String titulo,
      List<? extends ElementoLista> elementos)
  {
    super(shell);
    this.titulo = titulo;
    this.elementos = elementos;
  }

  @Override
  protected Control createDialogArea(Composite parent)
  {
    setTitle(this.titulo);
    setMessage("Seleccione un elemento de la lista.");
    Composite area = (Composite) super.createDialogArea(parent);

    lvElementos = new ListViewer(area, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL);
    GridData gdLista = new GridData(SWT.FILL, SWT.FILL, true, true);
    gdLista.heightHint = 250;
    gdLista.widthHint = 350;
    lvElementos.getList().setLayoutData(gdLista);
    lvElementos.setContentProvider(ArrayContentProvider.getInstance());
    lvElementos.setLabelProvider(new LabelProvider()
    {
      @Override
      public String getText(Object element)
      {
        return ((ElementoLista) element).getEtiqueta();
      }
    });
    lvElementos.addSelectionChangedListener(event -> {
      seleccion = ((IStructuredSelection) event.getSelection()).getFirstElement();
      setDialogoCompleto(seleccion != null);
    });
    lvElementos.addDoubleClickListener(event -> {
      if (seleccion != null)
      {
        okPressed();
      }
    });
    lvElementos.setInput(this.elementos);
    return area;
  }

  @Override
  protected void okPressed()
  {
    this.resultado = this.seleccion;
    super.okPressed();
  }

  /**
   * Obtiene el elemento escogido.
   *
   * @return el elemento aceptado, o null si el diálogo no se aceptó.
   */
  public Object getFirstResult()
  {
    return this.resultado;
  }
}
