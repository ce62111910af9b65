package ec.gob.sri.dimm.api.modelo.validacion;

/**
 * Información que se edita sobre una copia, para aplicar los cambios sólo
 * cuando el usuario los acepta.
 * 
 * @param <T> El tipo de la información.
 */
public interface InformacionEditable<T>
{
  /**
   * Crear una copia de la información para su edición.
   * 
   * @return La copia.
   */
  T crearCopiaEdicion();

  /**
   * Actualizar la información con los valores de la copia editada.
   * 
   * @param copiaEdicion La copia editada.
   */
  void actualizarInformacion(T copiaEdicion);
}
