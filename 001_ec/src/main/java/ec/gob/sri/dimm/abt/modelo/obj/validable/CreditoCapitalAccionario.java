package ec.gob.sri.dimm.abt.modelo.obj.validable;

import ec.gob.sri.anexo.prepersistencia.modelo.RigTmpArchivoDetalle;
import ec.gob.sri.dimm.abt.modelo.obj.Trabajador;
import ec.gob.sri.dimm.abt.modelo.obj.util.AyudanteImportacionExportacion;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidable;
import ec.gob.sri.dimm.api.modelo.persistencia.DetalleExportable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;

import java.util.Date;
import java.util.List;

/**
 * 
 * <p>
 * Esta clase modela el crédito de capital accionario asociado a un trabajador.
 * </p>
 *
 */
@SuppressWarnings({ "rawtypes" })
public class CreditoCapitalAccionario extends ObjetoModeloSucesorValidable<Trabajador> implements
		InformacionEditable<CreditoCapitalAccionario>, DetalleExportable {

	/***********************************************/
	/*** CARACTERÍSTICAS GENERALES ****************/
	/**********************************************/
	private static final long serialVersionUID = -311872490436275962L;

	// Nombres de los campos de la clase para la notificación de cambios
	private static final String C_FECHA = "fecha";
	private static final String C_MONTO = "monto";
	private static final String C_INTERES = "interes";
	private static final String C_NUMERO_ACCIONES = "numeroAcciones";
	private static final String C_FECHA_COMPRA = "fechaCompra";
	private static final String C_TOTAL = "total";
	private static final String C_RENDIMIENTO_EXENTO = "rendimientoExento";

	private Date fecha;
	private Double monto;
	private Double interes;
	private Integer numeroAcciones;
	private Date fechaCompra;
	private Double total;
	private Double rendimientoExento;

	/*
	 * ==========================================================================================
	 * 
	 * GETTERS Y SETTERS
	 * 
	 * ==========================================================================================
	 */
	public Date getFecha() {
		return fecha;
	}

	public void setFecha(Date fecha) {
		Date oldFecha = this.fecha;
		this.fecha = fecha;
		this.firePropertyChange(C_FECHA, oldFecha, this.fecha);
	}

	public Double getMonto() {
		return monto;
	}

	public void setMonto(Double monto) {
		Double oldMonto = this.monto;
		this.monto = monto;
		this.firePropertyChange(C_MONTO, oldMonto, this.monto);
	}

	public Double getInteres() {
		return interes;
	}

	public void setInteres(Double interes) {
		Double oldInteres = this.interes;
		this.interes = interes;
		this.firePropertyChange(C_INTERES, oldInteres, this.interes);
	}

	public Integer getNumeroAcciones() {
		return numeroAcciones;
	}

	public void setNumeroAcciones(Integer numeroAcciones) {
		Integer oldNumeroAcciones = this.numeroAcciones;
		this.numeroAcciones = numeroAcciones;
		this.firePropertyChange(C_NUMERO_ACCIONES, oldNumeroAcciones, this.numeroAcciones);
	}

	public Date getFechaCompra() {
		return fechaCompra;
	}

	public void setFechaCompra(Date fechaCompra) {
		Date oldFechaCompra = this.fechaCompra;
		this.fechaCompra = fechaCompra;
		this.firePropertyChange(C_FECHA_COMPRA, oldFechaCompra, this.fechaCompra);
	}

	public Double getTotal() {
		return total;
	}

	public void setTotal(Double total) {
		Double oldTotal = this.total;
		this.total = total;
		this.firePropertyChange(C_TOTAL, oldTotal, this.total);
	}

	public Double getRendimientoExento() {
		return rendimientoExento;
	}

	public void setRendimientoExento(Double rendimientoExento) {
		Double oldRendimientoExento = this.rendimientoExento;
		this.rendimientoExento = rendimientoExento;
		this.firePropertyChange(C_RENDIMIENTO_EXENTO, oldRendimientoExento, this.rendimientoExento);
	}

	/*
	 * ==========================================================================================
	 * 
	 * VALIDACIÓN
	 * 
	 * ==========================================================================================
	 */
	/**
	 * <p>
	 * Este método valida los datos del crédito de capital accionario.
	 * </p>
	 * 
	 * @return El resultado de la validación.
	 */
	@Override
	protected ResultadoValidacion validarObjeto() {
		ResultadoValidacion resultado = new ResultadoValidacion();

		// A single "now" is shared by both date checks so they compare against the same instant.
		Date hoy = new Date();

		// FECHA
		resultado = validarFecha(resultado, hoy);
		// validarFecha returns resultado unchanged on success, so its state must be checked here
		// to stop at the first failure.
		if (resultado.esEstadoFallido()) {
			return resultado;
		}

		// MONTO
		if (monto == null) {
			// Only presence is checked for the numeric fields; zero or negative amounts, rates and
			// counts pass.
			return resultado.fallarValidacion("Debe registrar el monto del préstamo.");
		}

		// INTERÉS
		if (interes == null) {
			return resultado.fallarValidacion("Debe indicar la tasa de interés del crédito.");
		}

		// NÚMERO DE ACCIONES
		if (numeroAcciones == null) {
			return resultado.fallarValidacion("Debe registrar el número de acciones o participaciones adquiridas.");
		}

		// FECHA DE COMPRA (ACCIONES O PARTICIPACIONES)
		resultado = validarFechaCompra(resultado, hoy);
		if (resultado.esEstadoFallido()) {
			return resultado;
		}

		// VALOR TOTAL DE LA COMPRA
		if (total == null) {
			return resultado.fallarValidacion("Debe registrar el valor total de la compra de acciones.");
		}

		// RENDIMIENTO EXENTO
		if (rendimientoExento == null) {
			return resultado.fallarValidacion("Debe especificar el valor del rendimiento exento.");
		}

		return resultado.pasarValidacion();
	}

	/**
	 * <p>
	 * Este método valida la fecha de emisión del crédito.
	 * </p>
	 * 
	 * @param resultado
	 *            El resultado de la validación del crédito hasta el momento.
	 * @param hoy
	 *            La fecha actual del sistema.
	 * 
	 * @return El resultado de la validación tomando en cuenta la fecha ingresada
	 *         para este crédito.
	 */
	private ResultadoValidacion validarFecha(ResultadoValidacion resultado, Date hoy) {

		// Leaves the final pass to the caller: on success resultado comes back untouched and
		// pasarValidacion is not called here.
		if (fecha == null) {
			return resultado.fallarValidacion("Es necesario especificar la fecha del crédito.");
		}
		if (fecha.after(hoy)) {
			return resultado.fallarValidacion("La fecha del crédito es posterior a la fecha actual.");
		}

		return resultado;
	}

	/**
	 * <p>
	 * Este método valida la fecha de compra del número de acciones o
	 * participaciones.
	 * </p>
	 * 
	 * @param resultado
	 *            El resultado de la validación del crédito hasta el momento.
	 * @param hoy
	 *            La fecha actual del sistema.
	 * 
	 * @return El resultado de la validación tomando en cuenta la fecha de compra
	 *         ingresada para este crédito.
	 */
	private ResultadoValidacion validarFechaCompra(ResultadoValidacion resultado, Date hoy) {

		// No check relates the purchase date to the loan date; each is only required and not in
		// the future.
		if (fechaCompra == null) {
			return resultado
					.fallarValidacion("Es necesario especificar la fecha de adquisición de acciones o participaciones.");
		}
		if (fechaCompra.after(hoy)) {
			return resultado.fallarValidacion("La fecha de compra de acciones es posterior a la fecha actual.");
		}

		return resultado;
	}

	/*
	 * ==========================================================================================
	 * 
	 * EDICIÓN
	 * 
	 * ==========================================================================================
	 */
	@Override
	public CreditoCapitalAccionario crearCopiaEdicion() {
		// Date fields are shared with the copy, not cloned; the owner is copied so the copy
		// validates in the same context.
		CreditoCapitalAccionario copiaEdicion = new CreditoCapitalAccionario();

		copiaEdicion.setFecha(fecha);
		copiaEdicion.setMonto(monto);
		copiaEdicion.setInteres(interes);
		copiaEdicion.setNumeroAcciones(numeroAcciones);
		copiaEdicion.setFechaCompra(fechaCompra);
		copiaEdicion.setTotal(total);
		copiaEdicion.setRendimientoExento(rendimientoExento);
		copiaEdicion.setPropietario(propietario);

		return copiaEdicion;
	}

	@Override
	public void actualizarInformacion(CreditoCapitalAccionario copiaEdicion) {
		// Owner is not taken from the copy; only the seven data fields are written back, each
		// firing a change event.
		this.setFecha(copiaEdicion.getFecha());
		this.setMonto(copiaEdicion.getMonto());
		this.setInteres(copiaEdicion.getInteres());
		this.setNumeroAcciones(copiaEdicion.getNumeroAcciones());
		this.setFechaCompra(copiaEdicion.getFechaCompra());
		this.setTotal(copiaEdicion.getTotal());
		this.setRendimientoExento(copiaEdicion.getRendimientoExento());
	}

	/*
	 * ==========================================================================================
	 * 
	 * EXPORTACIÓN DE DETALLE
	 * 
	 * ==========================================================================================
	 */
	@Override
	public List<RigTmpArchivoDetalle> exportarDetalle(List<RigTmpArchivoDetalle> dataDetalle) {
		// Appends to the list received and returns that same list. Every field must be non-null:
		// formatting a null date or Double throws.
		dataDetalle.add(new RigTmpArchivoDetalle("fecha",
				AyudanteImportacionExportacion.getFormatoFecha().format(this.getFecha()), 0L, null));
		dataDetalle.add(new RigTmpArchivoDetalle("monto",
				AyudanteImportacionExportacion.getFormatoDouble(2).format(monto), 0L, null));

		// Exported under "tasaInt" with four decimals, unlike the "interes" property name; e.g.
		// 0.0825 becomes "0.0825" and 8.5 becomes "8.5000".
		dataDetalle.add(new RigTmpArchivoDetalle("tasaInt",
				AyudanteImportacionExportacion.getFormatoDouble(4).format(interes), 0L, null));
		// String.valueOf writes a null count as the text "null" instead of failing, and a set
		// count as plain digits without grouping.
		dataDetalle
				.add(new RigTmpArchivoDetalle("numAcciones", String.valueOf(numeroAcciones), 0L, null));
		dataDetalle.add(new RigTmpArchivoDetalle("fechaCompra",
				AyudanteImportacionExportacion.getFormatoFecha().format(getFechaCompra()), 0L, null));
		// Amounts use two decimals with '.' as separator, e.g. 1500 becomes "1500.00"; extra
		// digits are rounded, not truncated.
		dataDetalle.add(new RigTmpArchivoDetalle("totalCompra",
				AyudanteImportacionExportacion.getFormatoDouble(2).format(total), 0L, null));
		dataDetalle.add(
				new RigTmpArchivoDetalle("rendimientoExcento",
						AyudanteImportacionExportacion.getFormatoDouble(2).format(rendimientoExento), 0L, null));

		return dataDetalle;
	}

}
