package ec.gob.sri.dimm.api.convertidores;

import org.eclipse.core.databinding.conversion.IConverter;

/**
 * Niega un valor {@link Boolean}, en ambos sentidos del enlace: sirve para atar la opción "No" a
 * una propiedad que guarda el "Sí". Null (sin respuesta) sigue siendo null.
 */
public class BooleanNegativeConverter implements IConverter<Boolean, Boolean>
{
  public BooleanNegativeConverter()
  {
    super();
  }

  @Override
  public Object getFromType()
  {
    return Boolean.class;
  }

  @Override
  public Object getToType()
  {
    return Boolean.class;
  }

  @Override
  public Boolean convert(Boolean valor)
  {
    return valor == null ? null : Boolean.valueOf(!valor.booleanValue());
  }
}
