/*
 * Static helpers that turn model values (dates, SI/NO flags, doubles) into XML element text and
 * back. All date work goes through one shared dd/MM/yyyy SimpleDateFormat, so import and export
 * always agree on the pattern. Double formats are built on demand, one per decimal count, and
 * cached in a map; each uses symbols whose decimal separator is '.', whatever the default locale.
 * The class only has static members and a private constructor.
 */
package ec.gob.sri.dimm.abt.modelo.obj.util;

import ec.gob.sri.dimm.api.logger.PluginLogger;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;

public final class AyudanteImportacionExportacion {

	/**
	 * Shared by getFormatoFecha, importarFecha and exportarFecha, so changing this pattern changes
	 * both what is written and what can be read back.
	 */
	private static SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
	private static DecimalFormatSymbols simbolosDecimales;
	private static Map<Integer, DecimalFormat> formatosDecimales;
	
	static {
		formatosDecimales = new HashMap<>();
		simbolosDecimales = new DecimalFormatSymbols();
		// Only the decimal separator is fixed. The generated patterns have no grouping, so output
		// such as 1234.5 with 2 decimals is always "1234.50", never "1234,50".
		simbolosDecimales.setDecimalSeparator('.');
	}
	
	private AyudanteImportacionExportacion() {
		//Clase estática. No debe ser instanciada.
	}
	
	public static SimpleDateFormat getFormatoFecha() {
		return formato;
	}

	public static DecimalFormat getFormatoDouble(int decimales) {
		// Cache hit: each decimal count builds its DecimalFormat once and reuses it afterwards.
		if(formatosDecimales.containsKey(Integer.valueOf(decimales))) {
			return formatosDecimales.get(Integer.valueOf(decimales));
		}
		
		// Builds the pattern from the count: 2 gives "0.00" and 4 gives "0.0000". For zero or a
		// negative count the loop adds nothing, so the pattern stays "0.".
		StringBuffer sbFormato = new StringBuffer("0.");
		for(int i=0; i<decimales; i++) {
			sbFormato.append('0');
		}
		DecimalFormat nuevoFormato = new DecimalFormat(sbFormato.toString(), simbolosDecimales);
		formatosDecimales.put(Integer.valueOf(decimales), nuevoFormato);
		
		return nuevoFormato;
	}

	/***********************************************/
	/*** MANEJO DE FECHAS *************************/
	/**********************************************/
	public static Date importarFecha(Element elementoFecha) {
		Date fechaImportada = null;
		
		try {
			// Reads the whole text content of the element, for example "05/03/2020", with the
			// shared pattern.
			fechaImportada = formato.parse(elementoFecha.getTextContent());
		} catch (DOMException e) {
			PluginLogger.logError("Error al extraer el valor del elemento de fecha.", "ec.gob.sri.dimm.abt.modelo", e);
		} catch (ParseException e) {
			PluginLogger.logError("Error al analizar el valor a convertir en fecha.", "ec.gob.sri.dimm.abt.modelo", e);
		}
		
		// On a DOM or parse error the exception is only logged and null is returned, so callers
		// receive a null date instead of an exception.
		return fechaImportada;
	}

	public static void exportarFecha(Date fecha, Element elemento) {
		elemento.setTextContent(formato.format(fecha));
	}

	/**********************************************/
	/*** MANEJO DE BOOLEANOS **********************/
	/**********************************************/
	public static Boolean importarBoolean(String valor) {
		// Only the exact text "SI" gives true; null, "si", "NO" or any other text give false.
		return Boolean.valueOf(Constantes.VALOR_SI.equals(valor));
	}

	public static String exportarBoolean(boolean valor) {
		if (valor) {
			return Constantes.VALOR_SI;
		} else {
			return Constantes.VALOR_NO;
		}
	}
	
	/**
	 * Uses the cached format for the requested count, so for example 2 decimals writes 3.14159 as
	 * "3.14".
	 */
	public static void exportarDouble(Double valor, Element elemento, int decimales) {
		DecimalFormat formato = getFormatoDouble(decimales);
		elemento.setTextContent(formato.format(valor));
	}
	
}
