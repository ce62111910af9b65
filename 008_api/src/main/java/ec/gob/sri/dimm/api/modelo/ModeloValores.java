package ec.gob.sri.dimm.api.modelo;

/**
 * Modelo con los valores que ofrece una vista (listas de los combos, etc.).
 */
public interface ModeloValores
{
  /**
   * Cargar los valores del modelo.
   */
  void inicializar();
}
