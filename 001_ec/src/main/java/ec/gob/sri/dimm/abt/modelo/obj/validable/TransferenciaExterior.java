package ec.gob.sri.dimm.abt.modelo.obj.validable;

import ec.gob.sri.anexo.prepersistencia.modelo.RigTmpArchivoDetalle;
import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.abt.modelo.obj.CreditoExterior;
import ec.gob.sri.dimm.abt.modelo.obj.util.AyudanteImportacionExportacion;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidable;
import ec.gob.sri.dimm.api.modelo.persistencia.DetalleExportable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;

import java.util.List;

/**
 * A transfer recorded for one month under a CreditoExterior owner, split into the amounts paid for
 * capital and for interest. It is edited through a copy and exported as detail rows.
 */
public class TransferenciaExterior extends ObjetoModeloSucesorValidable<CreditoExterior> 
					implements InformacionEditable<TransferenciaExterior>, DetalleExportable{
	
	/** Serial UID de la version de la clase. */
	private static final long serialVersionUID = 9069125983953828622L;
	
	/* nombres de campos */
	/** El nombre del campo de la propiedad {@link #mes}. */
	public static final String C_MES = "mes";
	/** El nombre del campo de la propiedad {@link #montoPagoCapital}. */
	public static final String C_MONTO_PAGO_CAPITAL = "montoPagoCapital";
	/** El nombre del campo de la propiedad {@link #montoPagoInteres}. */
	public static final String C_MONTO_PAGO_INTERES = "montoPagoInteres";
	
	/** El mes en que se realizo la transferencia. */
	private String mes;
	/** La descripci\u00F3n del mes en que se realizo la transferencia. */
	private String descripcionMes;
	/** El valor pagado por concepto de capital. */
	private Double montoPagoCapital;
	/** El valor pagado por concepto de intereses. */
	private Double montoPagoInteres;

	/**
	 * Crea una nueva instancia de la clase {@link TransferenciaExterior}.
	 */
	public TransferenciaExterior() {
		super();
	}
	
	/**
	 * Obtiene el mes en que se realizo la transferencia.
	 * @return El mes en que se realizo la transferencia.
	 */
	public String getMes() {
		return this.mes;
	}
	
	/**
	 * Establece el mes en que se realizo la transferencia.
	 * @param mes El mes en que se realizo la transferencia.
	 */
	public void setMes(final String mes) {
		final String oldMes;
		oldMes = this.mes;
		
		this.mes = mes;
		this.firePropertyChange(TransferenciaExterior.C_MES, oldMes, this.mes);
	}
	
	/**
	 * Obtiene la descripci\u00F3n del mes en que se realizo la transferencia.
	 * @return La descripci\u00F3n del mes en que se realizo la transferencia.
	 */
	public String getDescripcionMes() {
		return this.descripcionMes;
	}
	
	/**
	 * Establece la descripci\u00F3n del mes en que se realizo la transferencia.
	 * @param descripcionMes La descripci\u00F3n del mes en que se realizo la transferencia.
	 */
	public void setDescripcionMes(final String descripcionMes) {
		// Unlike the other setters, this one fires no property change. The value is not validated
		// and is only carried along in copies.
		this.descripcionMes = descripcionMes;
	}
	
	/**
	 * Obtiene el valor pagado por concepto de capital.
	 * @return El valor pagado por concepto de capital.
	 */
	public Double getMontoPagoCapital() {
		return this.montoPagoCapital;
	}
	
	/**
	 * Establece el valor pagado por concepto de capital.
	 * @param montoPagoCapital El valor pagado por concepto de capital.
	 */
	public void setMontoPagoCapital(final Double montoPagoCapital) {
		final Double oldMontoPagoCapital;
		
		oldMontoPagoCapital = this.montoPagoCapital;
		
		this.montoPagoCapital = montoPagoCapital;
		this.firePropertyChange(TransferenciaExterior.C_MONTO_PAGO_CAPITAL, oldMontoPagoCapital, this.montoPagoCapital);
	}
	
	/**
	 * Obtiene el valor pagado por concepto de intereses.
	 * @return El valor pagado por concepto de intereses.
	 */
	public Double getMontoPagoInteres() {
		return this.montoPagoInteres;
	}
	
	/**
	 * Establece el valor pagado por concepto de intereses.
	 * @param montoPagoInteres El valor pagado por concepto de intereses.
	 */
	public void setMontoPagoInteres(final Double montoPagoInteres) {
		final Double oldMontoPagoInteres;
		
		oldMontoPagoInteres = this.montoPagoInteres;
		
		this.montoPagoInteres = montoPagoInteres;
		this.firePropertyChange(TransferenciaExterior.C_MONTO_PAGO_INTERES, oldMontoPagoInteres, this.montoPagoInteres);
	}

	
	@Override
	protected ResultadoValidacion validarObjeto() {
		final ResultadoValidacion resultado;
		
		resultado = new ResultadoValidacion();
		
		// Debe estar seleccionado el mes
		if (StringUtil.isNullOrEmpty(this.mes)) {
			return resultado.fallarValidacion("Debe seleccionar el mes de la transferencia.");
		}
		
		// Al menos uno de los dos (capital, interes) debe registrarse
		if (this.montoPagoCapital == null && this.montoPagoInteres == null) {
			return resultado.fallarValidacion("Debe registrar un valor de transferencia por pago de capital o por pago de intereses");
		}
		
		// La sumatoria de ambos valores no puede ser igual a cero
		if ((this.montoPagoCapital == null ? 0.0d : this.montoPagoCapital)
				+ (this.montoPagoInteres == null ? 0.0d : this.montoPagoInteres) <= 0.0d) {
			return resultado.fallarValidacion("La sumatoria de las transferencias por capital "
											  + "y por intereses no puede ser igual a cero.");
		}
		
		return resultado.pasarValidacion();
	}
	
	@Override
	public TransferenciaExterior crearCopiaEdicion() {
		final TransferenciaExterior copia;
		
		copia = new TransferenciaExterior();
		copia.setMes(this.mes);
		copia.setDescripcionMes(this.descripcionMes);
		copia.setMontoPagoCapital(this.montoPagoCapital);
		copia.setMontoPagoInteres(this.montoPagoInteres);
		// The owner is copied too. actualizarInformacion copies back the four data fields only.
		copia.setPropietario(this.propietario);
		
		return copia;
	}
	
	@Override
	public void actualizarInformacion(final TransferenciaExterior copiaEdicion) {
		this.setMes(copiaEdicion.getMes());
		this.setDescripcionMes(copiaEdicion.getDescripcionMes());
		this.setMontoPagoCapital(copiaEdicion.getMontoPagoCapital());
		this.setMontoPagoInteres(copiaEdicion.getMontoPagoInteres());
	}

	/**
	 * The month row is keyed by the field name. The amount rows use "amortizacionCapital" and
	 * "pagoIntereses", which differ from the property names. Amounts are formatted with 2
	 * decimals, a missing one as zero as the XML export writes it, and the same list is
	 * returned.
	 */
	public List<RigTmpArchivoDetalle> exportarDetalle(List<RigTmpArchivoDetalle> dataDetalle){
		dataDetalle.add(new RigTmpArchivoDetalle(C_MES, mes, 0L, null));
	    dataDetalle.add(new RigTmpArchivoDetalle("amortizacionCapital", AyudanteImportacionExportacion.getFormatoDouble(2).format(montoPagoCapital == null ? 0 : montoPagoCapital), 0L, null));
	    dataDetalle.add(new RigTmpArchivoDetalle("pagoIntereses", AyudanteImportacionExportacion.getFormatoDouble(2).format(montoPagoInteres == null ? 0 : montoPagoInteres), 0L, null));
		return dataDetalle;
	}

}
