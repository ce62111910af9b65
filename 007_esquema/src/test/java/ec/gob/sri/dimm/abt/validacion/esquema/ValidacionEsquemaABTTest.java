/*
 * Validates ABT XML against the schema returned by ValidacionEsquemaABT, using
 * ValidacionEsquema.validarEsquema. The unmodified sample annex must pass with no messages. A copy
 * broken in five places must fail, and every message must be an ERROR that starts with its line
 * and column. A truncated document reports the line where parsing stopped, and a null schema also
 * fails. ejemplo reads the sample and validar wraps the text as UTF-8 bytes for the validator.
 */
package ec.gob.sri.dimm.abt.validacion.esquema;

import static org.junit.jupiter.api.Assertions.*;

import ec.gob.sri.dimm.api.modelo.validacion.MensajeValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.MensajeValidacion.NivelMensaje;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.validacion.esquema.ValidacionEsquema;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/**
 * Validación XSD de archivos ABT.
 */
class ValidacionEsquemaABTTest
{
  /** The sample annex of the model's tests (001_ec), the file an export gives back. */
  private static String ejemplo() throws Exception
  {
    // The path is relative to the working directory, so the tests expect to run from the
    // 007_esquema folder.
    return Files.readString(Path.of("../001_ec/src/test/resources/abt/ejemplo-abt.xml"), StandardCharsets.UTF_8);
  }

  private static ResultadoValidacion validar(String xml)
  {
    return ValidacionEsquema.validarEsquema(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)),
        new ValidacionEsquemaABT().obtenerEsquema());
  }

  @Test
  void unArchivoCorrectoPasaYUnoIncorrectoDaMensajesConLineaYColumna() throws Exception
  {
    String xml = ejemplo();
    ResultadoValidacion bueno = validar(xml);
    assertTrue(bueno.esEstadoExitoso(), bueno.getMensaje());
    assertFalse(bueno.tieneVariosErrores());
    assertTrue(bueno.getMensajes().isEmpty());

    // line 20: contract date in the wrong format; line 28: text for an amount; line 5: year removed
    String malo = xml.replace("<fecha>05/01/2012</fecha>", "<fecha>2012-01-05</fecha>")
        .replace("<monto>10000.00</monto>", "<monto>diez mil</monto>")
        .replace("<Anio>2015</Anio>", "<Anio></Anio>")
        .replace("<Mes>01</Mes>", "")
        .replace("<plazo>36</plazo>\n    </agrosilvicultura>", "<plazo>36</plazo><sobrante/></agrosilvicultura>");
    // Each replace needs its target text verbatim, including the newline and indentation. If
    // nothing matches, nothing changes, and the specific asserts below would fail.
    ResultadoValidacion resultado = validar(malo);
    assertTrue(resultado.esEstadoFallido());
    assertTrue(resultado.tieneVariosErrores());
    String todos = String.join("\n", resultado.getMensajes().stream().map(MensajeValidacion::getMensaje).toList());
    for (MensajeValidacion m : resultado.getMensajes())
    {
      assertEquals(NivelMensaje.ERROR, m.getNivel());
      // Every message follows the "Linea: n, Columna: m, Mensaje: text" layout.
      assertTrue(m.getMensaje().matches("Linea: \\d+, Columna: \\d+, Mensaje: .+"), m.getMensaje());
    }
    assertTrue(todos.contains("Linea: 20, Columna: 32, Mensaje: El elemento ' 'fecha' ' tiene un valor incorrecto:  '2012-01-05'"), todos);
    assertTrue(todos.matches("(?s).*Linea: 28, .*diez mil.*"), todos);
    assertTrue(todos.matches("(?s).*Linea: 5, .*"), todos);
    // Removing Mes is reported as incomplete content, not as a value error.
    assertTrue(todos.contains("La información ingresada es incompleta"), "missing Mes: " + todos);
    assertTrue(todos.contains("verifique el elemento  'sobrante'"), todos);
  }

  @Test
  void xmlMalFormadoYEsquemaAusente() throws Exception
  {
    ResultadoValidacion roto = validar("<abt>\n  <TipoIDInformante>R</TipoIDInformante>\n  <IdInformante>");
    assertTrue(roto.esEstadoFallido());
    assertTrue(roto.getMensajes().get(0).getMensaje().startsWith("Linea: 3, "), roto.getMensaje());

    // Without a schema the call still returns a result instead of throwing, and that result is
    // failed and holds several errors.
    ResultadoValidacion sinEsquema = ValidacionEsquema.validarEsquema(
        new ByteArrayInputStream(ejemplo().getBytes(StandardCharsets.UTF_8)), null);
    assertTrue(sinEsquema.esEstadoFallido());
    assertTrue(sinEsquema.tieneVariosErrores());
  }
}
