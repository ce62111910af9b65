package ec.gob.sri.anexo.validacion.modelo;

import ec.gob.sri.anexo.exceptions.ExcepcionErroresExcedidos;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Clase auxiliar para el proceso de validacion y persistencia de un anexo.
 * Contiene informacion sobre los errores y advertencias encontrados
 * durante el proceso.
 *
 * Para una misma declaracion los errores o warnings encontrados durante la validación de cada
 * uno de los campos un mismo detalle son acumulados dentro de un objeto de tipo
 * ErrorDetalleAnexoValidacion y este agrupado por la clave con la cual fue identifcado dicho detalle
 *
 * Por otro lado se mantiene un TreeSet donde se guardan los warning para
 * losa detalles que contiene este anexo
 *
 *
 */
public class ContextoErrores {
	/**
	 * Numero maximo de errores para el anexo
	 */
	private final int maxErrors;
	/**
	 * Mapa que almacena los errores por cada detalle
	 * La clave del mapa es el texto de la clave que identifica al detalle
	 * especifico.
	 *
	 *
	 * Un ErrorDetalleAnexoValidacion se crea para cada detalle, dentro de este se almacenan
	 * todos los errores o Warning encontrados durante el proceso de validacion
	 */

    private final Map<Object, ErrorDetalleAnexoValidacion> erroresAcumulados;
	/**
	 * Warnings para el documento completo
	 */
    private final Set<WarningValidacion> warningsAcumulados;
	/**
	 * Contador de advertencias
	 */
    private int totalWarnings = 0;
    /**
     * Indicador de que existieron errores en el proceso de validacion
     */
    private boolean hasErrors = false;
    /**
     * Numero de errores contados
     */
    private int totalErrores = 0;

	/**
	 * Periodo del documento a persistir.
	 */
	private int mes;
	/**
	 * Ano del documento a persistir.
	 */
	private int anio;

    /**
     * The limit is compared with !=, so maxErrors 0 makes the first call throw and a negative
     * value never stops the process.
     */
    public ContextoErrores(int maxErrors) {
        // LinkedHashMap keeps the detalles in insertion order.
        erroresAcumulados = new LinkedHashMap<Object, ErrorDetalleAnexoValidacion>();
        // WarningValidacion must be comparable; warnings that compare equal are kept once.
        warningsAcumulados = new TreeSet<WarningValidacion>();
        this.maxErrors = maxErrors;
    }

    /**
     * The check runs before storing, so with maxErrors 3, once three detalles with errors are
     * counted the next call throws, even for a detalle without errors. detalle must not be null.
     */
    public void addErrorDetalleAnexoValidacion(ErrorDetalleAnexoValidacion errorDetalleAnexo, Object detalle) throws ExcepcionErroresExcedidos {
		/*
		* Se analiza si se continua agregando o no los errores. Si el numero de errores ya es igual que el maximo se levanta la excepcion para
		* salir de todo el proceso de validacion y persistencia del anexo
		*
		*/
        if(totalErrores != maxErrors){
        	/*
			*  El detalle se agrega al mapa de resultados; solo se marca y cuenta como
			*  error si contiene errores
			*
			*/
            if (errorDetalleAnexo.getListaErrores().size() > 0) {
                hasErrors = true;
				/*
				 * Se cuenta una sola vez por cada detalle que contiene errores.
				 */
                totalErrores++;
            }
            // Detalles with only warnings are stored too. Keys are the detalle's text, so a
            // repeated key replaces the earlier entry while the count still grows.
            erroresAcumulados.put(detalle.toString(), errorDetalleAnexo);

        }
        else{
        	throw new ExcepcionErroresExcedidos("Se han superado el numero maximo de errores del anexo");
        }
    }

    /**
     * The counter grows even when the set drops an equal warning, so it can exceed the set size.
     */
    public void addAdvertencia(WarningValidacion advertenciaValidacion) {
        warningsAcumulados.add(advertenciaValidacion);
        totalWarnings++;
    }

    public Map<Object, ErrorDetalleAnexoValidacion> getErroresAcumulados() {
        return erroresAcumulados;
    }

    public Set<WarningValidacion> getWarningsAcumulados() {
        return warningsAcumulados;
    }

    public boolean isHasErrors() {
        return hasErrors;
    }

    public int getTotalErros() {
        return totalErrores;
    }

    public int getTotalWarnings() {
        return totalWarnings;
    }

	public int getMes() {
		return mes;
	}

	public void setMes(int mes) {
		this.mes = mes;
	}

	public int getAnio() {
		return anio;
	}

	public void setAnio(int anio) {
		this.anio = anio;
	}




}
