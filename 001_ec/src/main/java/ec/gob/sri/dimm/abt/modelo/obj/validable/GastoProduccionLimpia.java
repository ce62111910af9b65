package ec.gob.sri.dimm.abt.modelo.obj.validable;

import ec.gob.sri.anexo.prepersistencia.modelo.RigTmpArchivoDetalle;
import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.abt.modelo.obj.ProveedorProduccionLimpia;
import ec.gob.sri.dimm.abt.modelo.obj.util.AyudanteImportacionExportacion;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidable;
import ec.gob.sri.dimm.api.modelo.persistencia.DetalleExportable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;

import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Representa un gasto realizado en la implementación o desarrollo de una
 * iniciativa de producción más limpia, limpia eficiente agrícola, limpia
 * eficiente pecuaria o sistemas silvopastoriles.
 *
 *
 */
public class GastoProduccionLimpia extends ObjetoModeloSucesorValidable<ProveedorProduccionLimpia> implements InformacionEditable<GastoProduccionLimpia>, DetalleExportable {

    private static final long serialVersionUID = 4973912932298297333L;

    public static final String C_TIPO_GASTO = "tipoGasto";

    public static final String C_DESTINO_GASTO = "destinoGasto";

    public static final String C_BASE_IMPONIBLE = "baseImponible";

    public static final String C_DEDUCCION_ADICIONAL = "deduccionAdicional";

    public static final String C_FECHA_AUTORIZACION = "fechaAutorizacion";

    public static final String C_NUMERO_AUTORIZACION = "numeroAutorizacion";

    /**
     * Tipo del gasto.
     */
    private String tipoGasto;

    /**
     * Descripción del tipo del gasto.
     */
    private String descripcionTipoGasto;

    /**
     * Destino del gasto.
     */
    private String destinoGasto;

    /**
     * Descripción del destino del gasto.
     */
    private String descripcionDestinoGasto;

    /**
     * Valor de la base imponible.
     */
    private Double baseImponible;

    /**
     * Valor de la depreciación, amortización o gasto considerado como
     * deducción.
     */
    private Double deduccionAdicional;

    /**
     * Fecha de autorización del gasto.
     */
    private Date fechaAutorizacion;

    /**
     * Número de autorización del gasto.
     */
    private String numeroAutorizacion;

    /**
     * Indica el tipo del gasto.
     *
     * @return @see #tipoGasto
     */
    public String getTipoGasto() {
        return tipoGasto;
    }

    /**
     * Establece el tipo del gasto.
     *
     * @param tipoGasto @see #tipoGasto
     */
    public void setTipoGasto(String tipoGasto) {
        String oldTipoGasto = this.tipoGasto;
        this.tipoGasto = tipoGasto;
        firePropertyChange(C_TIPO_GASTO, oldTipoGasto, this.tipoGasto);
    }

    /**
     * Indica la descripción del tipo del gasto.
     *
     * @return @see #descripcionTipoGasto
     */
    public String getDescripcionTipoGasto() {
        return descripcionTipoGasto;
    }

    /**
     * Establece la descripción del tipo del gasto.
     *
     * @param descripcionTipoGasto @see #descripcionTipoGasto
     */
    public void setDescripcionTipoGasto(String descripcionTipoGasto) {
        this.descripcionTipoGasto = descripcionTipoGasto;
    }

    /**
     * Indica el destino del gasto.
     *
     * @return @see #destinoGasto
     */
    public String getDestinoGasto() {
        return destinoGasto;
    }

    /**
     * Establece el destino del gasto.
     *
     * @param destinoGasto @see #destinoGasto
     */
    public void setDestinoGasto(String destinoGasto) {
        String oldDestinoGasto = this.destinoGasto;
        this.destinoGasto = destinoGasto;
        firePropertyChange(C_DESTINO_GASTO, oldDestinoGasto, this.destinoGasto);
    }

    /**
     * Indica la descripción del destino del gasto.
     *
     * @return @see #descripcionDestinoGasto
     */
    public String getDescripcionDestinoGasto() {
        return descripcionDestinoGasto;
    }

    /**
     * Establece la descripción del destino del gasto.
     *
     * @param descripcionDestinoGasto @see #descripcionDestinoGasto
     */
    public void setDescripcionDestinoGasto(String descripcionDestinoGasto) {
        this.descripcionDestinoGasto = descripcionDestinoGasto;
    }

