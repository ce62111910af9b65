/*
 * Shows and edits the details of a foreign financial institution: a name typed into a text field
 * and a tax-domicile country chosen from a list. Both models must be injected through
 * setModeloDatos and setModeloValores before the dialog area is built, because createDialogArea
 * binds to them and reads from them right away. The name field is kept in sync with the model by
 * data binding, while the country is written by hand from the selector's result.
 * procesarModeloDatos registers a validation listener on the data model and close removes it, so
 * the listener lives exactly as long as the open dialog.
 */
package ec.gob.sri.dimm.abt.ui.dialogos;

import ec.gob.sri.dimm.abt.modelo.obj.validable.InformacionIFIExterior;
import ec.gob.sri.dimm.abt.modelo.valores.ModeloValoresExoneracionesISD;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.modelo.validacion.ListenerValidacionModeloDialogo;
import ec.gob.sri.dimm.api.ui.VistaModelo;
import ec.gob.sri.dimm.api.ui.VistaValoresExternos;
import ec.gob.sri.dimm.api.ui.dialogos.DialogoBase;
import ec.gob.sri.dimm.api.ui.dialogos.DialogoSelectorLista;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * Muestra la informacion de una Insitucion Financiera del Exterior
 * 
 */
public class DialogoIFIExterior extends DialogoBase
    implements VistaModelo<InformacionIFIExterior>, VistaValoresExternos<ModeloValoresExoneracionesISD> {
  /**
   * Kept so the bindings created in initDataBindings stay referenced for the dialog's lifetime.
   */
  private DataBindingContext m_bindingContext;
  private InformacionIFIExterior modeloDatos;
  private ModeloValoresExoneracionesISD modeloValores;
  private Text txtNombreIFI;
  private Text txtPaisDomicilioFiscal;
  /**
   * Created in procesarModeloDatos and removed from the model in close; both methods must see the
   * same instance.
   */
  private ListenerValidacionModeloDialogo listenerValidacionModelo;


  /**
   * Create the dialog.
   * 
   * @param site
   */
  public DialogoIFIExterior(IWorkbenchPartSite site) {
    super(site);
  }

  /**
   * Create contents of the dialog.
   * 
   * @param parent
   */
  @Override
  protected Control createDialogArea(Composite parent) {
    setTitle("Institucion Financiera del Exterior");
    Composite area = (Composite) super.createDialogArea(parent);
    Composite container = new Composite(area, SWT.NONE);
    container.setLayout(new GridLayout(3, false));
    container.setLayoutData(new GridData(GridData.FILL_BOTH));

    // SWT.WRAP together with the 150-pixel width hint lets the long label break over several lines
    // instead of widening the first column.
    Label lblNombreDeLa = new Label(container, SWT.WRAP);
    GridData gd_lblNombreDeLa =
        new GridData(SWT.TRAIL, SWT.CENTER, false, false, 1, 1);
    gd_lblNombreDeLa.widthHint = 150;
    lblNombreDeLa.setLayoutData(gd_lblNombreDeLa);
    lblNombreDeLa.setText("Nombre de la Institución que otorgó el crédito:");

    txtNombreIFI = new Text(container, SWT.BORDER);
    // Caps the institution name at 120 characters at input time.
    txtNombreIFI.setTextLimit(120);
    txtNombreIFI.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

    Label lblPaisDeDomicilio = new Label(container, SWT.NONE);
    lblPaisDeDomicilio.setText("País de Domicilio Fiscal:");

    txtPaisDomicilioFiscal = new Text(container, SWT.BORDER);
    // Read-only so the country can only change through the selector button, which sets the code
    // and the displayed name together.
    txtPaisDomicilioFiscal.setEditable(false);
    txtPaisDomicilioFiscal.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

    Button btnEscogerPais = new Button(container, SWT.NONE);
    btnEscogerPais.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // The selector is filled from the country list of the values model, so modeloValores must
        // already be set when the button is pressed.
        DialogoSelectorLista dPaises = new DialogoSelectorLista(getShell(), "Paises", modeloValores.getPaises());
        dPaises.create();
        if (dPaises.open() == Window.OK) {
          @SuppressWarnings("unchecked")
          ElementoNombreValor<String> paisSeleccionado = (ElementoNombreValor<String>) dPaises.getFirstResult();
          // The model stores both the code and the readable name; the text field only shows the
          // name.
          modeloDatos.setPaisDomicilioFiscal(paisSeleccionado.getValor());
          modeloDatos.setNombrePaisDomicilioFiscal(paisSeleccionado.getNombre());
          txtPaisDomicilioFiscal.setText(paisSeleccionado.getNombre());
        }
      }
    });
    btnEscogerPais.setText("Escoger...");

    m_bindingContext = initDataBindings();
    // Runs after the bindings so the validation listener is added once the widgets and model are
    // already wired.
    procesarModeloDatos();
    return area;
  }

  @Override
  protected Point getInitialSize() {
    return new Point(450, 300);
  }

  @Override
  public boolean close() {
    modeloDatos.removePropertyChangeListener(listenerValidacionModelo);

    return super.close();
  }

  @Override
  public void setModeloDatos(InformacionIFIExterior modeloDatos) {
    this.modeloDatos = modeloDatos;
  }

  public void procesarModeloDatos() {

    String codigoPaisDomicilioFiscal = modeloDatos.getPaisDomicilioFiscal();
    ElementoNombreValor<String> paisDomicilioFiscal = modeloValores.obtenerPaisDomicilioFiscal(codigoPaisDomicilioFiscal);
    // When the stored code finds no country in the values model, the field is left blank rather
    // than showing the raw code.
    if (paisDomicilioFiscal != null) {
      txtPaisDomicilioFiscal.setText(paisDomicilioFiscal.getNombre());
    }

    listenerValidacionModelo =
        new ListenerValidacionModeloDialogo(modeloDatos, this);
    modeloDatos.addPropertyChangeListener(listenerValidacionModelo);

  }

  @Override
  public void setModeloValores(ModeloValoresExoneracionesISD modeloValores) {
    this.modeloValores = modeloValores;
  }

  protected DataBindingContext initDataBindings() {
    DataBindingContext bindingContext = new DataBindingContext();
    // Listening to both Modify and FocusOut pushes each keystroke into the model and again when
    // the field loses focus.
    IObservableValue txtNombreIFIObserveTextObserveWidget = SWTObservables.observeText(txtNombreIFI, new int[] {SWT.Modify, SWT.FocusOut});
    IObservableValue modeloDatosNombreObserveValue = BeansObservables.observeValue(modeloDatos, "nombre");
    // Null strategies use the default update in both directions with no converter, since both
    // sides hold text.
    bindingContext.bindValue(txtNombreIFIObserveTextObserveWidget, modeloDatosNombreObserveValue, null, null);
    return bindingContext;
  }


}
