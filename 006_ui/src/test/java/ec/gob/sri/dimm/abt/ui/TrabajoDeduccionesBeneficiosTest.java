/*
 * Tests the dialogs of the deductions and anticipo-benefits pages, reusing
 * DialogosYAsistenteTest's display, shell, proxy site and helpers. user.home first points to a
 * temporary folder, so catalogs are written there. Each dialog test initializes a values model,
 * passes it to dialogs whose combos draw on it, selects entries by label, and checks the codes
 * stored in the model. Another test builds the deductions page over two providers, each with one
 * expense. It clicks through the page's tables to check that the page's chosen expense always
 * belongs to the chosen provider.
 */
package ec.gob.sri.dimm.abt.ui;

import static ec.gob.sri.dimm.abt.ui.DialogosYAsistenteTest.assertFecha;
import static ec.gob.sri.dimm.abt.ui.DialogosYAsistenteTest.botonOK;
import static ec.gob.sri.dimm.abt.ui.DialogosYAsistenteTest.enDialogo;
import static ec.gob.sri.dimm.abt.ui.DialogosYAsistenteTest.fechas;
import static ec.gob.sri.dimm.abt.ui.DialogosYAsistenteTest.fijarFecha;
import static ec.gob.sri.dimm.abt.ui.DialogosYAsistenteTest.hijos;
import static ec.gob.sri.dimm.abt.ui.DialogosYAsistenteTest.seleccionar;
import static ec.gob.sri.dimm.abt.ui.DialogosYAsistenteTest.site;
import static ec.gob.sri.dimm.abt.ui.DialogosYAsistenteTest.textos;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ec.gob.sri.dimm.abt.modelo.obj.DeduccionesRebajasIR;
import ec.gob.sri.dimm.abt.modelo.obj.ModeloBeneficiosTributarios;
import ec.gob.sri.dimm.abt.modelo.obj.ProveedorProduccionLimpia;
import ec.gob.sri.dimm.abt.modelo.obj.validable.DeduccionAdicional;
import ec.gob.sri.dimm.abt.modelo.obj.validable.ExclusionCalculoAnticipoCOPCI;
import ec.gob.sri.dimm.abt.modelo.obj.validable.GastoProduccionLimpia;
import ec.gob.sri.dimm.abt.modelo.valores.ModeloValoresBeneficiosIR;
import ec.gob.sri.dimm.abt.modelo.valores.ModeloValoresDeduccionesRebajasIR;
import ec.gob.sri.dimm.abt.ui.dialogos.DialogoDeduccionAdicional;
import ec.gob.sri.dimm.abt.ui.dialogos.DialogoExclusionesCOPCI;
import ec.gob.sri.dimm.abt.ui.dialogos.DialogoGastosProduccionLimpia;
import ec.gob.sri.dimm.abt.ui.paginas.PaginaDeduccionesRebajasIR;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.forms.ManagedForm;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The "Deducciones y Rebajas IR" and "Beneficios anticipo IR" jobs on a flat classpath (needs a
 * display): the dialogs fed by the catalogs and their validation messages.
 */
class TrabajoDeduccionesBeneficiosTest {

	@BeforeAll
	static void abrir() throws Exception {
		// The catalogs are created under ~/.dimmData, here a temporary folder.
		System.setProperty("user.home", Files.createTempDirectory("abt-home").toString());
		// JUnit runs another class's @BeforeAll only for that class, so the shared static fixture
		// is set up by a direct call.
		DialogosYAsistenteTest.abrir();
	}

	@AfterAll
	static void cerrar() {
		DialogosYAsistenteTest.cerrar();
	}

