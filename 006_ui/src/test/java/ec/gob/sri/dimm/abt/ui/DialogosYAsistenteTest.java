/*
 * Drives real JFace dialogs and the new-annex wizard page by setting widget values in code and
 * firing their selection events. Each test then checks the error or warning message, whether OK or
 * Finish is enabled, and, after closing, the values the bindings wrote into the model. One static
 * display, shell and proxy site serve every test, and the other test classes reuse them. enDialogo
 * opens a dialog without blocking inside the SWT realm, checks its layout, runs the test's checks
 * and always closes it. textos, fechas and hijos walk the widget tree in creation order, so tests
 * reach fields by index.
 */
package ec.gob.sri.dimm.abt.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ec.gob.sri.dimm.abt.modelo.obj.asistente.Informante;
import ec.gob.sri.dimm.abt.modelo.obj.validable.ContratoInversion;
import ec.gob.sri.dimm.abt.modelo.obj.validable.CreditoCapitalAccionario;
import ec.gob.sri.dimm.abt.modelo.obj.validable.InformacionCreditoExterior;
import ec.gob.sri.dimm.abt.modelo.obj.validable.TransferenciaExterior;
import ec.gob.sri.dimm.abt.modelo.valores.ModeloValoresExoneracionesISD;
import ec.gob.sri.dimm.abt.ui.asistentes.AsistenteNuevoABT;
import ec.gob.sri.dimm.abt.ui.dialogos.DialogoContratosInversion;
import ec.gob.sri.dimm.abt.ui.dialogos.DialogoCreditoCapitalAccionario;
import ec.gob.sri.dimm.abt.ui.dialogos.DialogoCreditoExterior;
import ec.gob.sri.dimm.abt.ui.dialogos.DialogoTransferenciaExterior;
import ec.gob.sri.dimm.api.ui.dialogos.DialogoBase;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPartSite;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Dialogs and the new-annex page on a flat classpath (no OSGi, needs a display): values typed in
 * the widgets reach the model, an invalid entry shows the validation message and keeps OK or
 * Finish disabled.
 */
@SuppressWarnings("deprecation")
class DialogosYAsistenteTest {

	/**
	 * Static and shared with the other test classes through static imports and direct calls to
	 * abrir and cerrar.
	 */
	static Display display;
	static Shell shell;
	/** The dialogs only ask their site for the parent shell. */
	static IWorkbenchPartSite site;

	@BeforeAll
	static void abrir() {
		// Display.getDefault returns the thread's display, creating a new one if none exists or
		// the last one was disposed. This lets another class call abrir again after cerrar.
		display = Display.getDefault();
		shell = new Shell(display);
		// The proxy answers getShell with the shared shell and returns null for every other
		// method.
		site = (IWorkbenchPartSite) Proxy.newProxyInstance(IWorkbenchPartSite.class.getClassLoader(),
				new Class<?>[] { IWorkbenchPartSite.class }, (p, m, a) -> "getShell".equals(m.getName()) ? shell : null);
	}

	@AfterAll
	static void cerrar() {
		// Disposing the display also disposes the shared shell.
		display.dispose();
	}

	@Test
	void contratoInversion() {
		ContratoInversion contrato = new ContratoInversion();
		DialogoContratosInversion dialogo = new DialogoContratosInversion(site);
		dialogo.setModeloDatos(contrato);
		enDialogo(dialogo, d -> {
			// The contract number is the first editable text field.
			Text numero = textos(d.getShell()).get(0);
			numero.setText("AB-12");
			assertEquals("El número de identificación del contrato tiene caracteres no válidos.", d.getErrorMessage());
			assertFalse(botonOK(d).isEnabled());

			// Once the number is valid, the next unmet rule (the missing date) becomes the
			// message, so only one error is shown at a time.
			numero.setText("CI2020");
			assertEquals("Debe registrar la fecha de celebración del contrato.", d.getErrorMessage());
			// DateTime months are zero-based, so 5 is June. assertFecha reads Calendar.MONTH,
			// which is also zero-based, so both sides mean 20 June 2015.
			fijarFecha(fechas(d.getShell()).get(0), 2015, 5, 20);
			assertNull(d.getErrorMessage());
			assertTrue(botonOK(d).isEnabled());
		});
		// Read after the dialog has closed, so these values show what the bindings wrote into the
		// contract.
		assertEquals("CI2020", contrato.getNumeroContrato());
		assertFecha(2015, 5, 20, contrato.getFechaCelebracion());
	}

