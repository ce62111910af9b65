package ec.gob.sri.anexo.servidor;

import static org.junit.jupiter.api.Assertions.*;

import ec.gob.sri.anexo.persistencia.dao.service.IPersistenciaDao;
import ec.gob.sri.anexo.persistencia.enumeracion.EstadosCargaEnum;
import ec.gob.sri.anexo.persistencia.enumeracion.FasesAnexoEnum;
import ec.gob.sri.anexo.persistencia.excepcion.PersistenciaRuntimeException;
import ec.gob.sri.anexo.persistencia.modelo.RigRegistroAnexo;
import ec.gob.sri.anexo.persistencia.modelo.RigRegistroAnexoConsulta;
import ec.gob.sri.anexo.persistencia.runnable.PersistenciaWorkImpl;
import ec.gob.sri.anexo.persistencia.service.IPersistenciaService;
import ec.gob.sri.anexo.persistencia.utils.DatosDescargaArchivo;
import ec.gob.sri.anexo.prepersistencia.dao.service.IPrepersistenciaDao;
import ec.gob.sri.anexo.prepersistencia.modelo.RigTmpArchivoCabecera;
import ec.gob.sri.anexo.prepersistencia.modelo.RigTmpArchivoDetalle;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Servicio de persistencia, talon completo y trabajo de persistencia, por los beans desplegados. */
class PersistenciaServicioTest {

	static IPersistenciaService svc;
	static IPersistenciaDao dao;
	static IPrepersistenciaDao pre;

	@BeforeAll
	static void iniciar() throws Exception {
		svc = Contenedor.bean("PersistenciaServiceLocal");
		dao = Contenedor.bean("PersistenciaDaoLocal");
		pre = Contenedor.bean("PrepersistenciaDaoLocal");
	}

	/** Registra un anexo por el servicio y devuelve su codigo (buscado por su hash). */
	static Long anexo(String ruc, int anio, EstadosCargaEnum estado, byte[] archivo) {
		RigRegistroAnexo a = new RigRegistroAnexo();
		a.setCodigoOperativo("ABT");
		a.setIdentificacionInformante(ruc);
		a.setPeriodo(12);
		a.setAnioAnexo(anio);
		a.setEstadoCarga(estado);
		a.setFaseAnexo(FasesAnexoEnum.PER_NDO);
		a.setArchivoAnexo(archivo);
		a.setFechaPresentacion(new Date());
		String md5 = ruc + anio + System.nanoTime();
		a.setMd5Anexo(md5);
		assertTrue(svc.persistirAnexo(a));
		List<Long> codigos = svc.consultarPorHash(md5, ruc, 12);
		assertEquals(1, codigos.size());
		return codigos.get(0);
	}

	static long cabecera(Long codigoAnexo, String... filas) {
		RigTmpArchivoCabecera c = new RigTmpArchivoCabecera();
		c.setCodigoAnexo(codigoAnexo);
		c.setMarcaEliminacion("NO");
		assertTrue(pre.persistirCabecera(c));
		RigTmpArchivoCabecera guardada = pre.obtenerCabeceraPorAnexo(codigoAnexo);
		List<RigTmpArchivoDetalle> detalles = new ArrayList<>();
		long secuencial = 0;
		// each fila: "atributo=valor@nivel#hash", nivel 0 is a first-level row (padre 1); no valor is null
		for (String fila : filas) {
			String[] p = fila.split("[=@#]");
			RigTmpArchivoDetalle d = new RigTmpArchivoDetalle(p[0], p[1].isEmpty() ? null : p[1], Long.valueOf(p[2]), p[3]);
			d.setArchivoCabecera(guardada);
			d.setSecuencialAnexo(++secuencial);
			d.setPadre("0".equals(p[2]) ? 1L : 2L);
			d.setRutaValorDetalle("0".equals(p[2]) ? "/abt/informante/" + p[0] : "/abt/detalle/" + p[0]);
			detalles.add(d);
		}
		assertTrue(pre.persistirListaDetalles(detalles));
		return guardada.getCodigoTmpArchivoCabecera();
	}

