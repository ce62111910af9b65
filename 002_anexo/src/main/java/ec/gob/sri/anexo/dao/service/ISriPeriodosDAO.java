package ec.gob.sri.anexo.dao.service;

import ec.gob.sri.anexo.validacion.modelo.SriPeriodos;

import java.math.BigDecimal;
import java.util.List;

import javax.ejb.Local;

/**
 * Consulta de los periodos de presentacion de los anexos (SRI_PERIODOS).
 */
@Local
public interface ISriPeriodosDAO {

	/**
	 * @return el periodo del anio cuyo rango de meses contiene mes, o null si ninguno
	 */
	SriPeriodos verificarPeriodoExiste(String codigoOperativo, int mes, int anio);

	/**
	 * @return los anios que tienen periodos para el anexo
	 */
	List<BigDecimal> recuperarAniosCodigoOperativo(String codigoOperativo);

	/**
	 * @return todos los periodos del anexo
	 */
	List<SriPeriodos> obtenerPeriodosPorCodigoOperativo(String codigoOperativo);

	/**
	 * @return los periodos del anexo en el anio
	 */
	List<SriPeriodos> obtenerPeriodosPorAnioCodigoOperativo(String codigoOperativo, int anio);
}
