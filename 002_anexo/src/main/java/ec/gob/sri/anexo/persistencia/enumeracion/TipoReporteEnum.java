package ec.gob.sri.anexo.persistencia.enumeracion;

/**
 * Modulos que quedan registrados en la auditoria de anexos; getDescripcion da el texto del reporte.
 */
public enum TipoReporteEnum {
	CONSULTA("CONSULTA DE ANEXO"),
	DESCARGA("DESCARGA DE ARCHIVO"),
	TALON("TALON RESUMEN");

	private String descripcion;

	TipoReporteEnum(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getDescripcion() {
		return descripcion;
	}
}
