/*
 * Stand-in for the host desktop program that normally loads the ABT plug-in.
 */
package ec.gob.sri.dimm.host;

import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Asesor del workbench: abre una ventana con la perspectiva del anfitrion.
 */
public class AsesorWorkbench extends WorkbenchAdvisor {

	@Override
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		return new AsesorVentana(configurer);
	}

	@Override
	public String getInitialWindowPerspectiveId() {
		return Perspectiva.ID;
	}
}
