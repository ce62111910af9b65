package ec.gob.sri.anexo.persistencia.enumeracion;

/**
 * Modulos que quedan registrados en la auditoria de anexos.
 */
public enum TipoReporteEnum {
	CONSULTA,
	DESCARGA,
	TALON
}