	@Test
	void creditoCapitalAccionario() {
		CreditoCapitalAccionario credito = new CreditoCapitalAccionario();
		DialogoCreditoCapitalAccionario dialogo = new DialogoCreditoCapitalAccionario(site);
		dialogo.setModeloDatos(credito);
		enDialogo(dialogo, d -> {
			List<Text> t = textos(d.getShell());
			List<DateTime> f = fechas(d.getShell());
			fijarFecha(f.get(0), 2019, 2, 1);
			// The editable fields hold, in order: amount, interest, number of shares, total and
			// exempt yield, as the final assertions show.
			t.get(0).setText("1500.50");
			t.get(1).setText("8.5");
			t.get(2).setText("100");
			// The purchase date is still unset, so its message wins even though the first three
			// fields are valid.
			assertEquals("Es necesario especificar la fecha de adquisición de acciones o participaciones.",
					d.getErrorMessage());
			fijarFecha(f.get(1), 2019, 3, 10);
			t.get(3).setText("2000");
			t.get(4).setText("35.25");
			assertNull(d.getErrorMessage());
			assertTrue(botonOK(d).isEnabled());

			// A loan dated next year is refused.
			fijarFecha(f.get(0), new GregorianCalendar().get(Calendar.YEAR) + 1, 0, 15);
			assertEquals("La fecha del crédito es posterior a la fecha actual.", d.getErrorMessage());
			assertFalse(botonOK(d).isEnabled());
			// Restores a past loan date so the model ends with 1 March 2019, which the assertions
			// below check.
			fijarFecha(f.get(0), 2019, 2, 1);
		});
		// The text "1500.50" is stored as the double 1500.5.
		assertEquals(1500.5, credito.getMonto());
		assertEquals(8.5, credito.getInteres());
		assertEquals(100, credito.getNumeroAcciones());
		assertEquals(2000.0, credito.getTotal());
		assertEquals(35.25, credito.getRendimientoExento());
		assertFecha(2019, 2, 1, credito.getFecha());
		assertFecha(2019, 3, 10, credito.getFechaCompra());
	}

	@Test
	void creditoExterior() {
		InformacionCreditoExterior credito = new InformacionCreditoExterior();
		DialogoCreditoExterior dialogo = new DialogoCreditoExterior(site);
		dialogo.setModeloDatos(credito);
		enDialogo(dialogo, d -> {
			List<Text> t = textos(d.getShell());
			t.get(0).setText("BCE0042");
			fijarFecha(fechas(d.getShell()).get(0), 2018, 10, 5);
			t.get(1).setText("7.25");
			t.get(2).setText("24");
			assertNull(d.getErrorMessage());
			assertTrue(botonOK(d).isEnabled());

			// A term under a year only warns; a missing BCE number is refused.
			t.get(2).setText("6");
			// A term of 6 is only a warning, shown through getMessage rather than getErrorMessage,
			// and OK stays enabled.
			assertEquals("El beneficio aplica sobre créditos otorgados con un plazo mayor a un año", d.getMessage());
			assertTrue(botonOK(d).isEnabled());
			t.get(0).setText("");
			assertEquals("Debe escribir el número de registro del crédito en el Banco Central.", d.getErrorMessage());
			assertFalse(botonOK(d).isEnabled());
			// Restores the number before closing so the model keeps "BCE0042".
			t.get(0).setText("BCE0042");
		});
		assertEquals("BCE0042", credito.getNumeroBCE());
		assertEquals(7.25, credito.getInteres());
		// The warned term of 6 still reaches the model because a warning does not block it.
		assertEquals(6, credito.getPlazo());
		assertFecha(2018, 10, 5, credito.getFechaRegistro());
	}

