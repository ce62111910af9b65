package ec.gob.sri.anexo.servidor;

import static ec.gob.sri.anexo.servidor.PersistenciaServicioTest.anexo;
import static ec.gob.sri.anexo.servidor.PersistenciaServicioTest.cabecera;
import static org.junit.jupiter.api.Assertions.*;

import ec.gob.sri.anexo.auditoria.modelo.RigAnexoAuditoriaConsulta;
import ec.gob.sri.anexo.persistencia.dao.service.IPersistenciaDao;
import ec.gob.sri.anexo.persistencia.enumeracion.EstadosCargaEnum;
import ec.gob.sri.anexo.persistencia.enumeracion.TipoReporteEnum;
import ec.gob.sri.anexo.persistencia.excepcion.PersistenciaRuntimeException;
import ec.gob.sri.anexo.persistencia.modelo.RigRegistroAnexo;
import ec.gob.sri.anexo.persistencia.reportes.dao.service.IReportesDao;
import ec.gob.sri.anexo.prepersistencia.dao.service.IPrepersistenciaDao;
import ec.gob.sri.anexo.prepersistencia.modelo.AnexoDatosRecargados;
import ec.gob.sri.anexo.prepersistencia.modelo.RigTmpArchivoCabecera;
import ec.gob.sri.anexo.prepersistencia.modelo.RigTmpArchivoDetalle;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import javax.ejb.EJBException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Prepersistencia de detalles y reportes, por los beans desplegados. */
class PrepersistenciaReportesTest {

	static IPrepersistenciaDao pre;
	static IPersistenciaDao dao;

	@BeforeAll
	static void iniciar() throws Exception {
		PersistenciaServicioTest.iniciar();
		pre = Contenedor.bean("PrepersistenciaDaoLocal");
		dao = Contenedor.bean("PersistenciaDaoLocal");
	}

	@Test
	void prepersisteYComparaRecarga() {
		String ruc = "1790011223001";
		Long anterior = anexo(ruc, 2023, EstadosCargaEnum.CDEF, null);
		Long nuevo = anexo(ruc, 2023, EstadosCargaEnum.NPRO, null);
		long cabAnterior = cabecera(anterior, "razonSocial=INDUSTRIAS@0#I", "monto=10@1#H1", "nota=@1#H1", "monto=20@2#H2", "monto=30@3#H3");
		long cabNuevo = cabecera(nuevo, "razonSocial=INDUSTRIAS@0#I", "monto=10@1#H1", "nota=@1#H1", "monto=25@2#H2");
		assertEquals(cabNuevo, pre.obtenerCabeceraPorAnexo(nuevo).getCodigoTmpArchivoCabecera());
		assertEquals(Arrays.asList("tipoIdentificacion", "identificacion"), pre.obtenerClavesAnexoPorCodigoOperativo("ABT")
				.stream().map(c -> c.getAtributoClave()).collect(Collectors.toList()));

		List<RigTmpArchivoDetalle> nivel = pre.obtenerDetallesPorCabeceraRutaCodOperativo(cabAnterior, "detalle", 2, 3);
		assertEquals(Arrays.asList("20", "30"), nivel.stream().map(RigTmpArchivoDetalle::getValorDetalle).collect(Collectors.toList()));
		assertEquals("razonSocial", pre.obtenerDetallesNivelUno(cabAnterior).get(0).getAtributoDetalle());
		assertEquals(1, pre.obtenerDetallesNivelUno(cabAnterior).size());
		assertEquals(4, pre.obtenerNumeroDeHashDiferentesPorCabeceraAnexo(cabAnterior));
		assertEquals(3, pre.obtenerNumeroRegistrosTotalPorNivel(cabAnterior, "detalle"));
		assertEquals(2, pre.obtenerNumeroRegistrosTotalPorNivel(cabNuevo, "detalle"));
		assertEquals(0, pre.obtenerNumeroRegistrosTotalPorNivel(cabNuevo, "inexistente"));

		// record 2 changed its value, record 3 is gone in the reload
		List<AnexoDatosRecargados> cambios = pre.consultarDatosModificadosEnRecargaPorNivel(cabAnterior, cabNuevo, "detalle", 1, 10);
		assertEquals(1, cambios.size());
		assertEquals("25", cambios.get(0).getAtributoValorModificado());
		assertEquals(Long.valueOf(2), cambios.get(0).getNumeroRegistroNivel());
		assertNull(cambios.get(0).getAtributoModificado());
		assertEquals(Collections.singletonList("H3"), pre.consultarRegistrosEliminadosEnRecarga(nuevo, anterior, cabNuevo, cabAnterior, "detalle"));

		pre.guardarNumeroRegistros(nuevo, 7);
		assertEquals(Integer.valueOf(7), dao.consultarPorCodigoAnexo(nuevo).getTotalRegistros());
	}

