package ec.gob.sri.dimm.api.validacion.esquema;

import ec.gob.sri.dimm.api.modelo.validacion.MensajeValidacion.NivelMensaje;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.SAXException;

/**
 * Validación de un archivo XML de un anexo contra su esquema XSD.
 */
public abstract class ValidacionEsquema
{
  /**
   * Obtener el esquema XSD del anexo.
   * 
   * @return El esquema, o null si no se encuentra.
   */
  public abstract InputStream obtenerEsquema();

  /**
   * Validar un XML contra un esquema XSD. Cada problema encontrado queda como
   * un mensaje de error con su línea y columna, en el texto que produce
   * {@link ValidacionXSDErrorHandler}. Los flujos no se cierran.
   * 
   * @param xml     El XML a validar.
   * @param esquema El esquema XSD.
   * @return El resultado: exitoso si no hay errores.
   */
  public static ResultadoValidacion validarEsquema(InputStream xml, InputStream esquema)
  {
    ResultadoValidacion resultado = new ResultadoValidacion();
    if (xml == null || esquema == null)
    {
      return resultado.fallarValidacion("No se pudo leer el archivo XML o el esquema.");
    }
    Schema schema;
    try
    {
      schema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
          .newSchema(new StreamSource(esquema));
    }
    catch (SAXException e)
    {
      return resultado.fallarValidacion("El esquema no es válido: " + e.getMessage());
    }
    Validator validador = schema.newValidator();
    ValidacionXSDErrorHandler manejador = new ValidacionXSDErrorHandler();
    validador.setErrorHandler(manejador);
    String problemaLectura = null;
    try
    {
      validador.validate(new StreamSource(xml));
    }
    catch (SAXException e)
    {
      // A fatal error (malformed XML) stops the parser after the handler has recorded it.
      problemaLectura = e.getMessage();
    }
    catch (IOException e)
    {
      problemaLectura = "No se pudo leer el archivo XML: " + e.getMessage();
    }
    for (String linea : manejador.getErrors().split("\n"))
    {
      if (!linea.trim().isEmpty())
      {
        resultado.agregarMensajeValidacion(NivelMensaje.ERROR, linea);
      }
    }
    if (problemaLectura != null && !resultado.tieneVariosErrores())
    {
      resultado.agregarMensajeValidacion(NivelMensaje.ERROR, problemaLectura);
    }
    return resultado.completarValidacionVariosMensajes();
  }
}
