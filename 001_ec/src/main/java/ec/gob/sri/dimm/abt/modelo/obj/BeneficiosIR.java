/*
 * Holds the income-tax benefit section of the tax-benefits model: five yes/no flags, four
 * confirmable detail objects and a list of COPCI advance-calculation exclusions. The constructor
 * creates each detail object once and points it back at this instance as owner. Exclusions added
 * to the list get the same owner before they are stored. Each flag setter and each successful list
 * change reports itself through firePropertyChange under one of the public name constants.
 * validarObjeto turns detail sections that are filled in but not confirmed into error messages.
 */
package ec.gob.sri.dimm.abt.modelo.obj;

import ec.gob.sri.dimm.abt.modelo.obj.confirmable.AgroSilviCultura;
import ec.gob.sri.dimm.abt.modelo.obj.confirmable.ComercializacionDistribucionCombustible;
import ec.gob.sri.dimm.abt.modelo.obj.confirmable.DesarrolloSoftware;
import ec.gob.sri.dimm.abt.modelo.obj.confirmable.ExoneracionCincoAnios;
import ec.gob.sri.dimm.abt.modelo.obj.validable.ExclusionCalculoAnticipoCOPCI;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidable;
import ec.gob.sri.dimm.api.modelo.validacion.MensajeValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;

import java.util.ArrayList;
import java.util.List;

public class BeneficiosIR extends ObjetoModeloSucesorValidable<ModeloBeneficiosTributarios> {

    private static final long serialVersionUID = 6918517898004406744L;
    
    /**
     * Property names passed to firePropertyChange; the C_ constants name the boolean flags and the
     * CC_ constant names the exclusion list.
     */
    public static final String C_TIENE_EXONERACION_CINCO_ANIOS = "tieneExoneracionCincoAnios";
    public static final String C_TIENE_COMERCIALIZACION_DISTRIBUCION_COMBUSTIBLE = "tieneComercializacionDistribucionCombustible";
    public static final String C_TIENE_AGRO_SILVICULTURA = "tieneAgroSilvicultura";
    public static final String C_TIENE_DESARROLLO_SOFTWARE = "tieneDesarrolloSoftware";
    public static final String C_TIENE_EXCLUSIONES_CALCULO_ANTICIPO_COPCI = "tieneExclusionesCalculoAnticipoCOPCI";
    public static final String CC_EXCLUSIONES_CALCULO_ANTICIPO_COPCI = "exclusionesCalculoAnticipoCOPCI";
    
    /**
     * These flags are separate from the detail objects below: validarObjeto does not read them and
     * looks only at each detail object's own fields.
     */
    private boolean tieneExoneracionCincoAnios;
    private boolean tieneComercializacionDistribucionCombustible;
    private boolean tieneAgroSilvicultura;
    private boolean tieneDesarrolloSoftware;
    private boolean tieneExclusionesCalculoAnticipoCOPCI;

    /**
     * Final and created in the constructor, so the getters never return null and callers edit
     * these instances in place instead of replacing them.
     */
    private final ExoneracionCincoAnios exoneracionCincoAnios;
    private final ComercializacionDistribucionCombustible comercializacionDistribucionCombustible;
    private final AgroSilviCultura agroSilviCultura;
    private final DesarrolloSoftware desarrolloSoftware;
    /**
     * Starts empty. Only agregarExclusionCalculoAnticipoCOPCI and
     * eliminarExclusionCalculoAnticipoCOPCI fire change events, so changing the live list returned
     * by the getter directly fires none.
     */
    private final List<ExclusionCalculoAnticipoCOPCI> exclusionesCalculoAnticipoCOPCI;

    public BeneficiosIR() {
        // Each detail object gets this instance as owner right after creation, which links it to
        // the section it belongs to.
        exoneracionCincoAnios = new ExoneracionCincoAnios();
        exoneracionCincoAnios.setPropietario(this);
        
        comercializacionDistribucionCombustible = new ComercializacionDistribucionCombustible();
        comercializacionDistribucionCombustible.setPropietario(this);
        
        agroSilviCultura = new AgroSilviCultura();
        agroSilviCultura.setPropietario(this);
        
        desarrolloSoftware = new DesarrolloSoftware();
        desarrolloSoftware.setPropietario(this);
        
        
        exclusionesCalculoAnticipoCOPCI = new ArrayList<>();
    }

    public boolean isTieneExoneracionCincoAnios() {
        return tieneExoneracionCincoAnios;
    }

    public void setTieneExoneracionCincoAnios(boolean tieneExoneracionCincoAnios) {
        // The old value is read before the assignment so firePropertyChange receives both states,
        // for example false then true when the flag is switched on.
        boolean oldValue = this.tieneExoneracionCincoAnios;
        this.tieneExoneracionCincoAnios = tieneExoneracionCincoAnios;
        firePropertyChange(C_TIENE_EXONERACION_CINCO_ANIOS,oldValue,this.tieneExoneracionCincoAnios);
    }

    public boolean isTieneComercializacionDistribucionCombustible() {
        return tieneComercializacionDistribucionCombustible;
    }

    public void setTieneComercializacionDistribucionCombustible(boolean tieneComercializacionDistribucionCombustible) {
        boolean oldValue = this.tieneComercializacionDistribucionCombustible;
        this.tieneComercializacionDistribucionCombustible = tieneComercializacionDistribucionCombustible;
        firePropertyChange(C_TIENE_COMERCIALIZACION_DISTRIBUCION_COMBUSTIBLE,oldValue,this.tieneComercializacionDistribucionCombustible);
    }

