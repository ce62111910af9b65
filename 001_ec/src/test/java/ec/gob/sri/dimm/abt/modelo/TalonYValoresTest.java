/*
 * Checks the HTML summary (talón) generated from the sample annex, and the value models that fill
 * the combo boxes and wizards from the catalogs. The talón is written to a fixed path under the
 * temporary home that PruebaABT sets, then read back and searched for exact cell fragments. The
 * last part serializes the sample as a temporary annex file. The edit wizard must then list it,
 * and the annex read back must still validate.
 */
package ec.gob.sri.dimm.abt.modelo;

import static org.junit.jupiter.api.Assertions.*;

import ec.gob.sri.dimm.abt.modelo.obj.ModeloBeneficiosTributarios;
import ec.gob.sri.dimm.abt.modelo.talonresumen.TalonResumenABT;
import ec.gob.sri.dimm.abt.modelo.valores.ModeloValoresBeneficiosIR;
import ec.gob.sri.dimm.abt.modelo.valores.ModeloValoresDatosInformante;
import ec.gob.sri.dimm.abt.modelo.valores.ModeloValoresDeduccionesRebajasIR;
import ec.gob.sri.dimm.abt.modelo.valores.ModeloValoresDiferimientosIR;
import ec.gob.sri.dimm.abt.modelo.valores.ModeloValoresExoneracionesIR;
import ec.gob.sri.dimm.abt.modelo.valores.ModeloValoresExoneracionesISD;
import ec.gob.sri.dimm.abt.modelo.valores.asistente.ModeloValoresEditarABT;
import ec.gob.sri.dimm.abt.modelo.valores.asistente.ModeloValoresNuevoABT;
import ec.gob.sri.dimm.api.colecciones.ElementoNombre;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.modelo.persistencia.AdministradorPersistencia;
import ec.gob.sri.dimm.api.modelo.persistencia.ArchivoTemporalAnexo;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * Talón resumen del anexo y modelos de valores de los combos y asistentes.
 */
class TalonYValoresTest extends PruebaABT {

	/**
	 * This fragment joins a td label cell to the next value cell. W does the same for a th label.
	 * Putting a label's tail before V or W pins a value to a specific row.
	 */
	private static final String V = "</td><td class=\"valor\">";
	private static final String W = "</th><td class=\"valor\">";

