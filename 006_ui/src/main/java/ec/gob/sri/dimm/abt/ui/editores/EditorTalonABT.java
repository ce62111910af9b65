/*
 * Read-only viewer that shows the summary file in an embedded SWT Browser with a print button on a
 * top toolbar. init takes the file out of the InputEditorTalonABT, and createPartControl, which
 * the workbench calls after init, loads that file's absolute path. The save methods do nothing and
 * isDirty is always false, so the workbench never asks to save.
 */
package ec.gob.sri.dimm.abt.ui.editores;

import java.io.File;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

import swing2swt.layout.BorderLayout;

public class EditorTalonABT extends EditorPart {

	public static final String ID = "ec.gob.sri.dimm.abt.ui.editores.EditorTalonABT";
	
	private File archivoTalon;
	private Browser brwTalonResumen;

	public EditorTalonABT()
	{
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		
	}

	@Override
	public void doSaveAs() {
		
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException
	{
		setSite(site);
		setInput(input);
		
		// Any other input type fails here with a ClassCastException; EditorABT opens this editor
		// with an InputEditorTalonABT.
		InputEditorTalonABT inputTalon = (InputEditorTalonABT) input;
		archivoTalon = inputTalon.getArchivoTalon();
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public void createPartControl(Composite parent)
	{
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new BorderLayout(0, 0));
		
		brwTalonResumen = new Browser(container, SWT.BORDER);
		// archivoTalon must already be set by init, or this throws a NullPointerException.
		brwTalonResumen.setUrl(archivoTalon.getAbsolutePath());
		
		ToolBar tbTalon = new ToolBar(container, SWT.RIGHT | SWT.FLAT);
		tbTalon.setLayoutData(BorderLayout.NORTH);
		
		ToolItem tltmImprimir = new ToolItem(tbTalon, SWT.NONE);
		tltmImprimir.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Printing goes through the loaded page's own JavaScript print, so the rendered
				// summary is printed rather than the widget.
				brwTalonResumen.execute("window.print();");
			}
		});
		tltmImprimir.setText("Imprimir");
	}

	@Override
	public void setFocus() {
		
	}
}
