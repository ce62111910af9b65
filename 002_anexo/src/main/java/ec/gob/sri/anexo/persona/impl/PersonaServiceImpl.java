/*
 * Looks up people and their organizational data for the annex module through an injected
 * ServicioPersona bean and a ServicioUsuario instance created on each call. Every public method
 * catches any exception, logs only its message and returns null, so a caller gets the same null
 * for a failed lookup as for a record that does not exist. The lookups by identification all go
 * through obtenerPersonaPorIdentificacion, so the code and business-name helpers share its
 * null-on-failure behaviour.
 */
package ec.gob.sri.anexo.persona.impl;

import ec.gob.sri.anexo.persona.service.IPersonaService;
import ec.gov.sri.adm.servicio.ServicioUsuario;
import ec.gov.sri.persona.modelo.PerPersona;
import ec.gov.sri.persona.servicio.ServicioPersona;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;

/**
 * Implementacion de los metodos para recuperar participe
 * Tambien permite obtener el codigo de la razón social o razón social por cedula/Ruc
 *
 */
@Stateless
@LocalBinding(jndiBinding = "PersonaServiceLocal")
public class PersonaServiceImpl implements IPersonaService {

	/**
	 * Logger
	 */
	protected static final Logger LOG = Logger.getLogger(PersonaServiceImpl.class);   
	
	/**
	 * The container injects this bean by its mapped name; obtenerPersonaPorIdentificacion and
	 * obtenerRazonSocialPorCodigo are the methods that use it.
	 */
	@EJB(mappedName="ServicioPersonaBean/local")
	private ServicioPersona servicioPersona;


  	/* (non-Javadoc)
  	 * @see ec.gob.sri.anexo.persona.service.IPersonaService#recuperarEstructuraOrganizacional(java.lang.String)
  	 */
  	@Override
  	public String recuperarEstructuraOrganizacional(String usuario) {
  		String idEstructuraOrganizacional = null;
  		try {
  			// ServicioUsuario is created here rather than injected. If getUsuario returns null,
  			// the chained getter throws NullPointerException, and the catch below turns that into
  			// a null result.
  			ServicioUsuario servicioUsuario = new ServicioUsuario();
  			idEstructuraOrganizacional = servicioUsuario.getUsuario(usuario).getEstructuraOrganizacionalFk();
  		} catch (Exception e) {
  			LOG.error("Error al obtener la estructura organizacional: " + e.getMessage());
  		}
  		return idEstructuraOrganizacional;
  	}

	/* (non-Javadoc)
	 * @see ec.gob.sri.anexo.persona.service.IPersonaService#obtenerCodigoPersonaPorIdentificacion(java.lang.String)
	 */
	@Override
	public Long obtenerCodigoPersonaPorIdentificacion(String informante) {		
		Long codigoPersona = null;		
		try {
			// obtenerPersonaPorIdentificacion already swallows its own errors and returns null, so
			// the null check below covers both a person that is not found and a lookup that
			// failed.
			PerPersona persona = obtenerPersonaPorIdentificacion(informante);
			if(persona!=null){
				codigoPersona = persona.getCodigoPersona()	;	
			}			
		} catch (Exception e) {
			LOG.error("Error al obtener el codigo de persona: " + e.getMessage());
		}
		return codigoPersona;
	}
	
	/* (non-Javadoc)
	 * @see ec.gob.sri.anexo.persona.service.IPersonaService#obtenerPersonaPorIdentificacion(java.lang.String)
	 */
	@Override
	public PerPersona obtenerPersonaPorIdentificacion(String informante) {
		PerPersona persona = null;		
		try {
			persona = servicioPersona.obtenerPersonaPorIdentificacion(informante);
		} catch (Exception e) {
			LOG.error("Error al obtener la persona: " + e.getMessage());
		}
		return persona;
	}

	/* (non-Javadoc)
	 * @see ec.gob.sri.anexo.persona.service.IPersonaService#obtenerRazonSocialPorCodigo(java.lang.Long)
	 */
	@Override
	public String obtenerRazonSocialPorCodigo(Long codigoPersona) {
		PerPersona persona = null;
		String razonSocial = null;
		try {
			// This looks up the person by code rather than by identification; when obtenerPorId
			// finds nothing, razonSocial stays null.
			persona = servicioPersona.obtenerPorId(codigoPersona);
			if(persona!=null){
				razonSocial = persona.getNombreCompleto();
			}
		} catch (Exception e) {
			LOG.error("Error al obtener la razon social de persona: " + e.getMessage());
		}
		return razonSocial;
	}

	/* (non-Javadoc)
	 * @see ec.gob.sri.anexo.persona.service.IPersonaService#obtenerRazonSocialPorIdentificacion(java.lang.String)
	 */
	@Override
	public String obtenerRazonSocialPorIdentificacion(String informante) {
		PerPersona persona = null;
		String razonSocial = null;
		try {
			persona = obtenerPersonaPorIdentificacion(informante);
			if(persona!=null){
				// The business name comes from getNombreCompleto, the same getter
				// obtenerRazonSocialPorCodigo uses, so both methods return the same text for the
				// same person.
				razonSocial = persona.getNombreCompleto();
			}
		} catch (Exception e) {
			LOG.error("Error al obtener la razon social de persona: " + e.getMessage());
		}
		return razonSocial;
	}
}
