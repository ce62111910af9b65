package ec.gov.sri.dimm.core;

/**
 * Utilidades comunes del programa anfitrión: verificación de los números de identificación
 * ecuatorianos (cédula y RUC) con sus dígitos verificadores.
 */
public final class DimmCoreUtilsCommon
{
  /** Código de provincia que se asigna a los ecuatorianos en el exterior. */
  private static final int PROVINCIA_EXTERIOR = 30;

  /** Número de provincias del país. */
  private static final int NUMERO_PROVINCIAS = 24;

  private static final int[] COEFICIENTES_SOCIEDAD_PRIVADA = { 4, 3, 2, 7, 6, 5, 4, 3, 2 };

  private static final int[] COEFICIENTES_SECTOR_PUBLICO = { 3, 2, 7, 6, 5, 4, 3, 2 };

  private DimmCoreUtilsCommon()
  {
  }

  /**
   * Verificar una cédula: 10 dígitos, provincia 01-24 o 30, tercer dígito
   * menor a 6 y dígito verificador por módulo 10 (coeficientes 2,1,2,1...; un
   * producto mayor a 9 se reduce restándole 9).
   * 
   * @param cedula El número a verificar.
   * @return true si la cédula es válida.
   */
  public static boolean isValidCedula(String cedula)
  {
    if (cedula == null || !cedula.matches("[0-9]{10}") || !esProvinciaValida(cedula))
    {
      return false;
    }
    if (digito(cedula, 2) >= 6)
    {
      return false;
    }
    int suma = 0;
    for (int i = 0; i < 9; i++)
    {
      int producto = digito(cedula, i) * (i % 2 == 0 ? 2 : 1);
      suma += producto > 9 ? producto - 9 : producto;
    }
    int verificador = (10 - suma % 10) % 10;
    return verificador == digito(cedula, 9);
  }

  /**
   * Verificar un RUC de 13 dígitos según el tercer dígito:
   * <ul>
   * <li>0 a 5, persona natural: los 10 primeros dígitos son una cédula válida y
   * el establecimiento (3 últimos) no es 000;</li>
   * <li>6, sector público: módulo 11 sobre los 8 primeros dígitos, verificador
   * en la posición 9 y establecimiento (4 últimos) distinto de 0000;</li>
   * <li>9, sociedad privada o extranjera: módulo 11 sobre los 9 primeros
   * dígitos, verificador en la posición 10 y establecimiento distinto de
   * 000.</li>
   * </ul>
   * 
   * @param ruc El número a verificar.
   * @return true si el RUC es válido.
   */
  public static boolean isValidRuc(String ruc)
  {
    if (ruc == null || !ruc.matches("[0-9]{13}") || !esProvinciaValida(ruc))
    {
      return false;
    }
    int tercerDigito = digito(ruc, 2);
    if (tercerDigito < 6)
    {
      return isValidCedula(ruc.substring(0, 10)) && !ruc.endsWith("000");
    }
    if (tercerDigito == 6)
    {
      return verificarModulo11(ruc, COEFICIENTES_SECTOR_PUBLICO)
          && !ruc.endsWith("0000");
    }
    if (tercerDigito == 9)
    {
      return verificarModulo11(ruc, COEFICIENTES_SOCIEDAD_PRIVADA)
          && !ruc.endsWith("000");
    }
    return false;
  }

  /**
   * The check digit follows the weighted digits: 11 minus the remainder of the weighted sum, where
   * 11 means 0 and 10 can never be valid.
   */
  private static boolean verificarModulo11(String numero, int[] coeficientes)
  {
    int suma = 0;
    for (int i = 0; i < coeficientes.length; i++)
    {
      suma += digito(numero, i) * coeficientes[i];
    }
    int verificador = 11 - suma % 11;
    if (verificador == 11)
    {
      verificador = 0;
    }
    return verificador < 10 && verificador == digito(numero, coeficientes.length);
  }

  private static boolean esProvinciaValida(String numero)
  {
    int provincia = Integer.parseInt(numero.substring(0, 2));
    return (provincia >= 1 && provincia <= NUMERO_PROVINCIAS)
        || provincia == PROVINCIA_EXTERIOR;
  }

  private static int digito(String numero, int posicion)
  {
    return numero.charAt(posicion) - '0';
  }
}
