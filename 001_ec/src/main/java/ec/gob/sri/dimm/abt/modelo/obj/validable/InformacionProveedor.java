/*
 * Holds and validates the identification of a supplier for a ProveedorProduccionLimpia owner: an
 * identification type code, its display text and the identification number. The type and number
 * setters fire property-change events, while the display text is stored without one. validarObjeto
 * first checks that both the type and the number are present, then hands the pair to
 * ValidacionIdentificacion for the rules of that type. A working copy made by crearCopiaEdicion
 * can be edited and written back with actualizarInformacion.
 */
package ec.gob.sri.dimm.abt.modelo.obj.validable;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.abt.modelo.obj.ProveedorProduccionLimpia;
import ec.gob.sri.dimm.abt.modelo.validacion.ValidacionIdentificacion;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;

/**
 * Informacion del proveedor de la empresa
 */
public class InformacionProveedor extends ObjetoModeloSucesorValidable<ProveedorProduccionLimpia>
        implements InformacionEditable<InformacionProveedor> {

    private static final long serialVersionUID = -2305084960906087517L;

    /**
     * Property names fired by the setters, the same names the dialogs bind. These constants are
     * private, so listeners must use the literal strings.
     */
    private static final String C_TIPO = "tipoIdentificacion";
    private static final String C_RUC = "identificacion";

    private String tipoIdentificacion;
    /**
     * Display text for the type code, kept for showing and copying; validation never reads it and
     * its setter fires no event.
     */
    private String descripcionTipoIdentificacion;
    private String identificacion;

    /**
     * @return the tipoIdentificacion
     */
    public String getTipoIdentificacion() {
        return tipoIdentificacion;
    }

    /**
     * @param tipoIdentificacion the tipoIdentificacion to set
     */
    public void setTipoIdentificacion(String tipoIdentificacion) {
        String oldTipo = this.tipoIdentificacion;
        this.tipoIdentificacion = tipoIdentificacion;
        firePropertyChange(C_TIPO, oldTipo, this.tipoIdentificacion);
    }

    /**
     * @return the descripcionTipoIdentificacion
     */
    public String getDescripcionTipoIdentificacion() {
        return descripcionTipoIdentificacion;
    }

    /**
     * @param descripcionTipoIdentificacion the descripcionTipoIdentificacion to
     * set
     */
    public void setDescripcionTipoIdentificacion(String descripcionTipoIdentificacion) {
        this.descripcionTipoIdentificacion = descripcionTipoIdentificacion;
    }

    /**
     * @return the identificacion
     */
    public String getIdentificacion() {
        return identificacion;
    }

    /**
     * @param identificacion the identificacion to set
     */
    public void setIdentificacion(String identificacion) {
        String oldRuc = this.identificacion;
        this.identificacion = identificacion;
        firePropertyChange(C_RUC, oldRuc, this.identificacion);
    }

    /**
     * An empty type is reported before an empty number, so when both are blank only the type
     * message is returned.
     */
    @Override
    protected ResultadoValidacion validarObjeto() {
        ResultadoValidacion resultado = new ResultadoValidacion();
        if (StringUtil.isNullOrEmpty(tipoIdentificacion)) {
            return resultado.fallarValidacion("Debe seleccionar un tipo de identificación para el proveedor.");
        } else if (StringUtil.isNullOrEmpty(identificacion)) {
            return resultado.fallarValidacion("Es necesario que ingrese la identificación del proveedor.");
        } else {
            // The shared identification rules receive the current result and return the one to
            // use. The variable is replaced, so any failure they record is the result checked and
            // returned below.
            resultado = ValidacionIdentificacion.validarTodaIdentificacion(tipoIdentificacion, identificacion, resultado);
            // Any state other than a successful one is returned exactly as the shared check left
            // it; only a successful state is turned into a plain pass.
            if (!resultado.esEstadoExitoso()) {
                return resultado;
            }
        }
        return resultado.pasarValidacion();
    }

    /**
     * Copies the three values and the same owner into a new object, so edits can be made on it
     * without touching this one.
     */
    @Override
    public InformacionProveedor crearCopiaEdicion() {
        InformacionProveedor copia = new InformacionProveedor();
        copia.setTipoIdentificacion(tipoIdentificacion);
        copia.setDescripcionTipoIdentificacion(descripcionTipoIdentificacion);
        copia.setIdentificacion(identificacion);
        copia.setPropietario(propietario);
        return copia;
    }

    /**
     * Writes the edited values back through the setters, so listeners hear the type and number
     * changes; the owner stays as it is.
     */
    @Override
    public void actualizarInformacion(InformacionProveedor copiaEdicion) {
        setTipoIdentificacion(copiaEdicion.getTipoIdentificacion());
        setDescripcionTipoIdentificacion(copiaEdicion.getDescripcionTipoIdentificacion());
        setIdentificacion(copiaEdicion.getIdentificacion());
    }

}
