package ec.gob.sri.anexo.texto.util;

/**
 * Utilitarios de texto.
 */
public final class StringUtil {

	private StringUtil() {
	}

	/**
	 * Indica si el texto es null, vacio o solo contiene espacios.
	 *
	 * @param texto texto a revisar
	 * @return true si no hay contenido
	 */
	public static boolean isNullOrEmpty(String texto) {
		return texto == null || texto.trim().length() == 0;
	}
}
