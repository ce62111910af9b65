package ec.gob.sri.dimm.abt.modelo.validacion;

import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gov.sri.dimm.core.DimmCoreUtilsCommon;

import java.util.regex.Pattern;

/**
 * Clase de validación de identificación.<br/>
 * Se validan cédulas, R.U.C. y pasaportes.
 */
public final class ValidacionIdentificacion {

	/**
	 * Es una clase utilitaria, por lo que no puede ser instanciada.
	 */
	private ValidacionIdentificacion() {
	}

	/**
	 * Valida si los datos enviados representan una cédula válida.
	 *
	 * @param cedula con el número a validar.
	 * @return estado de validación.
	 */
	public static EstadoValidacionCedula validarCedula(String cedula) {
		// Checks run in a fixed order: length, then characters, then the check done by
		// DimmCoreUtilsCommon.isValidCedula. Only the first failure is reported. For example,
		// "12345abcde" has ten characters, so it reports CARACTERES_NO_VALIDOS. A null value
		// throws NullPointerException here.
		if (cedula.length() != 10) {
			return EstadoValidacionCedula.LONGITUD_NO_VALIDA;
		} else if (!Pattern.matches("[0-9]*", cedula)) {
			return EstadoValidacionCedula.CARACTERES_NO_VALIDOS;
		} else if (!DimmCoreUtilsCommon.isValidCedula(cedula)) {
			return EstadoValidacionCedula.VALOR_MAL_FORMADO;
		}

		return EstadoValidacionCedula.CORRECTO;
	}

	/**
	 * Valida si los datos enviados representan un R.U.C. válido.
	 *
	 * @param ruc con el número a validar.
	 * @return estado de validación.
	 */
	public static EstadoValidacionRUC validarRUC(String ruc) {
		// Same order as the cédula check, with a suffix step before isValidRuc. For example,
		// "1234567890002" is thirteen digits and reports SUFIJO_INCORRECTO without reaching
		// isValidRuc. A null value throws NullPointerException.
		if (ruc.length() != 13) {
			return EstadoValidacionRUC.LONGITUD_NO_VALIDA;
		} else if (!Pattern.matches("[0-9]*", ruc)) {
			return EstadoValidacionRUC.CARACTERES_NO_VALIDOS;
		} else if (!ruc.endsWith("001")) {
			return EstadoValidacionRUC.SUFIJO_INCORRECTO;
		} else if (!DimmCoreUtilsCommon.isValidRuc(ruc)) {
			return EstadoValidacionRUC.VALOR_MAL_FORMADO;
		}

		return EstadoValidacionRUC.CORRECTO;
	}

	/**
	 * Valida si los datos enviados representan un pasaporte válido.
	 *
	 * @param pasaporte con el número a validar.
	 * @return estado de validación.
	 */
	public static EstadoValidacionPasaporte validarPasaporte(String pasaporte) {

		// Bounds are inclusive, so 3 to 13 characters pass. Only ASCII letters and digits are
		// accepted, and there is no check-digit step. A null value throws NullPointerException.
		if (pasaporte.length() < 3 || pasaporte.length() > 13) {
			return EstadoValidacionPasaporte.LONGITUD_NO_VALIDA;
		} else if (!Pattern.matches("[a-zA-Z0-9]*", pasaporte)) {
			return EstadoValidacionPasaporte.CARACTERES_NO_VALIDOS;
		}

		return EstadoValidacionPasaporte.CORRECTO;
	}

	/**
	 * Este método se encarga de validar cualquier tipo de identificación hacia un resultado global,
	 * validando así la identificación ingresada.
	 *
	 * @param tipoIdentificacion cadena con los valores: <code>'C'</code> si es cédula, <code>'R'</code> si es
	 * RUC; cualquier otro valor se valida como pasaporte.
	 * @param identificacion cadena con el dato a validar.
	 * @param resultadoValidacion bean que almacena el resultado global de validación.
	 * @return el resultado de la validación.
	 */
	public static ResultadoValidacion validarTodaIdentificacion(String tipoIdentificacion,
	                                                            String identificacion,
	                                                            ResultadoValidacion resultadoValidacion) {
		// The constant-first equals makes a null type safe. Null, lowercase "c" or "P" all fall
		// through to the passport branch. A null identificacion still throws inside the
		// validators.
		if ("C".equals(tipoIdentificacion)) {
			EstadoValidacionCedula index = validarCedula(identificacion);
			return procesarValidacionCedula(index, resultadoValidacion);
		} else if ("R".equals(tipoIdentificacion)) {
			EstadoValidacionRUC index = validarRUC(identificacion);
			return procesarValidacionRUC(index, resultadoValidacion);
		} else {
			EstadoValidacionPasaporte index = validarPasaporte(identificacion);
			return procesarValidacionPasaporte(index, resultadoValidacion);
		}
	}

