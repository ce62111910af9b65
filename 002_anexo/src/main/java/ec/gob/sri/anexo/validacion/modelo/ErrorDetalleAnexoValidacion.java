/*
 * Holds the errors and warnings found while validating one annex detail; ContextoErrores counts
 * the detail as failed only when the error list is not empty.
 */
package ec.gob.sri.anexo.validacion.modelo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ErrorDetalleAnexoValidacion {

    private List<ErrorValidacion> listaErrores = new ArrayList<ErrorValidacion>();
    /**
     * TreeSet keeps warnings sorted and drops duplicates.
     */
    private Set<WarningValidacion> listaWarnings = new TreeSet<WarningValidacion>();

    public List<ErrorValidacion> getListaErrores() {
        return listaErrores;
    }

    public void setListaErrores(List<ErrorValidacion> listaErrores) {
        this.listaErrores = listaErrores;
    }

    public Set<WarningValidacion> getListaWarnings() {
        return listaWarnings;
    }

    public void setListaWarnings(Set<WarningValidacion> listaWarnings) {
        this.listaWarnings = listaWarnings;
    }
}
