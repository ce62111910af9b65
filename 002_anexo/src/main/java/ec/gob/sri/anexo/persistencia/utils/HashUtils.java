package ec.gob.sri.anexo.persistencia.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Utilitarios de hash.
 */
public final class HashUtils {

	private HashUtils() {
	}

	/**
	 * Calcula el MD5 (UTF-8) de una cadena.
	 *
	 * @param cadena texto
	 * @return 32 digitos hexadecimales en minusculas
	 */
	public static String creaHashMD5(String cadena) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] resumen = md.digest(cadena.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, resumen));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
