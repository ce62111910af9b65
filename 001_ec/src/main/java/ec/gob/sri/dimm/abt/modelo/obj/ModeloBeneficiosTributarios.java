package ec.gob.sri.dimm.abt.modelo.obj;

import ec.gob.sri.dimm.api.modelo.ObjetoModelo;
import ec.gob.sri.dimm.api.modelo.RaizModelo;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionValidable;
import ec.gob.sri.dimm.api.modelo.validacion.ListenerValidacionInformacion;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.SoporteValidacionInformacion;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Clase modelo raíz para la información de beneficios tributarios
 */
public class ModeloBeneficiosTributarios extends ObjetoModelo implements RaizModelo, InformacionValidable {

	/** Constante serialVersionUID */
	private static final long serialVersionUID = -8162904473073718701L;

	/** Constante C_PERIODO_INFORMADO */
	public static final String C_PERIODO_INFORMADO = "periodoInformado";

	/**
	 * Representa la fecha desde la cual es válido utilizar el código operativo de producción.
	 */
	public static final Calendar FECHA_VIGENCIA_CODIGO_PRODUCCION = new GregorianCalendar(2010, Calendar.DECEMBER, 29);

	/** Propiedad período informado */
	private int periodoInformado;

	/** Datos del informante */
	private final DatosInformante datosInformante;
	/** Exoneraciones IR */
	private final ExoneracionesIR exoneracionesIR;
	/** Deducciones y Rebajas IR */
	private final DeduccionesRebajasIR deduccionesRebajasIR;
	/** Beneficios IR */
	private final BeneficiosIR beneficiosIR;
	/** Diferimientos IR */
	private final DiferimientosIR diferimientosIR;
	/** Exoneraciones de ISD */
	private final ExoneracionesISD exoneracionesISD;

	/** Responsable de la validación de lo ingresado en el modelo del plugin */
	private transient SoporteValidacionInformacion soporteValidacion = crearSoporteValidacion();

	private SoporteValidacionInformacion crearSoporteValidacion() { return new SoporteValidacionInformacion() {

		// No rule is checked at the root level. A new result is completed without anything being
		// added to it.
		@Override
		protected ResultadoValidacion validarInformacion() {
			ResultadoValidacion r = new ResultadoValidacion();

			return r.completarValidacionVariosMensajes();
		}
	}; }

	/** El soporte de validación no se guarda: se crea de nuevo al leer un modelo guardado. */
	private void readObject(final ObjectInputStream entrada) throws IOException, ClassNotFoundException {
		entrada.defaultReadObject();
		this.soporteValidacion = crearSoporteValidacion();
	}

	/**
	 * Crea una instancia para la clase ModeloBeneficiosTributarios.
	 */
	public ModeloBeneficiosTributarios() {
		// Each section is created here and owned by this root. The fields are final, so the
		// getters never return null and the sections live as long as the model.
		super();
		this.datosInformante = new DatosInformante();
		this.datosInformante.setPropietario(this);

		this.exoneracionesIR = new ExoneracionesIR();
		this.exoneracionesIR.setPropietario(this);

		this.deduccionesRebajasIR = new DeduccionesRebajasIR();
		this.deduccionesRebajasIR.setPropietario(this);

		this.beneficiosIR = new BeneficiosIR();
		this.beneficiosIR.setPropietario(this);

		this.diferimientosIR = new DiferimientosIR();
		this.diferimientosIR.setPropietario(this);

		this.exoneracionesISD = new ExoneracionesISD();
		this.exoneracionesISD.setPropietario(this);
	}

	/**
	 * Devuelve el valor del periodo informado.
	 *
	 * @return valor de la propiedad periodoInformado{@link #periodoInformado}
	 */
	public int getPeriodoInformado() {
		return this.periodoInformado;
	}

	/**
	 * Establece el periodo informado de los beneficios tributarios.
	 *
	 * @param periodoInformado el periodoInformado a establecer
	 */
	public void setPeriodoInformado(final int periodoInformado) {
		// The previous value is captured before the assignment so the change event carries both
		// old and new values.
		final int oldPeriodoInformado = this.periodoInformado;
		this.periodoInformado = periodoInformado;
		firePropertyChange(C_PERIODO_INFORMADO, oldPeriodoInformado, this.periodoInformado);
	}

	/**
	 * Permite obtener el objeto del modelo de datos del informante de los beneficios tributarios.
	 *
	 * @return Datos del informante
	 */
	public DatosInformante getDatosInformante() {
		return this.datosInformante;
	}

	/**
	 * Permite obtener el objeto del modelo de datos de Exoneraciones de Impuesto a la Renta.
	 *
	 * @return Exoneraciones de IR
	 */
	public ExoneracionesIR getExoneracionesIR() {
		return this.exoneracionesIR;
	}

	/**
	 * Permite obtener el objeto del modelo de datos de Deducciones y Rebajas de Impuesto a la Renta.
	 *
	 * @return Deducciones y Rebajas de IR
	 */
	public DeduccionesRebajasIR getDeduccionesRebajasIR() {
		return this.deduccionesRebajasIR;
	}

	/**
	 * Permite obtener el objeto del modelo de datos de Beneficios de Impuesto a la Renta.
	 *
	 * @return Beneficios de IR
	 */
	public BeneficiosIR getBeneficiosIR() {
		return this.beneficiosIR;
	}

	/**
	 * Permite obtener el objeto del modelo de datos de Diferimientos de Impuesto a la Renta.
	 *
	 * @return Diferimientos de IR
	 */
	public DiferimientosIR getDiferimientosIR() {
		return this.diferimientosIR;
	}

	/**
	 * Devuelve el objeto del modelo de datos de Exoneraciones de ISD.
	 *
	 * @return Exoneraciones de ISD
	 */
	public ExoneracionesISD getExoneracionesISD() {
		return this.exoneracionesISD;
	}

	/**
	 * Es usado para determinar el formulario asociado con el plugin actual
	 *
	 * @return Código del formulario asociado con este plugin.
	 * @see ec.gob.sri.dimm.api.modelo.RaizModelo#getCodigoOperativo()
	 */
	@Override
	public String getCodigoOperativo() {
		// A fixed operational code. Changing it changes which form this model is associated with.
		return "ABT";
	}

	/**
	 * Valida la información ingresada.
	 *
	 * @see ec.gob.sri.dimm.api.modelo.validacion.InformacionValidable#validar()
	 */
	@Override
	public ResultadoValidacion validar() {
		// Validation is delegated to the anonymous support object declared above. Its result comes
		// from validarInformacion there.
		return this.soporteValidacion.validar();
	}

	/**
	 * Conecta el listener indicado con el soporte de validación subyacente en este objeto.
	 *
	 * @param listenerValidacion Listener de validación
	 * @see ec.gob.sri.dimm.api.modelo.validacion.InformacionValidable#setListenerValidacion(ec.gob.sri.dimm.api.modelo.validacion.ListenerValidacionInformacion)
	 */
	@Override
	public void setListenerValidacion(final ListenerValidacionInformacion listenerValidacion) {
		// The listener is registered on that same support object, so it is attached to the
		// validation that validar() runs.
		this.soporteValidacion.setListenerValidacion(listenerValidacion);
	}

}
