package ec.gob.sri.dimm.api.modelo.persistencia;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Objeto del modelo que se escribe como elementos XML.
 */
public interface Exportable
{
  /**
   * Escribir los valores del objeto bajo un elemento XML.
   * 
   * @param documento El documento en construcción.
   * @param elemento  El elemento padre.
   * @return El elemento resultante.
   */
  Element exportar(Document documento, Element elemento);
}
