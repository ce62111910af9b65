/*
 * Holds the name and tax-domicile country of a foreign financial institution for an IFIExterior
 * owner, and checks them before they are accepted. The name and country-code setters fire
 * property-change events under the public C_ constants, while the country's display name is stored
 * without one. crearCopiaEdicion and actualizarInformacion let changes be made on a separate
 * object and then written back through the firing setters. validarObjeto reports only the first
 * rule that is broken.
 */
package ec.gob.sri.dimm.abt.modelo.obj.validable;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.abt.modelo.obj.IFIExterior;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;

import java.util.regex.Pattern;

/**
 * Informacion del IFI del exterior
 */
public class InformacionIFIExterior extends ObjetoModeloSucesorValidable<IFIExterior>
        implements InformacionEditable<InformacionIFIExterior> {

    private static final long serialVersionUID = -4984931927757795117L;

    /**
     * Property names passed to firePropertyChange, so listeners can match on these constants
     * instead of repeating the literal strings.
     */
    public static final String C_NOMBRE = "nombre";
    public static final String C_PAIS_DOMICILIO_FISCAL = "paisDomicilioFiscal";

    private String nombre;
    private String paisDomicilioFiscal;
    /**
     * Display text that goes with the country code; its setter fires no event, so listeners are
     * not told when it changes.
     */
    private String nombrePaisDomicilioFiscal;

    /**
     * @return the nombre
     */
    public String getNombre() {
        return nombre;
    }

    /**
     * @param nombre the nombre to set
     */
    public void setNombre(String nombre) {
        String oldNombre = this.nombre;
        this.nombre = nombre;
        firePropertyChange(C_NOMBRE, oldNombre, this.nombre);
    }

    /**
     * @return the paisDomicilioFiscal
     */
    public String getPaisDomicilioFiscal() {
        return paisDomicilioFiscal;
    }

    /**
     * @param paisDomicilioFiscal the paisDomicilioFiscal to set
     */
    public void setPaisDomicilioFiscal(String paisDomicilioFiscal) {
        String oldPaisDomicilioFiscal = this.paisDomicilioFiscal;
        this.paisDomicilioFiscal = paisDomicilioFiscal;
        firePropertyChange(C_PAIS_DOMICILIO_FISCAL, oldPaisDomicilioFiscal, this.paisDomicilioFiscal);
    }

    /**
     * @return the nombrePaisDomicilioFiscal
     */
    public String getNombrePaisDomicilioFiscal() {
        return nombrePaisDomicilioFiscal;
    }

    /**
     * @param nombrePaisDomicilioFiscal the nombrePaisDomicilioFiscal to set
     */
    public void setNombrePaisDomicilioFiscal(String nombrePaisDomicilioFiscal) {
        this.nombrePaisDomicilioFiscal = nombrePaisDomicilioFiscal;
    }

    /**
     * Checks run in order and stop at the first failure: a missing name, then a name with other
     * characters, then a missing country code.
     */
    @Override
    protected ResultadoValidacion validarObjeto() {
        ResultadoValidacion resultado = new ResultadoValidacion();
        // nombre
        if (StringUtil.isNullOrEmpty(nombre)) {
            return resultado.fallarValidacion("Debe escribir el nombre de la institución financiera externa");
        } else if (!Pattern.matches("[a-zA-Z0-9\\s]*", nombre)) {
            return resultado.fallarValidacion("El nombre de la institución financiera tiene caracteres no válidos.");
        }
        // país del domicilio fiscal
        if (StringUtil.isNullOrEmpty(paisDomicilioFiscal)) {
            return resultado.fallarValidacion("Debe indicar el país del domicilio fiscal de la institución financiera.");
        }
        return resultado.pasarValidacion();
    }

    /**
     * Returns a new object with the same three values and the same owner reference, so edits made
     * to it leave this object untouched until actualizarInformacion is called.
     */
    @Override
    public InformacionIFIExterior crearCopiaEdicion() {
        InformacionIFIExterior copia = new InformacionIFIExterior();
        copia.setNombre(nombre);
        copia.setPaisDomicilioFiscal(paisDomicilioFiscal);
        copia.setNombrePaisDomicilioFiscal(nombrePaisDomicilioFiscal);
        copia.setPropietario(propietario);
        return copia;
    }

    /**
     * Copies the three values back from an edited copy through the setters, so name and country
     * changes fire events here; this object's owner is left as it was.
     */
    @Override
    public void actualizarInformacion(InformacionIFIExterior copiaEdicion) {
        setNombre(copiaEdicion.getNombre());
        setPaisDomicilioFiscal(copiaEdicion.getPaisDomicilioFiscal());
        setNombrePaisDomicilioFiscal(copiaEdicion.getNombrePaisDomicilioFiscal());
    }

}
