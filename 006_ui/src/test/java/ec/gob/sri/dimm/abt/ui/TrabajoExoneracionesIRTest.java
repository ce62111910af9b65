/*
 * Tests the "Exoneraciones IR" dialogs with the shared fixture from DialogosYAsistenteTest.
 * JUnit's temporary folder becomes user.home before one values model is initialized in abrir and
 * shared by every test. Each test enters a wrong value, checks the message and the disabled OK
 * button, corrects the value, and reads the model after closing. For the replacement-sector
 * dialog, sectorDeSustitucion builds a place chain under the annex's ExoneracionesIR. The
 * investment thus belongs to an annex whose informed period is 2020.
 */
package ec.gob.sri.dimm.abt.ui;

import static ec.gob.sri.dimm.abt.ui.DialogosYAsistenteTest.botonOK;
import static ec.gob.sri.dimm.abt.ui.DialogosYAsistenteTest.enDialogo;
import static ec.gob.sri.dimm.abt.ui.DialogosYAsistenteTest.hijos;
import static ec.gob.sri.dimm.abt.ui.DialogosYAsistenteTest.seleccionar;
import static ec.gob.sri.dimm.abt.ui.DialogosYAsistenteTest.site;
import static ec.gob.sri.dimm.abt.ui.DialogosYAsistenteTest.textos;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ec.gob.sri.dimm.abt.modelo.obj.ExoneracionesIR;
import ec.gob.sri.dimm.abt.modelo.obj.FideicomisoFondo;
import ec.gob.sri.dimm.abt.modelo.obj.InversionSectorSustitucion;
import ec.gob.sri.dimm.abt.modelo.obj.LugarRealizacion;
import ec.gob.sri.dimm.abt.modelo.obj.LugarRealizacion.TipoLugar;
import ec.gob.sri.dimm.abt.modelo.obj.ModeloBeneficiosTributarios;
import ec.gob.sri.dimm.abt.modelo.obj.SectorEconomicoInversion;
import ec.gob.sri.dimm.abt.modelo.obj.SubpartidaTNAN;
import ec.gob.sri.dimm.abt.modelo.obj.SubpartidaTNAN.TipoSubpartidaTNAN;
import ec.gob.sri.dimm.abt.modelo.obj.validable.InformacionInversionSectorSustitucion;
import ec.gob.sri.dimm.abt.modelo.obj.validable.InversionFideicomisoFondo;
import ec.gob.sri.dimm.abt.modelo.valores.ModeloValoresExoneracionesIR;
import ec.gob.sri.dimm.abt.ui.dialogos.DialogoFideicomisosFondos;
import ec.gob.sri.dimm.abt.ui.dialogos.DialogoInversionFideicomisoFondo;
import ec.gob.sri.dimm.abt.ui.dialogos.DialogoInversionSectorSustitucion;
import ec.gob.sri.dimm.abt.ui.dialogos.DialogoSubpartidaTNAN;

import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * "Exoneraciones IR", on a flat classpath (needs a display): the page's dialogs refuse a
 * harmless mistake and pass the corrected entry to the model.
 */
class TrabajoExoneracionesIRTest {

	@TempDir
	static Path home;
	static ModeloValoresExoneracionesIR valores;

	@BeforeAll
	static void abrir() {
		// Must precede inicializar so the catalogs are written into the temporary folder.
		System.setProperty("user.home", home.toString());
		DialogosYAsistenteTest.abrir();
		valores = new ModeloValoresExoneracionesIR();
		valores.inicializar();
	}

	@AfterAll
	static void cerrar() {
		DialogosYAsistenteTest.cerrar();
	}

	@Test
	void fideicomisoYSuInversion() {
		FideicomisoFondo fondo = new FideicomisoFondo();
		DialogoFideicomisosFondos dFondo = new DialogoFideicomisosFondos(site);
		// The dialog edits the fund's information object, and the assertions read it back through
		// the same getter.
		dFondo.setModeloDatos(fondo.getInformacionFideicomisoFondo());
		dFondo.setModeloValores(valores);
		enDialogo(dFondo, d -> {
			seleccionar(hijos(d.getShell(), Combo.class).get(0), "FONDO DE INVERSION");
			Text ruc = textos(d.getShell()).get(0);
			// A 5-digit value brings up the 13-digit message.
			ruc.setText("12345");
			assertEquals("El número de RUC debe tener 13 dígitos.", d.getErrorMessage());
			assertFalse(botonOK(d).isEnabled());
			ruc.setText("1792345677001");
			assertNull(d.getErrorMessage());
			assertTrue(botonOK(d).isEnabled());
		});
		// The label "FONDO DE INVERSION" is stored as the code "01".
		assertEquals("01", fondo.getInformacionFideicomisoFondo().getTipo());
		assertEquals("1792345677001", fondo.getInformacionFideicomisoFondo().getRuc());

		InversionFideicomisoFondo inversion = new InversionFideicomisoFondo();
		DialogoInversionFideicomisoFondo dInversion = new DialogoInversionFideicomisoFondo(site);
		dInversion.setModeloDatos(inversion);
		enDialogo(dInversion, d -> {
			List<Text> t = textos(d.getShell());
			// The fields are, in order: term, amount and exempt yield.
			t.get(0).setText("6");
			t.get(1).setText("1000");
			t.get(2).setText("50");
			assertEquals("El beneficio aplica sobre inversiones o depósitos que originalmente hayan sido emitidos "
					+ "a un plazo de un año o más.", d.getErrorMessage());
			assertFalse(botonOK(d).isEnabled());
			t.get(0).setText("24");
			assertNull(d.getErrorMessage());
			assertTrue(botonOK(d).isEnabled());
		});
		assertEquals(24, inversion.getPlazo());
		assertEquals(1000.0, inversion.getMonto());
		assertEquals(50.0, inversion.getRendimientoExento());
	}