	/** A dialog whose combo comes from an outside value model. */
	@Test
	void transferenciaExterior() {
		TransferenciaExterior transferencia = new TransferenciaExterior();
		DialogoTransferenciaExterior dialogo = new DialogoTransferenciaExterior(site);
		dialogo.setModeloDatos(transferencia);
		// The month combo takes its entries from this values model, so it must be set before the
		// dialog opens.
		dialogo.setModeloValores(new ModeloValoresExoneracionesISD());
		enDialogo(dialogo, d -> {
			// Selecting "Marzo" stores both the code "03" and the label, as the assertions after
			// the dialog show.
			seleccionar(hijos(d.getShell(), Combo.class).get(0), "Marzo");
			List<Text> t = textos(d.getShell());
			t.get(0).setText("0");
			// With only the capital typed, OK is already disabled.
			assertFalse(botonOK(d).isEnabled());
			t.get(1).setText("0");
			// Both amounts at zero trigger the sum rule. A zero capital alone is accepted once the
			// interest is non-zero, as the final 0.0 shows.
			assertEquals("La sumatoria de las transferencias por capital y por intereses no puede ser igual a cero.",
					d.getErrorMessage());
			assertFalse(botonOK(d).isEnabled());
			t.get(1).setText("150.75");
			assertNull(d.getErrorMessage());
			assertTrue(botonOK(d).isEnabled());
		});
		assertEquals("03", transferencia.getMes());
		assertEquals("Marzo", transferencia.getDescripcionMes());
		assertEquals(0.0, transferencia.getMontoPagoCapital());
		assertEquals(150.75, transferencia.getMontoPagoInteres());
	}

	@Test
	void paginaInformanteDelNuevoAnexo() {
		AsistenteNuevoABT asistente = new AsistenteNuevoABT();
		// The wizard's bindings need a default realm, so the whole check runs inside the display's
		// realm.
		Realm.runWithDefault(SWTObservables.getRealm(display), () -> {
			WizardDialog dialogo = new WizardDialog(shell, asistente);
			// Without blocking, open returns at once, and the test can drive the page while the
			// dialog is showing.
			dialogo.setBlockOnOpen(false);
			dialogo.open();
			try {
				WizardPage pagina = (WizardPage) dialogo.getCurrentPage();
				Control control = pagina.getControl();
				assertFalse(pagina.isPageComplete());
				assertFalse(asistente.canFinish());

				List<Combo> combos = hijos(control, Combo.class);
				seleccionar(combos.get(0), "2020");
				seleccionar(combos.get(1), "CEDULA");
				// Year and identification type are chosen, but the number is still empty.
				assertEquals("Debe ingresar un número de identificación.", pagina.getErrorMessage());

				List<Text> t = textos(control);
				// This number and the valid one below differ only in their last digit, so the
				// page's check covers that digit.
				t.get(0).setText("1710034060");
				assertEquals("El número de cédula ingresado no es válido.", pagina.getErrorMessage());
				assertFalse(pagina.isPageComplete());

				t.get(0).setText("1710034065");
				// Typed in lower case but stored in upper case, as the assertion on getRazonSocial
				// shows.
				t.get(1).setText("juan perez");
				assertNull(pagina.getErrorMessage());
				assertTrue(pagina.isPageComplete());
				assertTrue(asistente.canFinish());

				// The wizard's own Informante, the one performFinish copies into the annex.
				Informante informante = campo(asistente, "modeloInformante");
				assertEquals("2020", informante.getAnio());
				// The "CEDULA" label is stored as the code "C".
				assertEquals("C", informante.getTipoIdentificacion());
				assertEquals("1710034065", informante.getIdentificacion());
				assertEquals("JUAN PEREZ", informante.getRazonSocial());
			} finally {
				dialogo.close();
			}
		});
	}

	/* ------------------------------------------------------------------ */

	/** Opens the dialog on the model without blocking, runs the checks, and closes it. */
	static <D extends DialogoBase> void enDialogo(D dialogo, Consumer<D> pruebas) {
		// The dialogs bind their widgets to the model, so opening them needs the SWT realm as the
		// default.
		Realm.runWithDefault(SWTObservables.getRealm(display), () -> {
			dialogo.setBlockOnOpen(false);
			dialogo.open();
			try {
				// The layout is checked as the dialog first opens, before the test changes any
				// field.
				assertMuestraTodo(dialogo.getShell());
				pruebas.accept(dialogo);
			} finally {
				// Closing in finally means a failed assertion does not leave a dialog open for the
				// next test.
				dialogo.close();
			}
		});
	}

