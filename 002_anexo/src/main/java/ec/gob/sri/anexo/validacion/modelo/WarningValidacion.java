package ec.gob.sri.anexo.validacion.modelo;

/**
 * Advertencia encontrada al validar un anexo. Se ordena por su mensaje, asi un mismo mensaje se
 * guarda una sola vez en los TreeSet de advertencias.
 */
public class WarningValidacion implements Comparable<WarningValidacion> {

	private final String mensaje;

	public WarningValidacion(String mensaje) {
		this.mensaje = mensaje;
	}

	public String getMensaje() {
		return mensaje;
	}

	@Override
	public int compareTo(WarningValidacion otra) {
		return mensaje.compareTo(otra.mensaje);
	}

	@Override
	public boolean equals(Object otro) {
		return otro instanceof WarningValidacion && mensaje.equals(((WarningValidacion) otro).mensaje);
	}

	@Override
	public int hashCode() {
		return mensaje.hashCode();
	}
}
