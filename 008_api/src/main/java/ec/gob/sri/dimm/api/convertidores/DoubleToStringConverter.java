package ec.gob.sri.dimm.api.convertidores;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.eclipse.core.databinding.conversion.IConverter;

/**
 * Convierte un valor {@link Double} en el texto de un campo: punto decimal, sin separador de
 * miles, al menos dos decimales y sin perder los que tenga el valor (una tasa de cuatro
 * decimales se muestra completa). Null da un texto vacío.
 */
public class DoubleToStringConverter implements IConverter<Double, String>
{
  public DoubleToStringConverter()
  {
    super();
  }

  @Override
  public Object getFromType()
  {
    return Double.class;
  }

  @Override
  public Object getToType()
  {
    return String.class;
  }

  @Override
  public String convert(Double valor)
  {
    if (valor == null)
    {
      return "";
    }
    // DecimalFormat no es seguro entre hilos: se crea uno por conversión.
    DecimalFormat formato = new DecimalFormat("0.00##########",
        DecimalFormatSymbols.getInstance(Locale.US));
    return formato.format(valor);
  }
}
