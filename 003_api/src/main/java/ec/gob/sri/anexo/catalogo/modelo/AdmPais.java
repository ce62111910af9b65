package ec.gob.sri.anexo.catalogo.modelo;

import java.io.Serializable;

/**
 * Pais (tabla ADM_PAISES)
 *
 */
public class AdmPais implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Codigo del pais
	 */
	private String codigo;

	/**
	 * Nombre del pais
	 */
	private String descripcion;

	/**
	 * Codigo del pais en la Superintendencia de Bancos
	 */
	private String codigoPaisSuperBancos;

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getCodigoPaisSuperBancos() {
		return codigoPaisSuperBancos;
	}

	public void setCodigoPaisSuperBancos(String codigoPaisSuperBancos) {
		this.codigoPaisSuperBancos = codigoPaisSuperBancos;
	}
}
