/*
 * Stand-in for the host desktop program that normally loads the ABT plug-in.
 */
package ec.gob.sri.dimm.host;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * Menu File del anfitrion: New... (dialogo de asistentes) y Exit.
 */
public class AsesorBarraAcciones extends ActionBarAdvisor {

	private IWorkbenchAction accionNuevo;
	private IWorkbenchAction accionSalir;

	public AsesorBarraAcciones(IActionBarConfigurer configurer) {
		super(configurer);
	}

	@Override
	protected void makeActions(IWorkbenchWindow window) {
		accionNuevo = ActionFactory.NEW.create(window);
		accionNuevo.setText("&New...");
		register(accionNuevo);
		accionSalir = ActionFactory.QUIT.create(window);
		register(accionSalir);
	}

	@Override
	protected void fillMenuBar(IMenuManager menuBar) {
		MenuManager menuArchivo = new MenuManager("&File", IWorkbenchActionConstants.M_FILE);
		menuArchivo.add(accionNuevo);
		menuArchivo.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		menuArchivo.add(new Separator());
		menuArchivo.add(accionSalir);
		menuBar.add(menuArchivo);
	}
}
