package ec.gob.sri.anexo.auditoria.modelo;

import ec.gob.sri.anexo.persistencia.enumeracion.TipoReporteEnum;

import java.io.Serializable;
import java.util.Date;

/**
 * Fila del reporte de auditoria: la auditoria junto con los datos del anexo auditado.
 */
public class RigAnexoAuditoriaConsulta implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long codigoAnexo;
	private String identificacionInformante;
	private TipoReporteEnum modulo;
	private String usuario;
	private String codigoEstructuraOrganizacion;
	private Date fechaAuditoria;
	private String ipUsuario;
	private Integer anioAnexo;
	private String codigoOperativo;

	// Used by the constructor expression in ReportesDao; the order must match its SELECT list.
	public RigAnexoAuditoriaConsulta(Long codigoAnexo, String identificacionInformante, TipoReporteEnum modulo,
			String usuario, String codigoEstructuraOrganizacion, Date fechaAuditoria, String ipUsuario,
			Integer anioAnexo, String codigoOperativo) {
		this.codigoAnexo = codigoAnexo;
		this.identificacionInformante = identificacionInformante;
		this.modulo = modulo;
		this.usuario = usuario;
		this.codigoEstructuraOrganizacion = codigoEstructuraOrganizacion;
		this.fechaAuditoria = fechaAuditoria;
		this.ipUsuario = ipUsuario;
		this.anioAnexo = anioAnexo;
		this.codigoOperativo = codigoOperativo;
	}

	public String getIdentificacionInformante() {
		return identificacionInformante;
	}

	public String getIpUsuario() {
		return ipUsuario;
	}
}
