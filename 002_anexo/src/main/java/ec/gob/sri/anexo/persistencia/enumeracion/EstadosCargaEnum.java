/*
 * Lists the load states an annex record can carry, each short constant paired with a readable
 * description that the service writes into the talon header.
 */
package ec.gob.sri.anexo.persistencia.enumeracion;

public enum EstadosCargaEnum {

	ANU("ANULADA"),
	CDEF("CARGA DEFINITIVA"),
	NPRO("NO PROCESADA"),
	SUS("SUSTITUIDA"),
	FAL("FALLIDA"),
	EXI("EXITOSA");
	
	private String descripcion;
	
	EstadosCargaEnum(String descripcion){
		this.descripcion = descripcion;
	}
	
	public String getDescripcion() {
		return descripcion;
	}
}
