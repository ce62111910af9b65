/*
 * Holds and validates a worker's identification for a Trabajador owner: a type code, its display
 * text and the number. The type and number setters fire property-change events under the public
 * constants, and the display text does not. validarObjeto requires both the type and the number,
 * then defers to ValidacionIdentificacion for the rules of that type. crearCopiaEdicion and
 * actualizarInformacion work as a pair to edit a copy and write it back.
 */
package ec.gob.sri.dimm.abt.modelo.obj.validable;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.abt.modelo.obj.Trabajador;
import ec.gob.sri.dimm.abt.modelo.validacion.ValidacionIdentificacion;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;

/**
 * Trabajador de la empresa con sus validaciones respectivas
 */
public class InformacionTrabajador extends ObjetoModeloSucesorValidable<Trabajador>
        implements InformacionEditable<InformacionTrabajador> {

    private static final long serialVersionUID = 3080520840198835452L;

    public static final String C_TIPO = "tipo";
    public static final String C_IDENTIFICACION = "identificacion";

    private String tipo;
    /**
     * Display text for the type code; it is not validated and its setter fires no event.
     */
    private String descripcionTipo;
    private String identificacion;

    /**
     * @return the tipo
     */
    public String getTipo() {
        return tipo;
    }

    /**
     * @param tipo the tipo to set
     */
    public void setTipo(String tipo) {
        String oldTipo = this.tipo;
        this.tipo = tipo;
        firePropertyChange(C_TIPO, oldTipo, this.tipo);
    }

    /**
     * @return the descripcionTipo
     */
    public String getDescripcionTipo() {
        return descripcionTipo;
    }

    /**
     * @param descripcionTipo the descripcionTipo to set
     */
    public void setDescripcionTipo(String descripcionTipo) {
        this.descripcionTipo = descripcionTipo;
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
        String oldIdentificacion = this.identificacion;
        this.identificacion = identificacion;
        firePropertyChange(C_IDENTIFICACION, oldIdentificacion, this.identificacion);
    }

    /**
     * The type is checked before the number, so only one message is returned when both are blank.
     */
    @Override
    protected ResultadoValidacion validarObjeto() {
        ResultadoValidacion resultado = new ResultadoValidacion();
        if (StringUtil.isNullOrEmpty(tipo)) {
            return resultado.fallarValidacion("Debe seleccionar el tipo de identificación.");
        } else if (StringUtil.isNullOrEmpty(identificacion)) {
            return resultado.fallarValidacion("Debe escribir el número de identificación del trabajador.");
        }

        // Reached only when both values are present. The shared check gets the current result, and
        // the result it returns replaces it, so whatever it records is what the next lines test.
        resultado = ValidacionIdentificacion.validarTodaIdentificacion(tipo, identificacion, resultado);
        // A state that is not successful is returned as the shared check left it; otherwise the
        // result is marked as a plain pass.
        if (!resultado.esEstadoExitoso()) {
            return resultado;
        }
        return resultado.pasarValidacion();
    }

    /**
     * Builds a new object with the same three values and the same owner reference; edits to it do
     * not reach this object until actualizarInformacion is called.
     */
    @Override
    public InformacionTrabajador crearCopiaEdicion() {
        InformacionTrabajador copiaEdicion = new InformacionTrabajador();
        copiaEdicion.setTipo(tipo);
        copiaEdicion.setDescripcionTipo(descripcionTipo);
        copiaEdicion.setIdentificacion(identificacion);
        copiaEdicion.setPropietario(propietario);
        return copiaEdicion;
    }

    /**
     * Copies the values back through the setters, firing events for the type and the number; this
     * object's owner is not touched.
     */
    @Override
    public void actualizarInformacion(InformacionTrabajador copiaEdicion) {
        setTipo(copiaEdicion.getTipo());
        setDescripcionTipo(copiaEdicion.getDescripcionTipo());
        setIdentificacion(copiaEdicion.getIdentificacion());
    }

}
