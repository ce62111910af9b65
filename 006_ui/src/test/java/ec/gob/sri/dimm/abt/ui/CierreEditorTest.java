/*
 * Builds the "Exoneraciones IR" page in a throwaway shell, disposes the shell, and checks that
 * JFace logged nothing while this happened. Policy.setLog sends every logged status into a list.
 * The page is built inside the SWT realm, and disposing the shell tears down its widgets. A
 * failing assertion prints whatever was logged.
 */
package ec.gob.sri.dimm.abt.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import ec.gob.sri.dimm.abt.modelo.obj.ExoneracionesIR;
import ec.gob.sri.dimm.abt.modelo.obj.ModeloBeneficiosTributarios;
import ec.gob.sri.dimm.abt.ui.paginas.PaginaExoneracionesIR;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.util.Policy;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.ManagedForm;
import org.junit.jupiter.api.Test;

/**
 * Cierre del editor (necesita pantalla): la página "Exoneraciones IR" se desecha sin excepciones.
 */
@SuppressWarnings("deprecation")
class CierreEditorTest {

	@Test
	void paginaExoneracionesSeCierraLimpia() {
		Display display = Display.getDefault();
		List<Object> registro = new ArrayList<>();
		// Policy.setLog is a static JFace setting, so the list keeps collecting for any later code
		// in the same JVM.
		Policy.setLog(registro::add);
		Realm.runWithDefault(SWTObservables.getRealm(display), () -> {
			Shell shell = new Shell(display);
			ExoneracionesIR modelo = new ModeloBeneficiosTributarios().getExoneracionesIR();
			modelo.getPropietario().getDatosInformante().setTipoIdentificacion("R");
			// The anonymous subclass's initializer sets the model first and then builds the form
			// content on a ManagedForm over the shell.
			new PaginaExoneracionesIR(null, "exoneraciones", "Exoneraciones IR") {
				{
					setModeloDatos(modelo);
					createFormContent(new ManagedForm(shell));
				}
			};
			shell.dispose();
		});
		assertTrue(registro.isEmpty(), registro.toString());
	}
}
