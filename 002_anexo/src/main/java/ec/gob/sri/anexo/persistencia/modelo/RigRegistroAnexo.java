/*
 * Maps one loaded annex file: its type, informant, month and year, content hash, load state,
 * processing phase, raw bytes and generated receipt. The named queries are the lookups run against
 * these columns. The consultarCampos* queries build RigRegistroAnexoConsulta through its
 * constructor, so that constructor's parameter order is bound to their select lists. Queries that
 * can match many rows order by the sequence-generated codigoAnexo, descending.
 */
package ec.gob.sri.anexo.persistencia.modelo;

import ec.gob.sri.anexo.persistencia.enumeracion.EstadosCargaEnum;
import ec.gob.sri.anexo.persistencia.enumeracion.FasesAnexoEnum;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * The persistent class for the RIG_REGISTRO_ANEXO database table: one row per annex file loaded.
 * The consulta queries list the most recent load first; consultarCargaSustitutiva lists a substituted
 * load before the others, so its first row tells whether the period's load replaced an earlier one.
 */
@Entity
@Table(name = "RIG_REGISTRO_ANEXO")
@NamedQueries({
	// Names are global in the persistence unit, so a new query must not reuse any name. The
	// *PorTipoRuc variants drop :periodo and cover every period of the year. The Talon variants
	// also need :estadosExitosos, a collection bound to the IN list, and return only rows in those
	// states. consultaIdYEstadoAnexoAnterior yields Object[] rows of key and state. In
	// consultarCargaSustitutiva, rows with keys 7 (not SUS), 5 (SUS) and 3 (not SUS) come back as
	// 5, 7, 3, so the first element is SUS whenever any row is.
	@NamedQuery(name = "consultarCodigoRegistroAnexo", query = "select r.codigoAnexo from RigRegistroAnexo r where r.codigoOperativo = :codigoOperativo and r.periodo = :periodo and r.anioAnexo = :anioAnexo and r.identificacionInformante = :identificacionInformante and r.estadoCarga = :estadoCarga order by r.codigoAnexo desc"),
	@NamedQuery(name = "consultarAnexoPorHash", query = "select r.codigoAnexo from RigRegistroAnexo r where r.md5Anexo = :md5Anexo and r.identificacionInformante = :identificacionInformante and r.periodo = :periodo order by r.codigoAnexo desc"),
	@NamedQuery(name = "consultarCamposPorTipoRuc", query = "select new ec.gob.sri.anexo.persistencia.modelo.RigRegistroAnexoConsulta(r.codigoAnexo, r.codigoOperativo, r.identificacionInformante, r.periodo, r.anioAnexo, r.fechaPresentacion, r.estadoCarga) from RigRegistroAnexo r where r.codigoOperativo = :codigoOperativo and r.anioAnexo = :anioAnexo and r.identificacionInformante = :identificacionInformante order by r.codigoAnexo desc"),
	@NamedQuery(name = "consultarCamposPorTipoRucPeriodo", query = "select new ec.gob.sri.anexo.persistencia.modelo.RigRegistroAnexoConsulta(r.codigoAnexo, r.codigoOperativo, r.identificacionInformante, r.periodo, r.anioAnexo, r.fechaPresentacion, r.estadoCarga) from RigRegistroAnexo r where r.codigoOperativo = :codigoOperativo and r.periodo = :periodo and r.anioAnexo = :anioAnexo and r.identificacionInformante = :identificacionInformante order by r.codigoAnexo desc"),
	@NamedQuery(name = "consultarCamposPorCodigo", query = "select new ec.gob.sri.anexo.persistencia.modelo.RigRegistroAnexoConsulta(r.codigoAnexo, r.codigoOperativo, r.identificacionInformante, r.periodo, r.anioAnexo, r.fechaPresentacion, r.estadoCarga) from RigRegistroAnexo r where r.codigoAnexo = :codigoAnexo"),
	@NamedQuery(name = "consultarCamposTalonPorTipoRuc", query = "select new ec.gob.sri.anexo.persistencia.modelo.RigRegistroAnexoConsulta(r.codigoAnexo, r.codigoOperativo, r.identificacionInformante, r.periodo, r.anioAnexo, r.fechaPresentacion, r.estadoCarga) from RigRegistroAnexo r where r.codigoOperativo = :codigoOperativo and r.anioAnexo = :anioAnexo and r.identificacionInformante = :identificacionInformante and r.estadoCarga in (:estadosExitosos) order by r.codigoAnexo desc"),
	@NamedQuery(name = "consultarCamposTalonPorTipoRucPeriodo", query = "select new ec.gob.sri.anexo.persistencia.modelo.RigRegistroAnexoConsulta(r.codigoAnexo, r.codigoOperativo, r.identificacionInformante, r.periodo, r.anioAnexo, r.fechaPresentacion, r.estadoCarga) from RigRegistroAnexo r where r.codigoOperativo = :codigoOperativo and r.periodo = :periodo and r.anioAnexo = :anioAnexo and r.identificacionInformante = :identificacionInformante and r.estadoCarga in (:estadosExitosos) order by r.codigoAnexo desc"),
	@NamedQuery(name = "consultarCamposTalonPorCodigo", query = "select new ec.gob.sri.anexo.persistencia.modelo.RigRegistroAnexoConsulta(r.codigoAnexo, r.codigoOperativo, r.identificacionInformante, r.periodo, r.anioAnexo, r.fechaPresentacion, r.estadoCarga) from RigRegistroAnexo r where r.codigoAnexo = :codigoAnexo and r.estadoCarga in (:estadosExitosos)"),
	@NamedQuery(name = "consultarTalonPorCodigo", query = "select r.archivoTalon from RigRegistroAnexo r where r.codigoAnexo = :codigoAnexo"),
	@NamedQuery(name = "RigRegistroAnexo.consultaIdYEstadoAnexoAnterior", query = "select r.codigoAnexo, r.estadoCarga from RigRegistroAnexo r where r.codigoOperativo = :codigoOperativo and r.identificacionInformante = :identificacionInformante and r.periodo = :periodo and r.anioAnexo = :anioAnexo order by r.codigoAnexo desc"),
	@NamedQuery(name = "consultarCodigosPorCodigoOperativoAnio", query = "select r.codigoAnexo from RigRegistroAnexo r where r.codigoOperativo = :codigoOperativo and r.anioAnexo = :anioAnexo order by r.codigoAnexo desc"),
	@NamedQuery(name = "consultarCargaSustitutiva", query = "select r.estadoCarga from RigRegistroAnexo r where r.codigoOperativo = :codigoOperativo and r.identificacionInformante = :identificacionInformante and r.periodo = :periodo and r.anioAnexo = :anioAnexo order by case when r.estadoCarga = ec.gob.sri.anexo.persistencia.enumeracion.EstadosCargaEnum.SUS then 0 else 1 end, r.codigoAnexo desc") })
