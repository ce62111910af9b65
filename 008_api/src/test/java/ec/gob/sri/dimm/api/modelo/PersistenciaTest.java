/*
 * Saves, lists, loads and deletes temporary annex files, and reads and writes XML documents, with
 * the user home pointed at a JUnit temporary folder so every file lands under home/.dimmData.
 * Saved models use the Raiz model from ModeloValidacionTest, whose operative code names the folder
 * of its files. The first test walks the full life of one file, and the second feeds in damaged or
 * foreign files and a round trip of an XML document.
 */
package ec.gob.sri.dimm.api.modelo;

import static org.junit.jupiter.api.Assertions.*;

import ec.gob.sri.dimm.api.modelo.ModeloValidacionTest.Raiz;
import ec.gob.sri.dimm.api.modelo.persistencia.AdministradorPersistencia;
import ec.gob.sri.dimm.api.modelo.persistencia.ArchivoTemporalAnexo;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

/**
 * Archivos temporales de anexos y documentos XML.
 */
class PersistenciaTest
{
  /**
   * Static, so both tests share one folder; the second test uses its own DAN subfolder to keep
   * apart from the TST files.
   */
  @TempDir
  static Path home;

  @BeforeAll
  static void apuntarHome()
  {
    // Set before any test so every path built by AdministradorPersistencia falls under the
    // temporary folder.
    System.setProperty("user.home", home.toString());
  }

  @Test
  void guardarListarCargarValidarYEliminar() throws Exception
  {
    Raiz modelo = new Raiz();
    modelo.seccion.bloque.setNombre("Cuenca");
    modelo.seccion.bloque.confirmacionRealizada();
    // UI listeners are not serializable and must not stop the save
    modelo.seccion.bloque.addPropertyChangeListener(e -> { });
    // Non-serializable listeners are attached on purpose so the save below must still succeed with
    // them present.
    modelo.seccion.bloque.setListenerValidacion(r -> { });
    modelo.seccion.bloque.setListenerConfirmacion(e -> { });

    // The file name joins identification, year and the third code as 1790011674001_2015_01.tmp
    // inside temporales/TST.
    new AdministradorPersistencia<Raiz>("1790011674001", "2015", "01").serializarObjeto(modelo);
    modelo.seccion.bloque.setNombre(null);
    // Same identification, year and code, so this save overwrites the first file instead of adding
    // one.
    new AdministradorPersistencia<Raiz>("1790011674001", "2015", "01").serializarObjeto(modelo);
    new AdministradorPersistencia<Raiz>("1710034065", "2016", "01").serializarObjeto(new Raiz());
    // A manager built with no arguments writes no file, which the count of two below confirms.
    new AdministradorPersistencia<Raiz>().serializarObjeto(modelo);

    assertTrue(Files.isRegularFile(home.resolve(".dimmData/temporales/TST/1790011674001_2015_01.tmp")));
    List<ArchivoTemporalAnexo> archivos = AdministradorPersistencia.enumerarArchivosTemporales("TST");
    // The two files are 1790011674001 for 2015 and 1710034065 for 2016.
    assertEquals(2, archivos.size(), "one file per informant and year; the plain manager saves nothing");
    ArchivoTemporalAnexo archivo = archivos.stream()
        .filter(a -> a.getIdentificacion().equals("1790011674001")).findFirst().get();
    assertEquals("2015", archivo.getAnio());
    // The modification time is shown as a two, two and four digit date followed by a two-digit
    // hour, minute and second.
    assertTrue(archivo.getFechaModificacion().matches("\\d{2}/\\d{2}/\\d{4} \\d{2}:\\d{2}:\\d{2}"));
    // A code with no folder gives an empty list rather than an error.
    assertTrue(AdministradorPersistencia.enumerarArchivosTemporales("OTRO").isEmpty());

    Raiz leido = new AdministradorPersistencia<Raiz>().desSerializarObjeto(archivo,
        Raiz.class);
    // The second save, made after clearing the name, is the one read back.
    assertNull(leido.seccion.bloque.nombre, "the last save wins");
    assertTrue(leido.seccion.bloque.isInformacionConfirmada());
    // After loading, the block still reaches the loaded root through its owners, so the owner
    // links come back with the model.
    assertSame(leido, leido.seccion.bloque.getRaizModelo());
    ResultadoValidacion r = leido.seccion.bloque.validar();
    assertTrue(r.esEstadoFallido());
    assertEquals("Falta el nombre", r.getMensaje());
    leido.seccion.bloque.setNombre("Ibarra");
    // The loaded model validates like a new one: after setting a name it passes.
    assertTrue(leido.seccion.bloque.validar().esEstadoExitoso());

    // Reading the file as a class it does not hold gives null instead of throwing.
    assertNull(new AdministradorPersistencia<String>().desSerializarObjeto(archivo, String.class),
        "another class gives null");
    assertTrue(AdministradorPersistencia.eliminarArchivoTemporalAnexo(archivo));
    assertEquals(1, AdministradorPersistencia.enumerarArchivosTemporales("TST").size());
    // Deleting succeeds only once; a second delete of the same file returns false.
    assertFalse(AdministradorPersistencia.eliminarArchivoTemporalAnexo(archivo));
  }

  @Test
  void archivosDanadosYDocumentosXML() throws Exception
  {
    Path carpeta = home.resolve(".dimmData/temporales/DAN");
    Files.createDirectories(carpeta);
    // A .tmp file with plain text stands in for a damaged saved model.
    Files.writeString(carpeta.resolve("0912345675_2014_01.tmp"), "no es un objeto");
    Files.writeString(carpeta.resolve("notas.txt"), "x");
    List<ArchivoTemporalAnexo> archivos = AdministradorPersistencia.enumerarArchivosTemporales("DAN");
    // Only the .tmp file is listed; notas.txt is ignored.
    assertEquals(1, archivos.size());
    assertNull(new AdministradorPersistencia<Raiz>().desSerializarObjeto(archivos.get(0), Raiz.class));
    // Both unreadable content and a null file give null.
    assertNull(new AdministradorPersistencia<Raiz>().desSerializarObjeto(null, Raiz.class));

    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    // Non-ASCII text checks that the characters survive the write and the read.
    doc.appendChild(doc.createElement("abt")).appendChild(doc.createElement("razonSocial"))
        .setTextContent("Compañía Ñandú");
    String ruta = AdministradorPersistencia.generarRutaArchivoXMLTemporal();
    // Each call gives a new path.
    assertNotEquals(ruta, AdministradorPersistencia.generarRutaArchivoXMLTemporal());
    assertTrue(ruta.startsWith(home.resolve(".dimmData").toString()));
    AdministradorPersistencia.generarXML(ruta, doc);
    assertTrue(Files.readString(new File(ruta).toPath()).contains("encoding=\"UTF-8\""));
    Document leido = AdministradorPersistencia.obtenerDocumento(ruta);
    assertEquals("Compañía Ñandú", leido.getElementsByTagName("razonSocial").item(0).getTextContent());

    // Unclosed XML and a missing file both make obtenerDocumento return null.
    Files.writeString(Path.of(ruta), "<abt><sin-cerrar>");
    assertNull(AdministradorPersistencia.obtenerDocumento(ruta));
    assertNull(AdministradorPersistencia.obtenerDocumento(home.resolve("no-existe.xml").toString()));
  }
}
