package ec.gob.sri.dimm.api.modelo;

/**
 * Elemento que forma parte de una jerarquía (por ejemplo provincia, cantón y
 * parroquia).
 * 
 * @param <T> El tipo de los elementos de la jerarquía.
 */
public interface ElementoJerarquico<T>
{
  T getElementoSuperior();

  void setElementoSuperior(T elementoSuperior);
}
