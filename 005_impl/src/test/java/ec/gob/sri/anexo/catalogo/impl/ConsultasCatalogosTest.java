/*
 * Tests the static database queries behind the catalog, country and location administrators, with
 * no cache involved. The shipped script is loaded once into an in-memory HSQLDB database and most
 * tests share one connection. Where a method closes the connection it receives, the test passes a
 * new one so the shared connection stays usable. Results are checked as maps keyed by catalog
 * nemonic, detail value or code, and as lists of countries and locations.
 */
package ec.gob.sri.anexo.catalogo.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.modelo.AdmPais;
import ec.gob.sri.anexo.catalogo.modelo.AdmUbicacionesGeograficas;
import ec.gob.sri.anexo.catalogo.modelo.RigCatalogoTipo;
import ec.gob.sri.anexo.catalogo.modelo.RigDetalleCatalogo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Consultas estaticas de catalogos, paises y ubicaciones sobre la base de catalogos que se
 * distribuye (/sql/catalogos.sql) cargada en HSQLDB en memoria.
 */
class ConsultasCatalogosTest {

	/**
	 * Separate database name, so these tests and any other in-memory catalog database in the same
	 * JVM do not share tables.
	 */
	private static final String URL = "jdbc:hsqldb:mem:catalogos005";

	private static Connection conexion;