	/** With the system fonts, every label and field lies whole inside the dialog's window. */
	static void assertMuestraTodo(Shell ventana) {
		Rectangle cliente = ventana.getClientArea();
		List<Control> controles = hijos(ventana, Control.class);
		// hijos lists the root first, so the sublist skips the shell itself.
		for (Control c : controles.subList(1, controles.size())) {
			// Maps each control's bounds from its parent's coordinates into the window's, so they
			// can be compared with the client area.
			Rectangle r = display.map(c.getParent(), ventana, c.getBounds());
			// Only labels and date pickers without SWT.WRAP must be at least as wide as their
			// preferred size. For example, an 80-pixel label whose text needs 95 pixels fails.
			boolean entero = !(c instanceof Label || c instanceof DateTime) || (c.getStyle() & SWT.WRAP) != 0
					|| c.getSize().x >= c.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
			// Invisible controls pass. A visible control must end within the client width, and
			// only the right edge is checked.
			assertTrue(!c.isVisible() || r.x + r.width <= cliente.width && entero, c + " " + r + " en " + cliente);
		}
	}

	static Button botonOK(Dialog dialogo) {
		try {
			// Dialog.getButton is protected in JFace, so it is reached through reflection.
			Method getButton = Dialog.class.getDeclaredMethod("getButton", int.class);
			getButton.setAccessible(true);
			return (Button) getButton.invoke(dialogo, IDialogConstants.OK_ID);
		} catch (ReflectiveOperationException e) {
			// Wraps the checked reflective exceptions so the helper can be called inside the test
			// lambdas.
			throw new IllegalStateException(e);
		}
	}

	/** Editable text fields, in the order they were created. */
	static List<Text> textos(Control raiz) {
		List<Text> editables = new ArrayList<>();
		for (Text t : hijos(raiz, Text.class)) {
			// Read-only texts are skipped, so indexes count only the fields a user can type in.
			if (t.getEditable()) {
				editables.add(t);
			}
		}
		return editables;
	}

	static List<DateTime> fechas(Control raiz) {
		return hijos(raiz, DateTime.class);
	}

	/**
	 * Walks the tree depth-first in getChildren order, including the root itself when it matches
	 * the type. Indexes therefore follow creation order within each composite.
	 */
	static <W extends Control> List<W> hijos(Control raiz, Class<W> tipo) {
		List<W> encontrados = new ArrayList<>();
		if (tipo.isInstance(raiz)) {
			encontrados.add(tipo.cast(raiz));
		}
		if (raiz instanceof Composite) {
			for (Control hijo : ((Composite) raiz).getChildren()) {
				encontrados.addAll(hijos(hijo, tipo));
			}
		}
		return encontrados;
	}

	/** Picks a date as the user does: the picker changes, then fires its selection event. */
	static void fijarFecha(DateTime widget, int anio, int mes, int dia) {
		// The month is zero-based, and setDate fires no event.
		widget.setDate(anio, mes, dia);
		widget.notifyListeners(SWT.Selection, new Event());
	}

	static void seleccionar(Combo combo, String etiqueta) {
		// indexOf returns -1 for a missing label, and the assertion then lists the combo's items.
		int indice = combo.indexOf(etiqueta);
		assertTrue(indice >= 0, etiqueta + " no está en " + List.of(combo.getItems()));
		combo.select(indice);
		// Calling select in code notifies no listeners, so the selection event is fired by hand
		// for the bindings to react.
		combo.notifyListeners(SWT.Selection, new Event());
	}

	static void assertFecha(int anio, int mes, int dia, Date fecha) {
		GregorianCalendar c = new GregorianCalendar();
		c.setTime(fecha);
		// Compares year, zero-based month and day as one list, so a failure shows all three, and
		// the time of day is ignored.
		assertEquals(List.of(anio, mes, dia), List.of(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)));
	}

	@SuppressWarnings("unchecked")
	static <T> T campo(Object objeto, String nombre) {
		try {
			// getDeclaredField looks only at the runtime class, not its superclasses. The cast is
			// unchecked, so a wrong T fails at the caller with ClassCastException.
			Field f = objeto.getClass().getDeclaredField(nombre);
			f.setAccessible(true);
			return (T) f.get(objeto);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
