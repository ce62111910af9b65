/*
 * Lists the processing phases that can be recorded for an annex, each constant holding a
 * state-name string; the service passes a constant unchanged to the DAO when changing phase.
 */
package ec.gob.sri.anexo.persistencia.enumeracion;

public enum FasesAnexoEnum {

	CAR_ADO("ESTADO_CARGADO"),
	PRE_IDO("ESTADO_PREPERSISTIDO"),
	VAL_ADO("ESTADO_VALIDADO"),
	PRE_NDO("ESTADO_PREPERSISTIENDO"),
	VAL_NDO("ESTADO_VALIDANDO"),
	PER_NDO("ESTADO_PERSISTIENDO"),
	REC_IDE("ESTADO_RECARGA_IDENTICO"),
	REC_DIF("ESTADO_RECARGA_DIFERENTE"),
	FAL_IDO("ESTADO_FALLIDO"),
	EXI_OSO("ESTADO_EXITOSO"),
	ANU_ADO("ESTADO_ANULADO"),
	SUS_IDA("ESTADO_SUSTITUIDA");
	
	private String descripcion;
	
	FasesAnexoEnum(String descripcion){
		this.descripcion = descripcion; 
	}

	public String getDescripcion() {
		return descripcion;
	}
	
}
