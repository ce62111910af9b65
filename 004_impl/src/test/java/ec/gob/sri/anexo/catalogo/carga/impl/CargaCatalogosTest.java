/*
 * Tests the in-memory catalog, country and location loaders for the DIMM source against an HSQLDB
 * copy of the shipped catalog script. Setup puts the ehcache configuration under a temporary user
 * home, obtains the shared cache manager and runs /sql/catalogos.sql one statement at a time. Each
 * test starts with all caches cleared, so the checks made before loading see nothing cached. Once
 * loaded, the loaders answer from the cache without going back to the database.
 */
package ec.gob.sri.anexo.catalogo.carga.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.api.utils.ManejadorCache;
import ec.gob.sri.anexo.catalogo.modelo.AdmUbicacionesGeograficas;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Set;
import java.util.stream.Collectors;

import net.sf.ehcache.CacheManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Carga en cache de catalogos, paises y ubicaciones (FuenteEnum.DIMM) desde la base de catalogos
 * que se distribuye, con la configuracion del cache en la carpeta del usuario.
 */
class CargaCatalogosTest {

	/**
	 * Named in-memory database; a name distinct from the other catalog tests keeps their tables
	 * apart when they run in one JVM, while new connections to this URL see the same data.
	 */
	private static final String URL = "jdbc:hsqldb:mem:catalogos004";

	@TempDir
	static Path home;

	private static Connection conexion;

	private static CacheManager manager;

	private final AdministradorCargaCatalogosImpl catalogos = AdministradorCargaCatalogosImpl
			.getInstancia(FuenteEnum.DIMM);

	@BeforeAll
	static void preparar() throws Exception {
		Path carpeta = Files.createDirectories(home.resolve(".dimmData/ehcache"));
		try (InputStream in = ManejadorCache.class.getResourceAsStream("/rig-catalogos-ehcache.xml")) {
			Files.copy(in, carpeta.resolve("rig-catalogos-ehcache.xml"));
		}
		// Must come before getCacheManager so the configuration copied under the temporary home is
		// found; the property is not restored afterwards.
		System.setProperty("user.home", home.toString());
		manager = ManejadorCache.getInstancia().getCacheManager(FuenteEnum.DIMM);
		conexion = DriverManager.getConnection(URL, "SA", "");
		// Lines build up until one ends in a semicolon, then the text before the last ; runs as
		// one statement and the buffer resets. A semicolon that does not end its line stays inside
		// the statement.
		try (BufferedReader lector = new BufferedReader(new InputStreamReader(
				ManejadorCache.class.getResourceAsStream("/sql/catalogos.sql"), StandardCharsets.UTF_8));
				Statement st = conexion.createStatement()) {
			StringBuilder sentencia = new StringBuilder();
			for (String linea; (linea = lector.readLine()) != null;) {
				sentencia.append(linea).append('\n');
				if (linea.trim().endsWith(";")) {
					st.execute(sentencia.substring(0, sentencia.lastIndexOf(";")));
					sentencia.setLength(0);
				}
			}
		}
	}

	@AfterAll
	static void cerrar() throws Exception {
		conexion.close();
	}

	@BeforeEach
	void vaciarCache() {
		// Empties every cache in the manager, so no test sees catalogs, countries or locations
		// loaded by another.
		manager.clearAll();
	}

	@Test
	void inicializarCatalogosYResponderDesdeElCache() throws Exception {
		// After loading, lookups go by catalog nemonic and detail value: ROLZEDE with 02 gives
		// OPERADOR, and TARIFAIR with 2024 gives 25.
		assertTrue(catalogos.inicializarCatalogos(conexion, FuenteEnum.DIMM));
		assertEquals("OPERADOR", catalogos.getValor("ROLZEDE", "02").getNombreDetalleCatalogo());
		assertEquals("25", catalogos.getValor("TARIFAIR", "2024").getNombreDetalleCatalogo());
		assertTrue(catalogos.verificarValorDetalle("TIPOEMP", "03"));
		assertFalse(catalogos.verificarValorDetalle("TIPOEMP", "99"));
		assertEquals(12, catalogos.getValoresCatalogo("CUOTAOBLIGDIFER").size());
		assertTrue(catalogos.getValoresCatalogo("FORMAPAGO").containsKey("20"));
		// codigo o nemonico desconocido
		assertNull(catalogos.getValor("TIPODEDUC", "09"));
		assertNull(catalogos.getValor("NOEXISTE", "01"));
		assertFalse(catalogos.verificarValorDetalle("NOEXISTE", "01"));
		assertNull(catalogos.getValoresCatalogo("NOEXISTE"));
		// ya en cache: no vuelve a consultar la base
		Connection cerrada = DriverManager.getConnection(URL, "SA", "");
		cerrada.close();
		// The connection is closed before use, so success here shows the catalogs already in the
		// cache were used without touching the database.
		assertTrue(catalogos.inicializarCatalogos(cerrada, FuenteEnum.DIMM));
	}

