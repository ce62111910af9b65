package ec.gob.sri.dimm.api.modelo.persistencia;

import java.io.File;

/**
 * Un archivo temporal de un anexo guardado en la carpeta de datos del programa anfitrión:
 * la identificación del informante, el año del anexo y la fecha de su última
 * modificación.
 */
public class ArchivoTemporalAnexo
{
  private final File archivo;

  private final String identificacion;

  private final String anio;

  private final String fechaModificacion;

  ArchivoTemporalAnexo(File archivo, String identificacion, String anio,
      String fechaModificacion)
  {
    this.archivo = archivo;
    this.identificacion = identificacion;
    this.anio = anio;
    this.fechaModificacion = fechaModificacion;
  }

  public File getArchivo()
  {
    return this.archivo;
  }

  public String getIdentificacion()
  {
    return this.identificacion;
  }

  public String getAnio()
  {
    return this.anio;
  }

  /**
   * @return La fecha de la última modificación, como dd/MM/yyyy HH:mm:ss.
   */
  public String getFechaModificacion()
  {
    return this.fechaModificacion;
  }
}
