/*
 * Exercises the ISD exemption dialogs and the talón editor against a live SWT display. Setup
 * points user.home at a temporary folder that is deleted when the JVM exits. It then borrows the
 * display, shell and site that DialogosYAsistenteTest.abrir creates, and cerrar hands teardown
 * back to that class. The dialog test types into widgets found by position and checks the error
 * message and the OK button after each step. It then reads the model objects once each dialog has
 * closed. The talón test builds the summary file from the sample annex, opens it in EditorTalonABT
 * and pumps the event loop until the browser shows the rendered page.
 */
package ec.gob.sri.dimm.abt.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ec.gob.sri.dimm.abt.ui.DialogosYAsistenteTest.botonOK;
import static ec.gob.sri.dimm.abt.ui.DialogosYAsistenteTest.enDialogo;
import static ec.gob.sri.dimm.abt.ui.DialogosYAsistenteTest.hijos;
import static ec.gob.sri.dimm.abt.ui.DialogosYAsistenteTest.seleccionar;
import static ec.gob.sri.dimm.abt.ui.DialogosYAsistenteTest.textos;

import ec.gob.sri.dimm.abt.modelo.impl.AdministradorModeloABT;
import ec.gob.sri.dimm.abt.modelo.obj.ModeloBeneficiosTributarios;
import ec.gob.sri.dimm.abt.modelo.obj.validable.ImportacionZEDE;
import ec.gob.sri.dimm.abt.modelo.obj.validable.InformacionIFIExterior;
import ec.gob.sri.dimm.abt.modelo.talonresumen.TalonResumenABT;
import ec.gob.sri.dimm.abt.modelo.valores.ModeloValoresExoneracionesISD;
import ec.gob.sri.dimm.abt.ui.dialogos.DialogoIFIExterior;
import ec.gob.sri.dimm.abt.ui.dialogos.DialogoImportacionZEDE;
import ec.gob.sri.dimm.abt.ui.editores.EditorTalonABT;
import ec.gob.sri.dimm.abt.ui.editores.InputEditorTalonABT;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbenchPartSite;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Exoneraciones ISD (dialogs of banks with the country selector and of ZEDE imports) and the talón
 * shown in EditorTalonABT, on a flat classpath with a display.
 * ~/.dimmData (catalogs, talón) goes to a temporary folder.
 */
class TrabajoISDTalonTest {

	static Path home;
	static Display display;
	static Shell shell;
	static IWorkbenchPartSite site;

