/*
 * Tests AdministradorModeloABT end to end on the sample annex that PruebaABT loads. The XML is
 * imported into a ModeloBeneficiosTributarios, exported back, flattened into per-section tables
 * for validation, and validated as a whole. Each test first builds a DOM variant with the
 * base-class helpers (duplicar, sinZede or a plain lambda) and then imports it. It then checks the
 * model tree, the exported document or the flattened tables. Round trips are compared with forma,
 * which ignores whitespace between elements, and every exported document is also checked against
 * the ABT XSD.
 */
package ec.gob.sri.dimm.abt.modelo;

import static org.junit.jupiter.api.Assertions.*;

import ec.gob.sri.anexo.prepersistencia.modelo.RigTmpArchivoDetalle;
import ec.gob.sri.dimm.abt.modelo.obj.FideicomisoFondo;
import ec.gob.sri.dimm.abt.modelo.obj.InversionSectorSustitucion;
import ec.gob.sri.dimm.abt.modelo.obj.LugarRealizacion;
import ec.gob.sri.dimm.abt.modelo.obj.ModeloBeneficiosTributarios;
import ec.gob.sri.dimm.abt.modelo.obj.SubpartidaTNAN;
import ec.gob.sri.dimm.abt.modelo.obj.validable.ExclusionCalculoAnticipoCOPCI;
import ec.gob.sri.dimm.abt.validacion.esquema.ValidacionEsquemaABT;
import ec.gob.sri.dimm.api.modelo.validacion.MensajeValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.validacion.esquema.ValidacionEsquema;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/**
 * Importación, exportación, aplanado y validación del anexo a través de AdministradorModeloABT.
 */
class AdministradorModeloABTTest extends PruebaABT {

	/**
	 * Importing the unmodified sample must do two things. Catalog codes are resolved to their
	 * descriptions (fund type, ID type, place names, sector, expense type, country, month). Every
	 * section present in the file is marked as confirmed, so the user does not have to confirm it
	 * again.
	 */
	@Test
	void importaElAnexoConDescripcionesDeCatalogoYSeccionesConfirmadas() throws Exception {
		// Passing null to importar means the sample is parsed without any change.
		ModeloBeneficiosTributarios m = importar(null);

		assertEquals(2015, m.getPeriodoInformado());
		assertEquals("1791234561001", m.getDatosInformante().getNumeroIdentificacion());
		assertEquals("01", m.getDatosInformante().getAdministradorZEDE().getTipoAdminOperZEDE());
		assertTrue(m.getDatosInformante().getInformacionGeneral().isEsAdminOperZEDE());
		assertEquals(1, m.getDatosInformante().getContratosInversion().size());
		// Each list accessed with get(0) holds the single record that the sample has for that
		// section.
		FideicomisoFondo fondo = m.getExoneracionesIR().getFideicomisosFondos().get(0);
		assertEquals("FONDO DE INVERSION", fondo.getInformacionFideicomisoFondo().getDescripcionTipo());
		assertEquals("CEDULA", m.getExoneracionesIR().getTrabajadores().get(0).getInformacionTrabajador().getDescripcionTipo());
		LugarRealizacion provincia = m.getExoneracionesIR().getLugares().get(0);
		// Places form a three-level tree: province, then canton, then parish. Two get(0) calls
		// reach the first parish under the first province.
		LugarRealizacion parroquia = provincia.getLugaresInternos().get(0).getLugaresInternos().get(0);
		assertEquals("PICHINCHA", provincia.getNombre());
		assertEquals("QUITO", parroquia.getNombre());
		assertEquals(2, parroquia.getSectoresEconomicosInversion().size());
		// Index 1 is the second sector of the parish, the one that has a substitution investment.
		assertEquals("PETROQUIMICA", parroquia.getSectoresEconomicosInversion().get(1).getInversionesSectorSustitucion().get(0)
				.getInformacionInversionSectorSustitucion().getDescripcionSectorSustitucion());
		assertEquals("ADQUISICION DE MAQUINARIA Y EQUIPOS", m.getDeduccionesRebajasIR().getProveedoresProduccionLimpia().get(0)
				.getGastosProduccionLimpia().get(0).getDescripcionTipoGasto());
		assertEquals("SUIZA", m.getExoneracionesISD().getIfisExterior().get(0).getInformacionIFIExterior().getNombrePaisDomicilioFiscal());
		assertEquals("Marzo", m.getExoneracionesISD().getIfisExterior().get(0).getCreditosExterior().get(0)
				.getTransferenciasExterior().get(0).getDescripcionMes());
		// Confirmation flags are checked section by section. validarAnexo would report any of them
		// left unconfirmed, as validaElAnexo shows.
		assertTrue(m.getDatosInformante().getInformacionGeneral().isInformacionConfirmada());
		assertTrue(m.getDatosInformante().getAdministradorZEDE().isInformacionConfirmada());
		assertTrue(m.getDeduccionesRebajasIR().getRebajaIRZEDE().isInformacionConfirmada());
		assertTrue(m.getBeneficiosIR().getExoneracionCincoAnios().isInformacionConfirmada());
		assertTrue(m.getBeneficiosIR().getComercializacionDistribucionCombustible().isInformacionConfirmada());
		assertTrue(m.getBeneficiosIR().getAgroSilviCultura().isInformacionConfirmada());
		assertTrue(m.getBeneficiosIR().getDesarrolloSoftware().isInformacionConfirmada());
		// This assertion checks a "has" indicator, not a confirmation flag: importing an exclusion
		// switches its indicator on.
		assertTrue(m.getBeneficiosIR().isTieneExclusionesCalculoAnticipoCOPCI());
	}

