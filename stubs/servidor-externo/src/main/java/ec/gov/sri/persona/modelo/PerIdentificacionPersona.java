/*
 * STUB (stubs/servidor-externo): replacement of the external person service's model
 * ec.gov.sri.persona.modelo.PerIdentificacionPersona, with the members 002_anexo calls.
 */
package ec.gov.sri.persona.modelo;

import java.io.Serializable;

/**
 * Identificacion (RUC, cedula o pasaporte) de una persona del servicio externo.
 */
public class PerIdentificacionPersona implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String identificacion;

	public PerIdentificacionPersona(String identificacion) {
		this.identificacion = identificacion;
	}

	public String getIdentificacion() {
		return identificacion;
	}
}
