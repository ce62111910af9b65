package ec.gob.sri.dimm.abt.modelo.obj.validable;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.abt.modelo.obj.CreditoExterior;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;

import java.util.Date;

/**
 * Representa la información detallada de un crédito obtenido del exterior.
 *
 *
 */
public class InformacionCreditoExterior extends ObjetoModeloSucesorValidable<CreditoExterior> implements InformacionEditable<InformacionCreditoExterior> {

    private static final long serialVersionUID = -1629901520146753414L;

    public static final String C_NUMERO_BCE = "numeroBCE";

    public static final String C_FECHA_REGISTRO = "fechaRegistro";

    public static final String C_INTERES = "interes";

    public static final String C_PLAZO = "plazo";

    /**
     * Número de registro del crédito en el Banco Central del Ecuador.
     */
    private String numeroBCE;

    /**
     * Fecha correspondiente al registro del crédito en el Banco Central del
     * Ecuador.
     */
    private Date fechaRegistro;

    /**
     * Tasa de interés pactada para el pago del crédito.
     */
    private Double interes;

    /**
     * Plazo en meses en el cual el crédito debe ser cancelado.
     */
    private Integer plazo;

    /**
     * Indica el número de registro del crédito en el Banco Central del Ecuador.
     *
     * @return @see #numeroBCE
     */
    public String getNumeroBCE() {
        return numeroBCE;
    }

    /**
     * Establece el número de registro del crédito en el Banco Central del
     * Ecuador.
     *
     * @param numeroBCE @see #numeroBCE
     */
    public void setNumeroBCE(String numeroBCE) {
        String oldNumeroBCE = this.numeroBCE;
        this.numeroBCE = numeroBCE;
        firePropertyChange(C_NUMERO_BCE, oldNumeroBCE, this.numeroBCE);
    }

    /**
     * Indica la fecha en la que el crédito fue registrado en el Banco Central
     * del Ecuador.
     *
     * @return @see #fechaRegistro
     */
    public Date getFechaRegistro() {
        return fechaRegistro;
    }

    /**
     * Establece la fecha en la que el crédito fue registrado en el Banco
     * Central del Ecuador.
     *
     * @param fechaRegistro @see #fechaRegistro
     */
    public void setFechaRegistro(Date fechaRegistro) {
        Date oldFechaRegistro = this.fechaRegistro;
        this.fechaRegistro = fechaRegistro;
        firePropertyChange(C_FECHA_REGISTRO, oldFechaRegistro, this.fechaRegistro);
    }

    /**
     * Indica la tasa de interés pactada para el pago del crédito.
     *
     * @return @see #interes
     */
    public Double getInteres() {
        return interes;
    }

    /**
     * Establece la tasa de interés pactada para el pago del crédito.
     *
     * @param interes @see #interes
     */
    public void setInteres(Double interes) {
        Double oldInteres = this.interes;
        this.interes = interes;
        firePropertyChange(C_INTERES, oldInteres, this.interes);
    }

    /**
     * Indica el plazo en meses en el cual el crédito debe ser cancelado.
     *
     * @return @see #plazo
     */
    public Integer getPlazo() {
        return plazo;
    }

    /**
     * Establece el plazo en meses en el cual el crédito debe ser cancelado.
     *
     * @param plazo @see #plazo
     */
    public void setPlazo(Integer plazo) {
        Integer oldPlazo = this.plazo;
        this.plazo = plazo;
        firePropertyChange(C_PLAZO, oldPlazo, this.plazo);
    }

    /**
     * The null check on the date must stay before the future-date test, which calls a method on
     * it. Interest is required but never range-checked, so zero or negative rates pass.
     */
    @Override
    protected ResultadoValidacion validarObjeto() {

        ResultadoValidacion resultado = new ResultadoValidacion();

        if (StringUtil.isNullOrEmpty(numeroBCE)) {
            return resultado.fallarValidacion("Debe escribir el número de registro del crédito en el Banco Central.");
        }

        if (fechaRegistro == null) {
            return resultado.fallarValidacion("Debe indicar la fecha de registro del crédito en el Banco Central.");
        }

        // Compared with the current instant. A registration dated later today fails until that
        // time passes.
        if (fechaRegistro.after(new Date())) {
            return resultado.fallarValidacion("La fecha de registro del crédito es posterior a la fecha actual.");
        }

        if (interes == null) {
            return resultado.fallarValidacion("Es necesario informar la tasa de interés del crédito.");
        }

        if (plazo == null) {
            return resultado.fallarValidacion("Se debe informar el plazo del crédito.");
        }

        // The term is in months and a short term is only a warning, not a failure. 11 passes with
        // the message; 12 or more passes without it. Zero and negative values fall into the
        // warning case.
        if (plazo < 12) {
            return resultado.pasarValidacionAdvertencia("El beneficio aplica sobre créditos otorgados con un plazo mayor a un año");
        }

        return resultado.pasarValidacion();

    }

    /**
     * The copy shares the same Date object for fechaRegistro. Replace the date through its setter
     * rather than changing it in place.
     */
    @Override
    public InformacionCreditoExterior crearCopiaEdicion() {

        InformacionCreditoExterior copia = new InformacionCreditoExterior();

        copia.setNumeroBCE(numeroBCE);
        copia.setFechaRegistro(fechaRegistro);
        copia.setInteres(interes);
        copia.setPlazo(plazo);

        copia.setPropietario(propietario);

        return copia;

    }

    @Override
    public void actualizarInformacion(InformacionCreditoExterior copiaEdicion) {

        setNumeroBCE(copiaEdicion.getNumeroBCE());
        setFechaRegistro(copiaEdicion.getFechaRegistro());
        setInteres(copiaEdicion.getInteres());
        setPlazo(copiaEdicion.getPlazo());

    }

}
