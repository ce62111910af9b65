/*
 * Records whether the informant administers or operates a special economic development zone,
 * together with the administrative act number and the qualification or authorization date. Setters
 * update a field and fire a property-change event. validarObjeto collects every problem it finds
 * into one result instead of stopping early, mixing errors with a warning. It reads the
 * constitution date from its DatosInformante owner through getPropietario, so a type must not be
 * set on an object that has no owner before it is validated. A separate boolean records
 * confirmation without firing events.
 */
package ec.gob.sri.dimm.abt.modelo.obj.confirmable;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.abt.modelo.obj.DatosInformante;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidableConfirmable;
import ec.gob.sri.dimm.api.modelo.validacion.MensajeValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;

import java.util.Date;
import java.util.regex.Pattern;

/**
 * POJO con la informaci&oacute;n de la condici&oacute;n del informande de
 * administrador u operador de zonas especiales de desarrollo econ&oacute;mico.
 */
public class AdministradorZEDE extends
        ObjetoModeloSucesorValidableConfirmable<DatosInformante> {

    private static final long serialVersionUID = -3072148046166179532L;

    public static final String C_TIPO_ADMIN_OPER_ZEDE = "tipoAdminOperZEDE";
    public static final String C_NUMERO_ACTO_ADMIN = "numeroActoAdmin";
    public static final String C_FECHA_CALIFICACION_AUTORIZACION = "fechaCalificacionAutorizacion";

    private String tipoAdminOperZEDE;
    private String numeroActoAdmin;
    private Date fechaCalificacionAutorizacion;

    /**
     * Obtiene el tipoAdminOperZEDE.
     *
     * @return la propiedad tipoAdminOperZEDE.
     */
    public String getTipoAdminOperZEDE() {
        return tipoAdminOperZEDE;
    }

    /**
     * Modifica el tipoAdminOperZEDE.
     *
     * @param tipoAdminOperZEDE
     *            el nuevo tipoAdminOperZEDE.
     */
    public void setTipoAdminOperZEDE(String tipoAdminOperZEDE) {
        String oldTipoAdminOperZEDE = this.tipoAdminOperZEDE;
        this.tipoAdminOperZEDE = tipoAdminOperZEDE;
        firePropertyChange(C_TIPO_ADMIN_OPER_ZEDE, oldTipoAdminOperZEDE,
                this.tipoAdminOperZEDE);
    }

    /**
     * Obtiene el numeroActoAdmin.
     *
     * @return la propiedad numeroActoAdmin.
     */
    public String getNumeroActoAdmin() {
        return numeroActoAdmin;
    }

    /**
     * Modifica el numeroActoAdmin.
     *
     * @param numeroActoAdmin
     *            el nuevo numeroActoAdmin.
     */
    public void setNumeroActoAdmin(String numeroActoAdmin) {
        String oldNumeroActoAdmin = this.numeroActoAdmin;
        this.numeroActoAdmin = numeroActoAdmin;
        firePropertyChange(C_NUMERO_ACTO_ADMIN, oldNumeroActoAdmin,
                this.numeroActoAdmin);
    }

    /**
     * Obtiene el fechaCalificacionAutorizacion.
     *
     * @return la propiedad fechaCalificacionAutorizacion.
     */
    public Date getFechaCalificacionAutorizacion() {
        return fechaCalificacionAutorizacion;
    }

    /**
     * Modifica el fechaCalificacionAutorizacion.
     *
     * @param fechaCalificacionAutorizacion
     *            el nuevo fechaCalificacionAutorizacion.
     */
    public void setFechaCalificacionAutorizacion(
            Date fechaCalificacionAutorizacion) {
        Date oldFechaCalificacionAutorizacion = this.fechaCalificacionAutorizacion;
        this.fechaCalificacionAutorizacion = fechaCalificacionAutorizacion;
        firePropertyChange(C_FECHA_CALIFICACION_AUTORIZACION,
                oldFechaCalificacionAutorizacion,
                this.fechaCalificacionAutorizacion);
    }


    @Override
    protected ResultadoValidacion validarObjeto() {

        ResultadoValidacion resultado = new ResultadoValidacion();

        // With no type chosen, this is the only message, because the act-number and date checks
        // sit in the else branch and are skipped.
        if (StringUtil.isNullOrEmpty(tipoAdminOperZEDE)) {
            resultado.agregarMensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
                    "Debe indicar si el informante es administrador u operador de ZEDE.");

        } else {
            // The owner chain is dereferenced without null checks, so the owner and its general
            // information must both be set whenever a type is present.
            Date fechaConstitucion = this.getPropietario().getInformacionGeneral().getFechaConstitucion();
            // Type "01" with no constitution date adds only an ADVERTENCIA-level message, which is
            // reported alongside any errors. Other type codes skip this check.
            if ("01".equals(tipoAdminOperZEDE) && fechaConstitucion == null) {
                resultado.agregarMensajeValidacion(MensajeValidacion.NivelMensaje.ADVERTENCIA,
                    "De ser Administrador de ZEDE, debe registrar la fecha de constituci\u00f3n de la sociedad.");
            }

            // The act number must be non-empty and consist only of ASCII letters and digits. A
            // space or hyphen, as in "AC-12", triggers the second error instead.
            if (StringUtil.isNullOrEmpty(numeroActoAdmin)) {
                resultado.agregarMensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
                        "Debe registrar el n\u00famero de acto administrativo de calificaci\u00f3n o autorizaci\u00f3n.");

            } else if (!Pattern.matches("[a-zA-Z0-9]*", numeroActoAdmin)) {
                resultado.agregarMensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
                        "El n\u00famero de acto administrativo de calificaci\u00f3n o autorizaci\u00f3n tiene caracteres no v\u00e1lidos");
            }

            // A null date is an error. Otherwise the date is compared with the current instant, so
            // a time later today counts as in the future while any earlier moment passes.
            if (fechaCalificacionAutorizacion == null) {
                resultado.agregarMensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
                        "Debe informar la fecha de calificaci\u00f3n o autorizaci\u00f3n.");

            } else if (fechaCalificacionAutorizacion.after(new Date())) {
                resultado.agregarMensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
                        "La fecha de calificaci\u00f3n o autorizaci\u00f3n es posterior a la fecha actual.");
            }
        }

        // Called once after all checks, so the result can reflect every message added above, not
        // only the first.
        return resultado.completarValidacionVariosMensajes();
    }

    /**
     * Plain flag with its own getter and setter. Unlike the data fields, changing it fires no
     * property-change event.
     */
    private boolean informacionConfirmada;

    /**
     * Define el estado de confirmaci&oacute;n de la informaci&oacute;n.
     * @param informacionConfirmada el estado a definir.
     */
    public void setInformacionConfirmada(boolean informacionConfirmada) {
        this.informacionConfirmada = informacionConfirmada;
    }

    /**
     * Obtiene el estado de confirmaci&oacute;n de la informaci&oacute;n.
     *
     * @return el estado de confirmaci&oacute;n.
     */
    public boolean isInformacionConfirmada() {
        return this.informacionConfirmada;
    }

}
