package ec.gob.sri.dimm.api.ui;

/**
 * Una vista que recibe de quien la abre el modelo de valores (listas de opciones) que usa.
 *
 * @param <V> el tipo del modelo de valores.
 */
public interface VistaValoresExternos<V>
{
  /**
   * Establece el modelo de valores; se llama antes de construir los controles.
   *
   * @param modeloValores el modelo de valores ya inicializado.
   */
  void setModeloValores(V modeloValores);
}
