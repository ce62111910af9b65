/*
 * Gives viewers a single call that sets or clears their selection.
 */
package ec.gob.sri.dimm.abt.ui.paginas.util;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;

/**
 * 
 * Clase de utilidad para los viewers de los componentes swt / jface.
 *
 */
public final class AyudanteViewer {

    private AyudanteViewer() {
    }

    /**
     * A null element passes a null selection, which clears it; otherwise that element alone is
     * selected.
     */
    public static void seleccionarElemento(Viewer viewer,
                                           Object elemento) {
        StructuredSelection nuevaSeleccion = null;
        if (elemento != null) {
            nuevaSeleccion = new StructuredSelection(elemento);
        }
        // The true argument asks the viewer to scroll the selected element into view.
        viewer.setSelection(nuevaSeleccion, true);
    }
}
