/*
 * JPA entity for one audit row; mapping sits on the fields, so the provider accesses them
 * directly, without accessors.
 */
package ec.gob.sri.anexo.auditoria.modelo;

import ec.gob.sri.anexo.persistencia.enumeracion.TipoReporteEnum;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * The persistent class for the RIG_ANEXO_AUDITORIA database table: who used which module on an
 * annex, when and from where.
 */
@Entity
@Table(name = "RIG_ANEXO_AUDITORIA")
public class RigAnexoAuditoria implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "CODIGO_AUDITORIA")
	private Long codigo;

	/**
	 * A plain number, not a relationship, so JPA adds no join or cascade to RIG_REGISTRO_ANEXO.
	 */
	@Column(name = "CODIGO_REGISTRO_ANEXO")
	private Long codigoAnexo;

	/**
	 * Stored by constant name, so renaming a TipoReporteEnum constant breaks reading existing
	 * rows.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "MODULO")
	private TipoReporteEnum modulo;

	@Column(name = "USUARIO")
	private String usuario;

	@Column(name = "CODIGO_ESTRUCTURA_ORGANIZACION")
	private String codigoEstructuraOrganizacion;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "FECHA_AUDITORIA")
	private Date fechaAuditoria;

	@Column(name = "IP_USUARIO")
	private String ipUsuario;
}