public class RigRegistroAnexo implements Serializable {

	private static final long serialVersionUID = 1L;

	// allocationSize 1 makes the provider fetch one sequence value per insert rather than
	// reserving a block and numbering locally, so each key is exactly the value
	// RIG_SEQ_REGISTRO_ANEXO returned.
	@Id
	@SequenceGenerator(name = "RIG_REGISTRO_ANEXO_GENERATOR", sequenceName = "RIG_SEQ_REGISTRO_ANEXO", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "RIG_REGISTRO_ANEXO_GENERATOR")
	@Column(name = "CODIGO_REGISTRO_ANEXO")
	private Long codigoAnexo;

	@Column(name = "CODIGO_OPERATIVO")
	private String codigoOperativo;

	@Column(name = "IDENTIFICACION_INFORMANTE")
	private String identificacionInformante;

	// RigRegistroAnexoConsulta reads 1 to 12 as a month name (for example, 3 as MARZO) and any
	// other value, null included, as ANUAL.
	@Column(name = "PERIODO")
	private Integer periodo;

	@Column(name = "ANIO_ANEXO")
	private Integer anioAnexo;

	// consultarAnexoPorHash compares this text for equality, so stored and searched hashes must
	// share one format, such as the 32 lowercase hex digits HashUtils.creaHashMD5 returns.
	@Column(name = "MD5_ANEXO")
	private String md5Anexo;

