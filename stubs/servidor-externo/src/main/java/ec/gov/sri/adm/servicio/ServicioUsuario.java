/*
 * STUB (stubs/servidor-externo): replacement of the external user administration service
 * ec.gov.sri.adm.servicio.ServicioUsuario. It answers from the small table in usuarios.txt
 * (usuario;estructuraOrganizacionalFk).
 */
package ec.gov.sri.adm.servicio;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Servicio de consulta de usuarios internos.
 */
public class ServicioUsuario {

	/**
	 * Usuario interno con la estructura organizacional a la que pertenece.
	 */
	public static class Usuario {

		private final String estructuraOrganizacionalFk;

		Usuario(String estructuraOrganizacionalFk) {
			this.estructuraOrganizacionalFk = estructuraOrganizacionalFk;
		}

		public String getEstructuraOrganizacionalFk() {
			return estructuraOrganizacionalFk;
		}
	}

	public ServicioUsuario() {
		super();
	}

	/**
	 * @param usuario nombre del usuario
	 * @return el usuario, o null si no esta registrado
	 */
	public Usuario getUsuario(String usuario) {
		try (InputStream in = ServicioUsuario.class.getResourceAsStream("usuarios.txt");
				BufferedReader lector = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			String linea;
			while ((linea = lector.readLine()) != null) {
				String[] campos = linea.split(";", -1);
				if (!linea.startsWith("#") && campos.length == 2 && campos[0].trim().equalsIgnoreCase(usuario)) {
					return new Usuario(campos[1].trim());
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("No se puede leer la tabla de usuarios", e);
		}
		return null;
	}
}
