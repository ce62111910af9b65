/*
 * Stand-in for outside code: WindowBuilder's SWTResourceManager is not served by any registry.
 * This is the project's own small replacement with the one member its callers use.
 */
package org.eclipse.wb.swt;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Acceso a los recursos gráficos de SWT usados por las vistas.
 */
public class SWTResourceManager
{
  /**
   * Obtiene un color del sistema (p. ej. {@code SWT.COLOR_WHITE}). Los colores del sistema
   * pertenecen al {@link Display} y no se liberan.
   *
   * @param systemColorID el identificador {@code SWT.COLOR_*}.
   * @return el color del sistema del display actual.
   */
  public static Color getColor(int systemColorID)
  {
    Display display = Display.getCurrent();
    if (display == null)
    {
      display = Display.getDefault();
    }
    return display.getSystemColor(systemColorID);
  }
}
