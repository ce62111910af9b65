package ec.gob.sri.dimm.abt.modelo.obj.validable;

import ec.gob.sri.dimm.abt.modelo.obj.ModeloBeneficiosTributarios;
import ec.gob.sri.dimm.abt.modelo.obj.SectorEconomicoInversion;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Objeto {@link ObjetoModeloSucesorValidable} que representa la informacion 
 * requerida sobre las nuevas inversiones a realizarse en un sector econ\u00F3mico.
 *
 */
public class InversionSectorEconomico extends ObjetoModeloSucesorValidable<SectorEconomicoInversion> 
						implements InformacionEditable<InversionSectorEconomico> {
	
	/** Serial UID de la version de la clase. */
	private static final long serialVersionUID = -6549447876650650630L;

	/* Campos */
	/** Nombre del campo para la propiedad {@link #montoInversion}. */
	public static final String C_MONTO_INVERSION = "montoInversion";
	/** Nombre del campo para la propiedad {@link #primerAnioIngresos}. */
	public static final String C_PRIMER_ANIO_INGRESOS = "primerAnioIngresos";
	
	/* Atributos. */
	/** El monto de la nueva inversi\u00F3n. */
	private Double montoInversion;
	/** El a\u00F1o en que se obtuvieron los primeros ingresos. */
	private Integer primerAnioIngresos;
	
	/**
	 * Crea una nueva instancia de la clase {@link InversionSectorEconomico}.
	 */
	public InversionSectorEconomico() {
		super();
	}
	
	/**
	 * Obtiene el monto de la nueva inversi\u00F3n.
	 * @return El monto de la nueva inversi\u00F3n.
	 */
	public Double getMontoInversion() {
		return this.montoInversion;
	}
	
	/**
	 * Almacena el monto de la nueva inversi\u00F3n.
	 * @param montoInversion El monto de la nueva inversi\u00F3n.
	 */
	public void setMontoInversion(final Double montoInversion) {
		final Double oldMontoInversion;
		
		oldMontoInversion = this.getMontoInversion();
		
		this.montoInversion = montoInversion;
		this.firePropertyChange(InversionSectorEconomico.C_MONTO_INVERSION, oldMontoInversion, this.montoInversion);
	}
	
	/**
	 * Obtiene el a\u00F1o en que se obtuvieron los primeros ingresos generados 
	 * por las nuevas inversiones.
	 * @return El a\u00F1o en que se obtuvieron los primeros ingresos generados.
	 */
	public Integer getPrimerAnioIngresos() {
		return this.primerAnioIngresos;
	}
	
	/**
	 * Almacena el a\u00F1o en que se obtuvieron los primeros ingresos generados
	 * por las nuevas inversiones.
	 * @param primerAnioIngresos El a\u00F1o de los primeros ingresos generados.
	 */
	public void setPrimerAnioIngresos(final Integer primerAnioIngresos) {
		
		final Integer oldPrimerAnioIngresos;
		
		oldPrimerAnioIngresos = this.primerAnioIngresos;
		
		this.primerAnioIngresos = primerAnioIngresos;
		this.firePropertyChange(InversionSectorEconomico.C_PRIMER_ANIO_INGRESOS, oldPrimerAnioIngresos, this.primerAnioIngresos);
	}

	/**
	 * The checks run in this order: amount, first income year, year range, five-year limit, and a
	 * warning based on the constitution date. The first failure is returned at once.
	 */
	@Override
	protected ResultadoValidacion validarObjeto() {
		
		final ResultadoValidacion resultado;
		final ModeloBeneficiosTributarios modeloRaiz;
		
		resultado = new ResultadoValidacion();
		// The root must be a ModeloBeneficiosTributarios, otherwise the cast throws
		// ClassCastException.
		modeloRaiz = (ModeloBeneficiosTributarios) this.getRaizModelo();
		
		// Monto de la inversi\u00F3n
		if (this.montoInversion == null) {
			return resultado.fallarValidacion("Debe registrar el monto de la inversi\u00F3n.");
		}
		// A\u00F1o de los primeros ingresos.
		if (this.primerAnioIngresos == null) {
			return resultado.fallarValidacion("Debe registrar el primer a\u00F1o en que se "
											  + "generaron ingresos por la nueva inversi\u00F3n.");
		}
		
		// A\u00F1o mayor o igual a 2011 y menor o igual al a\u00F1o actual
		if (this.primerAnioIngresos < 2011
				|| (this.primerAnioIngresos > GregorianCalendar.getInstance().get(Calendar.YEAR))) {
			
			return resultado.fallarValidacion("El a\u00F1o indicado no puede ser anterior a 2011, "
										  + "ni superior al a\u00F1o actual.");
		}
		
		// No mayor a 5 a\u00F1os
		if (modeloRaiz.getPeriodoInformado() - this.primerAnioIngresos > 5) {
			return resultado.fallarValidacion("La exoneración del pago del impuesto a la renta excede los 5 años "
											  + "previstos en el artículo 9 de la LRTI. Verifique "
											  + "que la información registrada sea correcta");
		}
		
		// Entonces evaluamos la fecha de constituci\u00F3n y generamos la advertencia que corresponda
		// seg\u00FAn la vigencia del beneficio
		final Date fechaConstitucion;
		// The warning depends on the informant's constitution date, not on this object. A null
		// date skips the warning and validation passes.
		fechaConstitucion = modeloRaiz.getDatosInformante().getInformacionGeneral().getFechaConstitucion();
		if (fechaConstitucion != null 
				&& fechaConstitucion.before(ModeloBeneficiosTributarios.FECHA_VIGENCIA_CODIGO_PRODUCCION.getTime())) {
			
			return resultado.pasarValidacionAdvertencia("El beneficio aplica para sociedades "
												+ "constituídas a partir de la vigencia del Código de la Producción");
		}
		
		return resultado.pasarValidacion();
	}
	
	@Override
	public InversionSectorEconomico crearCopiaEdicion() {
		
		final InversionSectorEconomico copiaEdicion;
		
		copiaEdicion = new InversionSectorEconomico();
		copiaEdicion.setMontoInversion(this.montoInversion);
		copiaEdicion.setPrimerAnioIngresos(this.primerAnioIngresos);
		// The owner is copied too. actualizarInformacion copies back only the two data fields.
		copiaEdicion.setPropietario(this.propietario);
		
		return copiaEdicion;
	}
	
	@Override
	public void actualizarInformacion(final InversionSectorEconomico copiaEdicion) {
		this.setMontoInversion(copiaEdicion.getMontoInversion());
		this.setPrimerAnioIngresos(copiaEdicion.getPrimerAnioIngresos());
	}

}