    /**
     * Indica la base imponible.
     *
     * @return @see #baseImponible
     */
    public Double getBaseImponible() {
        return baseImponible;
    }

    /**
     * Establece la base imponible.
     *
     * @param baseImponible @see #baseImponible
     */
    public void setBaseImponible(Double baseImponible) {
        Double oldBaseImponible = this.baseImponible;
        this.baseImponible = baseImponible;
        firePropertyChange(C_BASE_IMPONIBLE, oldBaseImponible, this.baseImponible);
    }

    /**
     * Indica la deducción adicional.
     *
     * @return @see #deduccionAdicional
     */
    public Double getDeduccionAdicional() {
        return deduccionAdicional;
    }

    /**
     * Establece la deducción adicional.
     *
     * @param deduccionAdicional @see #deduccionAdicional
     */
    public void setDeduccionAdicional(Double deduccionAdicional) {
        Double oldDeduccionAdicional = this.deduccionAdicional;
        this.deduccionAdicional = deduccionAdicional;
        firePropertyChange(C_DEDUCCION_ADICIONAL, oldDeduccionAdicional, this.deduccionAdicional);
    }

    /**
     * Indica la fecha de autorización del gasto.
     *
     * @return @see #fechaAutorizacion
     */
    public Date getFechaAutorizacion() {
        return fechaAutorizacion;
    }

    /**
     * Establece la fecha de autorización del gasto.
     *
     * @param fechaAutorizacion @see #fechaAutorizacion
     */
    public void setFechaAutorizacion(Date fechaAutorizacion) {
        Date oldFechaAutorizacion = this.fechaAutorizacion;
        this.fechaAutorizacion = fechaAutorizacion;
        firePropertyChange(C_FECHA_AUTORIZACION, oldFechaAutorizacion, this.fechaAutorizacion);
    }

    /**
     * Indica el número de autorización del gasto.
     *
     * @return @see #numeroAutorizacion
     */
    public String getNumeroAutorizacion() {
        return numeroAutorizacion;
    }

    /**
     * Establece el número de autorización del gasto.
     *
     * @param numeroAutorizacion @see #numeroAutorizacion
     */
    public void setNumeroAutorizacion(String numeroAutorizacion) {
        String oldNumeroAutorizacion = this.numeroAutorizacion;
        this.numeroAutorizacion = numeroAutorizacion;
        firePropertyChange(C_NUMERO_AUTORIZACION, oldNumeroAutorizacion, this.numeroAutorizacion);
    }

    /**
     * Checks run in a fixed order and the first missing field ends validation with that message
     * alone. The description fields are never checked. The authorization date and number are
     * optional and are checked last.
     */
    @Override
    protected ResultadoValidacion validarObjeto() {

        ResultadoValidacion resultado = new ResultadoValidacion();

        if (StringUtil.isNullOrEmpty(tipoGasto)) {
            return resultado.fallarValidacion("No ha seleccionado un tipo de gasto.");
        }

        if (StringUtil.isNullOrEmpty(destinoGasto)) {
            return resultado.fallarValidacion("Debe seleccionar un destino para el gasto.");
        }

        if (baseImponible == null) {
            return resultado.fallarValidacion("Debe ingresar la base imponible de la adquisición o gasto.");
        }

        if (deduccionAdicional == null) {
            return resultado.fallarValidacion("Debe registrar un valor de depreciación, amortización o gasto considerado como deducción adicional.");
        }

        // The helper returns the same result object, marked failed or untouched. That is why the
        // failed state is tested here rather than a returned flag.
        resultado = validarFechaNumeroAutorizacion(resultado);

        if (resultado.esEstadoFallido()) {
            return resultado;
        }

        return resultado.pasarValidacion();

    }

