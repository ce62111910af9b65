package ec.gob.sri.anexo.persistencia.service;

/**
 * Persistencia propia de un tipo de anexo. La implementacion de cada tipo se registra en
 * RIG_ANEXO_PERSISTENCIA y PersistenciaWorkImpl la busca como "&lt;clase&gt;/local".
 */
public interface IPersistenciaAnexo {

	/**
	 * Persiste el anexo a partir de los detalles prepersistidos de su cabecera.
	 */
	void persistir(Long codigoAnexo, long codigoCabecera, String codigoOperativo);

	/**
	 * Persiste la recarga de un anexo frente a su carga anterior.
	 */
	void persistirRecarga(Long codigoAnexo, Long codigoAnexoAnterior, long codigoCabecera, long codigoCabeceraAnterior,
			String codigoOperativo);

	/**
	 * @return el cuerpo (HTML) del talon resumen del anexo
	 */
	String generarTalonResumen(Long codigoAnexo, String codigoOperativo);
}
