/*
 * Runs DataCatalogos with user.home pointed at a JUnit temporary folder, so the files its first
 * lookup creates land there. One test checks the seeded names, their order and the rates by year.
 * The other checks that unknown or null codes give null, an empty map or zero.
 */
package ec.gob.sri.dimm.data.impl;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Puente a los catálogos: la primera consulta crea la base local
 * y la configuración del caché bajo ~/.dimmData y responde desde los catálogos
 * sembrados.
 */
class DataCatalogosTest
{
  @TempDir
  static Path home;

  @BeforeAll
  static void apuntarHome()
  {
    // This must run before the class's first DataCatalogos call, because the file checks below
    // look for what that call creates under this folder.
    System.setProperty("user.home", home.toString());
  }

  @Test
  void cadaMetodoRespondeDesdeLosCatalogosSembrados()
  {
    // The static lookup comes first so that the two file checks after it see what the first query
    // left behind.
    assertEquals("OPERADOR", DataCatalogos.obtenerNombreDetalleCatalogo("ROLZEDE", "02"));
    assertTrue(Files.isRegularFile(home.resolve(".dimmData/ehcache/rig-catalogos-ehcache.xml")));
    assertTrue(Files.isRegularFile(home.resolve(".dimmData/catalogos/catalogos.script")));

    DataCatalogos dc = new DataCatalogos();
    Map<String, String> cuotas = dc.obtenerValoresCatalogos("CUOTAOBLIGDIFER");
    // Comparing the key set as a list also checks the order: the codes come back from 01 to 12.
    assertEquals(List.of("01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"),
        List.copyOf(cuotas.keySet()));
    assertEquals("CUOTA 12", cuotas.get("12"));
    assertEquals("ANTICIPO DE IMPUESTO A LA RENTA", dc.obtenerValoresCatalogos("OBLIGDIFER").get("02"));

    assertEquals("PICHINCHA", dc.obtenerProvincias().get("17"));
    assertFalse(dc.obtenerProvincias().containsKey("EC"), "only provinces");
    Map<String, String> cantones = dc.obtenerCantonesPorProvincia("17");
    // The values come in name order, not code order: QUITO has code 1701 yet comes last.
    assertEquals(List.of("CAYAMBE", "MEJIA", "QUITO"), List.copyOf(cantones.values()), "by name");
    assertEquals("QUITO", cantones.get("1701"));
    assertEquals("AMAGUANA", dc.obtenerParroquiasPorCanton("1701").get("170152"));
    assertEquals("COLOMBIA", dc.obtenerPaises().get("105"));

    // compareTo ignores scale, so a rate returned as 22.00 would also pass; the years 2015 and
    // 2024 give different rates.
    assertEquals(0, new BigDecimal("22").compareTo(dc.obtenerTarifaIR(2015, "TARIFAIR")));
    assertEquals(0, new BigDecimal("25").compareTo(dc.obtenerTarifaIR(2024, "TARIFAIR")));
    assertEquals(0, new BigDecimal("2").compareTo(dc.obtenerTarifaISD(2023, 5, "TARIFAISD")));
    assertEquals(0, new BigDecimal("5").compareTo(dc.obtenerTarifaISD(2024, 12, "TARIFAISD")));
  }

  @Test
  void codigosDesconocidosDanMapasVaciosONulo()
  {
    DataCatalogos dc = new DataCatalogos();
    assertNull(DataCatalogos.obtenerNombreDetalleCatalogo("ROLZEDE", "99"));
    assertNull(DataCatalogos.obtenerNombreDetalleCatalogo("NOEXISTE", "01"));
    assertNull(DataCatalogos.obtenerNombreDetalleCatalogo("ROLZEDE", null));
    assertTrue(dc.obtenerValoresCatalogos("NOEXISTE").isEmpty());
    assertTrue(dc.obtenerCantonesPorProvincia("99").isEmpty());
    assertTrue(dc.obtenerParroquiasPorCanton("9999").isEmpty());
    assertTrue(dc.obtenerCantonesPorProvincia(null).isEmpty());
    // Here assertEquals uses BigDecimal.equals, so the missing-rate result must be zero with scale
    // 0, not just compare equal to zero.
    assertEquals(BigDecimal.ZERO, dc.obtenerTarifaIR(1999, "TARIFAIR"));
    assertEquals(BigDecimal.ZERO, dc.obtenerTarifaISD(2024, 1, "NOEXISTE"));
  }
}
