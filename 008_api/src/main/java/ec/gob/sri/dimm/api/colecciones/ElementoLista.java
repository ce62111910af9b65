package ec.gob.sri.dimm.api.colecciones;

/**
 * Elemento que se muestra en una lista o combo por su etiqueta.
 */
public abstract class ElementoLista
{
  /**
   * @return El texto con el que se muestra el elemento.
   */
  public abstract String getEtiqueta();
}
