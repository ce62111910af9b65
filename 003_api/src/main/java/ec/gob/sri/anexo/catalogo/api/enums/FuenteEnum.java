/*
 * Names the two data sources, each with a description and its SQL current-date keyword;
 * ManejadorCache picks its cache configuration file by whether the source is SERVIDOR.
 */
package ec.gob.sri.anexo.catalogo.api.enums;

public enum FuenteEnum {

	DIMM("DIMM", "CURRENT_DATE"), SERVIDOR("SEVIDOR", "SYSDATE");
	
	String descripcion;
	String formatoFechaActual;
	
	FuenteEnum(String descripcion, String formatoFechaActual) {
		this.descripcion = descripcion;
		this.formatoFechaActual = formatoFechaActual;
	}

	public String getDescripcion() {
		return descripcion;
	}

	/**
	 * Enum constants are shared, so this setter changes the value for every caller.
	 */
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getFormatoFechaActual() {
		return formatoFechaActual;
	}

	public void setFormatoFechaActual(String formatoFechaActual) {
		this.formatoFechaActual = formatoFechaActual;
	}
	
	
}
