package ec.gob.sri.dimm.api.ui;

/**
 * Una vista (página, diálogo) que presenta y edita un modelo de datos.
 *
 * @param <T> el tipo del modelo de datos.
 */
public interface VistaModelo<T>
{
  /**
   * Establece el modelo de datos de la vista; se llama antes de construir sus controles.
   *
   * @param modeloDatos el modelo a presentar.
   */
  void setModeloDatos(T modeloDatos);

  /**
   * Aplica el modelo de datos a los controles ya construidos (selecciones, visibilidad, escuchas
   * de validación).
   */
  void procesarModeloDatos();
}
