package ec.gob.sri.anexo.validacion.modelo;

/**
 * Error encontrado al validar un campo de un detalle del anexo.
 */
public class ErrorValidacion {

	private final String mensaje;

	public ErrorValidacion(String mensaje) {
		this.mensaje = mensaje;
	}

	public String getMensaje() {
		return mensaje;
	}
}
