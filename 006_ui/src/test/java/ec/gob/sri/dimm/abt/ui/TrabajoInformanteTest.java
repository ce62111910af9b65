/*
 * Covers the Datos del Informante confirmations, the deferral dialog and the round trip of a saved
 * annex through the edit wizard. The static display, shell and site are borrowed from
 * DialogosYAsistenteTest after user.home is moved to a fresh temporary folder. The confirmation
 * test presses plain buttons wired into the model objects and checks the listener's results and
 * validation messages. The deferral test drives DialogoDiferimiento on a new object and on an edit
 * copy. The last test saves two annexes with AdministradorPersistencia and deletes one through the
 * selection page. It then deserializes the other the way Finalizar does and checks that the object
 * can still be edited.
 */
package ec.gob.sri.dimm.abt.ui;

import static ec.gob.sri.dimm.abt.ui.DialogosYAsistenteTest.botonOK;
import static ec.gob.sri.dimm.abt.ui.DialogosYAsistenteTest.campo;
import static ec.gob.sri.dimm.abt.ui.DialogosYAsistenteTest.hijos;
import static ec.gob.sri.dimm.abt.ui.DialogosYAsistenteTest.seleccionar;
import static ec.gob.sri.dimm.abt.ui.DialogosYAsistenteTest.textos;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ec.gob.sri.dimm.abt.modelo.obj.DatosInformante;
import ec.gob.sri.dimm.abt.modelo.obj.ModeloBeneficiosTributarios;
import ec.gob.sri.dimm.abt.modelo.obj.confirmable.AdministradorZEDE;
import ec.gob.sri.dimm.abt.modelo.obj.confirmable.InformacionGeneral;
import ec.gob.sri.dimm.abt.modelo.obj.validable.ContratoInversion;
import ec.gob.sri.dimm.abt.modelo.obj.validable.DiferimientoPagoIR;
import ec.gob.sri.dimm.abt.modelo.valores.ModeloValoresDiferimientosIR;
import ec.gob.sri.dimm.abt.ui.asistentes.AsistenteEditarABT;
import ec.gob.sri.dimm.abt.ui.asistentes.EditarAnexoPaginaSeleccion;
import ec.gob.sri.dimm.abt.ui.dialogos.DialogoDiferimiento;
import ec.gob.sri.dimm.api.modelo.persistencia.AdministradorPersistencia;
import ec.gob.sri.dimm.api.modelo.validacion.MensajeValidacion;
import ec.gob.sri.dimm.api.ui.dialogos.DialogoBase;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IWorkbenchPartSite;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Datos del Informante, Diferimientos y el guardado del anexo temporal, por el camino que siguen
 * la página, el diálogo y el asistente de edición (classpath plano, necesita pantalla).
 */
@SuppressWarnings("deprecation")
class TrabajoInformanteTest {

	/**
	 * These fields hold references copied from DialogosYAsistenteTest once its setup has run.
	 */
	static Display display;
	static Shell shell;
	static IWorkbenchPartSite site;

	@BeforeAll
	static void abrir() throws Exception {
		// Los temporales del anexo se escriben en ~/.dimmData: se apunta a una carpeta propia.
		System.setProperty("user.home", Files.createTempDirectory("abt-ui-home").toString());
		DialogosYAsistenteTest.abrir();
		display = DialogosYAsistenteTest.display;
		shell = DialogosYAsistenteTest.shell;
		site = DialogosYAsistenteTest.site;
	}

	@AfterAll
	static void cerrar() {
		DialogosYAsistenteTest.cerrar();
	}

