package ec.gob.sri.dimm.api.colecciones;

/**
 * Elemento de lista con un nombre (la etiqueta que ve el usuario) y un valor
 * (por ejemplo el código de un catálogo).
 * 
 * @param <V> El tipo del valor.
 */
public class ElementoNombreValor<V> extends ElementoNombre
{
  private final V valor;

  public ElementoNombreValor(String nombre, V valor)
  {
    super(nombre);
    this.valor = valor;
  }

  public V getValor()
  {
    return this.valor;
  }
}
