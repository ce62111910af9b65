/*
 * Stand-in for the host desktop program that normally loads the ABT plug-in.
 * It only starts the workbench in which the plug-in contributes its wizards and editors.
 */
package ec.gob.sri.dimm.host;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * Aplicacion del programa anfitrion: crea el display y corre el workbench
 * hasta que el usuario lo cierra.
 */
public class Aplicacion implements IApplication {

	@Override
	public Object start(IApplicationContext context) {
		Display display = PlatformUI.createDisplay();
		try {
			int codigo = PlatformUI.createAndRunWorkbench(display, new AsesorWorkbench());
			return codigo == PlatformUI.RETURN_RESTART ? IApplication.EXIT_RESTART : IApplication.EXIT_OK;
		} finally {
			display.dispose();
		}
	}

	@Override
	public void stop() {
		if (!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		final IWorkbench workbench = PlatformUI.getWorkbench();
		final Display display = workbench.getDisplay();
		display.syncExec(() -> {
			if (!display.isDisposed()) {
				workbench.close();
			}
		});
	}
}