	/**
	 * Every constant except CORRECTO has a case that returns. Any constant added later without a
	 * case will fall through and pass validation.
	 */
	private static ResultadoValidacion procesarValidacionCedula(EstadoValidacionCedula index,
	                                                            ResultadoValidacion resultadoValidacion) {
		switch (index) {
			case LONGITUD_NO_VALIDA:
				return resultadoValidacion.fallarValidacion("El n\u00famero de c\u00e9dula debe tener 10 d\u00edgitos.");

			case VALOR_MAL_FORMADO:
				return resultadoValidacion.fallarValidacion("El n\u00famero de c\u00e9dula ingresado no es v\u00e1lido.");

			case CARACTERES_NO_VALIDOS:
				return resultadoValidacion.fallarValidacion("El n\u00famero de c\u00e9dula contiene caracteres no v\u00e1lidos.");
		}
		return resultadoValidacion.pasarValidacion();
	}

	private static ResultadoValidacion procesarValidacionRUC(EstadoValidacionRUC index,
	                                                         ResultadoValidacion resultadoValidacion) {
		// SUFIJO_INCORRECTO is only produced for thirteen-digit values, so its message never
		// competes with the length or character messages.
		switch (index) {
			case LONGITUD_NO_VALIDA:
				return resultadoValidacion.fallarValidacion("El n\u00famero de RUC debe tener 13 d\u00edgitos.");

			case VALOR_MAL_FORMADO:
				return resultadoValidacion.fallarValidacion("El n\u00famero de RUC ingresado no es v\u00e1lido.");

			case SUFIJO_INCORRECTO:
				return resultadoValidacion.fallarValidacion("El n\u00famero de RUC debe terminar en 001.");

			case CARACTERES_NO_VALIDOS:
				return resultadoValidacion.fallarValidacion("El n\u00famero de RUC contiene caracteres no v\u00e1lidos.");
		}
		return resultadoValidacion.pasarValidacion();
	}

	private static ResultadoValidacion procesarValidacionPasaporte(EstadoValidacionPasaporte index,
	                                                               ResultadoValidacion resultadoValidacion) {
		// This enum has no VALOR_MAL_FORMADO, so the only failures are length and characters.
		switch (index) {
			case LONGITUD_NO_VALIDA:
				return resultadoValidacion
						.fallarValidacion("El n\u00famero de pasaporte debe tener entre 3 y 13 d\u00edgitos de longitud.");

			case CARACTERES_NO_VALIDOS:
				return resultadoValidacion.fallarValidacion("El n\u00famero de pasaporte contiene caracteres no v\u00e1lidos.");
		}
		return resultadoValidacion.pasarValidacion();
	}

	/**
	 * Enumeración con estados de validación para cédulas.
	 */
	public enum EstadoValidacionCedula {
		/**
		 * Validación correcta
		 */
		CORRECTO,

		/**
		 * Error cuando la longitud de carácteres no es la necesaria.
		 */
		LONGITUD_NO_VALIDA,

		/**
		 * Error cuando el valor no es una cédula válida.
		 */
		VALOR_MAL_FORMADO,

		/**
		 * Error cuando el valor contiene carácteres inválidos.
		 */
		CARACTERES_NO_VALIDOS
	}

	/**
	 * Enumeración con estados de validación para pasaportes.
	 */
	public enum EstadoValidacionPasaporte {
		/**
		 * Validación correcta
		 */
		CORRECTO,

		/**
		 * Error cuando la longitud de carácteres no es la necesaria.
		 */
		LONGITUD_NO_VALIDA,

		/**
		 * Error cuando el valor contiene carácteres inválidos.
		 */
		CARACTERES_NO_VALIDOS
	}

	/**
	 * Enumeración con estados de validación para RUC.
	 */
	public enum EstadoValidacionRUC {
		/**
		 * Validación correcta
		 */
		CORRECTO,

		/**
		 * Error cuando la longitud de carácteres no es la necesaria.
		 */
		LONGITUD_NO_VALIDA,

		/**
		 * Error cuando el valor no es un RUC válido.
		 */
		VALOR_MAL_FORMADO,

		/**
		 * Error cuando el sufijo del RUC es incorrecto.
		 */
		SUFIJO_INCORRECTO,

		/**
		 * Error cuando el valor contiene carácteres inválidos.
		 */
		CARACTERES_NO_VALIDOS
	}
}