	/**
	 * Checks the talón cells for the sample. Each benefit is paired with its tax effect at the
	 * year's rate. Then the constitution date is cleared and the ZEDE rebate and act number are
	 * changed, and the cells that depend on them are checked again.
	 */
	@Test
	void generaElTalonConTotalesYBeneficios() throws Exception {
		ModeloBeneficiosTributarios m = importar(null);
		String html = generar(m);
		// The HTML formats decimals with the default locale, so the expected 57.5 uses this
		// separator.
		char sep = DecimalFormatSymbols.getInstance().getDecimalSeparator();

		// Any placeholder such as %NAME% left in the HTML means a field was not filled in.
		assertFalse(Pattern.compile("%[A-Za-z]+%").matcher(html).find(), "quedan marcas sin reemplazar");
		// At 22 %: 500 gives 110, 50 gives 11, 1500 gives 330, 300 gives 66, and 24000 gives 5280.
		// At 5 %: 1150 gives 57.5 and 2500 gives 125. Two V in a row mean the middle cell is
		// empty.
		for (String celda : new String[] { "<td>2015</td>", "<td>1791234561001</td>", "<td>EMPRESA EJEMPLO SA</td>",
				"<td>15/03/2011</td>", "<td>MICROEMPRESA</td>", "<td>ADMINISTRADOR</td>",
				// tarifa IR 2015: 22 %
				"fondos" + V + "500" + V + "110</td>", "trabajadores" + V + "50" + V + "11</td>",
				"lugares de inversi&oacute;n" + W + "1</td>", "monto total" + W + "75000</td>",
				"t&eacute;cnica" + V + "1500" + V + "330</td>", "productividad" + V + "0" + V + "0</td>",
				"internacionales" + V + "0" + V + "0</td>", "limpia" + V + "300" + V + "66</td>",
				"deprimidas" + V + "24000" + V + "5280</td>", "ZEDE" + V + V + "200</td>",
				"nuevas)" + W + "SI</td>", "margen total" + W + "12000</td>", "silvicultura" + W + "SI</td>",
				"tecnolog&iacute;a" + W + "SI</td>", "base imponible" + W + "700</td>",
				"<td>Impuesto a la renta" + V + "0" + V + "0</td>", "<td>Anticipo del impuesto a la renta" + V + "1" + V + "4000</td>",
				// tarifa ISD 2015: 5 %, por mes
				"exterior" + V + "1150" + V + "57" + sep + "5</td>", "ZEDE" + V + "2500" + V + "125</td>" }) {
			assertTrue(html.contains(celda), celda);
		}

		// Sin fecha de constitución no hay tarifa IR: los beneficios de IR quedan en blanco.
		m.getDatosInformante().getInformacionGeneral().setFechaConstitucion(null);
		// With the rebate value changed to 1200, the ZEDE IR row shows 0 instead of 200.
		m.getDeduccionesRebajasIR().getRebajaIRZEDE().setValorIRConRebaja(1200.0);
		// A blank act number turns the new-investment flag to NO.
		m.getBeneficiosIR().getExoneracionCincoAnios().setNumeroActoAdministrativo(" ");
		html = generar(m);
		assertTrue(html.contains("fondos" + V + "500" + V + " </td>"));
		assertTrue(html.contains("ZEDE" + V + V + "0</td>"));
		assertTrue(html.contains("nuevas)" + W + "NO</td>"));
		// The ISD ZEDE row keeps 125, because the ISD rate does not depend on the constitution
		// date.
		assertTrue(html.contains("ZEDE" + V + "2500" + V + "125</td>"));
	}

