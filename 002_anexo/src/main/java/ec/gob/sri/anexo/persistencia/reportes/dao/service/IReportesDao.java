package ec.gob.sri.anexo.persistencia.reportes.dao.service;

import ec.gob.sri.anexo.auditoria.modelo.RigAnexoAuditoriaConsulta;
import ec.gob.sri.anexo.persistencia.enumeracion.TipoReporteEnum;
import ec.gob.sri.anexo.persistencia.modelo.RigRegistroAnexo;

import java.util.Date;
import java.util.List;

import javax.ejb.Local;

/**
 * Reportes de cargas y de auditoria. Un filtro de texto null o "TODOS" no filtra.
 */
@Local
public interface IReportesDao {

	/**
	 * @return los usuarios que cargaron anexos del tipo, sin repetir
	 */
	List<String> obtenerUsuariosCarga(String codigoOperativo);

	/**
	 * @return los anexos presentados entre las fechas (inclusive); regional filtra por prefijo
	 */
	List<RigRegistroAnexo> obtenerPorFechaCodigoOperativoUsuarioRegional(Date fechaInicio, Date fechaFin,
			String codigoOperativo, String usuario, String regional);

	/**
	 * @return las auditorias entre las fechas (inclusive); un modulo null no filtra
	 */
	List<RigAnexoAuditoriaConsulta> obtenerAuditoriaPorFechaCodigoOperativoUsuarioRegionalModulo(Date fechaInicio,
			Date fechaFin, String codigoOperativo, String usuario, String regional, TipoReporteEnum modulo);
}
