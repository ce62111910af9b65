/*
 * Serves as the embedded identifier of SriPeriodos; equals and hashCode both cover operating code,
 * year and period code, so keys with equal values match.
 */
package ec.gob.sri.anexo.validacion.modelo;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Clave de SRI_PERIODOS: codigo operativo, anio y codigo de periodo.
 */
@Embeddable
public class SriPeriodosPK implements Serializable {

	private static final long serialVersionUID = 1L;

	@Column(name = "CODIGO_OPERATIVO")
	private String codigoOperativo;

	@Column(name = "ANIO")
	private Integer anio;

	@Column(name = "CODIGO_PERIODO")
	private String codigoPeriodo;

	public Integer getAnio() {
		return anio;
	}

	public String getCodigoPeriodo() {
		return codigoPeriodo;
	}

	/**
	 * Uses Objects.equals, so fields that are null on both sides count as equal; a null or foreign
	 * argument fails instanceof and returns false.
	 */
	@Override
	public boolean equals(Object otro) {
		if (!(otro instanceof SriPeriodosPK)) {
			return false;
		}
		SriPeriodosPK pk = (SriPeriodosPK) otro;
		return Objects.equals(codigoOperativo, pk.codigoOperativo) && Objects.equals(anio, pk.anio)
				&& Objects.equals(codigoPeriodo, pk.codigoPeriodo);
	}

	/**
	 * Hashes the same three fields that equals compares, so equal keys always give equal hashes.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(codigoOperativo, anio, codigoPeriodo);
	}
}
