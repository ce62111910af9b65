package ec.gob.sri.anexo.coordinadorinstancia.persistencia.modelo;

import ec.gob.sri.anexo.persistencia.enumeracion.FasesAnexoEnum;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * The persistent class for the RIG_ANEXO_FASE_FACTOR database table: the capacity factor an annex
 * type takes from a server while it is in a phase.
 */
@Entity
@Table(name = "RIG_ANEXO_FASE_FACTOR")
@NamedQuery(name = "consultarFactorPorTipoYEstadoAnexo", query = "select f from RigAnexoFaseFactor f where f.codigoOperativo = :codigoOperativo and f.faseEstado = :faseEstado")
public class RigAnexoFaseFactor implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "CODIGO")
	private Long codigo;

	@Column(name = "CODIGO_OPERATIVO")
	private String codigoOperativo;

	@Enumerated(EnumType.STRING)
	@Column(name = "FASE_ESTADO")
	private FasesAnexoEnum faseEstado;

	@Column(name = "FACTOR")
	private long factor;

	public long getFactor() {
		return factor;
	}
}
