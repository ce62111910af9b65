/*
 * Models one deferral of income-tax advance payments as an editable, validatable child of a
 * DiferimientosIR owner. Every data setter reports its change through firePropertyChange; the two
 * catalog description setters do not. validarObjeto runs its checks in a fixed order and stops at
 * the first failure: obligation and cuota, fiscal year, amount, term, then the optional act
 * fields. The obligation check can overwrite cuota. crearCopiaEdicion and actualizarInformacion
 * move all fields to and from a working copy. importar fills the fields from child tags of an XML
 * element, and exportar and exportarDetalle write the same tags back, either as a diferimiento
 * element or as flat detail records.
 */
package ec.gob.sri.dimm.abt.modelo.obj.validable;

import ec.gob.sri.anexo.prepersistencia.modelo.RigTmpArchivoDetalle;
import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.abt.modelo.NemonicoCatalogoEnum;
import ec.gob.sri.dimm.abt.modelo.obj.DiferimientosIR;
import ec.gob.sri.dimm.abt.modelo.obj.util.AyudanteImportacionExportacion;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidable;
import ec.gob.sri.dimm.api.modelo.persistencia.DetalleExportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Exportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.data.impl.DataCatalogos;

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

/**
 *
 * Clase que representa el diferimiento de los pagos de anticipo de impuesto a
 * la renta en el anexo ABT
 *
 */
