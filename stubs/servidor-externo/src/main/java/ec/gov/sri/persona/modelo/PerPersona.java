/*
 * STUB (stubs/servidor-externo): replacement of the external person service's model
 * ec.gov.sri.persona.modelo.PerPersona, with the members 002_anexo calls.
 */
package ec.gov.sri.persona.modelo;

import java.io.Serializable;

/**
 * Persona registrada en el servicio externo de personas.
 */
public class PerPersona implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Long codigoPersona;

	private final String nombreCompleto;

	public PerPersona(Long codigoPersona, String nombreCompleto) {
		this.codigoPersona = codigoPersona;
		this.nombreCompleto = nombreCompleto;
	}

	public Long getCodigoPersona() {
		return codigoPersona;
	}

	public String getNombreCompleto() {
		return nombreCompleto;
	}
}
