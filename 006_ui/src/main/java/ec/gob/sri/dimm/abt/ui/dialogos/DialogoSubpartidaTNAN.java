/*
 * Edits a single subpartida code in a dialog whose one text field is bound to the codigo property
 * of an InformacionSubpartidaTNAN model. The model must be set through setModeloDatos before
 * createTextValor runs. The type of the model's owner then sets the field's length limit, and a
 * validation listener stays attached to the model until close.
 */
package ec.gob.sri.dimm.abt.ui.dialogos;

import ec.gob.sri.dimm.abt.modelo.obj.SubpartidaTNAN;
import ec.gob.sri.dimm.abt.modelo.obj.validable.InformacionSubpartidaTNAN;
import ec.gob.sri.dimm.api.modelo.validacion.ListenerValidacionModeloDialogo;
import ec.gob.sri.dimm.api.ui.VistaModelo;
import ec.gob.sri.dimm.api.ui.dialogos.DialogoValor;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPartSite;

public class DialogoSubpartidaTNAN extends DialogoValor implements VistaModelo<InformacionSubpartidaTNAN> {
	private DataBindingContext m_bindingContext;

	private InformacionSubpartidaTNAN modeloDatos;
	private Text txtCodigo;
	private ListenerValidacionModeloDialogo listenerValidacionModelo;

	public DialogoSubpartidaTNAN(IWorkbenchPartSite site, String titulo, String leyendaValor) {
		super(site, titulo, leyendaValor);
	}

	@Override
	protected void createTextValor(Composite containerValor) {
		txtCodigo = new Text(containerValor, SWT.BORDER);
		
		// Binding first fills the field from the model. procesarModeloDatos then reads the model's
		// owner, so getPropietario must return a non-null owner or the call fails.
		m_bindingContext = initDataBindings();
		procesarModeloDatos();
	}

	@Override
	public boolean close() {
		modeloDatos.removePropertyChangeListener(listenerValidacionModelo);
		return super.close();
	}

	@Override
	public void setModeloDatos(InformacionSubpartidaTNAN modeloDatos) {
		this.modeloDatos = modeloDatos;
	}

	public void procesarModeloDatos() {
		// CODIGO_TNAN codes allow up to 30 typed characters, and every other type allows 10.
		if (modeloDatos.getPropietario().getTipo() == SubpartidaTNAN.TipoSubpartidaTNAN.CODIGO_TNAN) {
			txtCodigo.setTextLimit(30);
		}
		else {
			txtCodigo.setTextLimit(10);
		}
		// Pairs with the removal in close; the listener receives both the model and this dialog.
		listenerValidacionModelo = new ListenerValidacionModeloDialogo(modeloDatos, this);
		modeloDatos.addPropertyChangeListener(listenerValidacionModelo);
	}
	
	protected DataBindingContext initDataBindings() {
		DataBindingContext bindingContext = new DataBindingContext();
		// Código
		IObservableValue txtCodigoObserveTextObserveWidget = SWTObservables.observeText(txtCodigo, new int[] { SWT.Modify, SWT.FocusOut });
		IObservableValue modeloDatosCodigoObserveValue = BeansObservables.observeValue(modeloDatos, "codigo");
		// Default strategies with no converter, so codigo is bound as plain text in both
		// directions and is written on each keystroke and on focus loss.
		bindingContext.bindValue(txtCodigoObserveTextObserveWidget, modeloDatosCodigoObserveValue, null, null);
		return bindingContext;
	}
}