	/** Los dos "Confirmar" de la página: los errores detienen la confirmación, una advertencia no. */
	@Test
	void confirmarDatosDelInformante() {
		DatosInformante datos = nuevoAnexo().getDatosInformante();
		InformacionGeneral general = datos.getInformacionGeneral();
		// One entry is recorded each time the confirmation listener fires, holding whether that
		// confirmation was allowed to continue.
		List<Boolean> continuar = new ArrayList<>();
		Button confirmar = new Button(shell, SWT.PUSH);
		general.setBotonConfirmacion(confirmar);
		general.setListenerConfirmacion(e -> continuar.add(e.isContinuarConfirmacion()));

		// No company type is set yet, so this first press records false.
		pulsar(confirmar);
		assertEquals("Debe especificar el tipo de empresa.", general.validar().getMensajes().get(0).getMensaje());
		general.setTipoEmpresaCOPCI("02");
		general.setTieneFechaConstitucion(true);
		// 86,400,000 ms is one day, so the constitution date is tomorrow and is rejected as a
		// future date.
		general.setFechaConstitucion(new Date(System.currentTimeMillis() + 86400000L));
		pulsar(confirmar);
		assertEquals("La fecha de constitución de la empresa es posterior a la fecha actual.",
				general.validar().getMensajes().get(0).getMensaje());
		assertFalse(general.isInformacionConfirmada());
		// GregorianCalendar months are zero-based, so 11 means December: 10 December 2025.
		general.setFechaConstitucion(fecha(2025, 11, 10));
		general.setTieneContratosInversion(true);
		general.setEsAdminOperZEDE(true);
		pulsar(confirmar);
		// Each of the three presses reached the listener; only the last one, with the errors
		// fixed, continued.
		assertEquals(List.of(false, false, true), continuar);
		assertTrue(general.isInformacionConfirmada());

		AdministradorZEDE zede = datos.getAdministradorZEDE();
		Button confirmarZede = new Button(shell, SWT.PUSH);
		zede.setBotonConfirmacion(confirmarZede);
		zede.setTipoAdminOperZEDE("01");
		zede.setNumeroActoAdmin("ACTO-9");
		pulsar(confirmarZede);
		// Two messages block this confirmation. The lines below change the act number and add the
		// qualification date before it succeeds.
		assertEquals(2, zede.validar().getMensajes().size());
		assertFalse(zede.isInformacionConfirmada());
		zede.setNumeroActoAdmin("ACTO9");
		// Month 0 is January, so the qualification date is 8 January 2026.
		zede.setFechaCalificacionAutorizacion(fecha(2026, 0, 8));
		// Un administrador sin fecha de constitución solo advierte.
		general.setTieneFechaConstitucion(false);
		// The ZEDE result changes with a flag set on the general information object, so the
		// warning is checked through zede.validar().
		assertEquals(MensajeValidacion.NivelMensaje.ADVERTENCIA, zede.validar().getMensajes().get(0).getNivel());
		pulsar(confirmarZede);
		// A result that holds only a warning still lets the confirmation through.
		assertTrue(zede.isInformacionConfirmada());
	}

	/** Nuevo y Editar: la cuota solo se pide para el anticipo; el plazo no pasa de 60 meses. */
	@Test
	void diferimiento() {
		ModeloValoresDiferimientosIR valores = new ModeloValoresDiferimientosIR();
		valores.inicializar();
		DiferimientoPagoIR diferimiento = new DiferimientoPagoIR();
		enDialogo(diferimiento, valores, d -> {
			// The dialog cannot be resized: its last row, the notification date, shows above OK.
			DateTime fecha = hijos(d.getShell(), DateTime.class).get(0);
			Button ok = botonOK(d);
			// display.map converts both bounds to display coordinates, so controls under different
			// parents can be compared: the bottom of the date control must not pass the top of OK.
			assertTrue(display.map(fecha.getParent(), null, fecha.getBounds()).y + fecha.getSize().y
					<= display.map(ok.getParent(), null, ok.getBounds()).y);
			List<Combo> combos = hijos(d.getShell(), Combo.class);
			// The quota combo stays disabled until the advance-payment obligation is chosen.
			assertFalse(combos.get(1).isEnabled());
			seleccionar(combos.get(0), "ANTICIPO DE IMPUESTO A LA RENTA");
			assertTrue(combos.get(1).isEnabled());
			assertEquals("Es necesario especificar la cuota del anticipo sujeta a diferimiento", d.getErrorMessage());
			seleccionar(combos.get(1), "CUOTA 2");
			// The text fields are located by position: 0 is the fiscal period, 1 is the deferred
			// amount and 2 is the term in months.
			textos(d.getShell()).get(0).setText("2025");
			textos(d.getShell()).get(1).setText("800");
			// A term of 61 exceeds the 60-month limit, so OK is disabled until it becomes 6.
			textos(d.getShell()).get(2).setText("61");
			assertEquals("El plazo del diferimiento no es válido. No puede ser mayor a 60 meses.", d.getErrorMessage());
			assertFalse(botonOK(d).isEnabled());
			textos(d.getShell()).get(2).setText("6");
			assertNull(d.getErrorMessage());
			assertTrue(botonOK(d).isEnabled());
		});
		// List.equals compares elements with equals, so the boxed types matter: the period and
		// term must come back as Integer and the amount as Double (800.0).
		assertEquals(List.of("02", "CUOTA 2", 2025, 800.0, 6), List.of(diferimiento.getObligacion(),
				diferimiento.getDescripcionCuota(), diferimiento.getPeriodoFiscal(), diferimiento.getMontoDiferido(),
				diferimiento.getPlazoDiferimiento()));

		// Editar abre la copia con sus combos elegidos; otra obligación apaga la cuota.
		DiferimientoPagoIR copia = diferimiento.crearCopiaEdicion();
		// The edit copy opens with "CUOTA 2" already selected. Switching to plain income tax
		// disables the quota combo and clears the copy's quota description.
		enDialogo(copia, valores, d -> {
			List<Combo> combos = hijos(d.getShell(), Combo.class);
			assertEquals("CUOTA 2", combos.get(1).getText());
			seleccionar(combos.get(0), "IMPUESTO A LA RENTA");
			assertFalse(combos.get(1).isEnabled());
		});
		assertEquals("01", copia.getObligacion());
		assertNull(copia.getDescripcionCuota());
		// The original still holds "02", so the dialog's changes went only to the copy.
		assertEquals("02", diferimiento.getObligacion());
	}

