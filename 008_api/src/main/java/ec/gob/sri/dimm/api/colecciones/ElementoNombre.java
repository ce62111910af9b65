package ec.gob.sri.dimm.api.colecciones;

/**
 * Elemento de lista identificado por su nombre, que es también su etiqueta.
 */
public class ElementoNombre extends ElementoLista
{
  private final String nombre;

  public ElementoNombre(String nombre)
  {
    this.nombre = nombre;
  }

  public String getNombre()
  {
    return this.nombre;
  }

  @Override
  public String getEtiqueta()
  {
    return this.nombre;
  }
}