	/** The year field sits inside the dialog, and the year is checked against 2011, today and the period. */
	@Test
	void inversionEnSectorDeSustitucion() {
		ModeloBeneficiosTributarios anexo = new ModeloBeneficiosTributarios();
		anexo.setPeriodoInformado(2020);
		InversionSectorSustitucion inversion = new InversionSectorSustitucion();
		// The owner chain leads to the annex whose period is set to 2020, and the year rules use
		// that period.
		inversion.setPropietario(sectorDeSustitucion(anexo.getExoneracionesIR()));
		InformacionInversionSectorSustitucion informacion = inversion.getInformacionInversionSectorSustitucion();
		DialogoInversionSectorSustitucion dialogo = new DialogoInversionSectorSustitucion(site);
		dialogo.setModeloDatos(informacion);
		dialogo.setModeloValores(valores);
		enDialogo(dialogo, d -> {
			List<Text> t = textos(d.getShell());
			// Both rectangles are mapped into the shell's coordinates. The button bar's rectangle
			// is the OK button's parent, mapped from that parent's own parent.
			Rectangle anio = d.getShell().getDisplay().map(t.get(1).getParent(), d.getShell(), t.get(1).getBounds());
			Rectangle botones = d.getShell().getDisplay().map(botonOK(d).getParent().getParent(), d.getShell(),
					botonOK(d).getParent().getBounds());
			// The bottom of the year field must not go past the top of the button bar.
			assertTrue(anio.y + anio.height <= botones.y, "year field " + anio + " hidden under the buttons " + botones);

			seleccionar(hijos(d.getShell(), Combo.class).get(0), "ASTILLEROS");
			t.get(0).setText("20000");
			// 2099 is after the current year and is refused.
			t.get(1).setText("2099");
			assertEquals("El año indicado no puede ser anterior a 2011, ni superior al año actual.", d.getErrorMessage());
			// With the 2020 period, 2013 breaks the five-year rule and 2016 below is accepted.
			t.get(1).setText("2013");
			assertEquals("La exoneración del pago del impuesto a la renta excede los 5 años previstos en el artículo 9 "
					+ "de la LRTI. Verifique que la información registrada sea correcta", d.getErrorMessage());
			assertFalse(botonOK(d).isEnabled());
			t.get(1).setText("2016");
			assertNull(d.getErrorMessage());
			assertTrue(botonOK(d).isEnabled());
		});
		// The label "ASTILLEROS" is stored as the code "04".
		assertEquals("04", informacion.getSectorSustitucion());
		assertEquals(20000.0, informacion.getMontoInversion());
		assertEquals(2016, informacion.getPrimerAnioIngresos());
	}

	@Test
	void subpartida() {
		SubpartidaTNAN subpartida = new SubpartidaTNAN(TipoSubpartidaTNAN.SUBPARTIDA);
		DialogoSubpartidaTNAN dSubpartida = new DialogoSubpartidaTNAN(site, "Subpartida Nacional",
				"Identificación de la Subpartida Nacional");
		dSubpartida.setModeloDatos(subpartida.getInformacionSubpartidaTNAN());
		enDialogo(dSubpartida, d -> {
			Text codigo = textos(d.getShell()).get(0);
			// Five characters bring up the length message.
			codigo.setText("12345");
			assertEquals("El código de la subpartida nacional debe tener 10 caracteres de longitud.", d.getErrorMessage());
			// Ten characters including a letter pass the length rule but fail the digits-only
			// rule.
			codigo.setText("72081A0000");
			assertEquals("La identificación de la subpartida nacional solo debe tener números.", d.getErrorMessage());
			assertFalse(botonOK(d).isEnabled());
			// Ten digits enable OK, and the model keeps this code.
			codigo.setText("7208100000");
			assertTrue(botonOK(d).isEnabled());
		});
		assertEquals("7208100000", subpartida.getInformacionSubpartidaTNAN().getCodigo());
	}

	/** Province, cantón and parroquia as the page's +Provincia/+Cantón/+Parroquia add them, with a code 10 sector. */
	static SectorEconomicoInversion sectorDeSustitucion(ExoneracionesIR exoneraciones) {
		// Each level is attached to the one above it: the province to the ExoneracionesIR, the
		// canton to the province, the parish to the canton, and the sector to the parish.
		LugarRealizacion provincia = lugar(TipoLugar.PROVINCIA, "17", "PICHINCHA");
		exoneraciones.agregarLugar(provincia);
		LugarRealizacion canton = lugar(TipoLugar.CANTON, "1701", "QUITO");
		provincia.agregarLugarInterno(canton);
		LugarRealizacion parroquia = lugar(TipoLugar.PARROQUIA, "170150", "QUITO");
		canton.agregarLugarInterno(parroquia);
		SectorEconomicoInversion sector = new SectorEconomicoInversion();
		sector.setId("10");
		parroquia.agregarSectorEconomicoInversion(sector);
		return sector;
	}

	/**
	 * Builds a place of the given type and sets its id and name.
	 */
	static LugarRealizacion lugar(TipoLugar tipo, String id, String nombre) {
		LugarRealizacion lugar = new LugarRealizacion(tipo);
		lugar.setId(id);
		lugar.setNombre(nombre);
		return lugar;
	}
}
