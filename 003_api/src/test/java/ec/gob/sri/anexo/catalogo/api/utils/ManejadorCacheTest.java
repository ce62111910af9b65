/*
 * Checks that the shared cache manager is built from rig-catalogos-ehcache.xml in
 * .dimmData/ehcache under the user home. The user home and server home properties point at a
 * temporary folder for the tests and are reset afterwards. The method order matters: the first
 * test runs with no file present, and the second copies the file and then obtains the manager.
 */
package ec.gob.sri.anexo.catalogo.api.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * El manejador de cache se construye desde el archivo de configuracion de la carpeta del usuario
 * (el manejador es unico: el caso sin archivo corre primero).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ManejadorCacheTest {

	@TempDir
	static Path home;

	/**
	 * Kept so restaurarHome can put back the real user home for test classes that run later in the
	 * same JVM.
	 */
	private static String homeOriginal;

	@BeforeAll
	static void apuntarHome() {
		homeOriginal = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		// Points the server home at a subfolder that these tests never create.
		System.setProperty("jboss.server.home.dir", home.resolve("jboss").toString());
	}

	@AfterAll
	static void restaurarHome() {
		System.setProperty("user.home", homeOriginal);
		// Cleared, not restored, since its earlier value is not saved.
		System.clearProperty("jboss.server.home.dir");
	}

	@Test
	@Order(1)
	void sinArchivoNoHayManejador() {
		// While the file is absent, both sources get null; this passes only because Order 1 runs
		// before the test that copies the file.
		assertNull(ManejadorCache.getInstancia().getCacheManager(FuenteEnum.DIMM));
		assertNull(ManejadorCache.getInstancia().getCacheManager(FuenteEnum.SERVIDOR));
	}

	@Test
	@Order(2)
	void construyeElManejadorDesdeElArchivo() throws Exception {
		Path carpeta = Files.createDirectories(home.resolve(".dimmData/ehcache"));
		// Copies the configuration from the classpath into the folder the manager looks in, before
		// the first lookup that is expected to succeed.
		try (InputStream in = ManejadorCache.class.getResourceAsStream("/rig-catalogos-ehcache.xml")) {
			Files.copy(in, carpeta.resolve("rig-catalogos-ehcache.xml"));
		}
		CacheManager manager = ManejadorCache.getInstancia().getCacheManager(FuenteEnum.DIMM);
		assertNotNull(manager);
		assertEquals("rigCatalogos", manager.getName());
		for (String nombre : new String[] { "catalogos", "catalogo_anexo", "catalogosPaises", "catalogosUbicacion" }) {
			assertNotNull(manager.getCache(nombre), nombre);
			// Every one of the four caches must be eternal, so its entries never expire by time.
			assertTrue(manager.getCache(nombre).getCacheConfiguration().isEternal(), nombre);
		}
		// This entry is read back below through the SERVIDOR lookup, which shows that both sources
		// share the stored data.
		manager.getCache("catalogos").put(new Element("clave", "valor"));
		// una vez creado, el mismo manejador atiende a toda fuente
		CacheManager otro = ManejadorCache.getInstancia().getCacheManager(FuenteEnum.SERVIDOR);
		assertSame(manager, otro);
		assertEquals("valor", otro.getCache("catalogos").get("clave").getObjectValue());
	}
}
