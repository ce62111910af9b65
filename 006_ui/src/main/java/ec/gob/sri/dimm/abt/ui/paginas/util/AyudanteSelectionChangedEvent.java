package ec.gob.sri.dimm.abt.ui.paginas.util;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * 
 * Clase de utilidad para los eventos de cambio de selección en los proveedores de contenido de las tablas
 * para la selección de un objeto.
 *
 */
public final class AyudanteSelectionChangedEvent {

    private AyudanteSelectionChangedEvent() {
    }

    /**
     * The cast is unchecked, so a wrong T fails only where the caller assigns the result. Returns
     * null when empty, otherwise the first element.
     */
    @SuppressWarnings("unchecked")
    public static <T> T obtenerValorSeleccionado(SelectionChangedEvent event) {
        IStructuredSelection selection = (IStructuredSelection) event.getSelection();
        return selection.isEmpty() ? null : (T) selection.getFirstElement();
    }
}
