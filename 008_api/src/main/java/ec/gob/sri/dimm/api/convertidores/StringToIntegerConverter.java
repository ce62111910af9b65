package ec.gob.sri.dimm.api.convertidores;

import java.util.regex.Pattern;

import org.eclipse.core.databinding.conversion.IConverter;

/**
 * Convierte el texto de un campo en un valor {@link Integer}. Un texto vacío, que no es un entero
 * o que no cabe en un entero da null, para que la validación del modelo lo informe.
 */
public class StringToIntegerConverter implements IConverter<String, Integer>
{
  private static final Pattern ENTERO = Pattern.compile("-?\\d{1,10}");

  public StringToIntegerConverter()
  {
    super();
  }

  @Override
  public Object getFromType()
  {
    return String.class;
  }

  @Override
  public Object getToType()
  {
    return Integer.class;
  }

  @Override
  public Integer convert(String texto)
  {
    if (texto == null)
    {
      return null;
    }
    String valor = texto.trim();
    if (!ENTERO.matcher(valor).matches())
    {
      return null;
    }
    long numero = Long.parseLong(valor);
    if (numero < Integer.MIN_VALUE || numero > Integer.MAX_VALUE)
    {
      return null;
    }
    return Integer.valueOf((int) numero);
  }
}
