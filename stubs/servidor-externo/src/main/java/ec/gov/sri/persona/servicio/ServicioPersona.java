/*
 * STUB (stubs/servidor-externo): replacement of the external person service's local view
 * ec.gov.sri.persona.servicio.ServicioPersona (implemented by ServicioPersonaBean).
 */
package ec.gov.sri.persona.servicio;

import ec.gov.sri.persona.modelo.PerPersona;

import javax.ejb.Local;

/**
 * Consulta de personas del servicio externo.
 */
@Local
public interface ServicioPersona {

	/**
	 * @param identificacion RUC, cedula o pasaporte
	 * @return la persona, o null si no esta registrada
	 */
	PerPersona obtenerPersonaPorIdentificacion(String identificacion);

	/**
	 * @param codigoPersona codigo de la persona
	 * @return la persona, o null si no esta registrada
	 */
	PerPersona obtenerPorId(Long codigoPersona);
}
