package ec.gob.sri.dimm.api.ui;

/**
 * Una vista que crea y carga por sí misma el modelo de valores (listas de opciones) que usa.
 */
public interface VistaValoresPropios
{
  /**
   * Crea e inicializa el modelo de valores; se llama antes de construir los controles.
   */
  void inicializarModeloValores();
}
