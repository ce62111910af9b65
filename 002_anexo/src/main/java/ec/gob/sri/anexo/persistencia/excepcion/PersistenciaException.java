/*
 * Checked exception carrying a message, optionally with the underlying cause kept for its stack
 * trace.
 */
package ec.gob.sri.anexo.persistencia.excepcion;

/**
 * Error controlado de persistencia de anexos.
 */
public class PersistenciaException extends Exception {

	private static final long serialVersionUID = 1L;

	public PersistenciaException(String mensaje) {
		super(mensaje);
	}

	public PersistenciaException(String mensaje, Throwable causa) {
		super(mensaje, causa);
	}
}