	/**
	 * Each variant is imported, exported and compared with the source by shape. Export must
	 * therefore reproduce the elements, their nesting and their texts in the same order. The
	 * variants stress grouping and splitting: extra records that must stay separate, a second
	 * payment under another canton and parish, a second investment year, an "NA" administrative
	 * act, and two documents without the ZEDE role.
	 */
	@Test
	void exportaElMismoDocumentoQueSeImportoYCumpleElEsquema() throws Exception {
		// The first variant is a no-op, so the plain sample is also round-tripped. The first
		// composite variant duplicates four record types in a single document, so several grouped
		// sections change at once.
		List<Consumer<Document>> variantes = List.of(d -> { },
				duplicar("beneficioFondo", "rucFF", "1793456782001", "monto", "1.00").andThen(
				duplicar("credito", "idTrabajador", "0912345675", "monto", "1.00")).andThen(
				duplicar("deduccionProduccionLimpia", "idProveedor", "1792345677001")).andThen(
				duplicar("exoneracionISDCreditoExterior", "ifiExterior", "OTRO BANCO", "numCreditoBCE", "BCE999")),
				duplicar("pago", "canton", "1702", "parroquia", "170250"),
				duplicar("inversion", "anio", "2012"),
				d -> d.getElementsByTagName("numActoAdmin").item(0).setTextContent("NA"),
				sinZede("rebajaTarifaRentaZede", "exoneracionCincoAnios", "exoneracionesISDImportacionesZede"),
				sinZede("deduccionesAdicionales", "exoneracionCincoAnios", "exoneracionesISDImportacionesZede"));
		// A new document is parsed for every variant, so changes made by one variant never leak
		// into the next.
		for (Consumer<Document> variante : variantes) {
			Document original = ejemplo(variante);
			// Export is fed straight from import. Any field that the model drops or reorders shows
			// up as a shape mismatch on the next line.
			Document exportado = admin.exportar(admin.importar(original));
			// forma keeps only element names and non-blank text, so indentation differences
			// between the sample file and the exported DOM do not matter.
			assertEquals(forma(original), forma(exportado));
			// Matching the sample's shape is not enough on its own: the exported document must
			// also pass the ABT schema.
			assertEsquemaValido(exportado);
		}

		// Un anexo nuevo, sin secciones, exporta solo la cabecera.
		ModeloBeneficiosTributarios nuevo = new ModeloBeneficiosTributarios();
		// Only the period and the informant's identification are set. Every other header element
		// in the expected string is a default that export fills in.
		nuevo.setPeriodoInformado(2016);
		nuevo.getDatosInformante().setTipoIdentificacion("C");
		nuevo.getDatosInformante().setNumeroIdentificacion("1712345675");
		Document minimo = admin.exportar(nuevo);
		// The expected header shows those defaults: month "01", code "ABT", an empty razonSocial,
		// "NO" flags, and "NA" for fechaConstitucion, numActoAdmin and fechaAutorizacion. No
		// section element follows the header.
		assertEquals("<abt><TipoIDInformante>C</TipoIDInformante><IdInformante>1712345675</IdInformante><Anio>2016</Anio>"
				+ "<Mes>01</Mes><codigoOperativo>ABT</codigoOperativo><razonSocial></razonSocial><fechaConstitucion>NA</fechaConstitucion>"
				+ "<tipoCopci>04</tipoCopci><contratosVigentes>NO</contratosVigentes><esFondoFideicomiso>NO</esFondoFideicomiso>"
				+ "<esFFExcentoIR>NO</esFFExcentoIR><rolZede>03</rolZede><numActoAdmin>NA</numActoAdmin>"
				+ "<fechaAutorizacion>NA</fechaAutorizacion></abt>", forma(minimo));
		// Even this minimal document must validate against the schema.
		assertEsquemaValido(minimo);
	}

