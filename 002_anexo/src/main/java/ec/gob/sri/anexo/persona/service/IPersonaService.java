/*
 * Local EJB contract for looking up a person by user, by identification string or by person code;
 * PersonaServiceImpl returns null for these lookups when nothing is found or the call fails.
 */
package ec.gob.sri.anexo.persona.service;

import ec.gov.sri.persona.modelo.PerPersona;

import javax.ejb.Local;

@Local
public interface IPersonaService {

	public abstract String recuperarEstructuraOrganizacional(String usuario);
	
	public abstract Long obtenerCodigoPersonaPorIdentificacion(String informante);
	
	public abstract PerPersona obtenerPersonaPorIdentificacion(String informante);
	
	public abstract String obtenerRazonSocialPorCodigo(Long codigoPersona);
	
	public abstract String obtenerRazonSocialPorIdentificacion(String informante);

}
