package ec.gob.sri.dimm.api.ui.visores;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.jface.databinding.viewers.ObservableMapLabelProvider;

/**
 * Etiquetas de las columnas de una tabla tomadas de mapas observables (una propiedad por
 * columna, en el mismo orden), con las fechas como dd/MM/yyyy y los montos con separador de
 * miles y al menos dos decimales (hasta cuatro, como las tasas). Los enteros (plazos, años,
 * cantidades) se muestran tal cual.
 */
public class ProveedorEtiquetasTabla extends ObservableMapLabelProvider
{
  public ProveedorEtiquetasTabla(IObservableMap[] attributeMaps)
  {
    super(attributeMaps);
  }

  @Override
  public String getColumnText(Object element, int columnIndex)
  {
    if (columnIndex >= attributeMaps.length)
    {
      return "";
    }
    Object valor = attributeMaps[columnIndex].get(element);
    if (valor == null)
    {
      return "";
    }
    if (valor instanceof Date)
    {
      return new SimpleDateFormat("dd/MM/yyyy").format((Date) valor);
    }
    if (valor instanceof Double || valor instanceof Float || valor instanceof BigDecimal)
    {
      return new DecimalFormat("#,##0.00##", DecimalFormatSymbols.getInstance(Locale.US))
          .format(valor);
    }
    return valor.toString();
  }
}
