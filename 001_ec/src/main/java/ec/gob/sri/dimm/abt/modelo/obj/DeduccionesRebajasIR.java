/*
 * Groups the income-tax deduction and reduction data of the owning tax-benefits model: one ZEDE
 * rate-reduction section and three lists, for additional deductions, clean-production suppliers
 * and zone locations. Each list is changed through an add/remove pair that keeps item ownership
 * and change events together. Validation asks only that the reduction section be confirmed.
 */
package ec.gob.sri.dimm.abt.modelo.obj;

import ec.gob.sri.dimm.abt.modelo.obj.confirmable.RebajaIRZEDE;
import ec.gob.sri.dimm.abt.modelo.obj.validable.DeduccionAdicional;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidable;
import ec.gob.sri.dimm.api.modelo.validacion.MensajeValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;

import java.util.ArrayList;
import java.util.List;

public class DeduccionesRebajasIR
        extends ObjetoModeloSucesorValidable<ModeloBeneficiosTributarios> {

    private static final long serialVersionUID = -7275630041687871462L;
    /**
     * Property names for the change events of the three lists, one per list.
     */
    public static final String CC_DEDUCCIONES_ADICIONALES = "deduccionesAdicionales";
    public static final String CC_PROVEEDORES_PRODUCCION_LIMPIA = "proveedoresProduccionLimpia";
    public static final String CC_UBICACIONES_ZONAS = "ubicacionesZonas";

    /**
     * Built in the constructor with this object as its owner; list items get their owner only when
     * added through the add methods.
     */
    private final RebajaIRZEDE rebajaIRZEDE;
    private final List<DeduccionAdicional> deduccionesAdicionales;
    private final List<ProveedorProduccionLimpia> proveedoresProduccionLimpia;
    private final List<UbicacionZona> ubicacionesZonas;

    public DeduccionesRebajasIR() {
        this.rebajaIRZEDE = new RebajaIRZEDE();
        this.rebajaIRZEDE.setPropietario(this);
        this.deduccionesAdicionales = new ArrayList<DeduccionAdicional>();
        this.proveedoresProduccionLimpia = new ArrayList<ProveedorProduccionLimpia>();
        this.ubicacionesZonas = new ArrayList<UbicacionZona>();
    }

    public RebajaIRZEDE getRebajaIRZEDE() {
        return rebajaIRZEDE;
    }

    /**
     * The getters return the live lists, so edits made through them skip owner assignment and
     * change events.
     */
    public List<DeduccionAdicional> getDeduccionesAdicionales() {
        return deduccionesAdicionales;
    }

    public List<ProveedorProduccionLimpia> getProveedoresProduccionLimpia() {
        return proveedoresProduccionLimpia;
    }

    public List<UbicacionZona> getUbicacionesZonas() {
        return ubicacionesZonas;
    }

    /**
     * Each add method sets this object as the item's owner, appends the item and fires that list's
     * event with a null old value, because the list is changed in place.
     */
    public void agregarDeduccionAdicional(DeduccionAdicional deduccionAdicional) {
        deduccionAdicional.setPropietario(this);
        this.deduccionesAdicionales.add(deduccionAdicional);
        this.firePropertyChange(CC_DEDUCCIONES_ADICIONALES, null, this.deduccionesAdicionales);
    }

    /**
     * Each remove method removes the first equal item and fires its event only if the removal
     * succeeded; the return value says whether anything matched.
     */
    public boolean eliminarDeduccionAdicional(DeduccionAdicional deduccionAdicional) {
        boolean eliminado = this.deduccionesAdicionales.remove(deduccionAdicional);

        if (eliminado) {
            this.firePropertyChange(CC_DEDUCCIONES_ADICIONALES, null, this.deduccionesAdicionales);
        }

        return eliminado;
    }

    public void agregarProveedorProduccionLimpia(ProveedorProduccionLimpia proveedor) {
        proveedor.setPropietario(this);
        this.proveedoresProduccionLimpia.add(proveedor);
        this.firePropertyChange(CC_PROVEEDORES_PRODUCCION_LIMPIA, null, this.proveedoresProduccionLimpia);
    }

    public boolean eliminarProveedorProduccionLimpia(ProveedorProduccionLimpia proveedor) {
        boolean eliminado = this.proveedoresProduccionLimpia.remove(proveedor);

        if (eliminado) {
            this.firePropertyChange(CC_PROVEEDORES_PRODUCCION_LIMPIA, null, this.proveedoresProduccionLimpia);
        }

        return eliminado;
    }

    public void agregarUbicacionZona(UbicacionZona ubicacion) {
        ubicacion.setPropietario(this);
        this.ubicacionesZonas.add(ubicacion);
        this.firePropertyChange(CC_UBICACIONES_ZONAS, null, this.ubicacionesZonas);
    }

    /**
     * Works the same way as the other remove methods; only the verb in its name differs.
     */
    public boolean quitarUbicacionZona(UbicacionZona ubicacion) {
        boolean eliminado = this.ubicacionesZonas.remove(ubicacion);

        if (eliminado) {
            this.firePropertyChange(CC_UBICACIONES_ZONAS, null, this.ubicacionesZonas);
        }

        return eliminado;
    }

    /**
     * Only the reduction section is checked; the three lists add no messages, even when they are
     * empty.
     */
    @Override
    protected ResultadoValidacion validarObjeto() {

        ResultadoValidacion resultado = new ResultadoValidacion();

        if (!this.getRebajaIRZEDE().isInformacionConfirmada()) {
            resultado.agregarMensajeValidacion(MensajeValidacion.NivelMensaje.ERROR, "La infomacion de Rebaja en la tarifa del impuesto a "
                    + "la renta para ZEDES no ha sido confirmada");
        }

        return resultado;
    }
}