	/**
	 * Each value model is initialized before it is read, and its lists must come from the catalogs
	 * in the expected order. The edit wizard must also find an annex saved as a temporary file.
	 */
	@Test
	void llenaLosModelosDeValoresDesdeLosCatalogos() throws Exception {
		ModeloValoresNuevoABT nuevo = new ModeloValoresNuevoABT();
		nuevo.inicializar();
		assertEquals(List.of("R", "C", "P"), valores(nuevo.getTiposIdentificacion()));
		List<ElementoNombre> anios = nuevo.getAnios();
		assertEquals("2011", anios.get(0).getNombre());
		// The year list runs from 2011 to the current calendar year, inclusive.
		assertEquals(String.valueOf(new GregorianCalendar().get(Calendar.YEAR)), anios.get(anios.size() - 1).getNombre());
		assertEquals("CEDULA", nuevo.obtenerTipoIdentificacion("C").getNombre());

		ModeloValoresDatosInformante informante = new ModeloValoresDatosInformante();
		informante.inicializar();
		assertEquals(List.of("01", "02", "03", "04"), valores(informante.getTiposEmpresaCOPCI()));
		assertEquals(List.of("01", "02"), valores(informante.getTiposOrganizacionZEDE()));
		assertEquals("OPERADOR", informante.obtenerTipoOrganizacionZEDE("02").getNombre());

		ModeloValoresExoneracionesIR exoneraciones = new ModeloValoresExoneracionesIR();
		exoneraciones.inicializar();
		assertEquals("FONDO DE INVERSION", exoneraciones.obtenerTipoFideicomisoFondo("01").getNombre());
		assertTrue(nombres(exoneraciones.getProvincias()).contains("PICHINCHA"));
		// Cantons and parishes are compared as sets, so their catalog order does not matter.
		assertEquals(Set.of("1701", "1702", "1703"), Set.copyOf(valores(exoneraciones.getCantones("17"))));
		assertEquals(Set.of("170150", "170151", "170152"), Set.copyOf(valores(exoneraciones.getParroquias("1701"))));
		assertEquals(10, exoneraciones.getSectoresEconomicos().size());
		assertEquals("SIDERURGIA", exoneraciones.obtenerSectorSustitucion("01").getNombre());

		ModeloValoresDeduccionesRebajasIR deducciones = new ModeloValoresDeduccionesRebajasIR();
		deducciones.inicializar();
		assertEquals(List.of("01", "02", "03"), valores(deducciones.getTiposDeduccionesAdicionales()));
		assertEquals(List.of("01", "02"), valores(deducciones.getTiposGastoProduccionLimpia()));
		assertEquals(3, deducciones.getDestinosGastoProduccionLimpia().size());
		assertEquals(Set.of("1701", "1702", "1703"), Set.copyOf(valores(deducciones.getCantones("17"))));

		ModeloValoresDiferimientosIR diferimientos = new ModeloValoresDiferimientosIR();
		diferimientos.inicializar();
		assertEquals("ANTICIPO DE IMPUESTO A LA RENTA", diferimientos.obtenerObligacion("02").getNombre());
		assertEquals(12, diferimientos.getCuotasObligaciones().size());

		ModeloValoresExoneracionesISD isd = new ModeloValoresExoneracionesISD();
		isd.inicializar();
		assertEquals("SUIZA", isd.obtenerPaisDomicilioFiscal("249").getNombre());
		assertEquals(12, isd.getMeses().size());

		ModeloValoresBeneficiosIR beneficios = new ModeloValoresBeneficiosIR();
		beneficios.inicializar();
		assertEquals(List.of("01", "02", "03"), valores(beneficios.getTiposGastosExluidosCalculo()));

		// Los anexos guardados como temporales aparecen al editar.
		ModeloBeneficiosTributarios m = importar(null);
		// The annex is saved under its ID, period and "01". The temporary home starts empty, so
		// the edit wizard should see exactly this one file.
		new AdministradorPersistencia<ModeloBeneficiosTributarios>(m.getDatosInformante().getNumeroIdentificacion(),
				String.valueOf(m.getPeriodoInformado()), "01").serializarObjeto(m);
		ModeloValoresEditarABT editar = new ModeloValoresEditarABT();
		editar.inicializar();
		List<ArchivoTemporalAnexo> archivos = editar.getArchivosAnexo();
		assertEquals(1, archivos.size());
		assertEquals("1791234561001", archivos.get(0).getIdentificacion());
		assertEquals("2015", String.valueOf(archivos.get(0).getAnio()));
		// El anexo leído de nuevo conserva sus datos y se puede validar.
		ModeloBeneficiosTributarios leido = new AdministradorPersistencia<ModeloBeneficiosTributarios>()
				.desSerializarObjeto(archivos.get(0), ModeloBeneficiosTributarios.class);
		assertEquals("EMPRESA EJEMPLO SA", leido.getDatosInformante().getRazonSocial());
		assertTrue(leido.validar().esEstadoExitoso());
		assertTrue(admin.validarAnexo(leido).esEstadoExitoso());
	}

	/**
	 * The talón file path is fixed under user.home, so each call overwrites the previous one. The
	 * file is read back with the default charset.
	 */
	private static String generar(ModeloBeneficiosTributarios m) throws Exception {
		File talon = new TalonResumenABT().generarTalonResumen(m);
		assertEquals(new File(System.getProperty("user.home"), ".dimmData/talon_resumen/ABT_talonResumen.html"), talon);
		return new String(Files.readAllBytes(talon.toPath()), Charset.defaultCharset());
	}

	/**
	 * Extracts the code values of a combo list, in order.
	 */
	private static List<String> valores(List<ElementoNombreValor<String>> elementos) {
		return elementos.stream().map(ElementoNombreValor::getValor).collect(Collectors.toList());
	}

	/**
	 * Extracts the display names of a combo list, in order.
	 */
	private static List<String> nombres(List<ElementoNombreValor<String>> elementos) {
		return elementos.stream().map(ElementoNombre::getNombre).collect(Collectors.toList());
	}
}