	@Test
	void prepersistenciaRechazaDatosInvalidos() throws Exception {
		RigTmpArchivoCabecera inexistente = new RigTmpArchivoCabecera();
		inexistente.setCodigoTmpArchivoCabecera(999999L);
		RigTmpArchivoDetalle huerfano = new RigTmpArchivoDetalle("monto", "1", 1L, "H");
		huerfano.setArchivoCabecera(inexistente);
		huerfano.setSecuencialAnexo(1L);
		EJBException e = assertThrows(EJBException.class, () -> pre.persistirListaDetalles(Collections.singletonList(huerfano)));
		Throwable causa = e;
		while (causa != null && !(causa instanceof PersistenciaRuntimeException)) {
			causa = causa.getCause();
		}
		assertNotNull(causa, "sin PersistenciaRuntimeException");

		Long borrado = anexo("0990123456001", 2025, EstadosCargaEnum.NPRO, null);
		Contenedor.sql("INSERT INTO RIG_TMP_ARCHIVO_CABECERA VALUES (RIG_SEQ_TMP_ARCHIVO_CABECERA.nextval, ?, 'SI')", borrado);
		assertNull(pre.obtenerCabeceraPorAnexo(borrado));
	}

	@Test
	void reportesFiltranPorFechaUsuarioRegionalYModulo() throws Exception {
		IReportesDao rep = Contenedor.bean("ReportesDaoLocal");
		Contenedor.sql("INSERT INTO RIG_REGISTRO_ANEXO (CODIGO_REGISTRO_ANEXO, CODIGO_OPERATIVO, IDENTIFICACION_INFORMANTE, PERIODO, ANIO_ANEXO, CODIGO_USUARIO_CARGA, FECHA_PRESENTACION, CODIGO_ESTRUCTURA_ORGANIZACIONAL) VALUES (9001, 'RDEP', '1790011223001', 12, 2020, 'jperez', TIMESTAMP '2021-02-10 10:00:00', '1701')");
		Contenedor.sql("INSERT INTO RIG_REGISTRO_ANEXO (CODIGO_REGISTRO_ANEXO, CODIGO_OPERATIVO, IDENTIFICACION_INFORMANTE, PERIODO, ANIO_ANEXO, CODIGO_USUARIO_CARGA, FECHA_PRESENTACION, CODIGO_ESTRUCTURA_ORGANIZACIONAL) VALUES (9002, 'RDEP', '0990123456001', 12, 2020, 'mlopez', TIMESTAMP '2021-03-10 10:00:00', '0901')");
		Contenedor.sql("INSERT INTO RIG_ANEXO_AUDITORIA VALUES (1, 9001, 'DESCARGA', 'jperez', '1701', TIMESTAMP '2021-04-01 09:00:00', '10.0.0.1')");
		Contenedor.sql("INSERT INTO RIG_ANEXO_AUDITORIA VALUES (2, 9002, 'TALON', 'mlopez', '0901', TIMESTAMP '2021-04-02 09:00:00', '10.0.0.2')");
		assertEquals(new HashSet<>(Arrays.asList("jperez", "mlopez")), new HashSet<>(rep.obtenerUsuariosCarga("RDEP")));

		Timestamp desde = Timestamp.valueOf("2021-01-01 00:00:00"), hasta = Timestamp.valueOf("2021-12-31 00:00:00");
		assertEquals(2, rep.obtenerPorFechaCodigoOperativoUsuarioRegional(desde, hasta, "RDEP", "TODOS", null).size());
		List<RigRegistroAnexo> porRegional = rep.obtenerPorFechaCodigoOperativoUsuarioRegional(desde, hasta, "todos", null, "17");
		assertEquals(1, porRegional.size());
		assertEquals("jperez", porRegional.get(0).getCodigoUsuarioCarga());
		assertEquals(9002L, rep.obtenerPorFechaCodigoOperativoUsuarioRegional(desde, hasta, "RDEP", "mlopez", "TODOS").get(0).getCodigoAnexo());
		assertTrue(rep.obtenerPorFechaCodigoOperativoUsuarioRegional(desde, Timestamp.valueOf("2021-02-01 00:00:00"), "RDEP", null, null).isEmpty());

		assertEquals(2, rep.obtenerAuditoriaPorFechaCodigoOperativoUsuarioRegionalModulo(desde, hasta, "RDEP", "TODOS", "TODOS", null).size());
		List<RigAnexoAuditoriaConsulta> talones = rep.obtenerAuditoriaPorFechaCodigoOperativoUsuarioRegionalModulo(desde, hasta, null, null, null, TipoReporteEnum.TALON);
		assertEquals(1, talones.size());
		assertEquals("0990123456001", talones.get(0).getIdentificacionInformante());
		assertEquals("10.0.0.2", talones.get(0).getIpUsuario());
		assertTrue(rep.obtenerAuditoriaPorFechaCodigoOperativoUsuarioRegionalModulo(desde, hasta, "RDEP", "jperez", "09", null).isEmpty());
	}
}
