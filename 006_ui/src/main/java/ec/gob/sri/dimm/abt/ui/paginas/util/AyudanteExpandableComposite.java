/*
 * Turns ExpandableComposite sections on or off, either together with their client's direct
 * children or together with their expanded state.
 */
package ec.gob.sri.dimm.abt.ui.paginas.util;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.ExpandableComposite;

/**
 * 
 * Clase de utilidad para permitir la manipulación de los controles pertenecientes a un
 * ExpandableComposite.
 *
 */
public final class AyudanteExpandableComposite {

    private AyudanteExpandableComposite() {
    }

    /**
     * Needs a section whose client is a non-null Composite; only direct children are changed, so
     * controls nested deeper keep their own enabled state.
     */
    public static void activar(ExpandableComposite seccion,
                               boolean activado) {
        seccion.setEnabled(activado);
        Composite c = (Composite) seccion.getClient();
        c.setEnabled(activado);
        for (Control control : c.getChildren()) {
            control.setEnabled(activado);
        }
    }

    /**
     * One flag drives both states: true enables and expands the section, false disables and
     * collapses it.
     */
    public static void activarExpandir(ExpandableComposite seccion,
                                       boolean activadoExpandido) {
        seccion.setEnabled(activadoExpandido);
        seccion.setExpanded(activadoExpandido);
    }
}
