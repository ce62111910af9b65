/*
 * Unchecked wrapper for a cause, optionally with a message; callers need not declare or catch it.
 */
package ec.gob.sri.anexo.persistencia.excepcion;

/**
 * Error no controlado de persistencia de anexos.
 */
public class PersistenciaRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public PersistenciaRuntimeException(Throwable causa) {
		super(causa);
	}

	public PersistenciaRuntimeException(String mensaje, Throwable causa) {
		super(mensaje, causa);
	}
}