	/**
	 * Duplicated records are checked to land in the right group. A new RUC, worker ID or foreign
	 * bank makes a new parent. The same provider with a different base amount becomes a second
	 * expense of that provider. TNAN codes must also point back to their owning investment and to
	 * their parent subpartida.
	 */
	@Test
	void agrupaPorParteYDaDuenoALosCodigosTNAN() throws Exception {
		// The provider copy changes only baseImponibleGasto, so idProveedor is unchanged. That is
		// what forces the grouping checked below.
		ModeloBeneficiosTributarios m = importar(duplicar("beneficioFondo", "rucFF", "1793456782001")
				.andThen(duplicar("credito", "idTrabajador", "0912345675"))
				.andThen(duplicar("deduccionProduccionLimpia", "baseImponibleGasto", "1.00"))
				.andThen(duplicar("exoneracionISDCreditoExterior", "ifiExterior", "OTRO BANCO")));
		List<FideicomisoFondo> fondos = m.getExoneracionesIR().getFideicomisosFondos();
		// Parents are kept in document order: the original record first, then the copy that
		// duplicar inserted right after it.
		assertEquals(List.of("1792345677001", "1793456782001"),
				fondos.stream().map(f -> f.getInformacionFideicomisoFondo().getRuc()).collect(Collectors.toList()));
		// The cloned fund record carries its own investment, because cloneNode(true) copies the
		// whole element.
		assertEquals(1, fondos.get(1).getInversiones().size());
		assertEquals(List.of("1712345675", "0912345675"), m.getExoneracionesIR().getTrabajadores().stream()
				.map(t -> t.getInformacionTrabajador().getIdentificacion()).collect(Collectors.toList()));
		// El mismo proveedor en dos registros es un solo proveedor con dos gastos.
		assertEquals(1, m.getDeduccionesRebajasIR().getProveedoresProduccionLimpia().size());
		// The two expenses are the original record and its copy.
		assertEquals(2, m.getDeduccionesRebajasIR().getProveedoresProduccionLimpia().get(0).getGastosProduccionLimpia().size());
		assertEquals(List.of("BANCO EXTERIOR UNO", "OTRO BANCO"), m.getExoneracionesISD().getIfisExterior().stream()
				.map(i -> i.getInformacionIFIExterior().getNombre()).collect(Collectors.toList()));

		// This path is the same one the first test used for the PETROQUIMICA substitution
		// investment.
		InversionSectorSustitucion iss = m.getExoneracionesIR().getLugares().get(0).getLugaresInternos().get(0).getLugaresInternos()
				.get(0).getSectoresEconomicosInversion().get(1).getInversionesSectorSustitucion().get(0);
		SubpartidaTNAN subpartida = iss.getSubpartidas().get(0);
		// A TNAN code is itself a SubpartidaTNAN nested under the subpartida.
		SubpartidaTNAN codigo = subpartida.getCodigosTNAN().get(0);
		// The owner is the investment, two levels up, while the direct parent is the subpartida.
		// Both links are checked by identity.
		assertSame(iss, codigo.getPropietario());
		assertSame(subpartida, codigo.getElementoSuperior());
		assertTrue(codigo.getInformacionSubpartidaTNAN().validar().esEstadoExitoso());
		// Removing a code returns true and leaves one code behind, so the sample has exactly two
		// TNAN codes under this subpartida.
		assertTrue(subpartida.eliminarCodigoTNAN(codigo));
		assertEquals(1, subpartida.getCodigosTNAN().size());
	}