	@Test
	void persisteConsultaYModificaAnexos() {
		String ruc = "0990123456001";
		Long primero = anexo(ruc, 2023, EstadosCargaEnum.NPRO, new byte[] { 1 });
		assertEquals(1, svc.obtenerAnexos(primero.toString(), "x", "987654").size());
		assertTrue(svc.modificarFaseAnexo(primero, FasesAnexoEnum.VAL_ADO));
		assertTrue(svc.modificarEstadoCargaAnexo(primero, EstadosCargaEnum.CDEF));
		RigRegistroAnexo leido = svc.obtenerAnexos(primero.toString()).get(0);
		assertEquals(FasesAnexoEnum.VAL_ADO, leido.getFaseAnexo());
		assertEquals(EstadosCargaEnum.CDEF, leido.getEstadoCarga());
		assertEquals("PersistenciaABT", svc.obtenerClasePersistenciaAnexo("ABT"));
		assertEquals(primero, svc.consultarCodigoRegistroAnexo("ABT", 12, 2023, ruc, EstadosCargaEnum.CDEF));

		List<RigRegistroAnexoConsulta> porPeriodo = svc.consultarPorTipoRucPeriodo("ABT", 12, 2023, ruc);
		assertEquals(1, porPeriodo.size());
		assertEquals("DICIEMBRE", porPeriodo.get(0).getDescripcionPeriodo());
		assertEquals("R", porPeriodo.get(0).getCodigoTipoIdentificacion());
		assertEquals(1, svc.consultarPorTipoRucPeriodo("ABT", -1, 2023, ruc).size());
		assertEquals(primero, svc.consultarPorCodigoSecuencial(primero).get(0).getCodigoAnexo());
		assertEquals(1, svc.consultarCamposTalonPorTipoRucPeriodo("ABT", 12, 2023, ruc).size());
		assertEquals(1, svc.consultarCamposTalonPorCodigoSecuencial(primero).size());

		// a reload: the first load is substituted, the second is the definitive one
		assertFalse(svc.consultarRecarga("ABT", ruc, 12, 2024));
		Long segundo = anexo(ruc, 2023, EstadosCargaEnum.CDEF, null);
		assertTrue(svc.modificarEstadoCargaAnexo(primero, EstadosCargaEnum.SUS));
		assertTrue(svc.consultarRecarga("ABT", ruc, 12, 2023));
		assertEquals(EstadosCargaEnum.SUS, svc.consultaEstadoCargaAnterior("ABT", ruc, 12, 2023, 0));
		assertEquals(EstadosCargaEnum.CDEF, svc.consultaEstadoCargaAnterior("ABT", ruc, 12, 2023, 1));
		assertArrayEquals(new String[] { primero.toString(), "SUS" },
				svc.consultaIdYEstadoAnexoAnterior("ABT", ruc, 12, 2023, segundo));
		assertArrayEquals(new String[2], svc.consultaIdYEstadoAnexoAnterior("ABT", ruc, 12, 2023, primero));
		// the talon queries keep only CDEF and SUS loads
		assertTrue(svc.modificarEstadoCargaAnexo(primero, EstadosCargaEnum.ANU));
		List<RigRegistroAnexoConsulta> exitosos = svc.consultarCamposTalonPorTipoRucPeriodo("ABT", 12, 2023, ruc);
		assertEquals(1, exitosos.size());
		assertEquals(segundo, exitosos.get(0).getCodigoAnexo());
		assertEquals(0, svc.consultarCamposTalonPorCodigoSecuencial(primero).size());
	}

	@Test
	void guardaAnexoYDaSuMD5YLosDelAnio() {
		String ruc = "0990123456001";
		Long abt = anexo(ruc, 2019, EstadosCargaEnum.CDEF, null);
		RigRegistroAnexo rdep = new RigRegistroAnexo();
		rdep.setCodigoOperativo("RDEP");
		rdep.setIdentificacionInformante(ruc);
		rdep.setPeriodo(12);
		rdep.setAnioAnexo(2019);
		rdep.setMd5Anexo("md5-rdep-2019");
		svc.guardarAnexo(rdep);
		List<Long> guardado = svc.consultarPorHash("md5-rdep-2019", ruc, 12);
		assertEquals(1, guardado.size());
		assertEquals("md5-rdep-2019", svc.obtenerMD5Anexo(guardado.get(0), "RDEP"));
		assertEquals(List.of(abt.toString()), svc.obtenerListaIdAnexos("ABT", 2019));
		assertEquals(List.of(guardado.get(0).toString()), svc.obtenerListaIdAnexos("RDEP", 2019));
	}

	@Test
	void validacionesDevuelvenValoresPorOmision() {
		String ruc = "1710034065001";
		Long codigo = anexo(ruc, 2023, EstadosCargaEnum.FAL, null);
		assertEquals(0L, svc.consultarCodigoRegistroAnexo("ABT", 0, 2023, ruc, EstadosCargaEnum.FAL));
		assertEquals(0L, svc.consultarCodigoRegistroAnexo(null, 12, 2023, ruc, EstadosCargaEnum.FAL));
		assertEquals(0L, svc.consultarCodigoRegistroAnexo("ABT", 12, 2023, ruc, null));
		assertEquals(0L, svc.consultarCodigoRegistroAnexo("ABT", 12, 2023, ruc, EstadosCargaEnum.CDEF));
		assertEquals(codigo, svc.consultarCodigoRegistroAnexo("ABT", 12, 2023, ruc, EstadosCargaEnum.FAL));
		// a failed previous load is no reload
		assertFalse(svc.consultarRecarga("ABT", ruc, 12, 2023));
		assertNull(svc.consultaEstadoCargaAnterior("ABT", ruc, 0, 2023, 0));
		assertNull(svc.consultaIdYEstadoAnexoAnterior("ABT", null, 12, 2023, codigo));
		assertNull(svc.consultarPorHash(null, ruc, 12));
		assertTrue(svc.consultarPorHash("no-existe", ruc, 12).isEmpty());
		assertFalse(svc.persistirAnexo(null));
		assertFalse(svc.modificarFaseAnexo(0L, FasesAnexoEnum.FAL_IDO));
		assertFalse(svc.modificarEstadoCargaAnexo(-1L, EstadosCargaEnum.FAL));
		assertTrue(svc.obtenerAnexos().isEmpty());
	}