	/** The display, shell and site of the dialog tests, whose helpers are used here. */
	@BeforeAll
	static void abrir() throws Exception {
		home = Files.createTempDirectory("abt-home");
		// The walk is sorted in reverse so that children come before their parents, because
		// File.delete only removes a directory once it is empty.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try (var rutas = Files.walk(home)) {
				rutas.sorted(java.util.Comparator.reverseOrder()).forEach(r -> r.toFile().delete());
			} catch (java.io.IOException e) {
				// nada que limpiar
			}
		}));
		// This is set before the shared setup runs, so that any code reading user.home from then
		// on sees the temporary folder.
		System.setProperty("user.home", home.toString());
		DialogosYAsistenteTest.abrir();
		// These copies are taken after DialogosYAsistenteTest.abrir has filled its static fields;
		// read any earlier, they would not hold this run's objects.
		display = DialogosYAsistenteTest.display;
		shell = DialogosYAsistenteTest.shell;
		site = DialogosYAsistenteTest.site;
	}

	@AfterAll
	static void cerrar() {
		DialogosYAsistenteTest.cerrar();
	}

	static ModeloBeneficiosTributarios ejemplo() throws Exception {
		// The relative path resolves against the working directory, so the test expects to run
		// from inside the 006_ui module folder.
		try (InputStream is = Files.newInputStream(Path.of("../001_ec/src/test/resources/abt/ejemplo-abt.xml"))) {
			return new AdministradorModeloABT().importar(
					javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is));
		}
	}

	@Test
	void ifiExteriorConSelectorDePaisEImportacionZEDE() {
		ModeloValoresExoneracionesISD valores = new ModeloValoresExoneracionesISD();
		// The catalogs are loaded once here and shared by both dialogs below.
		valores.inicializar();

		InformacionIFIExterior ifi = new InformacionIFIExterior();
		DialogoIFIExterior dIfi = new DialogoIFIExterior(site);
		dIfi.setModeloDatos(ifi);
		dIfi.setModeloValores(valores);
		enDialogo(dIfi, d -> {
			Text nombre = textos(d.getShell()).get(0);
			nombre.setText("Banco Dos.");
			// A trailing period makes the name invalid. Once it is removed, the next unmet rule
			// (the missing country) is reported, so the dialog shows one error at a time.
			assertEquals("El nombre de la institución financiera tiene caracteres no válidos.", d.getErrorMessage());
			nombre.setText("Banco Dos");
			assertEquals("Debe indicar el país del domicilio fiscal de la institución financiera.", d.getErrorMessage());
			assertFalse(botonOK(d).isEnabled());

			// "Escoger..." opens the country list modally; it is answered from inside its event loop.
			display.asyncExec(() -> {
				// The runnable runs inside the selector's modal loop, so the newest shell is the
				// country selector.
				Shell selector = display.getShells()[display.getShells().length - 1];
				org.eclipse.swt.widgets.List lista = hijos(selector, org.eclipse.swt.widgets.List.class).get(0);
				lista.select(lista.indexOf("ITALIA"));
				// List.select sends no event of its own, so Selection is fired by hand to let the
				// selector take the choice.
				lista.notifyListeners(SWT.Selection, new Event());
				// Pressing the default button closes the selector, which ends its modal loop and
				// lets the Escoger listener go on.
				selector.getDefaultButton().notifyListeners(SWT.Selection, new Event());
			});
			Button escoger = hijos(d.getShell(), Button.class).stream()
					.filter(b -> "Escoger...".equals(b.getText())).findFirst().get();
			// This call blocks until the selector closes, which is why the asyncExec answer was
			// queued before it.
			escoger.notifyListeners(SWT.Selection, new Event());

			List<Text> todos = hijos(d.getShell(), Text.class);
			assertEquals("ITALIA", todos.get(1).getText());
			assertNull(d.getErrorMessage());
			assertTrue(botonOK(d).isEnabled());
		});
		assertEquals("Banco Dos", ifi.getNombre());
		assertEquals("ITALIA", ifi.getNombrePaisDomicilioFiscal());
		// The stored country code resolves back to ITALIA through the catalog, which shows that
		// the dialog saved the code and not only the displayed name.
		assertEquals("ITALIA", valores.obtenerPaisDomicilioFiscal(ifi.getPaisDomicilioFiscal()).getNombre());

		ImportacionZEDE importacion = new ImportacionZEDE();
		DialogoImportacionZEDE dZede = new DialogoImportacionZEDE(site);
		dZede.setModeloDatos(importacion);
		dZede.setModeloValores(valores);
		enDialogo(dZede, d -> {
			seleccionar(hijos(d.getShell(), Combo.class).get(0), "Junio");
			List<Text> t = textos(d.getShell());
			t.get(0).setText("3000");
			// With only the goods amount entered, the services amount is still missing, so OK
			// stays disabled.
			assertEquals("Debe registrar un valor correspondiente al pago por importación de servicios.", d.getErrorMessage());
			assertFalse(botonOK(d).isEnabled());
			t.get(1).setText("450.5");
			assertNull(d.getErrorMessage());
			assertTrue(botonOK(d).isEnabled());
		});
		// Picking the label "Junio" stores both its catalog code "06" and its description.
		assertEquals("06", importacion.getMesOperacion());
		assertEquals("Junio", importacion.getDescripcionMesOperacion());
		assertEquals(3000.0, importacion.getMontoPagoBienes());
		assertEquals(450.5, importacion.getMontoPagoServicios());
	}

	@Test
	void talonResumenSeMuestraEnElNavegador() throws Exception {
		File talon = new TalonResumenABT().generarTalonResumen(ejemplo());
		assertNotNull(talon);

		EditorTalonABT editor = new EditorTalonABT();
		// The proxy answers getShell with the test shell and returns null for every other call. A
		// site method with a primitive return type would therefore throw NullPointerException.
		IEditorSite sitio = (IEditorSite) Proxy.newProxyInstance(IEditorSite.class.getClassLoader(),
				new Class<?>[] { IEditorSite.class }, (p, m, a) -> "getShell".equals(m.getName()) ? shell : null);
		editor.init(sitio, new InputEditorTalonABT(talon));
		// The editor gets its own shell, which is disposed in the finally block so the browser
		// does not outlive the test.
		Shell ventana = new Shell(display);
		try {
			editor.createPartControl(ventana);
			Browser navegador = hijos(ventana, Browser.class).get(0);
			String texto = "";
			long limite = System.currentTimeMillis() + 30000;
			// The loop polls until the page mentions ISD or 30 seconds pass; the asserts after it
			// then report whatever text was reached.
			while (!texto.contains("ISD") && System.currentTimeMillis() < limite) {
				if (!display.readAndDispatch()) {
					// When no event is pending, an empty 100 ms timer wakes sleep, so the page
					// text and the deadline are checked again.
					display.timerExec(100, () -> { });
					display.sleep();
				}
				try {
					// While the page is still loading, evaluate may fail or return null. Both
					// cases count as empty text, so the loop keeps waiting.
					Object o = navegador.evaluate("return document.body ? document.body.innerText : '';");
					texto = o == null ? "" : o.toString();
				} catch (SWTException e) {
					texto = "";
				}
			}
			assertTrue(texto.contains("1791234561001"), texto);
			assertTrue(texto.contains("EMPRESA EJEMPLO SA"), texto);
			// ISD 2015, 5 %: credits abroad 1150 -> 57.5, ZEDE imports 2500 -> 125
			assertTrue(texto.matches("(?s).*exterior\\s+1150\\s+57.5.*"), texto);
			// (?s) lets .* cross the line breaks of innerText, and \s+ absorbs the spacing between
			// table cells.
			assertTrue(texto.matches("(?s).*ZEDE\\s+2500\\s+125.*"), texto);
		} finally {
			ventana.dispose();
		}
	}
}