	/**
	 * obtenerDatosValidacion maps a section key to a row number, and the row number to that row's
	 * detail list. The header sits under key "" and row "". Rows are numbered from "1" as strings.
	 * Each row gets its own list, holding the place fields of its branch of the place tree.
	 */
	@Test
	void aplanaUnaTablaPorSeccionConFilasNumeradasYPropias() throws Exception {
		// The payment record is duplicated into another canton and parish, so the flattened "pago"
		// section must show two rows with different place values.
		Hashtable<String, Hashtable<String, List<RigTmpArchivoDetalle>>> datos =
				admin.obtenerDatosValidacion(importar(duplicar("pago", "canton", "1702", "parroquia", "170250")));
		// Both sides are wrapped in TreeSet so the comparison ignores Hashtable ordering. Section
		// keys may contain a slash, as in "interesesCreditos/credito", which is different from the
		// bare record names.
		assertEquals(new TreeSet<>(List.of("", "contrato", "beneficioFondo", "interesesCreditos/credito",
				"inversionesProductivas/inversion", "subpartida", "deducciones/deduccion", "deduccionProduccionLimpia", "pago",
				"rebaja", "exoneracionCincoAnios", "comercializacionCombustible", "agrosilvicultura", "desarrolloSoftware",
				"exclusion", "diferimiento", "exoneracionISDCreditoExterior", "exoneracionISDZede")), new TreeSet<>(datos.keySet()));
		assertEquals("1791234561001", valor(datos.get("").get(""), "IdInformante"));
		assertEquals("2015", valor(datos.get("").get(""), "Anio"));
		// Single-record sections have exactly one row, "1".
		assertEquals(Set.of("1"), datos.get("rebaja").keySet());
		assertEquals("800.00", valor(datos.get("rebaja").get("1"), "valorRentaRebaja"));
		assertEquals("01/06/2011", valor(datos.get("exoneracionCincoAnios").get("1"), "fechaInicio"));
		assertEquals("1000.00", valor(datos.get("exoneracionISDCreditoExterior").get("1"), "amortizacionCapital"));
		assertEquals("BANCO EXTERIOR UNO", valor(datos.get("exoneracionISDCreditoExterior").get("1"), "ifiExterior"));

		// Cada fila de pagos tiene su propia lista, con la ubicación de su rama.
		Hashtable<String, List<RigTmpArchivoDetalle>> pagos = datos.get("pago");
		// Row "2" comes from the duplicated payment. Its separate canton "1702" proves the two
		// rows do not share one list.
		assertEquals(Set.of("1", "2"), pagos.keySet());
		assertEquals(List.of("provincia", "canton", "parroquia", "referenciaUbicacion", "fechaInversion", "numTrabajadores",
				"sueldoPagadoPeriodo"), campos(pagos.get("1")));
		// Row 2 holds the same 7 fields as row 1, so every row gets the full location prefix.
		assertEquals(7, pagos.get("2").size());
		assertEquals("1701", valor(pagos.get("1"), "canton"));
		assertEquals("1702", valor(pagos.get("2"), "canton"));
		assertEquals("170250", valor(pagos.get("2"), "parroquia"));
		assertEquals("24000.00", valor(pagos.get("1"), "sueldoPagadoPeriodo"));

		// Igual para las inversiones; la subpartida usa el número de su inversión.
		Hashtable<String, List<RigTmpArchivoDetalle>> inversiones = datos.get("inversionesProductivas/inversion");
		assertEquals(Set.of("1", "2"), inversiones.keySet());
		assertEquals(List.of("sectorInversion", "provincia", "canton", "parroquia", "monto", "anio"), campos(inversiones.get("1")));
		assertEquals("03", valor(inversiones.get("2"), "sectorSustitucion"));
		// Row 2 must not contain the detail value "2013", which checks that row 2 did not pick up
		// detail values from another row.
		assertFalse(inversiones.get("2").stream().anyMatch(d -> "2013".equals(d.getValorDetalle())));
		// Subpartidas are keyed by their investment's row, "2", not by a counter of their own.
		// Only the second investment has subpartidas.
		assertEquals(List.of("2"), List.copyOf(datos.get("subpartida").keySet()));
		// One "num" field is followed by one codigoTNAN entry per code, matching the two codes
		// found earlier.
		assertEquals(List.of("num", "codigoTNAN", "codigoTNAN"), campos(datos.get("subpartida").get("2")));
	}