	@Test
	void deduccionAdicionalYGastoProduccionLimpia() {
		ModeloValoresDeduccionesRebajasIR valores = new ModeloValoresDeduccionesRebajasIR();
		// Both dialogs below take their combo entries from this one initialized values model.
		valores.inicializar();

		DeduccionAdicional deduccion = new DeduccionAdicional();
		DialogoDeduccionAdicional dDeduccion = new DialogoDeduccionAdicional(site);
		dDeduccion.setModeloDatos(deduccion);
		dDeduccion.setModeloValores(valores);
		enDialogo(dDeduccion, d -> {
			List<Combo> combos = hijos(d.getShell(), Combo.class);
			// Choosing this deduction type makes the provider's identification type required next.
			seleccionar(combos.get(0), "GASTOS EN LA MEJORA DE LA PRODUCTIVIDAD");
			assertEquals("Debe seleccionar el tipo de identificación del proveedor.", d.getErrorMessage());
			seleccionar(combos.get(1), "CEDULA");
			// This number and the valid one that follows differ only in their last digit.
			textos(d.getShell()).get(0).setText("1712345670");
			assertEquals("El número de cédula ingresado no es válido.", d.getErrorMessage());
			textos(d.getShell()).get(0).setText("1712345675");
			assertEquals("No ha ingresado la base imponible para la deducción.", d.getErrorMessage());
			assertFalse(botonOK(d).isEnabled());
			textos(d.getShell()).get(1).setText("2500.50");
			assertNull(d.getErrorMessage());
			assertTrue(botonOK(d).isEnabled());
		});
		// The labels chosen above are stored as the codes "02" and "C".
		assertEquals("02", deduccion.getTipoDeduccion());
		assertEquals("C", deduccion.getTipoIdentificacion());
		assertEquals("1712345675", deduccion.getIdentificacion());
		assertEquals(2500.5, deduccion.getBaseImponible());

		GastoProduccionLimpia gasto = new GastoProduccionLimpia();
		DialogoGastosProduccionLimpia dGasto = new DialogoGastosProduccionLimpia(site);
		dGasto.setModeloDatos(gasto);
		dGasto.setModeloValores(valores);
		enDialogo(dGasto, d -> {
			List<Combo> combos = hijos(d.getShell(), Combo.class);
			seleccionar(combos.get(0), "ADQUISICION DE TECNOLOGIA");
			seleccionar(combos.get(1), "REDUCCION DEL IMPACTO AMBIENTAL");
			textos(d.getShell()).get(0).setText("5000");
			textos(d.getShell()).get(1).setText("500");
			// The style filter keeps only check boxes, so push buttons such as OK are skipped, and
			// the first check box is the authorization switch.
			Button autorizacion = hijos(d.getShell(), Button.class).stream()
					.filter(b -> (b.getStyle() & SWT.CHECK) != 0).findFirst().get();
			// setSelection notifies no listeners, so the event is fired by hand for the dialog to
			// react.
			autorizacion.setSelection(true);
			autorizacion.notifyListeners(SWT.Selection, new Event());
			// The third editable field holds the authorization number.
			textos(d.getShell()).get(2).setText("AUT001");
			assertNull(d.getErrorMessage());
			// 10 January of next year is after today, so the date is refused.
			fijarFecha(fechas(d.getShell()).get(0), new GregorianCalendar().get(Calendar.YEAR) + 1, 0, 10);
			assertEquals("La fecha de autorización es posterior a la fecha actual.", d.getErrorMessage());
			assertFalse(botonOK(d).isEnabled());
			// Zero-based month 5 means 1 June 2014.
			fijarFecha(fechas(d.getShell()).get(0), 2014, 5, 1);
			// The number is changed again so the final assertion shows the model keeps the last
			// value typed.
			textos(d.getShell()).get(2).setText("AUT002");
			assertNull(d.getErrorMessage());
			assertTrue(botonOK(d).isEnabled());
		});
		assertEquals(5000.0, gasto.getBaseImponible());
		assertEquals(500.0, gasto.getDeduccionAdicional());
		assertEquals("AUT002", gasto.getNumeroAutorizacion());
		assertFecha(2014, 5, 1, gasto.getFechaAutorizacion());
	}

