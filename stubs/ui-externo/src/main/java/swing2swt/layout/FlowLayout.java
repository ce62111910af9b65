/*
 * Stand-in for outside code: the swing2swt FlowLayout that WindowBuilder generates code for is not
 * served by any registry. This is the project's own small replacement, written from its callers
 * (a centered row of buttons: new FlowLayout(FlowLayout.CENTER, 5, 5)).
 */
package swing2swt.layout;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * Coloca los hijos en filas, de izquierda a derecha con su tamaño preferido, pasando a la fila
 * siguiente cuando no caben en el ancho. Cada fila se centra si la alineación es {@link #CENTER}
 * (la única que usan los llamadores) y si no queda a la izquierda; las separaciones también se
 * dejan contra los bordes.
 */
public class FlowLayout extends Layout
{
  public static final int CENTER = 1;

  private final int alineacion;
  private final int hgap;
  private final int vgap;

  public FlowLayout(int alineacion, int hgap, int vgap)
  {
    this.alineacion = alineacion;
    this.hgap = hgap;
    this.vgap = vgap;
  }

  /**
   * Reparte los hijos visibles en filas para el ancho dado ({@link SWT#DEFAULT}: una sola fila).
   */
  private List<List<Control>> filas(Composite composite, int ancho, boolean flushCache,
      List<Point> tamanios)
  {
    List<List<Control>> filas = new ArrayList<>();
    List<Control> fila = new ArrayList<>();
    int x = hgap;
    for (Control hijo : composite.getChildren())
    {
      if (!hijo.getVisible())
        continue;
      Point tamanio = hijo.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
      if (ancho != SWT.DEFAULT && !fila.isEmpty() && x + tamanio.x + hgap > ancho)
      {
        filas.add(fila);
        fila = new ArrayList<>();
        x = hgap;
      }
      fila.add(hijo);
      tamanios.add(tamanio);
      x += tamanio.x + hgap;
    }
    if (!fila.isEmpty())
      filas.add(fila);
    return filas;
  }

  @Override
  protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache)
  {
    List<Point> tamanios = new ArrayList<>();
    List<List<Control>> filas = filas(composite, wHint, flushCache, tamanios);
    int ancho = 0;
    int alto = vgap;
    int i = 0;
    for (List<Control> fila : filas)
    {
      int anchoFila = hgap;
      int altoFila = 0;
      for (int k = 0; k < fila.size(); k++, i++)
      {
        anchoFila += tamanios.get(i).x + hgap;
        altoFila = Math.max(altoFila, tamanios.get(i).y);
      }
      ancho = Math.max(ancho, anchoFila);
      alto += altoFila + vgap;
    }
    if (filas.isEmpty())
    {
      ancho = 2 * hgap;
      alto = 2 * vgap;
    }
    return new Point(wHint != SWT.DEFAULT ? wHint : ancho, hHint != SWT.DEFAULT ? hHint : alto);
  }

  @Override
  protected void layout(Composite composite, boolean flushCache)
  {
    Rectangle area = composite.getClientArea();
    List<Point> tamanios = new ArrayList<>();
    List<List<Control>> filas = filas(composite, area.width, flushCache, tamanios);
    int y = area.y + vgap;
    int i = 0;
    for (List<Control> fila : filas)
    {
      int anchoFila = hgap;
      int altoFila = 0;
      for (int k = 0; k < fila.size(); k++)
      {
        anchoFila += tamanios.get(i + k).x + hgap;
        altoFila = Math.max(altoFila, tamanios.get(i + k).y);
      }
      int x = area.x + hgap;
      if (alineacion == CENTER)
        x += Math.max(0, (area.width - anchoFila) / 2);
      for (Control hijo : fila)
      {
        Point tamanio = tamanios.get(i++);
        // Dentro de su fila, cada control queda centrado en vertical.
        hijo.setBounds(x, y + (altoFila - tamanio.y) / 2, tamanio.x, tamanio.y);
        x += tamanio.x + hgap;
      }
      y += altoFila + vgap;
    }
  }
}
