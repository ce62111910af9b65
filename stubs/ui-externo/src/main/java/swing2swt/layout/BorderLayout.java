/*
 * Stand-in for outside code: the swing2swt BorderLayout that WindowBuilder generates code for is
 * not served by any registry. This is the project's own small replacement, written from its
 * callers: children name their region with a String layout data ("North", "South", "East",
 * "West", "Center"); a child without layout data takes the center.
 */
package swing2swt.layout;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * Distribuye los hijos de un {@link Composite} en cinco regiones: norte y sur ocupan todo el ancho
 * con su alto preferido, oeste y este su ancho preferido, y el centro el espacio restante.
 */
public class BorderLayout extends Layout
{
  public static final String NORTH = "North";
  public static final String SOUTH = "South";
  public static final String CENTER = "Center";
  public static final String EAST = "East";
  public static final String WEST = "West";

  /** Separación horizontal entre oeste, centro y este. */
  private final int hgap;
  /** Separación vertical entre norte, la franja central y sur. */
  private final int vgap;

  public BorderLayout(int hgap, int vgap)
  {
    this.hgap = hgap;
    this.vgap = vgap;
  }

  /**
   * Hijos por región, en el orden norte, sur, oeste, este, centro. Los controles ocultos no
   * cuentan; si dos hijos piden la misma región, queda el último.
   */
  private Control[] regiones(Composite composite)
  {
    Control[] regiones = new Control[5];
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
      else if (WEST.equals(dato))
        regiones[2] = hijo;
      else if (EAST.equals(dato))
        regiones[3] = hijo;
      else
        regiones[4] = hijo;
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
    Point oeste = preferido(r[2], SWT.DEFAULT, SWT.DEFAULT, flushCache);
    Point este = preferido(r[3], SWT.DEFAULT, SWT.DEFAULT, flushCache);
    Point centro = preferido(r[4], SWT.DEFAULT, SWT.DEFAULT, flushCache);

    int columnas = contar(r[2], r[4], r[3]);
    int anchoMedio = oeste.x + centro.x + este.x + hgap * Math.max(0, columnas - 1);
    int altoMedio = Math.max(centro.y, Math.max(oeste.y, este.y));
    int filas = contar(r[0], r[1]) + (columnas > 0 ? 1 : 0);

    int ancho = Math.max(anchoMedio, Math.max(norte.x, sur.x));
    int alto = norte.y + altoMedio + sur.y + vgap * Math.max(0, filas - 1);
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
    int izquierda = area.x;
    int derecha = area.x + area.width;

    if (r[0] != null)
    {
      int alto = r[0].computeSize(area.width, SWT.DEFAULT, flushCache).y;
      r[0].setBounds(izquierda, arriba, area.width, alto);
      arriba += alto + vgap;
    }
    if (r[1] != null)
    {
      int alto = r[1].computeSize(area.width, SWT.DEFAULT, flushCache).y;
      r[1].setBounds(izquierda, abajo - alto, area.width, alto);
      abajo -= alto + vgap;
    }
    int altoMedio = Math.max(0, abajo - arriba);
    if (r[2] != null)
    {
      int ancho = r[2].computeSize(SWT.DEFAULT, altoMedio, flushCache).x;
      r[2].setBounds(izquierda, arriba, ancho, altoMedio);
      izquierda += ancho + hgap;
    }
    if (r[3] != null)
    {
      int ancho = r[3].computeSize(SWT.DEFAULT, altoMedio, flushCache).x;
      r[3].setBounds(derecha - ancho, arriba, ancho, altoMedio);
      derecha -= ancho + hgap;
    }
    if (r[4] != null)
    {
      r[4].setBounds(izquierda, arriba, Math.max(0, derecha - izquierda), altoMedio);
    }
  }
}