	/** Lo guardado se vuelve a abrir con el asistente de edición y sigue siendo editable. */
	@Test
	void guardarYReabrirConElAsistente() {
		ModeloBeneficiosTributarios anexo = nuevoAnexo();
		DatosInformante datos = anexo.getDatosInformante();
		datos.getInformacionGeneral().setTipoEmpresaCOPCI("02");
		datos.getInformacionGeneral().setTieneContratosInversion(true);
		// Three contracts are added. The second is renamed through an edit copy and
		// actualizarInformacion, and the third is removed, which leaves CT01 and CT02X.
		for (String numero : new String[] { "CT01", "CT02", "CT03" }) {
			ContratoInversion contrato = new ContratoInversion();
			contrato.setNumeroContrato(numero);
			contrato.setFechaCelebracion(fecha(2024, 11, 4));
			datos.agregarContratoInversion(contrato);
		}
		ContratoInversion copia = datos.getContratosInversion().get(1).crearCopiaEdicion();
		copia.setNumeroContrato("CT02X");
		datos.getContratosInversion().get(1).actualizarInformacion(copia);
		// eliminarContratoInversion returns true when the contract was in the list and has been
		// removed.
		assertTrue(datos.eliminarContratoInversion(datos.getContratosInversion().get(2)));
		// The two deferrals are added in order with terms of 12 and 24; the read-back check below
		// relies on that order.
		for (int plazo : new int[] { 12, 24 }) {
			DiferimientoPagoIR diferimiento = new DiferimientoPagoIR();
			diferimiento.setObligacion("01");
			diferimiento.setPlazoDiferimiento(plazo);
			anexo.getDiferimientosIR().agregarDiferimientoPagoIR(diferimiento);
		}
		// Como el editor: un administrador por anexo, y se guarda tras cada cambio.
		new AdministradorPersistencia<ModeloBeneficiosTributarios>(datos.getNumeroIdentificacion(),
				String.valueOf(anexo.getPeriodoInformado()), "01").serializarObjeto(anexo);
		// Otro anexo, que se elimina desde el asistente.
		new AdministradorPersistencia<ModeloBeneficiosTributarios>("1710034065001", "2024", "01")
				.serializarObjeto(nuevoAnexo());

		AsistenteEditarABT asistente = new AsistenteEditarABT();
		// JFace data binding needs a default realm, so the wizard is opened inside the SWT realm
		// of this display.
		Realm.runWithDefault(SWTObservables.getRealm(display), () -> {
			WizardDialog dialogo = new WizardDialog(shell, asistente);
			// With blocking off, open returns at once and the test drives the page directly.
			dialogo.setBlockOnOpen(false);
			dialogo.open();
			try {
				// The selection page is taken from the wizard's field named paginaSeleccion.
				EditarAnexoPaginaSeleccion pagina = campo(asistente, "paginaSeleccion");
				Table tabla = hijos(pagina.getControl(), Table.class).get(0);
				// The temporary home starts empty, so exactly the two annexes serialized above are
				// listed.
				assertEquals(2, tabla.getItemCount());
				// Row order is not assumed; the row of the second RUC is selected by its first
				// column.
				tabla.select("1710034065001".equals(tabla.getItem(0).getText(0)) ? 0 : 1);
				tabla.notifyListeners(SWT.Selection, new Event());
				// Eliminar pregunta antes de borrar: se responde Sí en cuanto se abre la pregunta.
				display.asyncExec(() -> pulsar(Stream.of(display.getShells()).filter(v -> v.getData() instanceof MessageDialog)
						.findFirst().get().getDefaultButton()));
				// The first toolbar item deletes the selected annex. Its confirmation opens
				// modally inside this call, where the queued runnable answers it.
				hijos(pagina.getControl(), ToolBar.class).get(0).getItem(0).notifyListeners(SWT.Selection, new Event());
				assertEquals(1, tabla.getItemCount());
				assertEquals("1791234561001", tabla.getItem(0).getText(0));
				tabla.select(0);
				tabla.notifyListeners(SWT.Selection, new Event());
				// With the remaining annex selected, the page counts as complete.
				assertTrue(pagina.isPageComplete());

				// Lo que hace Finalizar antes de abrir el editor.
				ModeloBeneficiosTributarios leido = new AdministradorPersistencia<ModeloBeneficiosTributarios>()
						.desSerializarObjeto(pagina.getArchivoTemporalSeleccionado(), ModeloBeneficiosTributarios.class);
				// The object read back reflects the edits made before saving: the renamed
				// contract, the removed contract and both deferrals.
				DatosInformante d = leido.getDatosInformante();
				assertEquals("02", d.getInformacionGeneral().getTipoEmpresaCOPCI());
				assertTrue(d.getInformacionGeneral().isTieneContratosInversion());
				assertEquals(List.of("CT01", "CT02X"), List.of(d.getContratosInversion().get(0).getNumeroContrato(),
						d.getContratosInversion().get(1).getNumeroContrato()));
				assertEquals(2, leido.getDiferimientosIR().getDiferimientosPagoIR().size());
				// The second deferral still has a 24-month term, so list order survives
				// serialization.
				assertEquals(24, leido.getDiferimientosIR().getDiferimientosPagoIR().get(1).getPlazoDiferimiento());

				// Las piezas de interfaz no se guardaron: la página las vuelve a enganchar.
				List<String> cambios = new ArrayList<>();
				// A listener can be added to the deserialized object because ObjetoModelo's change
				// support is transient and is created again on first use.
				d.getInformacionGeneral().addPropertyChangeListener(e -> cambios.add(e.getPropertyName()));
				Button confirmar = new Button(shell, SWT.PUSH);
				d.getInformacionGeneral().setBotonConfirmacion(confirmar);
				d.getInformacionGeneral().setEsFideicomisoFondo(true);
				pulsar(confirmar);
				// Only the fideicomiso change reached this listener; the confirmation press added
				// no property event.
				assertEquals(List.of("esFideicomisoFondo"), cambios);
				assertTrue(d.getInformacionGeneral().isInformacionConfirmada());
				// The contract list can still be changed after deserialization.
				assertTrue(d.eliminarContratoInversion(d.getContratosInversion().get(0)));
			} finally {
				// The dialog is closed in finally so that a failed assertion does not leave a
				// wizard shell open on the shared display.
				dialogo.close();
			}
		});
	}