	/**
	 * Flattening follows export: a section is flattened only when export would write it.
	 */
	@Test
	void aplanaSoloLoQueSeExporta() throws Exception {
		// Sin rebaja ZEDE ni exoneración de cinco años: esas secciones no se aplanan (antes fallaban).
		Hashtable<String, Hashtable<String, List<RigTmpArchivoDetalle>>> datos =
				admin.obtenerDatosValidacion(importar(sinZede("rebajaTarifaRentaZede", "exoneracionCincoAnios")));
		assertTrue(datos.containsKey("pago"));
		assertFalse(datos.containsKey("rebaja"));
		assertFalse(datos.containsKey("exoneracionCincoAnios"));
		// This section was not removed by sinZede. It is missing only because the informant has no
		// ZEDE role.
		assertFalse(datos.containsKey("exoneracionISDZede"));
		assertTrue(datos.containsKey("comercializacionCombustible"));

		// Un beneficio con datos pero sin su indicador no se exporta ni se aplana.
		ModeloBeneficiosTributarios m = importar(null);
		// The agro-forestry data stays in the model. Only its indicator is turned off.
		m.getBeneficiosIR().setTieneAgroSilvicultura(false);
		assertFalse(admin.obtenerDatosValidacion(m).containsKey("agrosilvicultura"));
		assertEquals(0, admin.exportar(m).getElementsByTagName("agrosilvicultura").getLength());

		// Una transferencia con solo el capital se aplana con los intereses en cero, como se exporta.
		m.getExoneracionesISD().getIfisExterior().get(0).getCreditosExterior().get(0).getTransferenciasExterior().get(0)
				.setMontoPagoInteres(null);
		// Only the capital is left, and the missing interest is flattened as "0.00".
		assertEquals("0.00", valor(admin.obtenerDatosValidacion(m).get("exoneracionISDCreditoExterior").get("1"), "pagoIntereses"));

		// Modelo mínimo: cabecera y una exclusión.
		ModeloBeneficiosTributarios minimo = new ModeloBeneficiosTributarios();
		minimo.setPeriodoInformado(2016);
		minimo.getDatosInformante().setTipoIdentificacion("R");
		minimo.getDatosInformante().setNumeroIdentificacion("1791234561001");
		ExclusionCalculoAnticipoCOPCI exclusion = new ExclusionCalculoAnticipoCOPCI();
		exclusion.setTipoGastoExcluido("02");
		exclusion.setBaseImponibleCalculo(10.0);
		// Adding the exclusion is not enough: the indicator on the next line must also be true for
		// the exclusion to be flattened.
		minimo.getBeneficiosIR().agregarExclusionCalculoAnticipoCOPCI(exclusion);
		minimo.getBeneficiosIR().setTieneExclusionesCalculoAnticipoCOPCI(true);
		datos = admin.obtenerDatosValidacion(minimo);
		// Only the header and the exclusion section appear, so empty sections produce no key at
		// all.
		assertEquals(Set.of("", "exclusion"), datos.keySet());
		assertEquals("02", valor(datos.get("exclusion").get("1"), "tipo"));
		// An unset constitution date flattens as "NA", the same default that export writes.
		assertEquals("NA", valor(datos.get("").get(""), "fechaConstitucion"));
	}

