/*
 * STUB (stubs/servidor-externo): replacement of the external person service bean, bound as
 * "ServicioPersonaBean/local"; it answers from the small table in personas.txt.
 */
package ec.gov.sri.persona.servicio;

import ec.gov.sri.persona.modelo.PerPersona;

import javax.ejb.Stateless;

/**
 * Servicio de personas respaldado por la tabla de personas.
 */
@Stateless
public class ServicioPersonaBean implements ServicioPersona {

	@Override
	public PerPersona obtenerPersonaPorIdentificacion(String identificacion) {
		for (TablaPersonas.Fila fila : TablaPersonas.filas()) {
			if (fila.identificacion.equals(identificacion)) {
				return new PerPersona(fila.codigoPersona, fila.nombreCompleto);
			}
		}
		return null;
	}

	@Override
	public PerPersona obtenerPorId(Long codigoPersona) {
		for (TablaPersonas.Fila fila : TablaPersonas.filas()) {
			if (fila.codigoPersona.equals(codigoPersona)) {
				return new PerPersona(fila.codigoPersona, fila.nombreCompleto);
			}
		}
		return null;
	}
}
