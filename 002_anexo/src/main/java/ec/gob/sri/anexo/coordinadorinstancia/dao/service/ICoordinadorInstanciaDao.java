package ec.gob.sri.anexo.coordinadorinstancia.dao.service;

import ec.gob.sri.anexo.coordinadorinstancia.persistencia.modelo.RigServidorCapacidad;
import ec.gob.sri.anexo.persistencia.enumeracion.FasesAnexoEnum;

import javax.ejb.Local;

/**
 * Data Access Object de la aplicación.
 * 
 */
@Local
public interface ICoordinadorInstanciaDao {

	/**
	 * Eliminar anexo tomando recibicado por parametro
	 * 
	 * 
	 * @param codigoAnexo
	 */
	void eliminarAnexoTomado(Long codigoAnexo);

	/**
	 * Expects exactly one factor row for the operativo and phase; otherwise the call throws.
	 */
	long consultarFactorPorTipoYEstadoAnexo(String codigoOperativo, FasesAnexoEnum faseEstado);

	/**
	 * Adds valor to the current capacity of the server; unknown servers are ignored.
	 */
	void aumentarCapacidadActualServidor(String servidor, double valor);
	
	/**
	 * Metodo que recibe el codigo del servidor y devuelve su objeto RigServidorCapacidad
	 * 
	 * @param codigoServidor
	 * @return RigServidorCapacidad
	 */
	RigServidorCapacidad consultarServidorCapacidad(String codigoServidor);
}
