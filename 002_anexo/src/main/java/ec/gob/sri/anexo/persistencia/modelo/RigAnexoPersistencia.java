package ec.gob.sri.anexo.persistencia.modelo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The persistent class for the RIG_ANEXO_PERSISTENCIA database table: for each annex type, the
 * bean that persists it (looked up as "<claseImplPersistencia>/local").
 */
@Entity
@Table(name = "RIG_ANEXO_PERSISTENCIA")
public class RigAnexoPersistencia implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "CODIGO_OPERATIVO")
	private String codigoOperativo;

	@Column(name = "CLASE_IMPL_PERSISTENCIA")
	private String claseImplPersistencia;

	public String getCodigoOperativo() {
		return codigoOperativo;
	}

	public String getClaseImplPersistencia() {
		return claseImplPersistencia;
	}
}
