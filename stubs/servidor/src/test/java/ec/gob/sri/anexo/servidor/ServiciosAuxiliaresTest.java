package ec.gob.sri.anexo.servidor;

import static ec.gob.sri.anexo.servidor.PersistenciaServicioTest.anexo;
import static org.junit.jupiter.api.Assertions.*;

import ec.gob.sri.anexo.coordinadorinstancia.dao.service.ICoordinadorInstanciaDao;
import ec.gob.sri.anexo.dao.service.ISriPeriodosDAO;
import ec.gob.sri.anexo.persistencia.dao.service.IPersistenciaDao;
import ec.gob.sri.anexo.persistencia.enumeracion.EstadosCargaEnum;
import ec.gob.sri.anexo.persistencia.enumeracion.FasesAnexoEnum;
import ec.gob.sri.anexo.persistencia.modelo.RigRegistroAnexo;
import ec.gob.sri.anexo.persona.service.IPersonaService;
import ec.gob.sri.anexo.validacion.dao.service.ITmpCadenaValidacionDAO;

import java.math.BigDecimal;
import java.util.Arrays;

import javax.ejb.EJBException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Periodos, personas, coordinador de instancias, cadena de validacion y consultas extra del DAO. */
class ServiciosAuxiliaresTest {

	@BeforeAll
	static void iniciar() throws Exception {
		PersistenciaServicioTest.iniciar();
	}

	@Test
	void periodosDelAnexo() throws Exception {
		ISriPeriodosDAO periodos = Contenedor.bean("SriPeriodosDaoLocal");
		assertEquals("12", periodos.verificarPeriodoExiste("ABT", 6, 2024).getId().getCodigoPeriodo());
		assertNull(periodos.verificarPeriodoExiste("ABT", 6, 2030));
		assertEquals(Arrays.asList(new BigDecimal(2023), new BigDecimal(2024), new BigDecimal(2025)),
				periodos.recuperarAniosCodigoOperativo("ABT").stream().sorted().collect(java.util.stream.Collectors.toList()));
		assertEquals(3, periodos.obtenerPeriodosPorCodigoOperativo("ABT").size());
		assertEquals(2025, periodos.obtenerPeriodosPorAnioCodigoOperativo("ABT", 2025).get(0).getId().getAnio());
		assertTrue(periodos.obtenerPeriodosPorAnioCodigoOperativo("XYZ", 2025).isEmpty());
	}

	@Test
	void personasYUsuarios() throws Exception {
		IPersonaService personas = Contenedor.bean("PersonaServiceLocal");
		assertEquals("1701", personas.recuperarEstructuraOrganizacional("jperez"));
		assertNull(personas.recuperarEstructuraOrganizacional("desconocido"));
		assertEquals(Long.valueOf(2), personas.obtenerCodigoPersonaPorIdentificacion("0990123456001"));
		assertNull(personas.obtenerCodigoPersonaPorIdentificacion("0000000000"));
		assertEquals("MORALES VEGA ANA LUCIA", personas.obtenerPersonaPorIdentificacion("1710034065").getNombreCompleto());
		assertEquals("INDUSTRIAS DEL PACIFICO S.A.", personas.obtenerRazonSocialPorCodigo(1L));
		assertNull(personas.obtenerRazonSocialPorCodigo(99L));
		assertEquals("COMERCIAL LITORAL CIA. LTDA.", personas.obtenerRazonSocialPorIdentificacion("0990123456001"));
	}

	@Test
	void coordinadorDeInstancias() throws Exception {
		ICoordinadorInstanciaDao coord = Contenedor.bean("CoordinadorInstanciaDao/local");
		double antes = coord.consultarServidorCapacidad("servidor1").getCapacidadActual();
		coord.aumentarCapacidadActualServidor("servidor1", 2.5);
		coord.aumentarCapacidadActualServidor("servidor1", -1);
		assertEquals(antes + 1.5, coord.consultarServidorCapacidad("servidor1").getCapacidadActual(), 0.001);
		coord.aumentarCapacidadActualServidor("noexiste", 1);
		assertNull(coord.consultarServidorCapacidad("noexiste"));
		assertEquals(3, coord.consultarFactorPorTipoYEstadoAnexo("ABT", FasesAnexoEnum.PER_NDO));
		assertThrows(EJBException.class, () -> coord.consultarFactorPorTipoYEstadoAnexo("ABT", FasesAnexoEnum.EXI_OSO));
		Contenedor.sql("INSERT INTO RIG_ANEXO_SERVIDOR VALUES (7001, 1, 'ABT', '1790011223001', 12)");
		coord.eliminarAnexoTomado(7001L);
		assertThrows(EJBException.class, () -> coord.eliminarAnexoTomado(7001L));
	}

	@Test
	void cadenaDeValidacionYConsultasDelDao() throws Exception {
		ITmpCadenaValidacionDAO cadenas = Contenedor.bean("TmpCadenaValidacionDAO/local");
		Contenedor.sql("INSERT INTO TMP_RIG_CADENA_VALIDACION VALUES (1, 8001, 'ABT|1790011223001|2024')");
		assertEquals("ABT|1790011223001|2024", cadenas.getCadenaValidacionPorCodigoAnexo(8001).getCadenaValidacion());
		assertNull(cadenas.getCadenaValidacionPorCodigoAnexo(8002));

		IPersistenciaDao dao = Contenedor.bean("PersistenciaDaoLocal");
		assertTrue(dao.listarTiposAnexos().stream().anyMatch(t -> "ABT".equals(t.getCodigoOperativo())));
		String ruc = "1790011223001";
		Long codigo = anexo(ruc, 2025, EstadosCargaEnum.CDEF, null);
		assertFalse(dao.consultaCargaSustitutiva("ABT", ruc, 12, 2025));
		RigRegistroAnexo anexo = dao.consultarPorCodigoAnexo(codigo);
		anexo.setEstadoCarga(EstadosCargaEnum.SUS);
		assertTrue(dao.actualizar(anexo));
		assertTrue(dao.consultaCargaSustitutiva("ABT", ruc, 12, 2025));
	}
}
