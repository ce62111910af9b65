/*
 * Holds one attribute that changed between a previous load and a reload of an anexo, the row type
 * of the DAO's consultarDatosModificadosEnRecargaPorNivel: the changed attribute, its name, the
 * new value, the hash of the detail record and that record's number within its level.
 */
package ec.gob.sri.anexo.prepersistencia.modelo;

public class AnexoDatosRecargados {
	
	private String atributoModificado;
	
	private String atributoNombre;
	
	private String atributoValorModificado;
	
	private Long numeroRegistroNivel;
	
	private String hashRegistroDetalle;

	/**
	 * Arguments come in a different order from the fields: the hash is fourth and the level record
	 * number last, so positional callers must pass them in this order.
	 */
	public AnexoDatosRecargados(String atributoModificado, String atributoNombre,String atributoValorModificado,String hashRegistroDetalle,Long numeroRegistroNivel) {
		super();
		this.atributoModificado = atributoModificado;
		this.atributoNombre = atributoNombre;
		this.atributoValorModificado = atributoValorModificado;
		this.hashRegistroDetalle = hashRegistroDetalle;
		this.numeroRegistroNivel = numeroRegistroNivel;
	}
	
	

	public String getAtributoModificado() {
		return atributoModificado;
	}

	public void setAtributoModificado(String atributoModificado) {
		this.atributoModificado = atributoModificado;
	}

	public String getAtributoNombre() {
		return atributoNombre;
	}

	public void setAtributoNombre(String atributoNombre) {
		this.atributoNombre = atributoNombre;
	}

	public String getAtributoValorModificado() {
		return atributoValorModificado;
	}

	public void setAtributoValorModificado(String atributoValorModificado) {
		this.atributoValorModificado = atributoValorModificado;
	}



	public String getHashRegistroDetalle() {
		return hashRegistroDetalle;
	}



	public void setHashRegistroDetalle(String hashRegistroDetalle) {
		this.hashRegistroDetalle = hashRegistroDetalle;
	}



	public Long getNumeroRegistroNivel() {
		return numeroRegistroNivel;
	}



	public void setNumeroRegistroNivel(Long numeroRegistroNivel) {
		this.numeroRegistroNivel = numeroRegistroNivel;
	}
	
	

}
