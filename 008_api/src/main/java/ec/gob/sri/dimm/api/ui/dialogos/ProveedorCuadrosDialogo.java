package ec.gob.sri.dimm.api.ui.dialogos;

/**
 * Un objeto gráfico capaz de mostrar al usuario los cuadros de diálogo estándar: confirmación,
 * pregunta, error, advertencia e información.
 */
public interface ProveedorCuadrosDialogo
{
  /**
   * Pide al usuario que confirme (Aceptar/Cancelar).
   *
   * @param mensaje el texto a mostrar.
   * @return true si el usuario aceptó.
   */
  boolean mostrarConfirmacion(String mensaje);

  /**
   * Hace una pregunta al usuario (Sí/No).
   *
   * @param mensaje el texto a mostrar.
   * @return true si el usuario respondió que sí.
   */
  boolean mostrarPregunta(String mensaje);

  /**
   * Muestra un mensaje de error.
   *
   * @param mensaje el texto a mostrar.
   */
  void mostrarError(String mensaje);

  /**
   * Muestra un mensaje de advertencia.
   *
   * @param mensaje el texto a mostrar.
   */
  void mostrarAdvertencia(String mensaje);

  /**
   * Muestra un mensaje informativo.
   *
   * @param mensaje el texto a mostrar.
   */
  void mostrarInformacion(String mensaje);
}
