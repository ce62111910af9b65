/*
 * Holds and validates one code for a SubpartidaTNAN owner, and the owner's type decides whether it
 * is checked as a national subpartida or as a TNAN code. The setter upper-cases the code and fires
 * a property-change event. validarObjeto then applies the length and character rules that belong
 * to the owner's type.
 */
package ec.gob.sri.dimm.abt.modelo.obj.validable;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.abt.modelo.obj.SubpartidaTNAN;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;

import java.util.regex.Pattern;

/**
 * Sub-partida con sus validaciones correspondientes
 */
public class InformacionSubpartidaTNAN extends ObjetoModeloSucesorValidable<SubpartidaTNAN> {

    private static final long serialVersionUID = 8914137439448635913L;

    public static final String C_CODIGO = "codigo";

    private String codigo;

    /**
     * @return the codigo
     */
    public String getCodigo() {
        return codigo;
    }

    /**
     * @param codigo the codigo to set
     */
    public void setCodigo(String codigo) {
        String oldCodigo = this.codigo;
        // Null or empty input is stored as given and anything else is upper-cased, so "ab12" is
        // stored as "AB12" and only upper-case letters reach the TNAN pattern.
        this.codigo = StringUtil.isNullOrEmpty(codigo) ? codigo : codigo.toUpperCase();
        firePropertyChange(C_CODIGO, oldCodigo, this.codigo);
    }

    @Override
    protected ResultadoValidacion validarObjeto() {
        ResultadoValidacion resultado = new ResultadoValidacion();
        // The owner's type is read before anything else, because it picks both the empty-code
        // message and the format rules; an owner has to be set before validation.
        SubpartidaTNAN.TipoSubpartidaTNAN tipo = getPropietario().getTipo();
        if (StringUtil.isNullOrEmpty(codigo)) {
            String mensaje;
            if (tipo == SubpartidaTNAN.TipoSubpartidaTNAN.SUBPARTIDA) {
                mensaje = "Registre la identificación de la subpartida nacional.";
            } else {
                mensaje = "Debe proporcionar el código TNAN.";
            }
            return resultado.fallarValidacion(mensaje);
        }

        if (tipo == SubpartidaTNAN.TipoSubpartidaTNAN.SUBPARTIDA) {
            // Subpartida codes need exactly ten characters, all digits: "8471300000" passes,
            // "847130000" fails on length, and "84713000AB" fails on digits.
            if (codigo.length() != 10) {
                return resultado.fallarValidacion("El código de la subpartida nacional debe tener 10 caracteres de longitud.");
            } else if (!Pattern.matches("[0-9]*", codigo)) {
                return resultado.fallarValidacion("La identificación de la subpartida nacional solo debe tener números.");
            }
        } else if (codigo.length() < 4 || codigo.length() > 30) {
            // Any other type needs 4 to 30 letters or digits: "AB12" passes, "AB1" fails on
            // length, and "AB-12" fails on characters.
            return resultado.fallarValidacion("El código TNAN debe tener una longitud entre 4 y 30 caracteres.");
        } else if (!Pattern.matches("[a-zA-Z0-9]*", codigo)) {
            return resultado.fallarValidacion("El código TNAN tiene caracteres no permitidos.");
        }
        return resultado.pasarValidacion();
    }

}
