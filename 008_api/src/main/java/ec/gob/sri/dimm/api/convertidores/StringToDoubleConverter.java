package ec.gob.sri.dimm.api.convertidores;

import java.util.regex.Pattern;

import org.eclipse.core.databinding.conversion.IConverter;

/**
 * Convierte el texto de un campo en un valor {@link Double}, con el punto como separador decimal.
 * Un texto vacío o que no es un número da null, para que la validación del modelo informe el
 * campo como no ingresado o incorrecto.
 */
public class StringToDoubleConverter implements IConverter<String, Double>
{
  /** Dígitos con signo opcional y, a lo sumo, un punto decimal. */
  private static final Pattern NUMERO = Pattern.compile("-?(\\d+(\\.\\d*)?|\\.\\d+)");

  public StringToDoubleConverter()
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
    return Double.class;
  }

  @Override
  public Double convert(String texto)
  {
    if (texto == null)
    {
      return null;
    }
    String valor = texto.trim();
    if (!NUMERO.matcher(valor).matches())
    {
      return null;
    }
    return Double.valueOf(valor);
  }
}
