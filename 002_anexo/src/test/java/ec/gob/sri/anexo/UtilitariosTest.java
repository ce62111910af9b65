/*
 * Tests server helpers against configuration copied into a temporary server home. A one-time setup
 * copies two properties files into conf/anexos and points jboss.server.home.dir there, so
 * configuration and properties lookups read those copies. The tests then check error counting and
 * warning deduplication in ContextoErrores, message formatting and properties loading, and the MD5
 * key hash that Detalle writes into each row of a unit.
 */
package ec.gob.sri.anexo;

import static org.junit.jupiter.api.Assertions.*;

import ec.gob.sri.anexo.configurations.AdministradorDeConfiguraciones;
import ec.gob.sri.anexo.exceptions.ExcepcionErroresExcedidos;
import ec.gob.sri.anexo.persistencia.properties.PropertiesUtil;
import ec.gob.sri.anexo.persistencia.utils.HashUtils;
import ec.gob.sri.anexo.prepersistencia.modelo.Detalle;
import ec.gob.sri.anexo.prepersistencia.modelo.RigTmpArchivoDetalle;
import ec.gob.sri.anexo.validacion.modelo.ContextoErrores;
import ec.gob.sri.anexo.validacion.modelo.ErrorDetalleAnexoValidacion;
import ec.gob.sri.anexo.validacion.modelo.ErrorValidacion;
import ec.gob.sri.anexo.validacion.modelo.WarningValidacion;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Ayudantes del servidor: errores de validacion, configuraciones, propiedades y hash de detalles. */
class UtilitariosTest {

	@TempDir
	static Path home;

	@BeforeAll
	static void copiarConfiguracion() throws Exception {
		Path anexos = Files.createDirectories(home.resolve("conf/anexos"));
		for (String archivo : new String[] { "ABT_talonResumen.properties", "error.properties" }) {
			Files.copy(Paths.get("src/main/servidor/conf/anexos", archivo), anexos.resolve(archivo));
		}
		// Set only after the copy, so the files are already there when a helper first looks in
		// this home.
		System.setProperty("jboss.server.home.dir", home.toString());
	}

	/**
	 * Builds a detail with the given number of errors, named error 0, error 1 and so on, plus one
	 * warning per message passed.
	 */
	private static ErrorDetalleAnexoValidacion detalle(int errores, String... warnings) {
		ErrorDetalleAnexoValidacion d = new ErrorDetalleAnexoValidacion();
		for (int i = 0; i < errores; i++) {
			d.getListaErrores().add(new ErrorValidacion("error " + i));
		}
		for (String w : warnings) {
			d.getListaWarnings().add(new WarningValidacion(w));
		}
		return d;
	}

	@Test
	void contextoCuentaErroresHastaElMaximo() throws Exception {
		// With a limit of 2: d1 has only a warning, so there are no errors yet; after d2 (two
		// errors) and d3 (one error) the total reads 2 while three details are stored. A further
		// detail, even one without errors, is then refused with ExcepcionErroresExcedidos and is
		// not stored.
		ContextoErrores contexto = new ContextoErrores(2);
		contexto.addErrorDetalleAnexoValidacion(detalle(0, "aviso"), "d1");
		assertFalse(contexto.isHasErrors());
		contexto.addErrorDetalleAnexoValidacion(detalle(2), "d2");
		contexto.addErrorDetalleAnexoValidacion(detalle(1), "d3");
		assertTrue(contexto.isHasErrors());
		assertEquals(2, contexto.getTotalErros());
		assertEquals(3, contexto.getErroresAcumulados().size());
		assertThrows(ExcepcionErroresExcedidos.class, () -> contexto.addErrorDetalleAnexoValidacion(detalle(0), "d4"));
		assertEquals(3, contexto.getErroresAcumulados().size());

		// b, a, b: the total counts every call (3), while the accumulated set keeps one entry per
		// message in sorted order, so a comes first and the size is 2.
		contexto.addAdvertencia(new WarningValidacion("b"));
		contexto.addAdvertencia(new WarningValidacion("a"));
		contexto.addAdvertencia(new WarningValidacion("b"));
		assertEquals(3, contexto.getTotalWarnings());
		assertEquals("a", contexto.getWarningsAcumulados().iterator().next().getMensaje());
		assertEquals(2, contexto.getWarningsAcumulados().size());
	}

	@Test
	void configuracionesYPropiedadesDesdeElHomeDelServidor() {
		// The arguments fill the message's placeholders, so 6, 2030 and ABT appear in the
		// formatted text.
		assertEquals("No existe el periodo 6 del anio 2030 para el anexo ABT",
				AdministradorDeConfiguraciones.getInstance().getMessage("error.periodoNoExiste", 6, "2030", "ABT"));
		Properties talon = PropertiesUtil.obtenerPropiedades("ABT_talonResumen.properties");
		String cabecera = talon.getProperty("rtf.cabeceraTalonResumen");
		// Each marker is checked on its own and passed as the assertion message, so a failure
		// names the missing marker.
		for (String marcador : new String[] { "#DESCRIPCION_ANEXO#", "#NUM_INDENTIFICACION#", "#ANIO#", "#RAZON_SOCIAL#",
				"#DESC_MES#", "#FECHA#", "#ESTADO#", "#SUSTITUTIVA#", "#CODIGO_ANEXO#" }) {
			assertTrue(cabecera.contains(marcador), marcador);
		}
		// The instance constructor and the static lookup must return the same header text from the
		// same file.
		assertEquals(cabecera, new PropertiesUtil("ABT_talonResumen.properties").getProperty("rtf.cabeceraTalonResumen"));
		// A file that is not in conf/anexos yields null, not an exception.
		assertNull(PropertiesUtil.obtenerPropiedades("XYZ_talonResumen.properties"));
	}

	@Test
	void detalleFirmaLaUnidadConSusClaves() {
		// The expected digest of abc is 32 lower-case hex characters, which pins down the
		// encoding.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtils.creaHashMD5("abc"));
		Map<String, String> claves = new HashMap<>();
		claves.put("tipoId", "T");
		claves.put("id", "I");
		// Only the rows named in the key map feed the hash: C and 1710034065 joined give
		// C1710034065, and monto is left out; every row, key or not, then receives that hash and
		// grouping number 4.
		Detalle unidad = new Detalle("trabajador");
		unidad.setMapaClaves(claves);
		unidad.setNumeroSecuencialAgrupacion(4);
		unidad.adicionarElementoLista(new RigTmpArchivoDetalle("tipoId", "C", 0L, null));
		unidad.adicionarElementoLista(new RigTmpArchivoDetalle("monto", "10", 0L, null));
		unidad.adicionarElementoLista(new RigTmpArchivoDetalle("id", "1710034065", 0L, null));
		unidad.setearHashUnidadListaElementos();
		for (RigTmpArchivoDetalle d : unidad.getListaElementosDetalle()) {
			assertEquals(HashUtils.creaHashMD5("C1710034065"), d.getHashRegistroDetalle());
			assertEquals(Long.valueOf(4), d.getNumeroRegistroNivel());
		}
		// With no key map, calcularHashUnidad gives null and the row keeps the hash it was built
		// with (previo), so setting the unit hash leaves it untouched.
		Detalle sinClaves = new Detalle("otro");
		sinClaves.adicionarElementoLista(new RigTmpArchivoDetalle("monto", "10", 0L, "previo"));
		sinClaves.setearHashUnidadListaElementos();
		assertNull(sinClaves.calcularHashUnidad());
		assertEquals("previo", sinClaves.getListaElementosDetalle().get(0).getHashRegistroDetalle());
	}
}