	@Test
	void generaTalonCompletoYEntregaArchivo() throws Exception {
		Long codigo = anexo("1790011223001", 2024, EstadosCargaEnum.CDEF, "<abt/>".getBytes("UTF-8"));
		dao.guardarArchivoTalon(codigo, "<p>cuerpo & datos</p>");
		String talon = svc.generarTalonCompleto(codigo, "ABT");
		assertTrue(talon.startsWith("<div class='abt'><table class='cabeceraTalon'>"), talon);
		for (String parte : new String[] { "ANEXO DE BENEFICIOS TRIBUTARIOS", "INDUSTRIAS DEL PACIFICO S.A.",
				"1790011223001", "DICIEMBRE 2024", "CARGA DEFINITIVA", ">" + codigo + "<", "<p>cuerpo & datos</p></div>" }) {
			assertTrue(talon.contains(parte), parte);
		}
		assertFalse(talon.contains("#"), talon);
		assertFalse(talon.contains("SUSTITUTIVA"), talon);
		assertEquals("", svc.generarTalonCompleto(987654321L, "ABT"));

		// a later definitive load of the same period replaces the first one
		Long recarga = anexo("1790011223001", 2024, EstadosCargaEnum.CDEF, null);
		assertTrue(svc.modificarEstadoCargaAnexo(codigo, EstadosCargaEnum.SUS));
		assertTrue(svc.generarTalonCompleto(recarga, "ABT").contains("SUSTITUTIVA"));

		DatosDescargaArchivo descarga = svc.consultarArchivoAnexo(codigo);
		assertEquals("<abt/>", new String(descarga.getArchivo().readAllBytes(), "UTF-8"));
		assertEquals(codigo.toString(), descarga.getCodigoAnexo());
		assertNull(svc.consultarArchivoAnexo(anexo("1790011223001", 2025, EstadosCargaEnum.NPRO, new byte[0])).getArchivo());
	}

	@Test
	void trabajoPersisteRecargaYGuardaTalon() {
		String ruc = "1710034065";
		Long codigo = anexo(ruc, 2024, EstadosCargaEnum.NPRO, null);
		long cab = cabecera(codigo, "razonSocial=MORALES <ANA>@0#I", "monto=10@1#H1", "tasa=5@1#H1", "monto=20@2#H2");
		new PersistenciaWorkImpl(false, codigo, cab, "ABT", "servidor1", "PER_NDO", 1.0, "PersistenciaABT", null, 0L).run();
		RigRegistroAnexo anexo = dao.consultarPorCodigoAnexo(codigo);
		assertEquals(Integer.valueOf(3), anexo.getTotalRegistros());
		assertEquals(EstadosCargaEnum.CDEF, anexo.getEstadoCarga());
		assertEquals(FasesAnexoEnum.EXI_OSO, anexo.getFaseAnexo());
		String talon = dao.consultarArchivoTalon(codigo);
		assertTrue(talon.contains("<td>razonSocial</td><td>MORALES &lt;ANA&gt;</td>"), talon);
		assertTrue(talon.contains("TOTAL REGISTROS</td><td>3</td>"), talon);

		Long recarga = anexo(ruc, 2024, EstadosCargaEnum.NPRO, null);
		long cabRecarga = cabecera(recarga, "monto=10@1#H1");
		new PersistenciaWorkImpl(true, recarga, cabRecarga, "ABT", "servidor1", "PER_NDO", 1.0, "PersistenciaABT", codigo, cab).run();
		assertEquals(Integer.valueOf(1), dao.consultarPorCodigoAnexo(recarga).getTotalRegistros());
		assertEquals(EstadosCargaEnum.CDEF, dao.consultarPorCodigoAnexo(recarga).getEstadoCarga());
		assertEquals(EstadosCargaEnum.SUS, dao.consultarPorCodigoAnexo(codigo).getEstadoCarga());
		assertEquals(FasesAnexoEnum.SUS_IDA, dao.consultarPorCodigoAnexo(codigo).getFaseAnexo());
		assertNotNull(dao.consultarArchivoTalon(recarga));

		// a header of another annex, or an unknown persister, fails the work and stores no talon
		Long otro = anexo(ruc, 2025, EstadosCargaEnum.NPRO, null);
		assertThrows(PersistenciaRuntimeException.class, () -> new PersistenciaWorkImpl(false, otro, cab, "ABT",
				"servidor1", "PER_NDO", 1.0, "PersistenciaABT", null, 0L).run());
		assertThrows(PersistenciaRuntimeException.class, () -> new PersistenciaWorkImpl(false, otro, cab, "ABT",
				"servidor1", "PER_NDO", 1.0, "PersistenciaXYZ", null, 0L).run());
		assertNull(dao.consultarArchivoTalon(otro));
		assertEquals(EstadosCargaEnum.NPRO, dao.consultarPorCodigoAnexo(otro).getEstadoCarga());
	}
}