	@BeforeAll
	static void cargarBase() throws Exception {
		conexion = DriverManager.getConnection(URL, "SA", "");
		// The script is split at lines ending in a semicolon, and each statement runs without its
		// final ;.
		try (BufferedReader lector = new BufferedReader(new InputStreamReader(
				ConsultasCatalogosTest.class.getResourceAsStream("/sql/catalogos.sql"), StandardCharsets.UTF_8));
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

	@Test
	void catalogosPorAnexo() throws Exception {
		// Maps numeric codes to operating codes; in the script 6 gives ABT and 15 gives ATS.
		Map<Long, String> anexos = AdministradorCatalogosImpl.consultarCatalogoAnexo(conexion);
		assertEquals("ABT", anexos.get(6L));
		assertEquals("ATS", anexos.get(15L));

		// Collected into a TreeSet, so the comparison below ignores order and duplicates.
		Set<String> nemonicos = AdministradorCatalogosImpl.consultarCatalogosPorAnexo(conexion, "ABT").stream()
				.map(RigCatalogoTipo::getNemonico).collect(Collectors.toCollection(TreeSet::new));
		// todos los catalogos que lee el modelo ABT
		assertEquals(new TreeSet<>(List.of("TIPOEMP", "TIPOFIDECO", "SECTORECON", "TIPOGASTO", "DESTINOGASTO",
				"ROLZEDE", "BENANTICIPOS", "GASTOEXANTICIPO", "OBLIGDIFER", "TIPODEDUC", "SECTORSUSEXTIMP",
				"CUOTAOBLIGDIFER", "TARIFAIR", "TARIFAISD")), nemonicos);
		// An operating code with no catalogs gives an empty list, not null.
		assertTrue(AdministradorCatalogosImpl.consultarCatalogosPorAnexo(conexion, "XYZ").isEmpty());
	}

	@Test
	void todosLosCatalogosConSusDetalles() throws Exception {
		// Every FuenteEnum value must return the same 15 catalogs with the same details from this
		// data.
		for (FuenteEnum fuente : FuenteEnum.values()) {
			Map<String, Map<String, RigDetalleCatalogo>> catalogos = AdministradorCatalogosImpl
					.consultarCatalogos(conexion, fuente);
			assertEquals(15, catalogos.size());
			assertEquals(Set.of("01", "02", "03"), catalogos.get("ROLZEDE").keySet());
			assertEquals("OPERADOR", catalogos.get("ROLZEDE").get("02").getNombreDetalleCatalogo());
			assertEquals(12, catalogos.get("CUOTAOBLIGDIFER").size());
			// Details carry their display order; the CUOTAOBLIGDIFER detail with value 12 has
			// orden 12.
			assertEquals(Integer.valueOf(12), catalogos.get("CUOTAOBLIGDIFER").get("12").getOrden());
			assertEquals("MEDIANA EMPRESA", catalogos.get("TIPOEMP").get("03").getNombreDetalleCatalogo());
			assertTrue(catalogos.get("SECTORECON").containsKey("10"));
			assertEquals("22", catalogos.get("TARIFAIR").get("2015").getNombreDetalleCatalogo());
			assertEquals("5", catalogos.get("TARIFAISD").get("2015").getNombreDetalleCatalogo());
		}
		// The type code is numeric and the date argument is text, here DIMM's current-date format
		// and below the literal SYSDATE; type 10 has detail 02 with code 1002.
		Map<String, RigDetalleCatalogo> tiposDeduccion = AdministradorCatalogosImpl.consultarCatalogoPorCodigo(conexion,
				10L, FuenteEnum.DIMM.getFormatoFechaActual());
		assertEquals(Long.valueOf(1002), tiposDeduccion.get("02").getCodigoDetalleCatalogo());
		// An unknown type code gives an empty map, not null.
		assertTrue(AdministradorCatalogosImpl.consultarCatalogoPorCodigo(conexion, 999L, "SYSDATE").isEmpty());
	}

	@Test
	void porNemonicoSoloDetallesConVigenciaCerrada() throws Exception {
		// los detalles sin fecha de fin no entran en la consulta por nemonico
		assertTrue(AdministradorCatalogosImpl.consultarCatalogoPorNemonico(conexion, "FORMAPAGO").isEmpty());
		// Inserts a detail for type 15 valid from one year ago to one year ahead, so it has an end
		// date, unlike the existing FORMAPAGO rows.
		try (PreparedStatement ps = conexion.prepareStatement("INSERT INTO RIG_DETALLE_CATALOGO (CODIGO_DETALLE_CATALOGO,"
				+ " CODIGO_CATALOGO_TIPO, NOMBRE_DETALLE_CATALOGO, VALOR_CATALOGO, FECHA_INCIO, FECHA_FIN, EDITABLE, ORDEN)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?)")) {
			// Values follow the column order of the INSERT and are bound at i + 1, since JDBC
			// parameters start at 1.
			Object[] valores = { 1599, 15, "TARJETA DE CREDITO", "19", Date.valueOf(LocalDate.now().minusYears(1)),
					Date.valueOf(LocalDate.now().plusYears(1)), "N", 3 };
			for (int i = 0; i < valores.length; i++) {
				ps.setObject(i + 1, valores[i]);
			}
			ps.executeUpdate();
		}
		Map<String, RigDetalleCatalogo> formasPago = AdministradorCatalogosImpl.consultarCatalogoPorNemonico(conexion,
				"FORMAPAGO");
		// Only the new row is returned by nemonic, which shows that type 15 is FORMAPAGO; the
		// query by code with SYSDATE also includes it.
		assertEquals(Set.of("19"), formasPago.keySet());
		assertTrue(AdministradorCatalogosImpl.consultarCatalogoPorCodigo(conexion, 15L, "SYSDATE").containsKey("19"));
		assertTrue(AdministradorCatalogosImpl.consultarCatalogoPorNemonico(conexion, "NOEXISTE").isEmpty());
	}

	@Test
	void paises() throws Exception {
		// With false the connection stays open and is reused below; with true, consultarTodosMapa
		// closes the connection it gets, so it is given its own.
		List<AdmPais> paises = AdministradorPaisesImpl.consultarTodos(conexion, false);
		AdmPais suiza = paises.stream().filter(p -> "249".equals(p.getCodigo())).findFirst().get();
		assertEquals("SUIZA", suiza.getDescripcion());
		assertEquals("CH", suiza.getCodigoPaisSuperBancos());
		Connection otra = DriverManager.getConnection(URL, "SA", "");
		Map<String, String> mapa = AdministradorPaisesImpl.consultarTodosMapa(otra, true);
		assertEquals(paises.size(), mapa.size());
		// One entry per country, keyed by country code; for 110 the value is also 110.
		assertEquals("110", mapa.get("110"));
		assertTrue(otra.isClosed());
	}

	@Test
	void ubicaciones() throws Exception {
		List<AdmUbicacionesGeograficas> provincias = AdministradorUbicacionGeograficaImpl.consultarPorNivel(conexion, 2,
				false);
		// Level 2 returns the provinces 01, 09 and 17.
		assertEquals(Set.of("01", "09", "17"),
				provincias.stream().map(AdmUbicacionesGeograficas::getCodigo).collect(Collectors.toSet()));
		List<AdmUbicacionesGeograficas> todas = AdministradorUbicacionGeograficaImpl.consultarTodas(conexion, false);
		// The map has as many entries as the list, so location codes are unique.
		assertEquals(todas.size(), AdministradorUbicacionGeograficaImpl.consultarTodasMapa(conexion, false).size());
		// consultarHijos returns the direct children of a code, here the cantons of 17.
		assertEquals(Set.of("1701", "1702", "1703"), AdministradorUbicacionGeograficaImpl
				.consultarHijos(conexion, "17", false).stream().map(AdmUbicacionesGeograficas::getCodigo)
				.collect(Collectors.toSet()));
		AdmUbicacionesGeograficas quito = AdministradorUbicacionGeograficaImpl.consultarUbicacionPorCodigo(conexion,
				"170150", false);
		assertEquals("QUITO", quito.getDescripcion());
		assertEquals("1701", quito.getCodigoPadre());
		// 170150 is at level 4 with canton 1701 as its parent.
		assertEquals(4, quito.getNivel());
		// An unknown code gives null.
		assertNull(AdministradorUbicacionGeograficaImpl.consultarUbicacionPorCodigo(conexion, "999999", false));

		Connection otra = DriverManager.getConnection(URL, "SA", "");
		// verificarUbicacionPorCodigo closes the connection it receives, so each call is given a
		// new one.
		assertTrue(AdministradorUbicacionGeograficaImpl.verificarUbicacionPorCodigo(otra, "0901"));
		assertTrue(otra.isClosed());
		assertFalse(AdministradorUbicacionGeograficaImpl
				.verificarUbicacionPorCodigo(DriverManager.getConnection(URL, "SA", ""), "9999"));
	}
}
