/*
 * Holds general data about an informant, owned by a DatosInformante: the company type, an optional
 * constitution date guarded by a flag, and several yes/no indicators. Every setter fires a
 * property-change event, and two setters also reset a dependent field when their flag is turned
 * off. Validation applies only when the owner's identification type is "R"; in that case it
 * requires a company type and checks the constitution date whenever the flag says one exists.
 */
package ec.gob.sri.dimm.abt.modelo.obj.confirmable;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.abt.modelo.obj.DatosInformante;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidableConfirmable;
import ec.gob.sri.dimm.api.modelo.validacion.MensajeValidacion.NivelMensaje;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;

import java.util.Date;

public class InformacionGeneral
        extends ObjetoModeloSucesorValidableConfirmable<DatosInformante> {

    private static final long serialVersionUID = -1551033576458944763L;

    /**
     * Property names used as firePropertyChange keys; each matches its field name.
     */
    public static final String C_FECHA_CONSTITUCION = "fechaConstitucion";
    public static final String C_TIENE_FECHA_CONSTITUCION = "tieneFechaConstitucion";
    public static final String C_TIPO_EMPRESA_COPCI = "tipoEmpresaCOPCI";
    public static final String C_TIENE_CONTRATOS_INVERSION = "tieneContratosInversion";
    public static final String C_ES_FIDEICOMISO_FONDO = "esFideicomisoFondo";
    public static final String C_ES_FIDEICOMISO_FONDO_EXENTO_IR= "esFideicomisoFondoExentoIR";
    public static final String C_ES_ADMIN_OPER_ZEDE= "esAdminOperZEDE";

    private String tipoEmpresaCOPCI;
    private boolean tieneFechaConstitucion;
    private Date fechaConstitucion;
    private boolean tieneContratosInversion;
    private boolean esFideicomisoFondo;
    private boolean esFideicomisoFondoExentoIR;
    private boolean esAdminOperZEDE;

    /**
     * Confirmation state exposed through the overridden accessors at the end of the class.
     */
    private boolean informacionConfirmada;

    public String getTipoEmpresaCOPCI() {
        return tipoEmpresaCOPCI;
    }

    public void setTipoEmpresaCOPCI(String tipoEmpresaCOPCI) {
        final String oldTipoEmpresaCOPCI = this.tipoEmpresaCOPCI;
        this.tipoEmpresaCOPCI = tipoEmpresaCOPCI;
        firePropertyChange(C_TIPO_EMPRESA_COPCI, oldTipoEmpresaCOPCI, this.tipoEmpresaCOPCI);
    }

    public boolean isTieneFechaConstitucion() {
        return tieneFechaConstitucion;
    }

    /**
     * The flag's own change event is fired before the date is cleared. Clearing goes through
     * setFechaConstitucion, so listeners also see the date change to null, and turning the flag
     * off never leaves a stale date behind.
     */
    public void setTieneFechaConstitucion(boolean tieneFechaConstitucion) {
        final boolean oldTieneFechaConstitucion = this.tieneFechaConstitucion;
        this.tieneFechaConstitucion = tieneFechaConstitucion;
        firePropertyChange(C_TIENE_FECHA_CONSTITUCION, oldTieneFechaConstitucion, this.tieneFechaConstitucion);
        if (!tieneFechaConstitucion) {
            setFechaConstitucion(null);
        }
    }

    public Date getFechaConstitucion() {
        return fechaConstitucion;
    }

    public void setFechaConstitucion(Date fechaConstitucion) {
        final Date oldFechaConstitucion = this.fechaConstitucion;
        this.fechaConstitucion = fechaConstitucion;
        firePropertyChange(C_FECHA_CONSTITUCION, oldFechaConstitucion, this.fechaConstitucion);
    }

    public boolean isTieneContratosInversion() {
        return tieneContratosInversion;
    }

    public void setTieneContratosInversion(boolean tieneContratosInversion) {
        final boolean oldTieneContratosInversion = this.tieneContratosInversion;
        this.tieneContratosInversion = tieneContratosInversion;
        firePropertyChange(C_TIENE_CONTRATOS_INVERSION, oldTieneContratosInversion, this.tieneContratosInversion);
    }

    public boolean isEsFideicomisoFondo() {
        return esFideicomisoFondo;
    }

    /**
     * Turning this flag off also forces the exempt flag to false through its setter, so the exempt
     * flag can only stay true while this one is true. Turning it on leaves the exempt flag
     * unchanged.
     */
    public void setEsFideicomisoFondo(boolean esFideicomisoFondo) {
        final boolean oldEsFideicomisoFondo = this.esFideicomisoFondo;
        this.esFideicomisoFondo= esFideicomisoFondo;
        firePropertyChange(C_ES_FIDEICOMISO_FONDO, oldEsFideicomisoFondo, this.esFideicomisoFondo);
        if(!esFideicomisoFondo){
            setEsFideicomisoFondoExentoIR(false);
        }
    }

    public boolean isEsFideicomisoFondoExentoIR() {
        return esFideicomisoFondoExentoIR;
    }

    public void setEsFideicomisoFondoExentoIR(boolean esFideicomisoFondoExentoIR) {
        final boolean oldEsFideicomisoFondoExentoIR = this.esFideicomisoFondoExentoIR;
        this.esFideicomisoFondoExentoIR= esFideicomisoFondoExentoIR;
        firePropertyChange(C_ES_FIDEICOMISO_FONDO_EXENTO_IR, oldEsFideicomisoFondoExentoIR, this.esFideicomisoFondoExentoIR);
    }

    public boolean isEsAdminOperZEDE() {
        return esAdminOperZEDE;
    }

    public void setEsAdminOperZEDE(boolean esAdminOperZEDE) {
        final boolean oldEsAdminOperZEDE = this.esAdminOperZEDE;
        this.esAdminOperZEDE= esAdminOperZEDE;
        firePropertyChange(C_ES_ADMIN_OPER_ZEDE, oldEsAdminOperZEDE, this.esAdminOperZEDE);
    }

    /**
     * Requires an owner to be set, since getPropietario() is dereferenced at once. For any
     * identification type other than "R" the result carries no messages.
     */
    @Override
    protected ResultadoValidacion validarObjeto() {
        ResultadoValidacion resultado = new ResultadoValidacion();
        if (getPropietario().getTipoIdentificacion().equals("R")) {
            validarValoresRUC(resultado);
        }
        return resultado.completarValidacionVariosMensajes();
    }

    /**
     * The constitution date is checked only when tieneFechaConstitucion is true: missing is an
     * error, and a date after the current instant is an error. The company type must be non-empty
     * in every case. The investment-contract, trust and ZEDE flags are not checked here.
     */
    private void validarValoresRUC(ResultadoValidacion resultado) {
        if (tieneFechaConstitucion) {
            if (fechaConstitucion == null) {
                resultado.agregarMensajeValidacion(NivelMensaje.ERROR, "Debe ingresar la fecha de constitución de la empresa.");
            } else if (fechaConstitucion.after(new Date())) {
                resultado.agregarMensajeValidacion(NivelMensaje.ERROR, "La fecha de constitución de la empresa es posterior a la fecha actual.");
            }
        }
        if (StringUtil.isNullOrEmpty(tipoEmpresaCOPCI)) {
            resultado.agregarMensajeValidacion(NivelMensaje.ERROR, "Debe especificar el tipo de empresa.");
        }
    }

    @Override
    public void setInformacionConfirmada(boolean informacionConfirmada) {
        this.informacionConfirmada = informacionConfirmada;
    }

    @Override
    public boolean isInformacionConfirmada() {
        return informacionConfirmada;
    }
}
