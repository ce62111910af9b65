package ec.gob.sri.dimm.abt.modelo.obj.validable;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.abt.modelo.obj.FideicomisoFondo;
import ec.gob.sri.dimm.abt.modelo.validacion.ValidacionIdentificacion;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;

/**
 * Representa la información detallada de la validación del RUC de un
 * fideicomiso o fondo.
 *
 *
 */
public class InformacionFideicomisoFondo extends ObjetoModeloSucesorValidable<FideicomisoFondo> implements InformacionEditable<InformacionFideicomisoFondo> {

    private static final long serialVersionUID = 2950456687531334281L;

    public static final String C_TIPO = "tipo";

    public static final String C_RUC = "ruc";

    /**
     * Tipo de documento utilizado para la identificación del fideicomiso o
     * fondo.
     */
    private String tipo;

    /**
     * Descripción del tipo de documento.
     */
    private String descripcionTipo;

    /**
     * Número del documento de identificación.
     */
    private String ruc;

    /**
     * Indica el tipo de documento utilizado para la identificación del
     * fideicomiso o fondo.
     *
     * @return @see #tipo
     */
    public String getTipo() {
        return tipo;
    }

    /**
     * Establece el tipo de documento utilizado para la identificación del
     * fideicomiso o fondo.
     *
     * @param tipo @see #tipo
     */
    public void setTipo(String tipo) {
        String oldTipo = this.tipo;
        this.tipo = tipo;
        firePropertyChange(C_TIPO, oldTipo, this.tipo);
    }

    /**
     * Indica la descripcion del tipo de documento utilizado para la
     * identificación del fideicomiso o fondo.
     *
     * @return @see #descripcionTipo
     */
    public String getDescripcionTipo() {
        return descripcionTipo;
    }

    /**
     * Establece la descripcion del tipo de documento utilizado para la
     * identificación del fideicomiso o fondo.
     *
     * @param descripcionTipo @see #descripcionTipo
     */
    public void setDescripcionTipo(String descripcionTipo) {
        this.descripcionTipo = descripcionTipo;
    }

    /**
     * Indica el número del documento de identificación.
     *
     * @return @see #ruc
     */
    public String getRuc() {
        return ruc;
    }

    /**
     * Establece el número del documento de identificación.
     *
     * @param ruc @see #ruc
     */
    public void setRuc(String ruc) {
        String oldRuc = this.ruc;
        this.ruc = ruc;
        firePropertyChange(C_RUC, oldRuc, this.ruc);
    }

    @Override
    protected ResultadoValidacion validarObjeto() {

        ResultadoValidacion resultado = new ResultadoValidacion();

        // tipo is checked only for presence. Its value does not affect how ruc is validated below.
        if (StringUtil.isNullOrEmpty(tipo)) {
            return resultado.fallarValidacion("Debe seleccionar un tipo de identificación.");
        }

        if (StringUtil.isNullOrEmpty(ruc)) {
            return resultado.fallarValidacion("Es necesario que ingrese el RUC del fideicomiso o fondo.");
        }

        // The number is always validated as identification type "R", whatever tipo holds. The
        // existing result object is passed in and returned.
        resultado = ValidacionIdentificacion.validarTodaIdentificacion("R", ruc, resultado);

        // Any state other than success is returned as it stands, not only failure, so the caller
        // sees the message set by ValidacionIdentificacion.
        if (!resultado.esEstadoExitoso()) {
            return resultado;
        }

        return resultado.pasarValidacion();

    }

    @Override
    public InformacionFideicomisoFondo crearCopiaEdicion() {

        InformacionFideicomisoFondo copia = new InformacionFideicomisoFondo();

        copia.setTipo(tipo);
        copia.setDescripcionTipo(descripcionTipo);
        copia.setRuc(ruc);

        // The copy keeps the same owner. actualizarInformacion copies back only the three fields,
        // never the owner.
        copia.setPropietario(propietario);

        return copia;

    }

    @Override
    public void actualizarInformacion(InformacionFideicomisoFondo copiaEdicion) {

        setTipo(copiaEdicion.getTipo());
        setDescripcionTipo(copiaEdicion.getDescripcionTipo());
        setRuc(copiaEdicion.getRuc());

    }

}