	// Stored by constant name; consultarCargaSustitutiva names EstadosCargaEnum.SUS, so renaming
	// that constant breaks the query and existing rows.
	@Enumerated(EnumType.STRING)
	@Column(name = "ESTADO_CARGA")
	private EstadosCargaEnum estadoCarga;

	// Also stored by name; RigAnexoFaseFactor rows are keyed by the same FasesAnexoEnum values.
	@Enumerated(EnumType.STRING)
	@Column(name = "FASE_ANEXO")
	private FasesAnexoEnum faseAnexo;

	// The getter and setter hand over the array itself, not a copy, so writing into it changes
	// this entity's content.
	@Lob
	@Column(name = "ARCHIVO_ANEXO")
	private byte[] archivoAnexo;

	// consultarTalonPorCodigo selects only this column, so the receipt can be read without loading
	// the whole entity; no accessor is declared here.
	@Lob
	@Column(name = "ARCHIVO_TALON")
	private char[] archivoTalon;

	@Column(name = "TOTAL_REGISTROS")
	private Integer totalRegistros;

	@Column(name = "CODIGO_USUARIO_CARGA")
	private String codigoUsuarioCarga;

	// TIMESTAMP keeps the time of day; the constructor-expression queries copy it into
	// RigRegistroAnexoConsulta.
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "FECHA_PRESENTACION")
	private Date fechaPresentacion;

	@Column(name = "CODIGO_ESTRUCTURA_ORGANIZACIONAL")
	private String codigoEstructuraOrganizacional;

	// Null until persisting assigns the sequence value.
	public Long getCodigoAnexo() {
		return codigoAnexo;
	}

	public String getCodigoOperativo() {
		return codigoOperativo;
	}

	public void setCodigoOperativo(String codigoOperativo) {
		this.codigoOperativo = codigoOperativo;
	}

	public void setIdentificacionInformante(String identificacionInformante) {
		this.identificacionInformante = identificacionInformante;
	}

	public void setPeriodo(Integer periodo) {
		this.periodo = periodo;
	}

	public void setAnioAnexo(Integer anioAnexo) {
		this.anioAnexo = anioAnexo;
	}

	public String getMd5Anexo() {
		return md5Anexo;
	}

	public void setMd5Anexo(String md5Anexo) {
		this.md5Anexo = md5Anexo;
	}

	public EstadosCargaEnum getEstadoCarga() {
		return estadoCarga;
	}

	public void setEstadoCarga(EstadosCargaEnum estadoCarga) {
		this.estadoCarga = estadoCarga;
	}

	public FasesAnexoEnum getFaseAnexo() {
		return faseAnexo;
	}

	public void setFaseAnexo(FasesAnexoEnum faseAnexo) {
		this.faseAnexo = faseAnexo;
	}

	public byte[] getArchivoAnexo() {
		return archivoAnexo;
	}

	public void setArchivoAnexo(byte[] archivoAnexo) {
		this.archivoAnexo = archivoAnexo;
	}

	public Integer getTotalRegistros() {
		return totalRegistros;
	}

	public String getCodigoUsuarioCarga() {
		return codigoUsuarioCarga;
	}

	public void setFechaPresentacion(Date fechaPresentacion) {
		this.fechaPresentacion = fechaPresentacion;
	}
}
