package ec.gob.sri.dimm.api.modelo.persistencia;

import ec.gob.sri.anexo.prepersistencia.modelo.RigTmpArchivoDetalle;

import java.util.Hashtable;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Administrador del modelo de datos de un anexo: lo importa desde un
 * documento XML, lo exporta a un documento XML y lo aplana en los datos de
 * detalle que usa la validación del servidor.
 * 
 * @param <M> El tipo del modelo de datos.
 */
public abstract class AdministradorModelo<M>
{
  /**
   * Crear el modelo de datos a partir de un documento XML.
   * 
   * @param documento El documento.
   * @return El modelo importado.
   */
  public abstract M importar(Document documento);

  /**
   * Generar el documento XML del modelo de datos.
   * 
   * @param modelo El modelo.
   * @return El documento.
   */
  public abstract Document exportar(M modelo);

  /**
   * Obtener los datos de detalle del modelo, agrupados por ruta y por
   * registro.
   * 
   * @param modelo El modelo.
   * @return Los datos de validación.
   */
  public abstract Hashtable<String, Hashtable<String, List<RigTmpArchivoDetalle>>> obtenerDatosValidacion(
      M modelo);
}
