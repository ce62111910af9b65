package ec.gob.sri.anexo.prepersistencia.modelo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * The persistent class for the RIG_ANEXO_CLAVES database table: the attributes whose values form
 * the grouping key (hash) of a unit of an annex type.
 */
@Entity
@Table(name = "RIG_ANEXO_CLAVES")
@NamedQuery(name = "obtenerPorCodigoOperativo", query = "select k from RigAnexoClaves k where k.codigoOperativo = :codigoOperativo order by k.codigo")
public class RigAnexoClaves implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "CODIGO")
	private Long codigo;

	@Column(name = "CODIGO_OPERATIVO")
	private String codigoOperativo;

	@Column(name = "ATRIBUTO_CLAVE")
	private String atributoClave;

	@Column(name = "ETIQUETA_CLAVE")
	private String etiquetaClave;

	public String getAtributoClave() {
		return atributoClave;
	}
}
