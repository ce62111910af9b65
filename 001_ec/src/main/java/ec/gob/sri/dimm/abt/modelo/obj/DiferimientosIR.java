/*
 * Keeps the owning model's list of income-tax payment deferrals and changes it through an
 * add/remove pair that sets each deferral's owner and fires a change event. Extends the
 * non-validating base, so it adds no validation rules.
 */
package ec.gob.sri.dimm.abt.modelo.obj;

import ec.gob.sri.dimm.abt.modelo.obj.validable.DiferimientoPagoIR;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesor;

import java.util.ArrayList;
import java.util.List;

public class DiferimientosIR
        extends ObjetoModeloSucesor<ModeloBeneficiosTributarios> {

    private static final long serialVersionUID = 7568803292084888336L;
    public static final String CC_DIFERIMIENTOS_PAGO_IR = "diferimientosPagoIR";

    private final List<DiferimientoPagoIR> diferimientosPagoIR;

    public DiferimientosIR() {
        this.diferimientosPagoIR = new ArrayList<DiferimientoPagoIR>();
    }

    /**
     * Returns the live list; edits made directly on it skip the owner and event handling below.
     */
    public List<DiferimientoPagoIR> getDiferimientosPagoIR() {
        return diferimientosPagoIR;
    }

    /**
     * Sets the owner before adding, and passes null as the old value because the list is changed
     * in place.
     */
    public void agregarDiferimientoPagoIR(DiferimientoPagoIR diferimientoPago) {
        diferimientoPago.setPropietario(this);
        this.diferimientosPagoIR.add(diferimientoPago);
        this.firePropertyChange(CC_DIFERIMIENTOS_PAGO_IR, null, this.diferimientosPagoIR);
    }

    /**
     * Fires the event only when an equal deferral was found and removed.
     */
    public boolean eliminarDiferimientoPagoIR(DiferimientoPagoIR diferimientoPago) {
        boolean eliminado = this.diferimientosPagoIR.remove(diferimientoPago);

        if (eliminado) {
            this.firePropertyChange(CC_DIFERIMIENTOS_PAGO_IR, null, this.diferimientosPagoIR);
        }

        return eliminado;
    }
}
