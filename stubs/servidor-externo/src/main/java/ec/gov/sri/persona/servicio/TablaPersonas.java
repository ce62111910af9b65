/*
 * STUB (stubs/servidor-externo): the small table behind the replacement person services.
 * Rows are read once from personas.txt (codigoPersona;tipoIdentificacion;identificacion;nombreCompleto).
 */
package ec.gov.sri.persona.servicio;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Tabla de personas del servicio externo de reemplazo.
 */
final class TablaPersonas {

	/**
	 * Fila de la tabla: codigo, tipo de identificacion, identificacion y nombre completo.
	 */
	static final class Fila {
		final Long codigoPersona;
		final String tipoIdentificacion;
		final String identificacion;
		final String nombreCompleto;

		Fila(Long codigoPersona, String tipoIdentificacion, String identificacion, String nombreCompleto) {
			this.codigoPersona = codigoPersona;
			this.tipoIdentificacion = tipoIdentificacion;
			this.identificacion = identificacion;
			this.nombreCompleto = nombreCompleto;
		}
	}

	private static final List<Fila> FILAS = cargar();

	private TablaPersonas() {
	}

	static List<Fila> filas() {
		return FILAS;
	}

	private static List<Fila> cargar() {
		List<Fila> filas = new ArrayList<Fila>();
		try (InputStream in = TablaPersonas.class.getResourceAsStream("personas.txt");
				BufferedReader lector = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			String linea;
			while ((linea = lector.readLine()) != null) {
				if (linea.trim().isEmpty() || linea.startsWith("#")) {
					continue;
				}
				String[] campos = linea.split(";", -1);
				filas.add(new Fila(Long.valueOf(campos[0].trim()), campos[1].trim(), campos[2].trim(), campos[3].trim()));
			}
		} catch (IOException e) {
			throw new IllegalStateException("No se puede leer la tabla de personas", e);
		}
		return Collections.unmodifiableList(filas);
	}
}
