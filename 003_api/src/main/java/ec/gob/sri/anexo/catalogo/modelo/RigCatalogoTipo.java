package ec.gob.sri.anexo.catalogo.modelo;

import java.io.Serializable;

/**
 * Tipo de catalogo (tabla RIG_CATALOGO_TIPO): codigo y nemonico con el que
 * se identifica el catalogo en memoria
 *
 */
public class RigCatalogoTipo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Codigo del tipo de catalogo
	 */
	private Long codigoCatalogoTipo;

	/**
	 * Nemonico (codigo enlace) del catalogo
	 */
	private String nemonico;

	public Long getCodigoCatalogoTipo() {
		return codigoCatalogoTipo;
	}

	public void setCodigoCatalogoTipo(Long codigoCatalogoTipo) {
		this.codigoCatalogoTipo = codigoCatalogoTipo;
	}

	public String getNemonico() {
		return nemonico;
	}

	public void setNemonico(String nemonico) {
		this.nemonico = nemonico;
	}
}
