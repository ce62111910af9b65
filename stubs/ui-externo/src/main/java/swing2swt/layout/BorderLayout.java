/*
 * Stand-in for outside code: the swing2swt BorderLayout that WindowBuilder generates code for is
 * not served by any registry. This is the project's own small replacement, written from its
 * callers: children name their region with a String layout data ("North", "South", "Center");
 * a child without layout data takes the center.
 */
package swing2swt.layout;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * Distribuye los hijos de un {@link Composite} en tres regiones: norte y sur ocupan todo el ancho
 * con su alto preferido, y el centro el espacio restante.
 */
public class BorderLayout extends Layout
{
  public static final String NORTH = "North";
  public static final String SOUTH = "South";
  public static final String CENTER = "Center";

  /** Separación vertical entre norte, centro y sur. */
  private final int vgap;

  /**
   * @param hgap la separación horizontal; sin regiones oeste y este no se usa.
   * @param vgap la separación vertical.
   */
  public BorderLayout(int hgap, int vgap)
  {
    this.vgap = vgap;
  }

  /**
   * Hijos por región, en el orden norte, sur, centro. Los controles ocultos no cuentan; si dos
   * hijos piden la misma región, queda el último.
   */
  private Control[] regiones(Composite composite)
  {
    Control[] regiones = new Control[3];
    for (Control hijo : composite.getChildren())
    {
      if (!hijo.getVisible())
      {
        continue;
      }
      Object dato = hijo.getLayoutData();
      if (NORTH.equals(dato))
        regiones[0] = hijo;
      else if (SOUTH.equals(dato))
        regiones[1] = hijo;
      else
        regiones[2] = hijo;
    }
    return regiones;
  }

  private static Point preferido(Control control, int wHint, int hHint, boolean flushCache)
  {
    return control == null ? new Point(0, 0) : control.computeSize(wHint, hHint, flushCache);
  }

  @Override
  protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache)
  {
    Control[] r = regiones(composite);
    Point norte = preferido(r[0], wHint, SWT.DEFAULT, flushCache);
    Point sur = preferido(r[1], wHint, SWT.DEFAULT, flushCache);
    Point centro = preferido(r[2], SWT.DEFAULT, SWT.DEFAULT, flushCache);
    int filas = contar(r[0], r[1], r[2]);

    int ancho = Math.max(centro.x, Math.max(norte.x, sur.x));
    int alto = norte.y + centro.y + sur.y + vgap * Math.max(0, filas - 1);
    if (wHint != SWT.DEFAULT)
      ancho = wHint;
    if (hHint != SWT.DEFAULT)
      alto = hHint;
    return new Point(ancho, alto);
  }

  private static int contar(Control... controles)
  {
    int n = 0;
    for (Control c : controles)
    {
      if (c != null)
        n++;
    }
    return n;
  }

  @Override
  protected void layout(Composite composite, boolean flushCache)
  {
    Control[] r = regiones(composite);
    Rectangle area = composite.getClientArea();
    int arriba = area.y;
    int abajo = area.y + area.height;

    if (r[0] != null)
    {
      int alto = r[0].computeSize(area.width, SWT.DEFAULT, flushCache).y;
      r[0].setBounds(area.x, arriba, area.width, alto);
      arriba += alto + vgap;
    }
    if (r[1] != null)
    {
      int alto = r[1].computeSize(area.width, SWT.DEFAULT, flushCache).y;
      r[1].setBounds(area.x, abajo - alto, area.width, alto);
      abajo -= alto + vgap;
    }
    if (r[2] != null)
    {
      r[2].setBounds(area.x, arriba, area.width, Math.max(0, abajo - arriba));
    }
  }
}
