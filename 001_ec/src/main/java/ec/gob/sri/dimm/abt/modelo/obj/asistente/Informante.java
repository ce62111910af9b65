/*
 * Holds the four values that identify who files the declaration (year, identification type,
 * identification number and business name) and checks them as a unit. Each setter stores its
 * value, then fires a property-change event with the old and new value under the matching C_
 * constant, so listeners see every edit. validar and setListenerValidacion hand off to a private
 * validation-support object. Its validarInformacion checks the fields in a fixed order and returns
 * at the first failure, so the caller gets one message at a time.
 */
package ec.gob.sri.dimm.abt.modelo.obj.asistente;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.abt.modelo.validacion.ValidacionIdentificacion;
import ec.gob.sri.dimm.api.modelo.ObjetoModelo;
import ec.gob.sri.dimm.api.modelo.validacion.EstadoValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionValidable;
import ec.gob.sri.dimm.api.modelo.validacion.ListenerValidacionInformacion;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.SoporteValidacionInformacion;

import java.util.regex.Pattern;

/**
 * POJO con la informaci&oacute;n para identificar al informante.
 */
public class Informante extends ObjetoModelo implements InformacionValidable {

    private static final long serialVersionUID = 9163773702978018010L;

    /**
     * Property names passed to firePropertyChange. Listeners match on these exact strings, so
     * renaming a field does not change the event name unless the constant changes too.
     */
    public static final String C_ANIO = "anio";
    public static final String C_TIPO_IDENTIFICACION = "tipoIdentificacion";
    public static final String C_IDENTIFICACION = "identificacion";
    public static final String C_RAZON_SOCIAL = "razonSocial";

    private String anio;
    private String tipoIdentificacion;
    private String identificacion;
    private String razonSocial;

    /**
     * Soporte de validaci&oacute;n para el objeto informante.
     */
    private final SoporteValidacionInformacion soporteValidacion = new SoporteValidacionInformacion() {
        @Override
        public ResultadoValidacion validarInformacion() {

            ResultadoValidacion resultado = new ResultadoValidacion();

            // Only null is rejected for the year; an empty string passes this check.
            if (anio == null) {
                return resultado.fallarValidacion("Debe especificar el a\u00F1o de declaraci\u00F3n.");
            }

            if (tipoIdentificacion == null) {
                return resultado.fallarValidacion("Debe seleccionar un tipo de identificaci\u00F3n v\u00E1lido.");
            }

            if (StringUtil.isNullOrEmpty(identificacion)) {
                return resultado.fallarValidacion("Debe ingresar un n\u00FAmero de identificaci\u00F3n.");
            }

            // The shared identification validator checks the number against the selected type,
            // receiving the result object and returning one. The checks above guarantee that both
            // the type and the number are non-null when this runs.
            resultado = ValidacionIdentificacion.validarTodaIdentificacion(tipoIdentificacion, identificacion,
                    resultado);

            // If the identification failed, that result is returned as is, so the business-name
            // checks never replace its message.
            if (resultado.getEstado() == EstadoValidacion.FALLIDO) {
                return resultado;
            }

            if (StringUtil.isNullOrEmpty(razonSocial)) {
                return resultado.fallarValidacion(
                        "Debe especificar la raz\u00F3n social o los nombres y apellidos del informante.");
            }

            // Pattern.matches must cover the whole string, and only ASCII letters, digits and
            // whitespace are accepted. For example, "PEÑA CIA" fails while "ACME SA 2" passes.
            if (!Pattern.matches("[a-zA-Z0-9\\s]*", razonSocial)) {
                return resultado.fallarValidacion(
                        "La raz\u00F3n social o los nombres y apellidos del informante tienen caracteres no permitidos.");
            }

            return resultado.pasarValidacion();
        }
    };

    /**
     * Obtiene el tipoIdentificacion.
     *
     * @return la propiedad tipoIdentificacion.
     */
    public String getTipoIdentificacion() {
        return tipoIdentificacion;
    }

    /**
     * Modifica el tipoIdentificacion.
     *
     * @param tipoIdentificacion
     *            el nuevo tipoIdentificacion.
     */
    public void setTipoIdentificacion(String tipoIdentificacion) {
        String oldTipoIdentificacion = this.tipoIdentificacion;
        this.tipoIdentificacion = tipoIdentificacion;
        firePropertyChange(C_TIPO_IDENTIFICACION, oldTipoIdentificacion, this.tipoIdentificacion);
    }

    /**
     * Obtiene el identificacion.
     *
     * @return la propiedad identificacion.
     */
    public String getIdentificacion() {
        return identificacion;
    }

    /**
     * Modifica el identificacion.
     *
     * @param identificacion
     *            el nuevo identificacion.
     */
    public void setIdentificacion(String identificacion) {
        String oldIdentificacion = this.identificacion;
        this.identificacion = identificacion;
        firePropertyChange(C_IDENTIFICACION, oldIdentificacion, this.identificacion);
    }

    /**
     * Obtiene el razonSocial.
     *
     * @return la propiedad razonSocial.
     */
    public String getRazonSocial() {
        return razonSocial;
    }

    /**
     * Modifica el razonSocial.
     *
     * @param razonSocial
     *            el nuevo razonSocial.
     */
    public void setRazonSocial(String razonSocial) {
        String oldRazonSocial = this.razonSocial;
        // Non-empty names are stored in upper case, so "Acme sa" becomes "ACME SA". Null and ""
        // are kept unchanged, and the event reports the converted value.
        this.razonSocial = StringUtil.isNullOrEmpty(razonSocial) ? razonSocial : razonSocial.toUpperCase();
        firePropertyChange(C_RAZON_SOCIAL, oldRazonSocial, this.razonSocial);
    }

    /**
     * Obtiene el anio.
     *
     * @return la propiedad anio.
     */
    public String getAnio() {
        return anio;
    }

    /**
     * Modifica el anio.
     *
     * @param anio
     *            el nuevo anio.
     */
    public void setAnio(String anio) {
        String oldAnio = this.anio;
        this.anio = anio;
        firePropertyChange(C_ANIO, oldAnio, this.anio);
    }

    @Override
    public ResultadoValidacion validar() {
        return soporteValidacion.validar();
    }

    @Override
    public void setListenerValidacion(ListenerValidacionInformacion listenerValidacion) {
        soporteValidacion.setListenerValidacion(listenerValidacion);
    }
}
