package ec.gob.sri.dimm.abt.ui.dialogos;

import ec.gob.sri.dimm.abt.modelo.obj.validable.ContratoInversion;
import ec.gob.sri.dimm.abt.ui.paginas.util.AyudanteDateTime;
import ec.gob.sri.dimm.api.modelo.validacion.ListenerValidacionModeloDialogo;
import ec.gob.sri.dimm.api.ui.VistaModelo;
import ec.gob.sri.dimm.api.ui.dialogos.DialogoBase;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * Diálogo para registrar un contrato de inversión vigente, suscrito conforme al COPCI: su número
 * de identificación y su fecha de celebración. setModeloDatos debe llamarse antes de abrir el
 * diálogo, porque createDialogArea enlaza los campos con modeloDatos.
 */
public class DialogoContratosInversion extends DialogoBase implements VistaModelo<ContratoInversion> {
	private DataBindingContext m_bindingContext;
	private ContratoInversion modeloDatos;
	private Text txtNumeroContrato;
	private DateTime dtFechaCelebracion;
	private ListenerValidacionModeloDialogo listenerValidacionModelo;

	public DialogoContratosInversion(IWorkbenchPartSite site) {
		super(site);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setTitle("Contratos de Inversión");
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayout(new GridLayout(2, false));
		container.setLayoutData(new GridData(GridData.FILL_BOTH));

		Label lblNumeroContrato = new Label(container, SWT.NONE);
		lblNumeroContrato.setText("Número de Identificación del Contrato:");

		txtNumeroContrato = new Text(container, SWT.BORDER);
		txtNumeroContrato.setTextLimit(30);
		GridData gd_txtNumeroContrato = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_txtNumeroContrato.widthHint = 150;
		txtNumeroContrato.setLayoutData(gd_txtNumeroContrato);

		Label lblFechaCelebracion = new Label(container, SWT.NONE);
		lblFechaCelebracion.setText("Fecha de Celebración del Contrato:");

		// The date picker is not data-bound: the listener writes the chosen date into the model,
		// and procesarModeloDatos loads the stored date into the picker.
		dtFechaCelebracion = new DateTime(container, SWT.BORDER | SWT.DROP_DOWN);
		dtFechaCelebracion.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				modeloDatos.setFechaCelebracion(AyudanteDateTime.getDate(dtFechaCelebracion));
			}
		});
		dtFechaCelebracion.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));

		// Bindings first, then procesarModeloDatos, which needs the date picker and attaches the
		// validation listener once the whole area exists.
		m_bindingContext = initDataBindings();
		procesarModeloDatos();
		return area;
	}

	@Override
	protected Point getInitialSize() {
		return new Point(560, 260);
	}

	/**
	 * The listener is detached so the model, which outlives the dialog, stops notifying it.
	 */
	@Override
	public boolean close() {
		modeloDatos.removePropertyChangeListener(listenerValidacionModelo);
		return super.close();
	}

	@Override
	public void setModeloDatos(ContratoInversion modeloDatos) {
		this.modeloDatos = modeloDatos;
	}

	/**
	 * Loads the stored signing date into the picker and registers the validation listener that
	 * reports model changes to this dialog.
	 */
	public void procesarModeloDatos() {
		AyudanteDateTime.setDate(dtFechaCelebracion, modeloDatos.getFechaCelebracion());

		listenerValidacionModelo = new ListenerValidacionModeloDialogo(modeloDatos, this);
		modeloDatos.addPropertyChangeListener(listenerValidacionModelo);
	}

	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		// The contract number is copied as typed, on every keystroke and again on focus loss.
		IObservableValue txtNumeroContratoObserveTextObserveWidget = SWTObservables.observeText(txtNumeroContrato, new int[] { SWT.Modify, SWT.FocusOut });
		IObservableValue modeloDatosNumeroContratoObserveValue = BeansObservables.observeValue(modeloDatos, "numeroContrato");
		bindingContext.bindValue(txtNumeroContratoObserveTextObserveWidget, modeloDatosNumeroContratoObserveValue, null, null);
		return bindingContext;
	}
}
