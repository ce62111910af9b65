/*
 * Holds and validates an investment in a strategic import-substitution sector for an
 * InversionSectorSustitucion owner: the sector code and its description, the amount invested, and
 * the first year the investment produced income. Validation reads the root model, cast to
 * ModeloBeneficiosTributarios, for the reported period and the informant's incorporation date, so
 * the object has to sit under such a root before validarObjeto runs. The sector, amount and year
 * setters fire property-change events, while the description is stored without one.
 * crearCopiaEdicion and actualizarInformacion move the four values to a working copy and back.
 */
package ec.gob.sri.dimm.abt.modelo.obj.validable;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.abt.modelo.obj.InversionSectorSustitucion;
import ec.gob.sri.dimm.abt.modelo.obj.ModeloBeneficiosTributarios;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Informacion de la sustitucion estrategica con sus validaciones
 */
public class InformacionInversionSectorSustitucion
        extends ObjetoModeloSucesorValidable<InversionSectorSustitucion>
        implements InformacionEditable<InformacionInversionSectorSustitucion> {

    private static final long serialVersionUID = -6549447876650650630L;

    /**
     * Property names fired by the sector, amount and year setters; the description has no such
     * constant.
     */
    public static final String C_SECTOR_SUSTITUCION = "sectorSustitucion";
    public static final String C_MONTO_INVERSION = "montoInversion";
    public static final String C_PRIMER_ANIO_INGRESOS = "primerAnioIngresos";

    private String sectorSustitucion;
    /**
     * Display text for the sector code; its setter fires no event, and validation never reads it.
     */
    private String descripcionSectorSustitucion;
    private Double montoInversion;
    private Integer primerAnioIngresos;

    /**
     * @return the sectorSustitucion
     */
    public String getSectorSustitucion() {
        return sectorSustitucion;
    }

    /**
     * @param sectorSustitucion the sectorSustitucion to set
     */
    public void setSectorSustitucion(String sectorSustitucion) {
        String oldSectorSustitucion = this.sectorSustitucion;
        this.sectorSustitucion = sectorSustitucion;
        firePropertyChange(C_SECTOR_SUSTITUCION, oldSectorSustitucion, this.sectorSustitucion);
    }

    /**
     * @return the descripcionSectorSustitucion
     */
    public String getDescripcionSectorSustitucion() {
        return descripcionSectorSustitucion;
    }

    /**
     * @param descripcionSectorSustitucion the descripcionSectorSustitucion to
     * set
     */
    public void setDescripcionSectorSustitucion(String descripcionSectorSustitucion) {
        this.descripcionSectorSustitucion = descripcionSectorSustitucion;
    }

    /**
     * @return the montoInversion
     */
    public Double getMontoInversion() {
        return montoInversion;
    }

    /**
     * @param montoInversion the montoInversion to set
     */
    public void setMontoInversion(Double montoInversion) {
        // Reads the old value through the getter, which gives the same value as reading the field
        // directly.
        Double oldMontoInversion = getMontoInversion();
        this.montoInversion = montoInversion;
        firePropertyChange(C_MONTO_INVERSION, oldMontoInversion, this.montoInversion);
    }

    /**
     * @return the primerAnioIngresos
     */
    public Integer getPrimerAnioIngresos() {
        return primerAnioIngresos;
    }

    /**
     * @param primerAnioIngresos the primerAnioIngresos to set
     */
    public void setPrimerAnioIngresos(Integer primerAnioIngresos) {
        Integer oldPrimerAnioIngresos = this.primerAnioIngresos;
        this.primerAnioIngresos = primerAnioIngresos;
        firePropertyChange(C_PRIMER_ANIO_INGRESOS, oldPrimerAnioIngresos, this.primerAnioIngresos);
    }

    /**
     * Checks stop at the first failure, in this order: sector present, amount present, year
     * present, year range, span from the year to the reported period. The incorporation date comes
     * last, and it can only produce a warning, never a failure.
     */
    @Override
    protected ResultadoValidacion validarObjeto() {
        ResultadoValidacion resultado = new ResultadoValidacion();
        if (StringUtil.isNullOrEmpty(sectorSustitucion)) {
            return resultado.fallarValidacion("Debe seleccionar un sector para la sustitución estratégica de importaciones.");
        }

        // The cast runs once the sector is present, so from that point on the root model must be a
        // ModeloBeneficiosTributarios or a ClassCastException ends the validation.
        ModeloBeneficiosTributarios modeloRaiz = (ModeloBeneficiosTributarios) getRaizModelo();
        if (montoInversion == null) {
            return resultado.fallarValidacion("Debe registrar el monto de la inversión.");
        } else if (primerAnioIngresos == null) {
            return resultado.fallarValidacion("Debe registrar el primer año en que se generaron ingresos por la nueva inversión.");
        } else if (primerAnioIngresos.intValue() < 2011
                || primerAnioIngresos.intValue() > GregorianCalendar.getInstance().get(GregorianCalendar.YEAR)) {
            // Reached when the year is before 2011 or after the current calendar year, which is
            // read on every call. With a current year of 2024, years 2011 through 2024 pass, and
            // 2010 or 2025 fail.
            return resultado.fallarValidacion("El año indicado no puede ser anterior a 2011, ni superior al año actual.");
        } else if (modeloRaiz.getPeriodoInformado() - primerAnioIngresos.intValue() > 5) {
            // Reached when the reported period is more than five years after the first income
            // year. With a period of 2018, a first year of 2012 gives a span of 6 and fails, while
            // 2013 gives 5 and passes.
            return resultado.fallarValidacion("La exoneración del pago del impuesto a la renta excede los 5 años previstos en el artículo 9 de la LRTI. Verifique que la información registrada sea correcta");
        } else {
            // Only reached when every earlier check passed; the date is read through the informant
            // data and its general information.
            Date fechaConstitucion = modeloRaiz.getDatosInformante().getInformacionGeneral().getFechaConstitucion();

            // A null incorporation date skips the warning. A company incorporated before
            // FECHA_VIGENCIA_CODIGO_PRODUCCION still passes, but with a warning result instead of
            // a plain pass.
            if (fechaConstitucion != null && fechaConstitucion.before(ModeloBeneficiosTributarios.FECHA_VIGENCIA_CODIGO_PRODUCCION.getTime())) {
                return resultado.pasarValidacionAdvertencia("El beneficio aplica para sociedades constituídas a partir de la vigencia del Código de la Producción");
            }
        }

        return resultado.pasarValidacion();
    }

    /**
     * The copy carries the same four values and the same owner reference, so it can be edited
     * apart from this object.
     */
    @Override
    public InformacionInversionSectorSustitucion crearCopiaEdicion() {
        InformacionInversionSectorSustitucion copiaEdicion = new InformacionInversionSectorSustitucion();
        copiaEdicion.setSectorSustitucion(sectorSustitucion);
        copiaEdicion.setDescripcionSectorSustitucion(descripcionSectorSustitucion);
        copiaEdicion.setMontoInversion(montoInversion);
        copiaEdicion.setPrimerAnioIngresos(primerAnioIngresos);
        copiaEdicion.setPropietario(propietario);
        return copiaEdicion;
    }

    /**
     * Writes the edited values back through the setters, firing events for sector, amount and
     * year; the owner is not changed.
     */
    @Override
    public void actualizarInformacion(InformacionInversionSectorSustitucion copiaEdicion) {
        setSectorSustitucion(copiaEdicion.getSectorSustitucion());
        setDescripcionSectorSustitucion(copiaEdicion.getDescripcionSectorSustitucion());
        setMontoInversion(copiaEdicion.getMontoInversion());
        setPrimerAnioIngresos(copiaEdicion.getPrimerAnioIngresos());
    }

}
