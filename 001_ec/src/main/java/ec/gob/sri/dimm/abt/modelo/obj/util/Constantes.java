package ec.gob.sri.dimm.abt.modelo.obj.util;

public class Constantes {
	/*
	 * Tipos de identificación
	 */
	public static final String NA = "NA";
	public static final String CEDULA = "C";
	public static final String PASAPORTE = "P";
	public static final String RUC = "R";

	/*
	 *  Valores que puede tomar un Elemento Boolean, 
	 *  y no siempre pueden ser mapeados directamente a true/false
	 */
	public static final String VALOR_SI = "SI";
	/**
	 * On import only VALOR_SI is read as true; this value and any other text become false.
	 */
	public static final String VALOR_NO = "NO";
	
	/*
	 * Patrones de validación para ciertos campos 
	 */
	public static final String REGEX_LETRAS_NUMEROS_ESPACIOS = "[a-zA-Z0-9\\s]*";
	/**
	 * These patterns use '*', so the empty string matches; emptiness has to be checked separately.
	 */
	public static final String REGEX_LETRAS_NUMEROS = "[a-zA-Z0-9]*";
	public static final String REGEX_NUMEROS = "[0-9]*";
	
	/*
	 * Configuración de formato de campos texto
	 */
	public static final String FORMATO_FECHA = "dd/MM/yyyy";
	
}
