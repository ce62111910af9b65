package ec.gob.sri.dimm.api.convertidores;

import org.eclipse.core.databinding.conversion.IConverter;

/**
 * Convierte un valor {@link Integer} en el texto de un campo, sin separador de miles (un año se
 * muestra "2024"). Null da un texto vacío.
 */
public class IntegerToStringConverter implements IConverter<Integer, String>
{
  public IntegerToStringConverter()
  {
    super();
  }

  @Override
  public Object getFromType()
  {
    return Integer.class;
  }

  @Override
  public Object getToType()
  {
    return String.class;
  }

  @Override
  public String convert(Integer valor)
  {
    return valor == null ? "" : valor.toString();
  }
}