	@Test
	void catalogosPorAnexo() throws Exception {
		// ABT has 14 catalogs and XYZ none, and this query alone leaves mapaCatalogos absent from
		// the cache.
		assertEquals(14, catalogos.getCatalogosPorAnexo(conexion, "ABT", FuenteEnum.SERVIDOR).size());
		assertTrue(catalogos.getCatalogosPorAnexo(conexion, "XYZ", FuenteEnum.DIMM).isEmpty());
		assertNull(manager.getCache("catalogos").get("mapaCatalogos"));

		assertTrue(catalogos.inicializarCatalogosPorAnexo(conexion, "ABT", FuenteEnum.DIMM));
		assertEquals("ANTICIPO DE IMPUESTO A LA RENTA",
				catalogos.getValor("OBLIGDIFER", "02").getNombreDetalleCatalogo());
		// Loading only ABT leaves catalogs outside it, such as FORMAPAGO, unanswered.
		assertNull(catalogos.getValoresCatalogo("FORMAPAGO"));
		// otro anexo se agrega a los catalogos ya cargados
		assertTrue(catalogos.inicializarCatalogosPorAnexo(conexion, "ATS", FuenteEnum.DIMM));
		assertTrue(catalogos.verificarValorDetalle("FORMAPAGO", "01"));
		assertTrue(catalogos.verificarValorDetalle("TIPODEDUC", "03"));
	}

	@Test
	void paises() throws Exception {
		AdministradorCargaPaisesImpl paises = AdministradorCargaPaisesImpl.getInstancia(FuenteEnum.DIMM);
		// Before inicializarPaises the list is null and every code checks false.
		assertNull(paises.getListaPaises());
		assertFalse(paises.verificarPais("249"));
		assertTrue(paises.inicializarPaises(conexion));
		// The script holds 11 countries, and lookups are by country code.
		assertEquals(11, paises.getListaPaises().size());
		assertTrue(paises.verificarPais("249"));
		assertFalse(paises.verificarPais("999"));
	}

	@Test
	void ubicaciones() throws Exception {
		AdministradorCargaUbicacionesImpl ubicaciones = AdministradorCargaUbicacionesImpl.getInstancia(FuenteEnum.DIMM);
		// Before inicializarUbicaciones the provinces are null.
		assertNull(ubicaciones.getProvincias());
		assertTrue(ubicaciones.inicializarUbicaciones(conexion));
		assertEquals(Set.of("AZUAY", "GUAYAS", "PICHINCHA"), ubicaciones.getProvincias().stream()
				.map(AdmUbicacionesGeograficas::getDescripcion).collect(Collectors.toSet()));
		assertEquals(Set.of("0901", "0907"), ubicaciones.getCantonesPorProvincia("09").stream()
				.map(AdmUbicacionesGeograficas::getCodigo).collect(Collectors.toSet()));
		assertEquals(Set.of("170150", "170151", "170152"), ubicaciones.getParroquiasPorCanton("1701").stream()
				.map(AdmUbicacionesGeograficas::getCodigo).collect(Collectors.toSet()));
		// An unknown province or canton gives null, not an empty list.
		assertNull(ubicaciones.getCantonesPorProvincia("99"));
		assertNull(ubicaciones.getParroquiasPorCanton("9999"));
		assertTrue(ubicaciones.verificarUbicacion("170150"));
		assertFalse(ubicaciones.verificarUbicacion("999999"));
	}
}
