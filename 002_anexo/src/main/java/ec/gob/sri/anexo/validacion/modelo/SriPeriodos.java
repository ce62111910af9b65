/*
 * Maps SRI_PERIODOS rows, each identified by the composite key in SriPeriodosPK and holding a
 * start and an end date. Both named queries filter on the key's operating code: one returns every
 * year ordered by year and then start date, the other a single year ordered by start date.
 */
package ec.gob.sri.anexo.validacion.modelo;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * The persistent class for the SRI_PERIODOS database table: the filing periods of each annex type
 * and year, with the dates they span.
 */
@Entity
@Table(name = "SRI_PERIODOS")
@NamedQueries({
	// The two queries use different parameter names, :codigoOperativo here and :operativo below,
	// so callers must bind the name that matches the query they run.
	@NamedQuery(name = "SriPeriodos.recuperarPeriodosPorCodigoOperativo", query = "select s from SriPeriodos s where s.id.codigoOperativo = :codigoOperativo order by s.id.anio, s.fechaInicial"),
	@NamedQuery(name = "SriPeriodos.recuperarPeriodoPorAnioCodigoOperativo", query = "select s from SriPeriodos s where s.id.codigoOperativo = :operativo and s.id.anio = :anio order by s.fechaInicial") })
public class SriPeriodos implements Serializable {

	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private SriPeriodosPK id;

	// TemporalType.DATE stores only the calendar day, so any time of day in the java.util.Date is
	// dropped.
	@Temporal(TemporalType.DATE)
	@Column(name = "FECHA_INICIAL")
	private Date fechaInicial;

	@Temporal(TemporalType.DATE)
	@Column(name = "FECHA_FINAL")
	private Date fechaFinal;

	public SriPeriodosPK getId() {
		return id;
	}
}