    public boolean isTieneAgroSilvicultura() {
        return tieneAgroSilvicultura;
    }

    public void setTieneAgroSilvicultura(boolean tieneAgroSilvicultura) {
        boolean oldValue = this.tieneAgroSilvicultura;
        this.tieneAgroSilvicultura = tieneAgroSilvicultura;
        firePropertyChange(C_TIENE_AGRO_SILVICULTURA,oldValue,this.tieneAgroSilvicultura);
    }

    public boolean isTieneDesarrolloSoftware() {
        return tieneDesarrolloSoftware;
    }

    public void setTieneDesarrolloSoftware(boolean tieneDesarrolloSoftware) {
        boolean oldValue = this.tieneDesarrolloSoftware;
        this.tieneDesarrolloSoftware = tieneDesarrolloSoftware;
        firePropertyChange(C_TIENE_DESARROLLO_SOFTWARE,oldValue,this.tieneDesarrolloSoftware);
    }
    
    
    public boolean isTieneExclusionesCalculoAnticipoCOPCI() {
        return tieneExclusionesCalculoAnticipoCOPCI;
    }

    public void setTieneExclusionesCalculoAnticipoCOPCI(boolean tieneExclusionesCalculoAnticipoCOPCI) {
        boolean oldValue = this.tieneExclusionesCalculoAnticipoCOPCI;
        this.tieneExclusionesCalculoAnticipoCOPCI = tieneExclusionesCalculoAnticipoCOPCI;
        firePropertyChange(C_TIENE_EXCLUSIONES_CALCULO_ANTICIPO_COPCI,oldValue,this.tieneExclusionesCalculoAnticipoCOPCI);
    }

    public ExoneracionCincoAnios getExoneracionCincoAnios() {
        return exoneracionCincoAnios;
    }

    public ComercializacionDistribucionCombustible getComercializacionDistribucionCombustible() {
        return comercializacionDistribucionCombustible;
    }

    public AgroSilviCultura getAgroSilviCultura() {
        return agroSilviCultura;
    }

    public DesarrolloSoftware getDesarrolloSoftware() {
        return desarrolloSoftware;
    }

    public List<ExclusionCalculoAnticipoCOPCI> getExclusionesCalculoAnticipoCOPCI() {
        return exclusionesCalculoAnticipoCOPCI;
    }
    
    /**
     * Sets the owner before storing the item. It then passes null as the old value and the same
     * list as the new value, because the list is changed in place and no earlier copy is kept. A
     * null argument fails with NullPointerException at setPropietario before the list is touched.
     */
    public void agregarExclusionCalculoAnticipoCOPCI(ExclusionCalculoAnticipoCOPCI exclusionCalculoAnticipo){
        exclusionCalculoAnticipo.setPropietario(this);
        exclusionesCalculoAnticipoCOPCI.add(exclusionCalculoAnticipo);
        firePropertyChange(CC_EXCLUSIONES_CALCULO_ANTICIPO_COPCI, null, exclusionesCalculoAnticipoCOPCI);
    }
    
    /**
     * List.remove drops the first element equal to the argument and reports whether one was found.
     * The change is announced only in that case, and the boolean is returned so callers can tell
     * when the item was absent.
     */
    public boolean eliminarExclusionCalculoAnticipoCOPCI(ExclusionCalculoAnticipoCOPCI exclusionCalculoAnticipo){
        boolean eliminado = exclusionesCalculoAnticipoCOPCI.remove(exclusionCalculoAnticipo);
        if(eliminado){
            firePropertyChange(CC_EXCLUSIONES_CALCULO_ANTICIPO_COPCI, null, exclusionesCalculoAnticipoCOPCI);
        }
        return eliminado;
    }

    @Override
    protected ResultadoValidacion validarObjeto() {
        ResultadoValidacion resultado = new ResultadoValidacion();

        // A start date set while isInformacionConfirmada is false yields this error; with no start
        // date the section is skipped even when unconfirmed.
        if (this.exoneracionCincoAnios.getFechaInicioOperacion() != null && !this.exoneracionCincoAnios.isInformacionConfirmada()) {
            resultado.agregarMensajeValidacion(MensajeValidacion.NivelMensaje.ERROR, "La infomación Exoneración 5 años no ha sido confirmada");
        }

        if (this.comercializacionDistribucionCombustible.getMargenTotal() != null && !this.comercializacionDistribucionCombustible.isInformacionConfirmada()) {
            resultado.agregarMensajeValidacion(MensajeValidacion.NivelMensaje.ERROR, "La infomación de Comercialización  y Distribución de Combustible no ha sido confirmada");
        }

        if (this.agroSilviCultura.getPlazoEtapaCrecimiento() != null && !this.agroSilviCultura.isInformacionConfirmada()) {
            resultado.agregarMensajeValidacion(MensajeValidacion.NivelMensaje.ERROR, "La infomación de Agroforestería y Silvicultura no ha sido confirmada");
        }

        if (this.desarrolloSoftware.getPlazoEtapaDesarrollo() != null && !this.desarrolloSoftware.isInformacionConfirmada()) {
            resultado.agregarMensajeValidacion(MensajeValidacion.NivelMensaje.ERROR, "La infomación de Desarrollo de Proyectos de Software y Tecnología no ha sido confirmada");
        }

        // The result is empty when no check fails, and holds one message per failing section
        // otherwise.
        return resultado;
    }

}
