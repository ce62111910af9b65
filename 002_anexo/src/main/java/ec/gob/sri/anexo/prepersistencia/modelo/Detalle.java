/*
 * Collects the detail rows of one record unit of an anexo and derives a hash for the unit from the
 * values of its key attributes. Set the unit's sequential number and the key map before adding
 * rows, because adicionarElementoLista stamps that number on each row and checks the map as each
 * row arrives. setearHashUnidadListaElementos then takes the MD5 of the gathered key values and
 * copies it onto the rows.
 */
package ec.gob.sri.anexo.prepersistencia.modelo;

import ec.gob.sri.anexo.persistencia.utils.HashUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Detalle {
	
	private String etiquetaInicio;
	
	private PadreWrapper padre;
	
	private long numeroSecuencialAgrupacion;
	
	private Map<String,String> mapaClaves;
	
	private List<RigTmpArchivoDetalle> listaElementosDetalle;
	
	private StringBuilder cadenaHashUnidad;
	
	//valor hash de la unidad reconocida por el objeto
	private String valorHashUnidad;
	

	public Detalle(String etiquetaInicio, PadreWrapper padre) {
		super();
		this.etiquetaInicio = etiquetaInicio;
		this.padre = padre;
		listaElementosDetalle= new ArrayList<RigTmpArchivoDetalle>();
	}
	
	public Detalle(String etiquetaInicio) {
		super();
		this.etiquetaInicio = etiquetaInicio;
		listaElementosDetalle= new ArrayList<RigTmpArchivoDetalle>();
	}
	
	/**
	 * A row counts toward the hash only when its attribute name maps to a non-null value in
	 * mapaClaves. Its value is appended in add order with nothing between values, so key values
	 * "AB" then "C" give the string "ABC".
	 */
	public void adicionarElementoLista(RigTmpArchivoDetalle elemento){
		elemento.setNumeroRegistroNivel(numeroSecuencialAgrupacion);
		listaElementosDetalle.add(elemento);
		if(elemento.getAtributoDetalle()!=null && mapaClaves!=null ){
			String etiquetaClave = mapaClaves.get(elemento.getAtributoDetalle());
			if(etiquetaClave!=null){
				adicionarCadenaParaHash(elemento.getValorDetalle());
			}
		}
	}
	
	private void adicionarCadenaParaHash(String cadena) {
		if (cadenaHashUnidad == null) {
			cadenaHashUnidad = new StringBuilder();
		}

		cadenaHashUnidad.append(cadena);
	}
	
	/**
	 * If no key value was gathered, the builder stays null and the previous hash is returned
	 * unchanged; before any computation that hash is null.
	 */
	public String calcularHashUnidad() {

		if (cadenaHashUnidad != null) {
			valorHashUnidad = HashUtils.creaHashMD5(cadenaHashUnidad.toString());
		}
		
		return valorHashUnidad;
	}
	
	/**
	 * When the computed hash is null or empty, the rows keep whatever hash they already had.
	 */
	public void setearHashUnidadListaElementos(){
		this.calcularHashUnidad();
		if(listaElementosDetalle!=null && !listaElementosDetalle.isEmpty() && 
				valorHashUnidad!=null && !valorHashUnidad.isEmpty()){
			for(RigTmpArchivoDetalle detalle: listaElementosDetalle){
				detalle.setHashRegistroDetalle(valorHashUnidad);
			}
		}
	}

	public String getEtiquetaInicio() {
		return etiquetaInicio;
	}

	public void setEtiquetaInicio(String etiquetaInicio) {
		this.etiquetaInicio = etiquetaInicio;
	}

	public PadreWrapper getPadre() {
		return padre;
	}

	public void setPadre(PadreWrapper padre) {
		this.padre = padre;
	}


	public long getNumeroSecuencialAgrupacion() {
		return numeroSecuencialAgrupacion;
	}

	public void setNumeroSecuencialAgrupacion(long numeroSecuencialUnidad) {
		this.numeroSecuencialAgrupacion = numeroSecuencialUnidad;
	}

	public Map<String, String> getMapaClaves() {
		return mapaClaves;
	}

	public void setMapaClaves(Map<String, String> mapaClaves) {
		this.mapaClaves = mapaClaves;
	}

	public List<RigTmpArchivoDetalle> getListaElementosDetalle() {
		return listaElementosDetalle;
	}

	public void setListaElementosDetalle(List<RigTmpArchivoDetalle> listaElementosUnidad) {
		this.listaElementosDetalle = listaElementosUnidad;
	}

	public String getValorHashUnidad() {
		return valorHashUnidad;
	}

	public StringBuilder getCadenaHashUnidad() {
		return cadenaHashUnidad;
	}
	
	
	
}
