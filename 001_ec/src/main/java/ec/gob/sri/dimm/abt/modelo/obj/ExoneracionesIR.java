/*
 * Keeps three lists for the income-tax exemptions of the owning model: trust funds, workers and
 * places. Each list has its own add/remove pair that sets the item's owner, updates the list and
 * announces the change through a property-change event named by the matching constant. No
 * validation is defined here, because the class extends the non-validating base.
 */
package ec.gob.sri.dimm.abt.modelo.obj;

import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesor;

import java.util.ArrayList;
import java.util.List;

public class ExoneracionesIR
        extends ObjetoModeloSucesor<ModeloBeneficiosTributarios> {

    private static final long serialVersionUID = 8033781117669528657L;
    /**
     * Event property names, one per list, used by listeners that watch these collections.
     */
    public static final String CC_FIDEICOMISOS_FONDOS = "fideicomisosFondos";
    public static final String CC_TRABAJADORES = "trabajadores";
    public static final String CC_LUGARES = "lugares";

    private final List<FideicomisoFondo> fideicomisosFondos;
    private final List<Trabajador> trabajadores;
    private final List<LugarRealizacion> lugares;

    public ExoneracionesIR() {
        this.fideicomisosFondos = new ArrayList<FideicomisoFondo>();
        this.trabajadores = new ArrayList<Trabajador>();
        this.lugares = new ArrayList<LugarRealizacion>();
    }

    /**
     * These getters return the live lists, so code that edits them directly gets no owner
     * assignment and no event.
     */
    public List<FideicomisoFondo> getFideicomisosFondos() {
        return fideicomisosFondos;
    }

    public List<Trabajador> getTrabajadores() {
        return trabajadores;
    }

    public List<LugarRealizacion> getLugares() {
        return lugares;
    }

    /**
     * The owner is set before the add, and the event passes null as the old value because the same
     * list object is both the before and the after.
     */
    public void agregarFideicomisoFondo(FideicomisoFondo fideicomisoFondo) {
        fideicomisoFondo.setPropietario(this);
        this.fideicomisosFondos.add(fideicomisoFondo);
        this.firePropertyChange(CC_FIDEICOMISOS_FONDOS, null, this.fideicomisosFondos);
    }

    /**
     * Removes the first equal element; no event fires when nothing matched, and the result tells
     * which case happened.
     */
    public boolean eliminarFideicomisoFondo(FideicomisoFondo fideicomisoFondo) {
        boolean eliminado = this.fideicomisosFondos.remove(fideicomisoFondo);
        if (eliminado) {
            this.firePropertyChange(CC_FIDEICOMISOS_FONDOS, null, this.fideicomisosFondos);
        }

        return eliminado;
    }

    public void agregarTrabajador(Trabajador trabajador) {
        trabajador.setPropietario(this);
        this.trabajadores.add(trabajador);
        this.firePropertyChange(CC_TRABAJADORES, null, this.trabajadores);
    }

    public boolean eliminarTrabajador(Trabajador trabajador) {
        boolean eliminado = this.trabajadores.remove(trabajador);
        if (eliminado) {
            this.firePropertyChange(CC_TRABAJADORES, null, this.trabajadores);
        }

        return eliminado;
    }

    public void agregarLugar(LugarRealizacion lugar) {
        lugar.setPropietario(this);
        this.lugares.add(lugar);
        this.firePropertyChange(CC_LUGARES, null, this.lugares);
    }

    /**
     * Works like the other remove methods; only the verb differs.
     */
    public boolean quitarLugar(LugarRealizacion lugar) {
        boolean eliminado = this.lugares.remove(lugar);
        if (eliminado) {
            this.firePropertyChange(CC_LUGARES, null, this.lugares);
        }

        return eliminado;
    }
}
