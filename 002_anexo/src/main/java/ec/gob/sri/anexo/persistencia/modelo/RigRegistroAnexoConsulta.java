package ec.gob.sri.anexo.persistencia.modelo;

import ec.gob.sri.anexo.persistencia.enumeracion.EstadosCargaEnum;

import java.io.Serializable;
import java.util.Date;

/**
 * Datos de consulta de un registro de anexo, armados por las consultas consultarCampos* de
 * RigRegistroAnexo. El tipo de identificacion sale de la longitud de la identificacion (13 RUC,
 * 10 cedula, otra pasaporte) y la descripcion del periodo del mes (1 a 12) o ANUAL.
 */
public class RigRegistroAnexoConsulta implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String[] MESES = { "ENERO", "FEBRERO", "MARZO", "ABRIL", "MAYO", "JUNIO", "JULIO",
			"AGOSTO", "SEPTIEMBRE", "OCTUBRE", "NOVIEMBRE", "DICIEMBRE" };

	private Long codigoAnexo;
	private String codigoOperativo;
	private String identificacionInformante;
	private String codigoTipoIdentificacion;
	private Integer periodo;
	private Integer anioAnexo;
	private String descripcionPeriodo;
	private Date fechaPresentacion;
	private EstadosCargaEnum estadoCarga;

	// Used by the constructor-expression named queries; the order must match their SELECT lists.
	public RigRegistroAnexoConsulta(Long codigoAnexo, String codigoOperativo, String identificacionInformante,
			Integer periodo, Integer anioAnexo, Date fechaPresentacion, EstadosCargaEnum estadoCarga) {
		this.codigoAnexo = codigoAnexo;
		this.codigoOperativo = codigoOperativo;
		this.identificacionInformante = identificacionInformante;
		this.periodo = periodo;
		this.anioAnexo = anioAnexo;
		this.fechaPresentacion = fechaPresentacion;
		this.estadoCarga = estadoCarga;
		if (identificacionInformante != null && identificacionInformante.length() == 13) {
			this.codigoTipoIdentificacion = "R";
		} else if (identificacionInformante != null && identificacionInformante.length() == 10) {
			this.codigoTipoIdentificacion = "C";
		} else {
			this.codigoTipoIdentificacion = "P";
		}
		if (periodo != null && periodo >= 1 && periodo <= 12) {
			this.descripcionPeriodo = MESES[periodo - 1];
		} else {
			this.descripcionPeriodo = "ANUAL";
		}
	}

	public Long getCodigoAnexo() {
		return codigoAnexo;
	}

	public String getCodigoOperativo() {
		return codigoOperativo;
	}

	public String getIdentificacionInformante() {
		return identificacionInformante;
	}

	public String getCodigoTipoIdentificacion() {
		return codigoTipoIdentificacion;
	}

	public Integer getPeriodo() {
		return periodo;
	}

	public Integer getAnioAnexo() {
		return anioAnexo;
	}

	public String getDescripcionPeriodo() {
		return descripcionPeriodo;
	}

	public Date getFechaPresentacion() {
		return fechaPresentacion;
	}

	public EstadosCargaEnum getEstadoCarga() {
		return estadoCarga;
	}
}
