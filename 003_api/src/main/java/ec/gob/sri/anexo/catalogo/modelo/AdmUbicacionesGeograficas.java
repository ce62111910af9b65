package ec.gob.sri.anexo.catalogo.modelo;

import java.io.Serializable;

/**
 * Ubicacion geografica (tabla ADM_UBICACIONES_GEOGRAFICAS): provincia (nivel
 * 2), canton (nivel 3) o parroquia, enlazada a su padre
 *
 */
public class AdmUbicacionesGeograficas implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Codigo de la ubicacion
	 */
	private String codigo;

	/**
	 * Nombre de la ubicacion
	 */
	private String descripcion;

	/**
	 * Codigo de la ubicacion padre
	 */
	private String codigoPadre;

	/**
	 * Nivel de la division geografica
	 */
	private int nivel;

	/**
	 * Estado del registro
	 */
	private String estado;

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

	public String getCodigoPadre() {
		return codigoPadre;
	}

	public void setCodigoPadre(String codigoPadre) {
		this.codigoPadre = codigoPadre;
	}

	public int getNivel() {
		return nivel;
	}

	public void setNivel(int nivel) {
		this.nivel = nivel;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}
}
