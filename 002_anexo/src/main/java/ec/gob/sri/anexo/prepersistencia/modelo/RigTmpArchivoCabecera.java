/*
 * Maps one header row of RIG_TMP_ARCHIVO_CABECERA, keyed by a sequence-generated code and tied to
 * an annex through CODIGO_REGISTRO_ANEXO. The named query obtenerPorAnexo selects headers by annex
 * code and deletion mark, so a caller must bind both parameters. The deletion mark can be written
 * here but has no getter, so it is read back only through queries.
 */
package ec.gob.sri.anexo.prepersistencia.modelo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * The persistent class for the RIG_TMP_ARCHIVO_CABECERA database table: the header that groups
 * the prepersisted detail rows of one loaded annex. A header marked SI is deleted.
 */
@Entity
@Table(name = "RIG_TMP_ARCHIVO_CABECERA")
@NamedQuery(name = "obtenerPorAnexo", query = "select c from RigTmpArchivoCabecera c where c.codigoAnexo = :codigoAnexo and c.marcaEliminacion = :marcaEliminacion")
public class RigTmpArchivoCabecera implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * allocationSize = 1 makes the provider take one value from RIG_SEQ_TMP_ARCHIVO_CABECERA for
	 * each new header instead of reserving a block, so keys follow the database sequence one by
	 * one.
	 */
	@Id
	@SequenceGenerator(name = "RIG_TMP_ARCHIVO_CABECERA_GENERATOR", sequenceName = "RIG_SEQ_TMP_ARCHIVO_CABECERA", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "RIG_TMP_ARCHIVO_CABECERA_GENERATOR")
	@Column(name = "CODIGO_TMP_ARCHIVO_CABECERA")
	private Long codigoTmpArchivoCabecera;

	/**
	 * The field is named codigoAnexo but is stored in CODIGO_REGISTRO_ANEXO; JPQL such as
	 * obtenerPorAnexo must use the field name, not the column.
	 */
	@Column(name = "CODIGO_REGISTRO_ANEXO")
	private Long codigoAnexo;

	/**
	 * Bound as :marcaEliminacion in obtenerPorAnexo, where it is compared with the exact text
	 * passed in.
	 */
	@Column(name = "MARCA_ELIMINACION")
	private String marcaEliminacion;

	public Long getCodigoTmpArchivoCabecera() {
		return codigoTmpArchivoCabecera;
	}

	public void setCodigoTmpArchivoCabecera(Long codigoTmpArchivoCabecera) {
		this.codigoTmpArchivoCabecera = codigoTmpArchivoCabecera;
	}

	public Long getCodigoAnexo() {
		return codigoAnexo;
	}

	public void setCodigoAnexo(Long codigoAnexo) {
		this.codigoAnexo = codigoAnexo;
	}

	public void setMarcaEliminacion(String marcaEliminacion) {
		this.marcaEliminacion = marcaEliminacion;
	}
}