	/**
	 * A model without the required parts fails with errors in a fixed order. After confirming the
	 * sections and adding a contract it passes. Turning on the ZEDE role then adds a ZEDE rebate
	 * that was never confirmed, and validation fails again.
	 */
	@Test
	void validaElAnexo() throws Exception {
		// The imported sample is fully valid, because import confirms every section.
		assertTrue(admin.validarAnexo(importar(null)).esEstadoExitoso());

		ModeloBeneficiosTributarios m = new ModeloBeneficiosTributarios();
		m.getDatosInformante().setTipoIdentificacion("R");
		m.getDatosInformante().getInformacionGeneral().setTieneContratosInversion(true);
		// new Date() is the current time, which is not later than the current date.
		m.getBeneficiosIR().getExoneracionCincoAnios().setFechaInicioOperacion(new Date());
		m.getBeneficiosIR().setTieneExoneracionCincoAnios(true);
		ResultadoValidacion r = admin.validarAnexo(m);
		assertTrue(r.esEstadoFallido());
		// Only ERROR-level messages are counted, so any warnings do not affect the count of three.
		List<String> mensajes = r.getMensajes().stream().filter(x -> x.getNivel() == MensajeValidacion.NivelMensaje.ERROR)
				.map(MensajeValidacion::getMensaje).collect(Collectors.toList());
		// The list itself is the failure message, so a mismatch shows the actual errors.
		assertEquals(3, mensajes.size(), mensajes.toString());
		assertTrue(mensajes.get(0).startsWith("La información general no ha sido confirmada"));
		assertEquals("Debe ingresar al menos un contrato de inversión", mensajes.get(1));
		// This text is compared exactly as the validator produces it.
		assertEquals("La infomación Exoneración 5 años no ha sido confirmada", mensajes.get(2));

		// Confirmadas las secciones y con un contrato, pasa; una rebaja ZEDE sin confirmar la hace fallar.
		m.getDatosInformante().getInformacionGeneral().confirmacionRealizada();
		m.getBeneficiosIR().getExoneracionCincoAnios().confirmacionRealizada();
		// The contract is borrowed from a fresh import of the sample, which is already valid.
		m.getDatosInformante().agregarContratoInversion(importar(null).getDatosInformante().getContratosInversion().get(0));
		assertTrue(admin.validarAnexo(m).esEstadoExitoso());
		// Setting the ZEDE role and confirming the administrator data does not confirm the rebate,
		// so the value set on the next step leaves the rebate unconfirmed.
		m.getDatosInformante().getInformacionGeneral().setEsAdminOperZEDE(true);
		m.getDatosInformante().getAdministradorZEDE().confirmacionRealizada();
		m.getDeduccionesRebajasIR().getRebajaIRZEDE().setValorIRConRebaja(1.0);
		r = admin.validarAnexo(m);
		assertTrue(r.esEstadoFallido());
		assertTrue(r.getMensajes().stream().anyMatch(x -> x.getMensaje().contains("Rebaja en la tarifa")));
	}

	/**
	 * The DOM is serialized to bytes with an identity transformer, and the bytes are validated
	 * against the XSD from ValidacionEsquemaABT. The failure message joins all schema messages
	 * with "; ". It is built only when the assertion fails.
	 */
	private static void assertEsquemaValido(Document documento) throws Exception {
		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(documento), new StreamResult(salida));
		ResultadoValidacion r = ValidacionEsquema.validarEsquema(new ByteArrayInputStream(salida.toByteArray()),
				new ValidacionEsquemaABT().obtenerEsquema());
		assertTrue(r.esEstadoExitoso(), () -> r.getMensajes().stream().map(MensajeValidacion::getMensaje).collect(Collectors.joining("; ")));
	}

	/**
	 * Returns the field names of a row in their order, so tests can check both which fields appear
	 * and their sequence.
	 */
	private static List<String> campos(List<RigTmpArchivoDetalle> fila) {
		return fila.stream().map(RigTmpArchivoDetalle::getAtributoDetalle).collect(Collectors.toList());
	}

	/**
	 * Returns the value of the last detail whose name is campo, because the reduce keeps the later
	 * element. Returns null when no detail has that name. For a repeated field such as codigoTNAN,
	 * only the last value is returned.
	 */
	private static String valor(List<RigTmpArchivoDetalle> fila, String campo) {
		return fila.stream().filter(d -> campo.equals(d.getAtributoDetalle())).reduce((a, b) -> b)
				.map(RigTmpArchivoDetalle::getValorDetalle).orElse(null);
	}
}
