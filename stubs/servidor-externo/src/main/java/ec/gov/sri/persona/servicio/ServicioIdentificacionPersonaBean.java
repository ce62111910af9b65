/*
 * STUB (stubs/servidor-externo): replacement of the external identification service bean, bound
 * as "ServicioIdentificacionPersonaBean/local"; it answers from the small table in personas.txt.
 */
package ec.gov.sri.persona.servicio;

import ec.gov.sri.persona.modelo.PerIdentificacionPersona;

import javax.ejb.Stateless;

/**
 * Servicio de identificaciones respaldado por la tabla de personas.
 */
@Stateless
public class ServicioIdentificacionPersonaBean implements ServicioIdentificacionPersona {

	@Override
	public PerIdentificacionPersona obtenerPorIdentificacion(String identificacion, String codigoTipoIdentificacion) {
		for (TablaPersonas.Fila fila : TablaPersonas.filas()) {
			if (fila.identificacion.equals(identificacion) && fila.tipoIdentificacion.equals(codigoTipoIdentificacion)) {
				return new PerIdentificacionPersona(fila.identificacion);
			}
		}
		return null;
	}
}