    /**
     * The authorization date may stand alone, but a number needs a date. When present, the date
     * may not be later than now, and the number must contain only ASCII letters and digits. An
     * empty number counts as absent, so it skips the character check.
     */
    private ResultadoValidacion validarFechaNumeroAutorizacion(ResultadoValidacion resultado) {
        // The comparison is against the current instant, time included. A date stored at midnight
        // today passes, while one stored later today fails until that time is reached.
        if (fechaAutorizacion != null && fechaAutorizacion.after(new Date())) {
            return resultado.fallarValidacion("La fecha de autorización es posterior a la fecha actual.");
        }
        if (fechaAutorizacion == null && !StringUtil.isNullOrEmpty(numeroAutorizacion)) {
            return resultado.fallarValidacion("Si registra un número de autorización, debe indicar la fecha de autorización respectiva.");
        }
        // Pattern.matches requires the whole string to match. "ABC123" passes, but "ABC-123", "ABC
        // 123" or accented letters fail.
        if ((!StringUtil.isNullOrEmpty(numeroAutorizacion)) && !(Pattern.matches("[a-zA-Z0-9]*", numeroAutorizacion))) {
            return resultado.fallarValidacion("El número de autorización contiene caracteres no válidos.");
        }
        return resultado;
    }

    /**
     * The copy holds the same Date instance as the original, because the setter stores the
     * reference. Replace the date through its setter rather than changing it in place, or both
     * objects change.
     */
    @Override
    public GastoProduccionLimpia crearCopiaEdicion() {

        GastoProduccionLimpia copia = new GastoProduccionLimpia();

        copia.setTipoGasto(tipoGasto);
        copia.setDescripcionTipoGasto(descripcionTipoGasto);
        copia.setDestinoGasto(destinoGasto);
        copia.setDescripcionDestinoGasto(descripcionDestinoGasto);
        copia.setBaseImponible(baseImponible);
        copia.setDeduccionAdicional(deduccionAdicional);
        copia.setFechaAutorizacion(fechaAutorizacion);
        copia.setNumeroAutorizacion(numeroAutorizacion);

        // The owner is carried into the copy so it has the same owner as the original.
        // actualizarInformacion never writes the owner back.
        copia.setPropietario(propietario);

        return copia;

    }

    /**
     * Every field is overwritten, including with null. Coded fields fire a change event. The
     * description setters fire none, so listeners see only the coded values change.
     */
    @Override
    public void actualizarInformacion(GastoProduccionLimpia copiaEdicion) {

        setTipoGasto(copiaEdicion.getTipoGasto());
        setDescripcionTipoGasto(copiaEdicion.getDescripcionTipoGasto());
        setDestinoGasto(copiaEdicion.getDestinoGasto());
        setDescripcionDestinoGasto(copiaEdicion.getDescripcionDestinoGasto());
        setBaseImponible(copiaEdicion.getBaseImponible());
        setDeduccionAdicional(copiaEdicion.getDeduccionAdicional());
        setFechaAutorizacion(copiaEdicion.getFechaAutorizacion());
        setNumeroAutorizacion(copiaEdicion.getNumeroAutorizacion());

    }

    /**
     * Appends to the caller's list and returns that same list. The base and the deduction are
     * formatted without a null check, so this expects an object that has passed validarObjeto.
     */
    @Override
    public List<RigTmpArchivoDetalle> exportarDetalle(List<RigTmpArchivoDetalle> dataDetalle) {

        dataDetalle.add(new RigTmpArchivoDetalle(C_TIPO_GASTO, tipoGasto, 0L, null));
        dataDetalle.add(new RigTmpArchivoDetalle(C_DESTINO_GASTO, destinoGasto, 0L, null));
        // The export keys "baseImponibleGasto" and "valorDepreciacion" differ from the property
        // constants C_BASE_IMPONIBLE and C_DEDUCCION_ADICIONAL. Renaming either side does not
        // rename the other.
        dataDetalle.add(new RigTmpArchivoDetalle("baseImponibleGasto", AyudanteImportacionExportacion.getFormatoDouble(2).format(baseImponible), 0L, null));
        dataDetalle.add(new RigTmpArchivoDetalle("valorDepreciacion", AyudanteImportacionExportacion.getFormatoDouble(2).format(deduccionAdicional), 0L, null));
        // Optional values produce an entry only when present, so the number of entries varies from
        // four to six.
        if (fechaAutorizacion != null) {
            dataDetalle.add(new RigTmpArchivoDetalle("fechaAutorizacion", AyudanteImportacionExportacion.getFormatoFecha().format(fechaAutorizacion), 0L, null));
        }
        if (!StringUtil.isNullOrEmpty(numeroAutorizacion)) {
            dataDetalle.add(new RigTmpArchivoDetalle("numeroAutorizacion", numeroAutorizacion, 0L, null));
        }

        return dataDetalle;
    }

}
