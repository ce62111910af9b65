package ec.gob.sri.dimm.api.modelo;

/**
 * Objeto raíz de un modelo de datos de un anexo.
 */
public interface RaizModelo
{
  /**
   * @return El código operativo del anexo (por ejemplo "ABT").
   */
  String getCodigoOperativo();
}