	/* ------------------------------------------------------------------ */

	/** El anexo que deja el asistente Nuevo para un RUC. */
	static ModeloBeneficiosTributarios nuevoAnexo() {
		// Period 2024 and RUC 1791234561001 are the values the test passes to
		// AdministradorPersistencia, together with "01", when saving this annex.
		ModeloBeneficiosTributarios anexo = new ModeloBeneficiosTributarios();
		anexo.setPeriodoInformado(2024);
		anexo.getDatosInformante().setNumeroIdentificacion("1791234561001");
		anexo.getDatosInformante().setRazonSocial("EMPRESA UNO SA");
		anexo.getDatosInformante().setTipoIdentificacion("R");
		return anexo;
	}

	static void enDialogo(DiferimientoPagoIR modelo, ModeloValoresDiferimientosIR valores,
			Consumer<DialogoBase> pruebas) {
		// Data and catalog values are set before the dialog opens through the shared helper.
		DialogoDiferimiento dialogo = new DialogoDiferimiento(site);
		dialogo.setModeloDatos(modelo);
		dialogo.setModeloValores(valores);
		DialogosYAsistenteTest.enDialogo((DialogoBase) dialogo, pruebas);
	}

	static void pulsar(Button boton) {
		// An empty Selection event is sent straight to the button's listeners, standing in for a
		// click.
		boton.notifyListeners(SWT.Selection, new Event());
	}

	static Date fecha(int anio, int mes, int dia) {
		// Months are zero-based, and the result is midnight of that day in the default time zone.
		return new GregorianCalendar(anio, mes, dia).getTime();
	}
}
