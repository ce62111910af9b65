package ec.gob.sri.dimm.abt.modelo.obj.validable;

import ec.gob.sri.anexo.prepersistencia.modelo.RigTmpArchivoDetalle;
import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.abt.modelo.obj.ModeloBeneficiosTributarios;
import ec.gob.sri.dimm.abt.modelo.obj.UbicacionZona;
import ec.gob.sri.dimm.abt.modelo.obj.util.AyudanteImportacionExportacion;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidable;
import ec.gob.sri.dimm.api.modelo.persistencia.DetalleExportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Exportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;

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
 * Objeto {@link ObjetoModeloSucesorValidable} que representa la informacion requerida sobre
 * las inversiones incurridas para el pago de sueldos de trabajadores.
 *
 */
public class InversionPagoTrabajador extends ObjetoModeloSucesorValidable<UbicacionZona>
				implements InformacionEditable<InversionPagoTrabajador>, Importable, Exportable, DetalleExportable {
	
	/** Serial UID de la version de la clase. */
	private static final long serialVersionUID = 3328796529939353374L;
	
	/* Campos */
	/** Campo utilizado para la propiedad {@link #fechaInicio}. */
	public static final String C_FECHA_INICIO_INVERSION = "fechaInicio";
	/** Campo utilizado para la propiedad {@link #numeroTrabajadores}. */
	public static final String C_NUMERO_TRABAJADORES = "numeroTrabajadores";
	/** Campo utilizado para la propiedad {@link #sueldosPagados}. */
	public static final String C_SUELDOS_PAGADOS = "sueldosPagados";
	/** Campo utilizado para la propiedad {@link #referenciaUbicacion}. */
	public static final String C_REFERENCIA_UBICACION = "referenciaUbicacion";
	
	/* Tags XML */
	/** Tag XML para la propiedad {@link #fechaInicio}. */
	private static final String TAG_FECHA_INICIO_INVERSION = "fechaInversion";
	/** Tag XML para la propiedad {@link #numeroTrabajadores}. */
	private static final String TAG_NUMERO_TRABAJADORES = "numTrabajadores";
	/** Tag XML para la propiedad {@link #sueldosPagados}. */
	private static final String TAG_SUELDOS_PAGADOS = "sueldoPagadoPeriodo";
	/** Tag XML para la propiedad {@link #referenciaUbicacion}. */
	private static final String TAG_REFERENCIA_UBICACION = "referenciaUbicacion";
	
	/* Atributos */
	/** La fecha de inicio de la inversion. */
	private Date fechaInicio;
	/** El numero de trabajadores residentes. */
	private Integer numeroTrabajadores;
	/** Los valores pagados por concepto de los sueldos y salarios de trabajadores residentes. */
	private Double sueldosPagados;
	/** La referencia sobre la ubicacion donde se realiza la inversion. */
	private String referenciaUbicacion;
	
	/**
	 * Crea una nueva instancia de la clase {@link InversionPagoTrabajador}.
	 */
	public InversionPagoTrabajador() {
		super();
	}
	
	/**
	 * Obtiene la fecha de inicio de la nueva inversion.
	 * @return La fecha de inicio de la nueva inversion.
	 */
	public Date getFechaInicio() {
		return this.fechaInicio;
	}
	
	/**
	 * Almacena la fecha de inicio de la nueva inversion.
	 * @param fechaInicio La fecha de inicio de la nueva inversion.
	 */
	public void setFechaInicio(final Date fechaInicio) {
		final Date oldFechaInicio = this.fechaInicio;

		this.fechaInicio = fechaInicio;
		this.firePropertyChange(InversionPagoTrabajador.C_FECHA_INICIO_INVERSION, oldFechaInicio, this.fechaInicio);
	}
	
	/**
	 * Obtiene el numero de trabajadores residentes.
	 * @return El numero de trabajadores residentes.
	 */
	public Integer getNumeroTrabajadores() {
		return this.numeroTrabajadores;
	}
	
	/**
	 * Establece el numero de trabajadores residentes.
	 * @param numeroTrabajadores El numero de trabajadores residentes.
	 */
	public void setNumeroTrabajadores(final Integer numeroTrabajadores) {
		final Integer oldNumeroTrabajadores = this.numeroTrabajadores;
		
		this.numeroTrabajadores = numeroTrabajadores;
		this.firePropertyChange(InversionPagoTrabajador.C_NUMERO_TRABAJADORES, oldNumeroTrabajadores, this.numeroTrabajadores);
	}
	
	/**
	 * Obtiene los valores pagados por concepto de los sueldos y salarios de trabajadores residentes.
	 * @return Los valores pagados por concepto de los sueldos y salarios de trabajadores residentes.
	 */
	public Double getSueldosPagados() {
		return this.sueldosPagados;
	}
	
	/**
	 * Almacena los valores pagados por concepto de los sueldos y salarios de trabajadores residentes.
	 * @param sueldosPagados Los valores pagados por concepto de los sueldos y salarios de trabajadores residentes.
	 */
	public void setSueldosPagados(final Double sueldosPagados) {
		final Double oldSueldosPagados = this.sueldosPagados;
		
		this.sueldosPagados = sueldosPagados;
		this.firePropertyChange(InversionPagoTrabajador.C_SUELDOS_PAGADOS, oldSueldosPagados, this.sueldosPagados);
	}
	
	/**
	 * Obtiene la referencia sobre la ubicacion donde se realiza la inversion.
	 * @return La referencia sobre la ubicacion donde se realiza la inversion.
	 */
	public String getReferenciaUbicacion() {
		return this.referenciaUbicacion;
	}
	
	/**
	 * Almacena la referencia sobre la ubicacion donde se realiza la inversion.
	 * @param referenciaUbicacion La referencia sobre la ubicacion donde se realiza la inversion.
	 */
	public void setReferenciaUbicacion(final String referenciaUbicacion) {
		final String oldReferenciaUbicacion = this.referenciaUbicacion;
		
		this.referenciaUbicacion = referenciaUbicacion;
		this.firePropertyChange(InversionPagoTrabajador.C_REFERENCIA_UBICACION, oldReferenciaUbicacion, this.referenciaUbicacion);
	}
	
	
	/**
	 * Checks run in a fixed order and the first failure ends validation, so the user sees one
	 * message at a time. A start date before the validity of the production code still passes, but
	 * with a warning.
	 */
	@Override
	protected ResultadoValidacion validarObjeto() {
		
		ResultadoValidacion resultado;

		resultado = new ResultadoValidacion();

		if (this.fechaInicio == null) {
			return resultado.fallarValidacion("Debe registrar la fecha de inicio de la nueva inversión.");
		}
		
		// Fecha dentro de los 5 anios que soporta el beneficio
		final ModeloBeneficiosTributarios raizModelo;
		final int periodo;
		final Calendar cFechaInicio;
		
		// The root model is cast to ModeloBeneficiosTributarios, so this object must sit in a tree
		// whose root has that type; any other root throws ClassCastException here.
		raizModelo = (ModeloBeneficiosTributarios) this.getRaizModelo();
		periodo = raizModelo.getPeriodoInformado();
		// The start year is read with the default calendar and time zone of the running JVM.
		cFechaInicio = new GregorianCalendar();
		cFechaInicio.setTime(this.fechaInicio);

		// Only calendar years are compared, not full dates. With period 2015, a start in 2010
		// gives 5 and passes, while a start in 2009 gives 6 and fails. A start year after the
		// period gives a negative difference and also passes.
		if (periodo - cFechaInicio.get(Calendar.YEAR) > 5) {
			return resultado.fallarValidacion("Para el periodo informado, la "
											  + "deducci\u00f3n adicional excede los cinco periodos fiscales "
											  + "previstos en la LRTI y "
											  + "su reglamento");
		}
		
		// Numero de trabajadores
		resultado = this.validarNumeroTrabajadores(resultado);
		if (resultado.esEstadoFallido()) {
			return resultado;
		}
		
		// Sueldos Pagados
		if (this.sueldosPagados == null) {
			return resultado.fallarValidacion("Debe especificar el valor de sueldos y salarios pagados a "
											  + "los trabajadores residentes.");
		}
		
		// Referencia de la ubicacion
		resultado = this.validarReferenciaUbicacion(resultado);
		if (resultado.esEstadoFallido()) {
			return resultado;
		}
		
		// Finalmente pasamos al condicional de la fecha de vigencia
		if (this.fechaInicio.before(ModeloBeneficiosTributarios.FECHA_VIGENCIA_CODIGO_PRODUCCION.getTime())) {
			return resultado.pasarValidacionAdvertencia("El beneficio aplica para inversiones efectuadas a partir "
												+ "de la vigencia del C\u00f3digo de la Producci\u00f3n");
		}
		
		return resultado.pasarValidacion();
	}
	
	/**
	 * Valida el numero de trabajadores residentes.
	 * @param resultado Resultado de la validacion ya existente.
	 * @return El resultado de la validacion proporcionado.
	 */
	private ResultadoValidacion validarNumeroTrabajadores(final ResultadoValidacion resultado) {
		
		if (this.numeroTrabajadores == null) {
			return resultado.fallarValidacion("Debe especificar el número de trabajadores residentes.");
		}
		
		// Zero and negative counts are rejected. Any positive Integer is accepted.
		if (this.numeroTrabajadores <= 0) {
			return resultado.fallarValidacion("No ha registrado un número válido de trabajadores residentes.");
		}
		
		return resultado;
	}
	
	/**
	 * Valida la referencia de la ubicacion en donde se llevaran a cabo las inversiones.
	 * @param resultado Resultado de la validacion ya existente.
	 * @return El resultado de la validacion proporcionado.
	 */
	private ResultadoValidacion validarReferenciaUbicacion(final ResultadoValidacion resultado) {
		
		if (StringUtil.isNullOrEmpty(this.referenciaUbicacion)) {
			return resultado.fallarValidacion("Debe indicar la referencia de la ubicación "
											  + "donde se efectuó la inversión.");
		}
		
		// The whole string must match, so only ASCII letters, digits and whitespace are allowed.
		// Accented letters and ñ fail. The pattern would allow an empty string, but that case is
		// already rejected above.
		if (!Pattern.matches("[a-zA-Z0-9\\s]*", this.referenciaUbicacion)) {
			return resultado.fallarValidacion("La referencia de la ubicación contiene caracteres no válidos.");
		}
		
		return resultado;
	}
	
	@Override
	public InversionPagoTrabajador crearCopiaEdicion() {
		
		final InversionPagoTrabajador copia;
		
		copia = new InversionPagoTrabajador();
		copia.setFechaInicio(this.fechaInicio);
		copia.setNumeroTrabajadores(this.numeroTrabajadores);
		copia.setSueldosPagados(this.sueldosPagados);
		copia.setReferenciaUbicacion(this.referenciaUbicacion);
		// The owner is copied as well. actualizarInformacion copies back only the four data
		// fields, never the owner.
		copia.setPropietario(this.propietario);
		
		return copia;
	}
	
	@Override
	public void actualizarInformacion(final InversionPagoTrabajador copiaEdicion) {
		// Each setter calls firePropertyChange, so listeners are notified once per field, in this
		// order.
		this.setFechaInicio(copiaEdicion.getFechaInicio());
		this.setNumeroTrabajadores(copiaEdicion.getNumeroTrabajadores());
		this.setSueldosPagados(copiaEdicion.getSueldosPagados());
		this.setReferenciaUbicacion(copiaEdicion.getReferenciaUbicacion());
	}
	
	@Override
	public Object importar(final Element elemento, final Map<String, Element> mapaData) {
		
		NodeList valorList;
		Element eValor;
		
		// Only the first element with each tag is read. getElementsByTagName searches all
		// descendants, not just direct children. Lookup is by tag name, so the order of the tags
		// in the XML does not matter.
		valorList = elemento.getElementsByTagName(InversionPagoTrabajador.TAG_REFERENCIA_UBICACION);
		eValor = (Element) valorList.item(0);
		this.setReferenciaUbicacion(eValor.getTextContent());
		
		valorList = elemento.getElementsByTagName(InversionPagoTrabajador.TAG_FECHA_INICIO_INVERSION);
		eValor = (Element) valorList.item(0);
		this.setFechaInicio(AyudanteImportacionExportacion.importarFecha(eValor));
		
		valorList = elemento.getElementsByTagName(InversionPagoTrabajador.TAG_NUMERO_TRABAJADORES);
		eValor = (Element) valorList.item(0);
		// Integer.valueOf throws NumberFormatException for any text that is not a plain integer,
		// including text with surrounding whitespace.
		this.setNumeroTrabajadores(Integer.valueOf(eValor.getTextContent()));
		
		valorList = elemento.getElementsByTagName(InversionPagoTrabajador.TAG_SUELDOS_PAGADOS);
		eValor = (Element) valorList.item(0);
		// Double.valueOf always expects a dot as the decimal separator, whatever the default
		// locale.
		this.setSueldosPagados(Double.valueOf(eValor.getTextContent()));
		
		return this;
	}
	
	@Override
	public Element exportar(final Document documento, final Element elemento) {
		
		final Element referenciaUbicacion;
		final Element fechaInversion;
		final Element numTrabajadores;
		final Element sueldoPagadoPeriodo;
		
		referenciaUbicacion = documento.createElement(InversionPagoTrabajador.TAG_REFERENCIA_UBICACION);
		referenciaUbicacion.setTextContent(this.getReferenciaUbicacion());
		
		fechaInversion = documento.createElement(InversionPagoTrabajador.TAG_FECHA_INICIO_INVERSION);
		AyudanteImportacionExportacion.exportarFecha(this.fechaInicio, fechaInversion);
		
		numTrabajadores = documento.createElement(InversionPagoTrabajador.TAG_NUMERO_TRABAJADORES);
		numTrabajadores.setTextContent(String.valueOf(this.getNumeroTrabajadores()));
		
		sueldoPagadoPeriodo = documento.createElement(InversionPagoTrabajador.TAG_SUELDOS_PAGADOS);
		// The wage total is written with 2 decimal places.
		AyudanteImportacionExportacion.exportarDouble(this.sueldosPagados, sueldoPagadoPeriodo, 2);
		
		// The children are appended in a fixed order: reference, date, worker count, wages.
		elemento.appendChild(referenciaUbicacion);
		elemento.appendChild(fechaInversion);
		elemento.appendChild(numTrabajadores);
		elemento.appendChild(sueldoPagadoPeriodo);
		
		return elemento;
	}
	
	/**
	 * Adds four detail rows keyed by the XML tag names, in the same order that exportar writes
	 * them, and returns the same list it received. The date and the amount use the shared
	 * formatters of AyudanteImportacionExportacion, the amount with 2 decimals.
	 */
	public List<RigTmpArchivoDetalle> exportarDetalle(List<RigTmpArchivoDetalle> dataDetalle){
		dataDetalle.add(new RigTmpArchivoDetalle(TAG_REFERENCIA_UBICACION, getReferenciaUbicacion(), 0L, null));
	    dataDetalle.add(new RigTmpArchivoDetalle(TAG_FECHA_INICIO_INVERSION, AyudanteImportacionExportacion.getFormatoFecha().format(getFechaInicio()), 0L, null));
	    dataDetalle.add(new RigTmpArchivoDetalle(TAG_NUMERO_TRABAJADORES, String.valueOf(getNumeroTrabajadores()), 0L, null));
	    dataDetalle.add(new RigTmpArchivoDetalle(TAG_SUELDOS_PAGADOS, AyudanteImportacionExportacion.getFormatoDouble(2).format(sueldosPagados), 0L, null));
		return dataDetalle;
	}
	
}