	/** Choosing another proveedor lets go of the gasto chosen under the previous one. */
	@Test
	@SuppressWarnings("deprecation")
	void gastoElegidoPerteneceAlProveedorElegido() throws Exception {
		// Two providers, each holding one expense, give the page rows to switch between.
		DeduccionesRebajasIR modelo = new ModeloBeneficiosTributarios().getDeduccionesRebajasIR();
		for (int i = 0; i < 2; i++) {
			ProveedorProduccionLimpia proveedor = new ProveedorProduccionLimpia();
			proveedor.agregarGastoProduccionLimpia(new GastoProduccionLimpia());
			modelo.agregarProveedorProduccionLimpia(proveedor);
		}
		// The page's chosen expense lives in a private field, so it is read through reflection.
		Field elegido = PaginaDeduccionesRebajasIR.class.getDeclaredField("gastoProduccionLimpiaSeleccionado");
		elegido.setAccessible(true);
		Realm.runWithDefault(SWTObservables.getRealm(DialogosYAsistenteTest.display), () -> {
			Shell ventana = new Shell(DialogosYAsistenteTest.display);
			PaginaDeduccionesRebajasIR pagina = new PaginaDeduccionesRebajasIR(null, "deducciones", "Deducciones") {
				{
					setModeloDatos(modelo);
					createFormContent(new ManagedForm(ventana));
				}
			};
			// The tables are found in widget-tree order. The second lists providers and the third
			// lists the chosen provider's expenses.
			List<Table> tablas = hijos(ventana, Table.class);
			try {
				// Choosing provider 1 and then its expense row 0 puts that exact object into the
				// field.
				elegir(tablas.get(1), 1);
				elegir(tablas.get(2), 0);
				assertSame(modelo.getProveedoresProduccionLimpia().get(1).getGastosProduccionLimpia().get(0), elegido.get(pagina));
				// Switching to provider 0 clears the chosen expense.
				elegir(tablas.get(1), 0);
				assertNull(elegido.get(pagina));
				// Row 0 now belongs to provider 0, so its expense is the one chosen.
				elegir(tablas.get(2), 0);
				assertSame(modelo.getProveedoresProduccionLimpia().get(0).getGastosProduccionLimpia().get(0), elegido.get(pagina));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			} finally {
				ventana.dispose();
			}
		});
	}

	static void elegir(Table tabla, int fila) {
		// Table.select fires no event, so the selection listeners are notified by hand.
		tabla.select(fila);
		tabla.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	void exclusionCOPCI() {
		ModeloValoresBeneficiosIR valores = new ModeloValoresBeneficiosIR();
		valores.inicializar();
		ExclusionCalculoAnticipoCOPCI exclusion = new ExclusionCalculoAnticipoCOPCI();
		DialogoExclusionesCOPCI dialogo = new DialogoExclusionesCOPCI(site);
		dialogo.setModeloDatos(exclusion);
		dialogo.setModeloValores(valores);
		enDialogo(dialogo, d -> {
			// A base typed before any expense type is chosen shows the type message first.
			textos(d.getShell()).get(0).setText("100");
			assertEquals("Debe seleccionar un tipo de gasto excluido del cálculo.", d.getErrorMessage());
			seleccionar(hijos(d.getShell(), Combo.class).get(0), "MEJORA DE LA MASA SALARIAL");
			// Once the type is chosen, clearing the base brings up the base message.
			textos(d.getShell()).get(0).setText("");
			assertEquals("Es necesario registrar la base imponible del gasto.", d.getErrorMessage());
			assertFalse(botonOK(d).isEnabled());
			textos(d.getShell()).get(0).setText("250");
			assertNull(d.getErrorMessage());
			assertTrue(botonOK(d).isEnabled());
		});
		// The label "MEJORA DE LA MASA SALARIAL" is stored as the code "02".
		assertEquals("02", exclusion.getTipoGastoExcluido());
		assertEquals(250.0, exclusion.getBaseImponibleCalculo());
	}
}
