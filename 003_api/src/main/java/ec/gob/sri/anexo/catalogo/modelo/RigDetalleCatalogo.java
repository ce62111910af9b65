package ec.gob.sri.anexo.catalogo.modelo;

import java.io.Serializable;

/**
 * Detalle de un catalogo (tabla RIG_DETALLE_CATALOGO): valor, nombre y orden
 * de presentacion
 *
 */
public class RigDetalleCatalogo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Codigo del detalle
	 */
	private Long codigoDetalleCatalogo;

	/**
	 * Nombre (descripcion) del detalle
	 */
	private String nombreDetalleCatalogo;

	/**
	 * Valor del detalle, con el que se busca en el catalogo
	 */
	private String valorCatalogo;

	/**
	 * Orden de presentacion
	 */
	private Integer orden;

	public Long getCodigoDetalleCatalogo() {
		return codigoDetalleCatalogo;
	}

	public void setCodigoDetalleCatalogo(Long codigoDetalleCatalogo) {
		this.codigoDetalleCatalogo = codigoDetalleCatalogo;
	}

	public String getNombreDetalleCatalogo() {
		return nombreDetalleCatalogo;
	}

	public void setNombreDetalleCatalogo(String nombreDetalleCatalogo) {
		this.nombreDetalleCatalogo = nombreDetalleCatalogo;
	}

	public String getValorCatalogo() {
		return valorCatalogo;
	}

	public void setValorCatalogo(String valorCatalogo) {
		this.valorCatalogo = valorCatalogo;
	}

	public Integer getOrden() {
		return orden;
	}

	public void setOrden(Integer orden) {
		this.orden = orden;
	}
}
