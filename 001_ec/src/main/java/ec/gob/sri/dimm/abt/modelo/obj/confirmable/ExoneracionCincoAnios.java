/*
 * Holds a record owned by a BeneficiosIR: an operation start date, an optional administrative act
 * number with its notification date, and an extension period count. Each setter fires a
 * property-change event. validarObjeto checks the fields against one snapshot of the current date.
 * The persistence methods move the same four values into and out of XML elements and detail rows,
 * using one shared set of tag names. importar fills the fields through the setters and then calls
 * confirmacionRealizada; exportar and exportarDetalle write the act number and notification date
 * only when present, and write a null period count as "0".
 */
package ec.gob.sri.dimm.abt.modelo.obj.confirmable;

import ec.gob.sri.anexo.prepersistencia.modelo.RigTmpArchivoDetalle;
import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.abt.modelo.obj.BeneficiosIR;
import ec.gob.sri.dimm.abt.modelo.obj.ModeloBeneficiosTributarios;
import ec.gob.sri.dimm.abt.modelo.obj.util.AyudanteImportacionExportacion;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidableConfirmable;
import ec.gob.sri.dimm.api.modelo.persistencia.DetalleExportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Exportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;
import ec.gob.sri.dimm.api.modelo.validacion.MensajeValidacion.NivelMensaje;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ExoneracionCincoAnios
        extends ObjetoModeloSucesorValidableConfirmable<BeneficiosIR>
        implements Importable, Exportable, DetalleExportable {

    private static final long serialVersionUID = -8360313209551981760L;

    /**
     * Property names passed to firePropertyChange, so listeners can tell which field changed.
     */
    public static final String C_FECHA_INICIO_OPERACION = "fechaInicioOperacion";
    public static final String C_NUMERO_ACTO_ADMINISTRATIVO = "numeroActoAdministrativo";
    public static final String C_FECHA_NOTIFICACION = "fechaNotificacion";
    public static final String C_NUMERO_PERIODOS_AMPLIACION = "numeroPeriodosAmpliacion";

    /**
     * Element names shared by importar, exportar and exportarDetalle; changing one changes both
     * the XML format and the detail row keys.
     */
    private static final String TAG_FECHA_INICIO_OPERACION = "fechaInicio";
    private static final String TAG_NUMERO_ACTO_ADMINISTRATIVO = "numActo";
    private static final String TAG_FECHA_NOTIFICACION = "fechaNotificacion";
    private static final String TAG_NUMERO_PERIODOS_AMPLIACION = "numPeriodos";

    private Date fechaInicioOperacion;
    private String numeroActoAdministrativo;
    private Date fechaNotificacion;
    private Integer numeroPeriodosAmpliacion;

    /**
     * Backs the isInformacionConfirmada/setInformacionConfirmada overrides; none of this class's
     * other methods read it.
     */
    private boolean informacionConfirmada;

    public Date getFechaInicioOperacion() {
        return fechaInicioOperacion;
    }

    /**
     * The old value is captured before assignment so listeners receive both the previous and the
     * new value; the other setters follow the same pattern.
     */
    public void setFechaInicioOperacion(Date fechaInicioOperacion) {
        final Date oldFechaInicioOperacion = this.fechaInicioOperacion;
        this.fechaInicioOperacion = fechaInicioOperacion;
        firePropertyChange(C_FECHA_INICIO_OPERACION, oldFechaInicioOperacion, this.fechaInicioOperacion);
    }

    public String getNumeroActoAdministrativo() {
        return numeroActoAdministrativo;
    }

    public void setNumeroActoAdministrativo(String numeroActoAdministrativo) {
        final String oldNumeroActoAdministrativo = this.numeroActoAdministrativo;
        this.numeroActoAdministrativo = numeroActoAdministrativo;
        firePropertyChange(C_NUMERO_ACTO_ADMINISTRATIVO, oldNumeroActoAdministrativo, this.numeroActoAdministrativo);
    }

    public Date getFechaNotificacion() {
        return fechaNotificacion;
    }

    public void setFechaNotificacion(Date fechaNotificacion) {
        final Date oldFechaNotificacion = this.fechaNotificacion;
        this.fechaNotificacion = fechaNotificacion;
        firePropertyChange(C_FECHA_NOTIFICACION, oldFechaNotificacion, this.fechaNotificacion);
    }

    public Integer getNumeroPeriodosAmpliacion() {
        return numeroPeriodosAmpliacion;
    }

    public void setNumeroPeriodosAmpliacion(Integer numeroPeriodosAmpliacion) {
        final Integer oldNumeroPeriodosAmpliacion = this.numeroPeriodosAmpliacion;
        this.numeroPeriodosAmpliacion = numeroPeriodosAmpliacion;
        firePropertyChange(C_NUMERO_PERIODOS_AMPLIACION, oldNumeroPeriodosAmpliacion, this.numeroPeriodosAmpliacion);
    }

    /**
     * Runs the three field checks into one result and finishes it with
     * completarValidacionVariosMensajes, so every message found is kept rather than stopping at
     * the first.
     */
    @Override
    protected ResultadoValidacion validarObjeto() {
        ResultadoValidacion resultado = new ResultadoValidacion();
        // One timestamp is taken and passed to both date checks, so the start date and the
        // notification date are compared against the same instant.
        Calendar hoy = new GregorianCalendar();
        validarFechaInicioOperacion(resultado, hoy.getTime());
        validarActoAdministrativo(resultado, hoy.getTime());
        validarNumeroPeriodosAmpliacion(resultado);

        return resultado.completarValidacionVariosMensajes();
    }

    /**
     * A missing start date is an error, and the range checks run only when a date exists. A future
     * date is an error. A date before the vigencia date only adds a warning, so such an entry can
     * still pass without errors.
     */
    private void validarFechaInicioOperacion(ResultadoValidacion resultado, Date hoy) {
        if (fechaInicioOperacion == null) {
            resultado.agregarMensajeValidacion(NivelMensaje.ERROR, "Debe registrar una fecha de inicio de operación efectiva.");
        } else {
            if (fechaInicioOperacion.after(hoy)) {
                resultado.agregarMensajeValidacion(NivelMensaje.ERROR, "La fecha de inicio de operación efectiva es posterior a la fecha actual.");
            }
            if (fechaInicioOperacion.before(ModeloBeneficiosTributarios.FECHA_VIGENCIA_CODIGO_PRODUCCION.getTime())) {
                resultado.agregarMensajeValidacion(NivelMensaje.ADVERTENCIA, "El beneficio aplica para sociedades cuyas fechas de constitución y de operación efectiva se hayan dado a partir de la vigencia del Código de la Producción.");
            }
        }
    }

    /**
     * An empty or null act number means no act was given; in that case a notification date is not
     * required or checked.
     */
    private void validarActoAdministrativo(ResultadoValidacion resultado, Date hoy) {
        if (StringUtil.isNullOrEmpty(numeroActoAdministrativo)) {
            // Validation itself drops any notification date when there is no act number, assigning
            // the field directly rather than through the setter. As a result, exportar and
            // exportarDetalle will skip it afterwards.
            fechaNotificacion = null;
        } else {
            // Only ASCII letters and digits are accepted. For example, "AB123" passes, while
            // "AB-123" or "Nº5" produce the error.
            if (!Pattern.matches("[a-zA-Z0-9]*", numeroActoAdministrativo)) {
                resultado.agregarMensajeValidacion(NivelMensaje.ERROR, "El número de acto administrativo tiene caracteres no permitidos.");
            }
            if (fechaNotificacion == null) {
                resultado.agregarMensajeValidacion(NivelMensaje.ERROR, "Debe ingresar la fecha de notificación.");
            } else if (fechaNotificacion.before(new GregorianCalendar(2011, 0, 1).getTime()) || fechaNotificacion.after(hoy)) {
                resultado.agregarMensajeValidacion(NivelMensaje.ERROR, "La fecha de notificación no puede ser anterior a 01/01/2011 ni posterior a la fecha actual.");
            }
        }
    }

    /**
     * Null and zero are both accepted; only negative values such as -1 are rejected. Exporting
     * turns null into "0".
     */
    private void validarNumeroPeriodosAmpliacion(ResultadoValidacion resultado) {
        if (numeroPeriodosAmpliacion != null && numeroPeriodosAmpliacion < 0) {
            resultado.agregarMensajeValidacion(NivelMensaje.ERROR, "El número de periodos de ampliación tiene un valor no válido.");
        }
    }

    /**
     * Reads values by tag name with getElementsByTagName, which searches all descendants, so child
     * order in the XML does not matter. The act number and notification date are optional; the
     * start date and period count are read unconditionally.
     */
    @Override
    public Object importar(Element elemento, Map<String, Element> mapaData) {
        NodeList valorList = elemento.getElementsByTagName(TAG_FECHA_INICIO_OPERACION);
        Element eValor = (Element) valorList.item(0);
        setFechaInicioOperacion(AyudanteImportacionExportacion.importarFecha(eValor));
        valorList = elemento.getElementsByTagName(TAG_NUMERO_ACTO_ADMINISTRATIVO);
        if (valorList.getLength() > 0) {
            eValor = (Element) valorList.item(0);
            setNumeroActoAdministrativo(eValor.getTextContent());
        }
        valorList = elemento.getElementsByTagName(TAG_FECHA_NOTIFICACION);
        if (valorList.getLength() > 0) {
            eValor = (Element) valorList.item(0);
            setFechaNotificacion(AyudanteImportacionExportacion.importarFecha(eValor));
        }
        // The period text goes through Integer.parseInt, so text such as "2" sets 2, while
        // non-numeric or blank text throws NumberFormatException before the object is confirmed.
        valorList = elemento.getElementsByTagName(TAG_NUMERO_PERIODOS_AMPLIACION);
        eValor = (Element) valorList.item(0);
        setNumeroPeriodosAmpliacion(Integer.parseInt(eValor.getTextContent()));
        // Called only after every field has been set, so an import that fails part-way never
        // reaches it.
        confirmacionRealizada();
        return this;
    }

    /**
     * Builds an exoneracionCincoAnios child under the given element in the order start date, act
     * number, notification date, periods. It returns the parent element it was given, not the new
     * child.
     */
    @Override
    public Element exportar(Document documento, Element elemento) {
        Element exoneracionCincoAnios = documento.createElement("exoneracionCincoAnios");

        Element fechaInicio = documento.createElement(TAG_FECHA_INICIO_OPERACION);
        AyudanteImportacionExportacion.exportarFecha(getFechaInicioOperacion(), fechaInicio);
        exoneracionCincoAnios.appendChild(fechaInicio);

        // The act number and notification date are tested separately, so a notification date left
        // without an act is still written unless validation has cleared it.
        if (existeActo()) {
            Element numActo = documento.createElement(TAG_NUMERO_ACTO_ADMINISTRATIVO);
            numActo.setTextContent(getNumeroActoAdministrativo());
            exoneracionCincoAnios.appendChild(numActo);
        }

        if (existeFecha()) {
            Element fechaNotificacion = documento.createElement(TAG_FECHA_NOTIFICACION);
            AyudanteImportacionExportacion.exportarFecha(getFechaNotificacion(), fechaNotificacion);
            exoneracionCincoAnios.appendChild(fechaNotificacion);
        }

        Element numPeriodos = documento.createElement(TAG_NUMERO_PERIODOS_AMPLIACION);
        // A null count is written as "0", so re-importing it yields 0 rather than null.
        numPeriodos.setTextContent(numeroPeriodosAmpliacion == null ? "0" : String.valueOf(numeroPeriodosAmpliacion));
        exoneracionCincoAnios.appendChild(numPeriodos);

        elemento.appendChild(exoneracionCincoAnios);
        return elemento;
    }

    private boolean existeActo() {
        return !StringUtil.isNullOrEmpty(numeroActoAdministrativo);
    }

    /**
     * True exactly when a notification date is set.
     */
    private boolean existeFecha() {
        if (getFechaNotificacion() != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The dataDetalle argument is not read; a fresh list is built with one row per written value,
     * in the same order and under the same tag names as exportar, each with 0L and null in the
     * last two slots.
     */
    @Override
    public List<RigTmpArchivoDetalle> exportarDetalle(List<RigTmpArchivoDetalle> dataDetalle) {
        List<RigTmpArchivoDetalle> lista = new ArrayList<>();
        lista.add(new RigTmpArchivoDetalle(TAG_FECHA_INICIO_OPERACION, AyudanteImportacionExportacion.getFormatoFecha().format(fechaInicioOperacion), 0L, null));
        if (existeActo()) {
            lista.add(new RigTmpArchivoDetalle(TAG_NUMERO_ACTO_ADMINISTRATIVO, getNumeroActoAdministrativo(), 0L, null));
        }
        if (existeFecha()) {
            lista.add(new RigTmpArchivoDetalle(TAG_FECHA_NOTIFICACION, AyudanteImportacionExportacion.getFormatoFecha().format(fechaNotificacion), 0L, null));
        }
        lista.add(new RigTmpArchivoDetalle(TAG_NUMERO_PERIODOS_AMPLIACION, numeroPeriodosAmpliacion == null ? "0" : String.valueOf(numeroPeriodosAmpliacion), 0L, null));
        return lista;
    }

    /**
     * Plain field accessors for the confirmation state required by the base class.
     */
    @Override
    public void setInformacionConfirmada(boolean informacionConfirmada) {
        this.informacionConfirmada = informacionConfirmada;
    }

    @Override
    public boolean isInformacionConfirmada() {
        return informacionConfirmada;
    }
}
