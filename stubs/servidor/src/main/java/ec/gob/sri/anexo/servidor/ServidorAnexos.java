/*
 * STUB (stubs/servidor): stands in for the application server that hosts 002_anexo. It starts
 * embedded OpenEJB with the modules anexo, servidor-externo and this one deployed, the RigDS data
 * source on HSQLDB (sql.syntax_ora=true) with the shipped schema loaded, and
 * jboss.server.home.dir pointing at the shipped conf folder; main keeps it up until stopped.
 */
package ec.gob.sri.anexo.servidor;

import ec.gob.sri.anexo.persistencia.impl.PersistenciaServiceImpl;
import ec.gov.sri.persona.servicio.ServicioPersonaBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;

import javax.ejb.embeddable.EJBContainer;
import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Arranque del servidor de anexos en un contenedor EJB embebido.
 */
public final class ServidorAnexos {

	/** URL por omision de la base RIG (en memoria, sintaxis Oracle). */
	public static final String URL_RIG = "jdbc:hsqldb:mem:rig;sql.syntax_ora=true";

	/** Scripts que se cargan, en orden, antes de arrancar el contenedor. */
	private static final String[] SCRIPTS = { "sql/esquema-rig.sql", "sql/datos-rig.sql",
			"sql/registro-persistencia-abt.sql" };

	/** Nombres JNDI locales que el servidor publica. */
	private static final String[] NOMBRES_JNDI = { "PersistenciaServiceLocal", "PersistenciaDaoLocal",
			"ReportesDaoLocal", "PrepersistenciaDaoLocal", "PersonaServiceLocal", "SriPeriodosDaoLocal",
			"AnexoDao/local", "CoordinadorInstanciaDao/local", "TmpCadenaValidacionDAO/local",
			"PersistenciaABT/local", "ServicioPersonaBean/local", "ServicioIdentificacionPersonaBean/local" };

	private ServidorAnexos() {
	}

	/**
	 * Carga el esquema y arranca el contenedor con los tres modulos desplegados.
	 *
	 * @param urlJdbc URL de la base RIG
	 * @return el contenedor arrancado
	 */
	public static EJBContainer iniciar(String urlJdbc) throws IOException, SQLException {
		if (System.getProperty("jboss.server.home.dir") == null) {
			throw new IllegalStateException("Falta la propiedad jboss.server.home.dir");
		}
		cargarScripts(urlJdbc);
		Properties p = new Properties();
		p.put("RigDS", "new://Resource?type=DataSource");
		p.put("RigDS.JdbcDriver", "org.hsqldb.jdbc.JDBCDriver");
		p.put("RigDS.JdbcUrl", urlJdbc);
		p.put("RigDS.UserName", "sa");
		p.put("RigDS.Password", "");
		p.put("RigDS.JtaManaged", "true");
		// overrides the unit's dialect: native numeric results come back as BigDecimal, as on Oracle
		p.put("rigPU.hibernate.dialect", DialectoHsqlOracle.class.getName());
		p.put(EJBContainer.APP_NAME, "rig");
		p.put(EJBContainer.MODULES, new File[] { ubicacion(ServicioPersonaBean.class),
				ubicacion(PersistenciaServiceImpl.class), ubicacion(PersistenciaABT.class) });
		EJBContainer contenedor = EJBContainer.createEJBContainer(p);
		// PersistenciaWorkImpl and the clients use new InitialContext() without environment.
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.core.LocalInitialContextFactory");
		return contenedor;
	}

	/**
	 * Arranca el servidor y lo mantiene hasta que se detenga el proceso (Ctrl+C).
	 */
	public static void main(String[] args) throws Exception {
		final EJBContainer contenedor = iniciar(System.getProperty("rig.jdbc.url", URL_RIG));
		final CountDownLatch detenido = new CountDownLatch(1);
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			contenedor.close();
			detenido.countDown();
		}));
		Context contexto = new InitialContext();
		for (String nombre : NOMBRES_JNDI) {
			System.out.println("Publicado " + nombre + " -> " + contexto.lookup(nombre).getClass().getName());
		}
		System.out.println("Servidor de anexos listo (jboss.server.home.dir="
				+ System.getProperty("jboss.server.home.dir") + "); Ctrl+C para detener.");
		detenido.await();
	}

	private static File ubicacion(Class<?> clase) {
		try {
			return new File(clase.getProtectionDomain().getCodeSource().getLocation().toURI());
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Ejecuta los scripts SQL (sentencias terminadas en ';', lineas "--" como comentario).
	 */
	private static void cargarScripts(String urlJdbc) throws IOException, SQLException {
		try (Connection conexion = DriverManager.getConnection(urlJdbc, "sa", "");
				Statement sentencia = conexion.createStatement()) {
			for (String script : SCRIPTS) {
				StringBuilder sql = new StringBuilder();
				try (InputStream in = ServidorAnexos.class.getClassLoader().getResourceAsStream(script);
						BufferedReader lector = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
					String linea;
					while ((linea = lector.readLine()) != null) {
						if (linea.trim().startsWith("--")) {
							continue;
						}
						sql.append(linea).append('\n');
						if (linea.trim().endsWith(";")) {
							sentencia.execute(sql.substring(0, sql.lastIndexOf(";")));
							sql.setLength(0);
						}
					}
				}
			}
		}
	}
}
