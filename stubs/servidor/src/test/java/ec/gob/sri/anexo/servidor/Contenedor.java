package ec.gob.sri.anexo.servidor;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import javax.ejb.embeddable.EJBContainer;
import javax.naming.InitialContext;

/**
 * Un solo contenedor (base en memoria) para todas las pruebas del servidor; jboss.server.home.dir
 * apunta a una carpeta temporal con los archivos conf/anexos que entrega 002_anexo.
 */
final class Contenedor {

	private static EJBContainer contenedor;

	private Contenedor() {
	}

	@SuppressWarnings("unchecked")
	static synchronized <T> T bean(String nombre) throws Exception {
		if (contenedor == null) {
			Path home = Files.createTempDirectory("jboss-home");
			Path anexos = Files.createDirectories(home.resolve("conf/anexos"));
			for (String archivo : new String[] { "ABT_talonResumen.properties", "error.properties" }) {
				try (InputStream in = Contenedor.class.getResourceAsStream("/servidor/conf/anexos/" + archivo)) {
					Files.copy(in, anexos.resolve(archivo), StandardCopyOption.REPLACE_EXISTING);
				}
			}
			System.setProperty("jboss.server.home.dir", home.toString());
			contenedor = ServidorAnexos.iniciar(ServidorAnexos.URL_RIG);
		}
		return (T) new InitialContext().lookup(nombre);
	}

	/** Ejecuta una sentencia de preparacion de datos directamente en la base, con sus parametros. */
	static void sql(String sentencia, Object... valores) throws Exception {
		try (Connection c = DriverManager.getConnection(ServidorAnexos.URL_RIG, "sa", "");
				PreparedStatement s = c.prepareStatement(sentencia)) {
			for (int i = 0; i < valores.length; i++) {
				s.setObject(i + 1, valores[i]);
			}
			s.execute();
		}
	}
}
