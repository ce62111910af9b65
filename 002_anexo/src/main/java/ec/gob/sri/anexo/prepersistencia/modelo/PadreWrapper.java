package ec.gob.sri.anexo.prepersistencia.modelo;

/**
 * Referencia al detalle padre de una unidad (Detalle) mientras se arma la lista de detalles.
 */
public class PadreWrapper {

	private final Long padre;

	public PadreWrapper(Long padre) {
		this.padre = padre;
	}

	public Long getPadre() {
		return padre;
	}
}
