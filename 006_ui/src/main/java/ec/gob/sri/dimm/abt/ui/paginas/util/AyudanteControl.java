package ec.gob.sri.dimm.abt.ui.paginas.util;

import org.eclipse.swt.widgets.Control;

/**
 * 
 * Clase de utilidad para permitir la manipulación de los controles de la vista (formulario de edición
 * de modelo datos).
 *
 */
public final class AyudanteControl {

    private AyudanteControl() {
    }

    /**
     * A null array is ignored, but a null element inside it throws when reached.
     */
    public static void habilitar(boolean habilitado,
                                 Control... controles) {
        if (controles == null) {
            return;
        }

        for (Control control : controles) {
            control.setEnabled(habilitado);
        }
    }
}
