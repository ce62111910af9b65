/*
 * Maps one row of TMP_RIG_CADENA_VALIDACION holding a validation string for an annex. The named
 * query fetches rows by annex code, and only the string is exposed for reading.
 */
package ec.gob.sri.anexo.validacion.modelo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * The persistent class for the TMP_RIG_CADENA_VALIDACION database table: the validation chain kept
 * for an annex during prepersistence.
 */
@Entity
@Table(name = "TMP_RIG_CADENA_VALIDACION")
@NamedQuery(name = "RigCadenaValidacionTemporal.findByCodigoAnexo", query = "select t from TmpRigCadenaValidacion t where t.codigoAnexo = :codigo")
public class TmpRigCadenaValidacion implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "CODIGO")
	private Long codigo;

	/**
	 * A primitive long, so a NULL in CODIGO_REGISTRO_ANEXO cannot be held in this field.
	 */
	@Column(name = "CODIGO_REGISTRO_ANEXO")
	private long codigoAnexo;

	@Column(name = "CADENA_VALIDACION")
	private String cadenaValidacion;

	public String getCadenaValidacion() {
		return cadenaValidacion;
	}
}
