/*
 * STUB (stubs/servidor-externo): replacement of the external person service's local view
 * ec.gov.sri.persona.servicio.ServicioIdentificacionPersona (implemented by
 * ServicioIdentificacionPersonaBean).
 */
package ec.gov.sri.persona.servicio;

import ec.gov.sri.persona.modelo.PerIdentificacionPersona;

import javax.ejb.Local;

/**
 * Consulta de identificaciones de personas del servicio externo.
 */
@Local
public interface ServicioIdentificacionPersona {

	/**
	 * @param identificacion numero de identificacion
	 * @param codigoTipoIdentificacion R (RUC), C (cedula) o P (pasaporte)
	 * @return la identificacion registrada con ese tipo, o null si no existe
	 */
	PerIdentificacionPersona obtenerPorIdentificacion(String identificacion, String codigoTipoIdentificacion);
}
