package ec.gob.sri.dimm.api.modelo.persistencia;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * Objeto del modelo que se carga desde un elemento XML.
 */
public interface Importable
{
  /**
   * Cargar los valores del objeto desde un elemento XML.
   * 
   * @param elemento El elemento con los datos.
   * @param mapaData Elementos adicionales por nombre (puede ser null).
   * @return El objeto cargado.
   */
  Object importar(Element elemento, Map<String, Element> mapaData);
}
