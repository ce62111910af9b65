/*
 * Stand-in for the host desktop program that normally loads the ABT plug-in.
 */
package ec.gob.sri.dimm.host;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Unica perspectiva del anfitrion: solo el area de editores.
 */
public class Perspectiva implements IPerspectiveFactory {

	/** Id declarado en plugin.xml. */
	public static final String ID = "ec.gob.sri.dimm.host.perspectiva";

	@Override
	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(true);
	}
}