public class DiferimientoPagoIR extends ObjetoModeloSucesorValidable<DiferimientosIR>
        implements InformacionEditable<DiferimientoPagoIR>, Importable, Exportable, DetalleExportable {

    private static final long serialVersionUID = -1629211048858539384L;

    /**
     * Lowest accepted fiscal year. The upper bound is the current year, read again on each
     * validation.
     */
    private static final int ANIO_PERIODO_FISCAL_MINIMO = 2011;
    /**
     * Lower bound for the notification date. The month argument of GregorianCalendar is
     * zero-based, so 0 means January. Date.before is strict, so a date at exactly this instant
     * still passes.
     */
    private static final Calendar FECHA_NOTIFICACION_MINIMA = new GregorianCalendar(2011, 0, 1);
    /**
     * Inclusive upper bound for plazoDiferimiento: 60 passes and 61 fails.
     */
    private static final int MAXIMO_PLAZO_DIFERIMIENTO = 60;
    /**
     * Upper bound for the notification date, read through getTime in validarCamposOpcionales.
     */
    private static final Calendar HOY = GregorianCalendar.getInstance();

    /**
     * Property names passed to firePropertyChange. They follow the field names, not the XML tags
     * below.
     */
    public static final String C_OBLIGACION = "obligacion";
    public static final String C_CUOTA = "cuota";
    public static final String C_PERIODO_FISCAL = "periodoFiscal";
    public static final String C_MONTO_DIFERIDO = "montoDiferido";
    public static final String C_PLAZO_DIFERIMIENTO = "plazoDiferimiento";
    public static final String C_NUMERO_ACTO_ADMINISTRATIVO = "numeroActoAdministrativo";
    public static final String C_FECHA_NOTIFICACION = "fechaNotificacion";

    /**
     * XML tag names shared by importar, exportar and exportarDetalle. periodoFiscal is written as
     * anioFiscal and the act number as numActo.
     */
    private static final String TAG_OBLIGACION = "obligacion";
    private static final String TAG_CUOTA = "cuota";
    private static final String TAG_PERIODO_FISCAL = "anioFiscal";
    private static final String TAG_MONTO_DIFERIDO = "montoDiferido";
    private static final String TAG_PLAZO_DIFERIMIENTO = "plazoDiferimiento";
    private static final String TAG_NUMERO_ACTO_ADMINISTRATIVO = "numActo";
    private static final String TAG_FECHA_NOTIFICACION = "fechaNotificacion";

    /**
     * obligacion and cuota hold catalog codes, and the two descripcion fields hold the matching
     * catalog names that importar looks up.
     */
    private String obligacion;
    private String descripcionObligacion;
    private String cuota;
    private String descripcionCuota;
    private Integer periodoFiscal;
    private Double montoDiferido;
    private Integer plazoDiferimiento;
    private String numeroActoAdministrativo;
    private Date fechaNotificacion;

    public String getObligacion() {
        return obligacion;
    }

    public void setObligacion(String obligacion) {
        String oldObligacion = this.obligacion;
        this.obligacion = obligacion;
        firePropertyChange(C_OBLIGACION, oldObligacion, this.obligacion);
    }

    public String getDescripcionObligacion() {
        return descripcionObligacion;
    }

    /**
     * This is display text only and, unlike the code fields, fires no property change.
     */
    public void setDescripcionObligacion(String descripcionObligacion) {
        this.descripcionObligacion = descripcionObligacion;
    }

    public String getCuota() {
        return cuota;
    }

    public void setCuota(String cuota) {
        String oldCuota = this.cuota;
        this.cuota = cuota;
        firePropertyChange(C_CUOTA, oldCuota, this.cuota);
    }

    public String getDescripcionCuota() {
        return descripcionCuota;
    }

    public void setDescripcionCuota(String descripcionCuota) {
        this.descripcionCuota = descripcionCuota;
    }

    public Integer getPeriodoFiscal() {
        return periodoFiscal;
    }

    public void setPeriodoFiscal(Integer periodoFiscal) {
        Integer oldPeriodoFiscal = this.periodoFiscal;
        this.periodoFiscal = periodoFiscal;
        firePropertyChange(C_PERIODO_FISCAL, oldPeriodoFiscal, this.periodoFiscal);
    }

    public Double getMontoDiferido() {
        return montoDiferido;
    }

    public void setMontoDiferido(Double montoDiferido) {
        Double oldMontoDiferido = this.montoDiferido;
        this.montoDiferido = montoDiferido;
        firePropertyChange(C_MONTO_DIFERIDO, oldMontoDiferido, this.montoDiferido);
    }

    public Integer getPlazoDiferimiento() {
        return plazoDiferimiento;
    }

    public void setPlazoDiferimiento(Integer plazoDiferimiento) {
        Integer oldPlazoDiferimiento = this.plazoDiferimiento;
        this.plazoDiferimiento = plazoDiferimiento;
        firePropertyChange(C_PLAZO_DIFERIMIENTO, oldPlazoDiferimiento, this.plazoDiferimiento);
    }

    public String getNumeroActoAdministrativo() {
        return numeroActoAdministrativo;
    }

    public void setNumeroActoAdministrativo(String numeroActoAdministrativo) {
        String oldNumeroActoAdministrativo = this.numeroActoAdministrativo;
        // A non-empty value is stored upper-cased, so "ab12" becomes "AB12" before the
        // letters-and-digits check in validarCamposOpcionales runs. Null and empty values are
        // stored unchanged.
        this.numeroActoAdministrativo = StringUtil.isNullOrEmpty(numeroActoAdministrativo)
                ? numeroActoAdministrativo
                : numeroActoAdministrativo.toUpperCase();
        firePropertyChange(C_NUMERO_ACTO_ADMINISTRATIVO, oldNumeroActoAdministrativo, this.numeroActoAdministrativo);
    }

    public Date getFechaNotificacion() {
        return fechaNotificacion;
    }

    public void setFechaNotificacion(Date fechaNotificacion) {
        Date oldFechaNotificacion = this.fechaNotificacion;
        this.fechaNotificacion = fechaNotificacion;
        firePropertyChange(C_FECHA_NOTIFICACION, oldFechaNotificacion, this.fechaNotificacion);
    }

    @Override
    protected ResultadoValidacion validarObjeto() {
        // Each helper returns the result unchanged when its check passes. The esEstadoFallido test
        // after each call is what keeps later checks from running once one has failed.
        ResultadoValidacion resultado = new ResultadoValidacion();

        resultado = validarObligacionCuota(resultado);
        if (resultado.esEstadoFallido())
            return resultado;

        resultado = validarPeriodoFiscal(resultado);
        if (resultado.esEstadoFallido())
            return resultado;

        // Only presence is checked here, so zero or negative amounts pass.
        if (montoDiferido == null)
            return resultado.fallarValidacion("No ha ingresado el monto diferido.");

        resultado = validarPlazoDiferimiento(resultado);
        if (resultado.esEstadoFallido())
            return resultado;

        resultado = validarCamposOpcionales(resultado);
        if (resultado.esEstadoFallido())
            return resultado;

        return resultado.pasarValidacion();
    }

    private ResultadoValidacion validarObligacionCuota(ResultadoValidacion resultado) {
        // An obligation code is required. Only code "02" also needs a cuota from the user, and the
        // check fails if that cuota is missing.
        if (StringUtil.isNullOrEmpty(obligacion))
            return resultado.fallarValidacion("Debe indicar la obligación sujeta a diferimiento del pago.");
        if ("02".equals(obligacion)) {
            if (StringUtil.isNullOrEmpty(cuota))
                return resultado
                        .fallarValidacion("Es necesario especificar la cuota del anticipo sujeta a diferimiento");
        } else {
            // For any other obligation, cuota is overwritten with "12" during validation, so
            // validating changes the object. For example, obligation "01" with cuota "05" leaves
            // validation with cuota "12".
            cuota = "12";
        }

        return resultado;
    }

    /**
     * El año correspondiente al período fiscal no puede ser anterior a 2011 ni
     * superior al año actual.
     */
    private ResultadoValidacion validarPeriodoFiscal(ResultadoValidacion resultado) {
        if (periodoFiscal == null)
            return resultado.fallarValidacion("Debe registrar el periodo fiscal.");

        // Both ends are inclusive: 2011 and the current year pass, while 2010 and next year fail.
        if (periodoFiscal < ANIO_PERIODO_FISCAL_MINIMO || periodoFiscal > GregorianCalendar.getInstance().get(Calendar.YEAR))
            return resultado
                    .fallarValidacion("El periodo fiscal no puede ser anterior a 2011 ni superior al año actual.");
        return resultado;
    }

    /**
     * El plazo del diferimiento no debe ser negativo ni mayor a 60 meses.
     */
    private ResultadoValidacion validarPlazoDiferimiento(ResultadoValidacion resultado) {
        if (plazoDiferimiento == null)
            return resultado.fallarValidacion("Debe registrar el plazo del diferimiento.");
        // Zero is accepted, so the valid range is 0 to 60 inclusive.
        if (plazoDiferimiento < 0 || plazoDiferimiento > MAXIMO_PLAZO_DIFERIMIENTO)
            return resultado.fallarValidacion("El plazo del diferimiento no es válido. No puede ser mayor a 60 meses.");
        return resultado;
    }

    /**
     * El número de acto y la fecha de notificación del acto administrativo
     * autorizado son campos no obligatorios.
     *
     * Si no hay número de acto, se descarta la fecha de notificación. Si hay
     * número de acto, este no debe tener caracteres especiales y, si existe la
     * fecha de notificación, debe ser posterior al 2011/01/01 y no puede ser
     * posterior a la fecha actual.
     */
    private ResultadoValidacion validarCamposOpcionales(ResultadoValidacion resultado) {
        if (StringUtil.isNullOrEmpty(numeroActoAdministrativo)) {
            // Once the date is cleared, existeFecha returns false, so exportar and exportarDetalle
            // leave fechaNotificacion out.
            fechaNotificacion = null;
        } else {
            // Pattern.matches must match the whole string, and only ASCII letters and digits are
            // allowed. For example, "AB-12" fails, and so does any value with an accented letter.
            if (!Pattern.matches("[a-zA-Z0-9]*", numeroActoAdministrativo))
                return resultado
                        .fallarValidacion("El número de acto administrativo tiene caracteres no permitidos.");
            // A missing date is allowed even when there is an act number; only a date that is
            // present gets range-checked.
            if (fechaNotificacion != null && (fechaNotificacion.before(FECHA_NOTIFICACION_MINIMA.getTime())
                    || fechaNotificacion.after(HOY.getTime())))
                return resultado.fallarValidacion(
                        "La fecha de notificación debe ser posterior al 01/01/2011 y no puede ser posterior a la fecha actual");
        }
        return resultado;
    }

    @Override
    public DiferimientoPagoIR crearCopiaEdicion() {
        // Fields are copied through the setters, so the copy fires its own change events. The copy
        // holds the same Date object rather than a clone, and it keeps the same owner.
        DiferimientoPagoIR copia = new DiferimientoPagoIR();
        copia.setObligacion(obligacion);
        copia.setDescripcionObligacion(descripcionObligacion);
        copia.setCuota(cuota);
        copia.setDescripcionCuota(descripcionCuota);
        copia.setPeriodoFiscal(periodoFiscal);
        copia.setMontoDiferido(montoDiferido);
        copia.setPlazoDiferimiento(plazoDiferimiento);
        copia.setNumeroActoAdministrativo(numeroActoAdministrativo);
        copia.setFechaNotificacion(fechaNotificacion);
        copia.setPropietario(propietario);
        return copia;
    }

    @Override
    public void actualizarInformacion(DiferimientoPagoIR copiaEdicion) {
        // Writes the edited values back through the setters, which fires change events on this
        // instance. It is the counterpart of crearCopiaEdicion.
        setObligacion(copiaEdicion.getObligacion());
        setDescripcionObligacion(copiaEdicion.getDescripcionObligacion());
        setCuota(copiaEdicion.getCuota());
        setDescripcionCuota(copiaEdicion.getDescripcionCuota());
        setPeriodoFiscal(copiaEdicion.getPeriodoFiscal());
        setMontoDiferido(copiaEdicion.getMontoDiferido());
        setPlazoDiferimiento(copiaEdicion.getPlazoDiferimiento());
        setNumeroActoAdministrativo(copiaEdicion.getNumeroActoAdministrativo());
        setFechaNotificacion(copiaEdicion.getFechaNotificacion());
        setPropietario(copiaEdicion.getPropietario());
    }

    @Override
    public Object importar(Element elemento, Map<String, Element> mapaData) {
        // getElementsByTagName searches all descendants, and item(0) takes the first match. If one
        // of the five required tags is missing, item(0) gives null and getTextContent throws
        // NullPointerException. Non-numeric text makes parseInt or parseDouble throw
        // NumberFormatException.
        NodeList valorList = elemento.getElementsByTagName(TAG_OBLIGACION);
        Element eValor = (Element) valorList.item(0);
        setObligacion(eValor.getTextContent());
        // The catalog lookup uses the trimmed code, while the stored code keeps the raw text.
        setDescripcionObligacion(DataCatalogos.obtenerNombreDetalleCatalogo(
                NemonicoCatalogoEnum.OBLIGACION_DIFERIMIENTO.getNemonico(), eValor.getTextContent().trim()));

        valorList = elemento.getElementsByTagName(TAG_CUOTA);
        eValor = (Element) valorList.item(0);
        setCuota(eValor.getTextContent());
        setDescripcionCuota(DataCatalogos.obtenerNombreDetalleCatalogo(
                NemonicoCatalogoEnum.CUOTA_DIFERIMIENTO.getNemonico(), eValor.getTextContent().trim()));

        valorList = elemento.getElementsByTagName(TAG_PERIODO_FISCAL);
        eValor = (Element) valorList.item(0);
        setPeriodoFiscal(Integer.parseInt(eValor.getTextContent()));

        valorList = elemento.getElementsByTagName(TAG_MONTO_DIFERIDO);
        eValor = (Element) valorList.item(0);
        setMontoDiferido(Double.parseDouble(eValor.getTextContent()));

        valorList = elemento.getElementsByTagName(TAG_PLAZO_DIFERIMIENTO);
        eValor = (Element) valorList.item(0);
        setPlazoDiferimiento(Integer.parseInt(eValor.getTextContent()));

        valorList = elemento.getElementsByTagName(TAG_NUMERO_ACTO_ADMINISTRATIVO);
        // The act number and notification date are optional and are set only when their tag
        // exists. When a tag is absent, whatever value the field already held stays in place.
        if (valorList != null && valorList.getLength() > 0) {
            eValor = (Element) valorList.item(0);
            setNumeroActoAdministrativo(eValor.getTextContent());
        }

        valorList = elemento.getElementsByTagName(TAG_FECHA_NOTIFICACION);
        if (valorList != null && valorList.getLength() > 0) {
            eValor = (Element) valorList.item(0);
            setFechaNotificacion(AyudanteImportacionExportacion.importarFecha(eValor));
        }

        // Returns this same instance, now filled in.
        return this;
    }

    @Override
    public Element exportar(Document documento, Element elemento) {
        // Builds one diferimiento element whose children follow the tag order importar reads. It
        // appends that element to elemento and returns elemento itself, not the new child.
        Element diferimiento = documento.createElement("diferimiento");
        Element obligacion = documento.createElement(TAG_OBLIGACION);
        obligacion.setTextContent(getObligacion());
        Element cuota = documento.createElement(TAG_CUOTA);
        cuota.setTextContent(getCuota());
        Element anioFiscal = documento.createElement(TAG_PERIODO_FISCAL);
        anioFiscal.setTextContent(String.valueOf(getPeriodoFiscal()));
        Element montoDiferido = documento.createElement(TAG_MONTO_DIFERIDO);
        // The helper gets the target element and a decimal count of 2 for the amount.
        AyudanteImportacionExportacion.exportarDouble(this.montoDiferido, montoDiferido, 2);
        Element plazoDiferimiento = documento.createElement(TAG_PLAZO_DIFERIMIENTO);
        plazoDiferimiento.setTextContent(String.valueOf(getPlazoDiferimiento()));
        // The numActo and fechaNotificacion elements are always created, but each is filled and
        // appended only when its value is non-null.
        Element numActo = documento.createElement(TAG_NUMERO_ACTO_ADMINISTRATIVO);
        if (existeActo()) {
            numActo.setTextContent(getNumeroActoAdministrativo());
        }
        Element fechaNotificacion = documento.createElement(TAG_FECHA_NOTIFICACION);
        if (existeFecha()) {
            AyudanteImportacionExportacion.exportarFecha(this.fechaNotificacion, fechaNotificacion);
        }

        diferimiento.appendChild(obligacion);
        diferimiento.appendChild(cuota);
        diferimiento.appendChild(anioFiscal);
        diferimiento.appendChild(montoDiferido);
        diferimiento.appendChild(plazoDiferimiento);
        if (existeActo()) {
            diferimiento.appendChild(numActo);
        }
        if (existeFecha()) {
            diferimiento.appendChild(fechaNotificacion);
        }
        elemento.appendChild(diferimiento);
        return elemento;
    }

    private boolean existeActo() {
        // Only null counts as absent here, so an empty string still produces a numActo element and
        // a detail record.
        if (this.getNumeroActoAdministrativo() != null)
            return true;
        return false;
    }

    private boolean existeFecha() {
        if (this.getFechaNotificacion() != null)
            return true;
        return false;
    }

    @Override
    public List<RigTmpArchivoDetalle> exportarDetalle(List<RigTmpArchivoDetalle> dataDetalle) {
        // Returns a new list of tag/text records, one per field in exportar's order, each built
        // with 0 and null as its last two arguments. The optional fields are added only when they
        // are non-null.
        List<RigTmpArchivoDetalle> dd = new ArrayList<RigTmpArchivoDetalle>();
        dd.add(new RigTmpArchivoDetalle(TAG_OBLIGACION, getObligacion(), Long.valueOf(0), null));
        dd.add(new RigTmpArchivoDetalle(TAG_CUOTA, getCuota(), Long.valueOf(0), null));
        dd.add(new RigTmpArchivoDetalle(TAG_PERIODO_FISCAL, String.valueOf(getPeriodoFiscal()), Long.valueOf(0), null));
        // The amount is formatted with the two-decimal formatter from
        // AyudanteImportacionExportacion.
        dd.add(new RigTmpArchivoDetalle(TAG_MONTO_DIFERIDO,
                AyudanteImportacionExportacion.getFormatoDouble(2)
                        .format(montoDiferido),
                Long.valueOf(0), null));
        dd.add(new RigTmpArchivoDetalle(TAG_PLAZO_DIFERIMIENTO, String.valueOf(getPlazoDiferimiento()),
                Long.valueOf(0), null));
        if (existeActo()) {
            dd.add(new RigTmpArchivoDetalle(TAG_NUMERO_ACTO_ADMINISTRATIVO, getNumeroActoAdministrativo(),
                    Long.valueOf(0), null));
        }
        if (existeFecha()) {
            // The date text comes from the date formatter provided by
            // AyudanteImportacionExportacion.
            dd.add(new RigTmpArchivoDetalle(TAG_FECHA_NOTIFICACION,
                    AyudanteImportacionExportacion.getFormatoFecha().format(getFechaNotificacion()), Long.valueOf(0),
                    null));
        }
        return dd;
    }

}
