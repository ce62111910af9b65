package ec.gob.sri.dimm.api.modelo.validacion;

/**
 * Estados posibles del resultado de una validación.
 */
public enum EstadoValidacion
{
  /** La información es válida. */
  EXITOSO,
  /** La información es válida, pero hay advertencias para el usuario. */
  ADVERTENCIA,
  /** La información no es válida. */
  FALLIDO
}
