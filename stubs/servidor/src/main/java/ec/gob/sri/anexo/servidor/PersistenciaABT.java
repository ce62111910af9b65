/*
 * STUB (stubs/servidor): replacement of the per-annex persister for the ABT annex, which the
 * application server hosts outside this project. It implements IPersistenciaAnexo from the stored
 * detail rows of the given header, is bound as "PersistenciaABT/local" and is registered in
 * RIG_ANEXO_PERSISTENCIA by sql/registro-persistencia-abt.sql.
 */
package ec.gob.sri.anexo.servidor;

import ec.gob.sri.anexo.dao.service.IAnexoDao;
import ec.gob.sri.anexo.persistencia.dao.service.IPersistenciaDao;
import ec.gob.sri.anexo.persistencia.enumeracion.EstadosCargaEnum;
import ec.gob.sri.anexo.persistencia.enumeracion.FasesAnexoEnum;
import ec.gob.sri.anexo.persistencia.excepcion.PersistenciaException;
import ec.gob.sri.anexo.persistencia.excepcion.PersistenciaRuntimeException;
import ec.gob.sri.anexo.persistencia.modelo.RigRegistroAnexo;
import ec.gob.sri.anexo.persistencia.service.IPersistenciaAnexo;
import ec.gob.sri.anexo.prepersistencia.dao.service.IPrepersistenciaDao;
import ec.gob.sri.anexo.prepersistencia.modelo.RigTmpArchivoCabecera;
import ec.gob.sri.anexo.prepersistencia.modelo.RigTmpArchivoDetalle;

import javax.ejb.EJB;
import javax.ejb.Stateless;

import org.apache.log4j.Logger;

/**
 * Persistencia del anexo ABT: cuenta los registros (unidades con hash distinto) de la cabecera,
 * los guarda en el registro del anexo y lo deja en carga definitiva; en una recarga la carga
 * anterior queda sustituida. El talon resumen se arma con los datos de primer nivel y el total.
 */
@Stateless
public class PersistenciaABT implements IPersistenciaAnexo {

	private static final Logger LOG = Logger.getLogger(PersistenciaABT.class);

	@EJB
	IPrepersistenciaDao prepersistenciaDao;

	@EJB
	IPersistenciaDao persistenciaDao;

	@EJB
	IAnexoDao anexoDao;

	@Override
	public void persistir(Long codigoAnexo, long codigoCabecera, String codigoOperativo) {
		verificarCabecera(codigoAnexo, codigoCabecera);
		long totalRegistros = prepersistenciaDao.obtenerNumeroDeHashDiferentesPorCabeceraAnexo(codigoCabecera);
		LOG.info("Anexo " + codigoAnexo + " (" + codigoOperativo + "): " + totalRegistros + " registros");
		// TOTAL_REGISTROS is written by JDBC before the entity is read, so the merge below keeps it.
		prepersistenciaDao.guardarNumeroRegistros(codigoAnexo, (int) totalRegistros);
		cambiarEstado(codigoAnexo, EstadosCargaEnum.CDEF, FasesAnexoEnum.EXI_OSO);
	}

	@Override
	public void persistirRecarga(Long codigoAnexo, Long codigoAnexoAnterior, long codigoCabecera,
			long codigoCabeceraAnterior, String codigoOperativo) {
		verificarCabecera(codigoAnexoAnterior, codigoCabeceraAnterior);
		LOG.info("Recarga del anexo " + codigoAnexoAnterior + " por " + codigoAnexo);
		persistir(codigoAnexo, codigoCabecera, codigoOperativo);
		cambiarEstado(codigoAnexoAnterior, EstadosCargaEnum.SUS, FasesAnexoEnum.SUS_IDA);
	}

	@Override
	public String generarTalonResumen(Long codigoAnexo, String codigoOperativo) {
		RigTmpArchivoCabecera cabecera = prepersistenciaDao.obtenerCabeceraPorAnexo(codigoAnexo);
		if (cabecera == null) {
			throw new PersistenciaRuntimeException("Sin cabecera para el anexo " + codigoAnexo, null);
		}
		long codigoCabecera = cabecera.getCodigoTmpArchivoCabecera();
		StringBuilder talon = new StringBuilder("<table class='talonResumen'>");
		talon.append("<tr><th colspan='2'>").append(escapar(anexoDao.consultarDescTipoAnexo(codigoOperativo)))
				.append("</th></tr>");
		for (RigTmpArchivoDetalle detalle : prepersistenciaDao.obtenerDetallesNivelUno(codigoCabecera)) {
			talon.append("<tr><td>").append(escapar(detalle.getAtributoDetalle())).append("</td><td>")
					.append(escapar(detalle.getValorDetalle())).append("</td></tr>");
		}
		talon.append("<tr><td>TOTAL REGISTROS</td><td>")
				.append(prepersistenciaDao.obtenerNumeroDeHashDiferentesPorCabeceraAnexo(codigoCabecera))
				.append("</td></tr></table>");
		return talon.toString();
	}

	private void verificarCabecera(Long codigoAnexo, long codigoCabecera) {
		RigTmpArchivoCabecera cabecera = prepersistenciaDao.obtenerCabeceraPorAnexo(codigoAnexo);
		if (cabecera == null || cabecera.getCodigoTmpArchivoCabecera() != codigoCabecera) {
			throw new PersistenciaRuntimeException(
					"La cabecera " + codigoCabecera + " no corresponde al anexo " + codigoAnexo, null);
		}
	}

	private void cambiarEstado(Long codigoAnexo, EstadosCargaEnum estado, FasesAnexoEnum fase) {
		RigRegistroAnexo anexo = persistenciaDao.consultarPorCodigoAnexo(codigoAnexo);
		anexo.setEstadoCarga(estado);
		anexo.setFaseAnexo(fase);
		try {
			persistenciaDao.actualizar(anexo);
		} catch (PersistenciaException e) {
			throw new PersistenciaRuntimeException(e);
		}
	}

	private static String escapar(String texto) {
		if (texto == null) {
			return "";
		}
		return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
	}
}
