/*
 * Captures a trust or investment-fund investment: term in months, invested amount and exempt
 * yield. Each of the three text fields is bound two-way to a model property, with converters
 * between text and Integer for the term and between text and Double for the amounts. Unlike the
 * sibling dialogs, there is no values model, and the validation listener is attached in
 * setModeloDatos rather than when the dialog area is built. setModeloDatos must therefore run
 * before createDialogArea, since the bindings read modeloDatos and close detaches the listener
 * that setter created.
 */
package ec.gob.sri.dimm.abt.ui.dialogos;

import ec.gob.sri.dimm.abt.modelo.obj.validable.InversionFideicomisoFondo;
import ec.gob.sri.dimm.api.convertidores.DoubleToStringConverter;
import ec.gob.sri.dimm.api.convertidores.IntegerToStringConverter;
import ec.gob.sri.dimm.api.convertidores.StringToDoubleConverter;
import ec.gob.sri.dimm.api.convertidores.StringToIntegerConverter;
import ec.gob.sri.dimm.api.modelo.validacion.ListenerValidacionModeloDialogo;
import ec.gob.sri.dimm.api.ui.VistaModelo;
import ec.gob.sri.dimm.api.ui.dialogos.DialogoBase;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * Permite ingresar la informacion de una Inversion de Fideicomiso o Fondo de Inversion
 * 
 */
public class DialogoInversionFideicomisoFondo extends DialogoBase
    implements VistaModelo<InversionFideicomisoFondo> {
  private DataBindingContext m_bindingContext;
  private InversionFideicomisoFondo modeloDatos;
  private Text txtMontoInversion;
  private Text txtPlazoInversion;
  private Text txtValorRendimientoExento;
  /**
   * Set when the data model is injected and removed from that model in close.
   */
  private ListenerValidacionModeloDialogo listenerValidacionModelo;


  /**
   * Create the dialog.
   * 
   * @param site
   */
  public DialogoInversionFideicomisoFondo(IWorkbenchPartSite site) {
    super(site);
  }

  /**
   * Create contents of the dialog.
   * 
   * @param parent
   */
  @Override
  protected Control createDialogArea(Composite parent) {
    setTitle("Inversiones");
    Composite area = (Composite) super.createDialogArea(parent);
    Composite container = new Composite(area, SWT.NONE);
    // Three columns: label, input, and a unit or filler cell, so every row must place exactly
    // three controls.
    GridLayout gl_container = new GridLayout(3, false);
    gl_container.horizontalSpacing = 10;
    container.setLayout(gl_container);
    container.setLayoutData(new GridData(GridData.FILL_BOTH));

    Label lblPlazoDeLa = new Label(container, SWT.NONE);
    lblPlazoDeLa.setText("Plazo de la Inversión:");

    txtPlazoInversion = new Text(container, SWT.BORDER | SWT.RIGHT);
    // A three-character limit bounds the term to at most 999 months, for example 360.
    txtPlazoInversion.setTextLimit(3);
    GridData gd_txtPlazoInversion =
        new GridData(SWT.TRAIL, SWT.CENTER, true, false, 1, 1);
    gd_txtPlazoInversion.widthHint = 50;
    txtPlazoInversion.setLayoutData(gd_txtPlazoInversion);

    // The unit label fills the third column of the term row.
    Label lblMeses = new Label(container, SWT.NONE);
    lblMeses.setText("meses");

    Label lblMontoDeLa = new Label(container, SWT.NONE);
    lblMontoDeLa.setText("Monto de la Inversión:");

    txtMontoInversion = new Text(container, SWT.BORDER | SWT.RIGHT);
    txtMontoInversion.setTextLimit(15);
    // SWT.TOP differs from the CENTER alignment of the other inputs, so this field sits at the top
    // of its row.
    GridData gd_txtMontoInversion = new GridData(SWT.TRAIL, SWT.TOP, true, false, 1, 1);
    gd_txtMontoInversion.widthHint = 100;
    txtMontoInversion.setLayoutData(gd_txtMontoInversion);
    // Empty label that fills the third column; without it the next label would shift into this
    // row.
    new Label(container, SWT.NONE);

    Label lblValorDelRendimiento = new Label(container, SWT.NONE);
    lblValorDelRendimiento.setLayoutData(new GridData(SWT.TRAIL, SWT.CENTER, false, false, 1, 1));
    lblValorDelRendimiento.setText("Valor del Rendimiento Exento:");

    txtValorRendimientoExento = new Text(container, SWT.BORDER | SWT.RIGHT);
    txtValorRendimientoExento.setTextLimit(15);
    GridData gd_txtValorRendimientoExento = new GridData(SWT.TRAIL, SWT.CENTER, true, false, 1, 1);
    gd_txtValorRendimientoExento.widthHint = 100;
    txtValorRendimientoExento.setLayoutData(gd_txtValorRendimientoExento);
    // Filler that completes the last row's three cells.
    new Label(container, SWT.NONE);

    // No procesarModeloDatos call here, because setModeloDatos already made it when the model was
    // injected.
    m_bindingContext = initDataBindings();
    return area;
  }

  @Override
  protected Point getInitialSize() {
    return new Point(480, 300);
  }

  @Override
  public boolean close() {
    modeloDatos.removePropertyChangeListener(listenerValidacionModelo);

    return super.close();
  }

  @Override
  public void setModeloDatos(InversionFideicomisoFondo modeloDatos) {
    this.modeloDatos = modeloDatos;
    // Attaches the validation listener as soon as the model arrives, before any widget exists.
    procesarModeloDatos();
  }

  public void procesarModeloDatos() {
    listenerValidacionModelo =
        new ListenerValidacionModeloDialogo(modeloDatos, this);
    modeloDatos.addPropertyChangeListener(listenerValidacionModelo);
  }

  protected DataBindingContext initDataBindings() {
    DataBindingContext bindingContext = new DataBindingContext();
    IObservableValue txtMontoInversionObserveTextObserveWidget = SWTObservables.observeText(txtMontoInversion,
        new int[] {SWT.Modify, SWT.FocusOut});
    IObservableValue modeloDatosMontoObserveValue = BeansObservables.observeValue(modeloDatos, "monto");
    // Text-to-model direction: the typed text becomes a Double for the monto property.
    UpdateValueStrategy strategyMonto = new UpdateValueStrategy();
    strategyMonto.setConverter(new StringToDoubleConverter());
    // Model-to-text direction: the stored Double is formatted back into the field.
    UpdateValueStrategy strategyMontoModelo = new UpdateValueStrategy();
    strategyMontoModelo.setConverter(new DoubleToStringConverter());
    bindingContext.bindValue(txtMontoInversionObserveTextObserveWidget, modeloDatosMontoObserveValue, strategyMonto,
        strategyMontoModelo);
    IObservableValue txtPlazoInversionObserveTextObserveWidget = SWTObservables.observeText(txtPlazoInversion,
        new int[] {SWT.Modify, SWT.FocusOut});
    IObservableValue modeloDatosPlazoObserveValue = BeansObservables.observeValue(modeloDatos, "plazo");
    // The term uses Integer converters, so text such as "12" is stored as the whole number 12 in
    // plazo.
    UpdateValueStrategy strategyPlazo = new UpdateValueStrategy();
    strategyPlazo.setConverter(new StringToIntegerConverter());
    UpdateValueStrategy strategyPlazoModelo = new UpdateValueStrategy();
    strategyPlazoModelo.setConverter(new IntegerToStringConverter());
    bindingContext.bindValue(txtPlazoInversionObserveTextObserveWidget, modeloDatosPlazoObserveValue, strategyPlazo,
        strategyPlazoModelo);
    IObservableValue txtValorRendimientoExentoObserveTextObserveWidget = SWTObservables.observeText(txtValorRendimientoExento,
        new int[] {SWT.Modify, SWT.FocusOut});
    IObservableValue modeloDatosRendimientoExentoObserveValue =
        BeansObservables.observeValue(modeloDatos, "rendimientoExento");
    // The exempt yield follows the same Double conversion pair as the invested amount.
    UpdateValueStrategy strategyRendimientoExento = new UpdateValueStrategy();
    strategyRendimientoExento.setConverter(new StringToDoubleConverter());
    UpdateValueStrategy strategyRendimientoExentoModelo = new UpdateValueStrategy();
    strategyRendimientoExentoModelo.setConverter(new DoubleToStringConverter());
    bindingContext.bindValue(txtValorRendimientoExentoObserveTextObserveWidget, modeloDatosRendimientoExentoObserveValue,
        strategyRendimientoExento, strategyRendimientoExentoModelo);
    return bindingContext;
  }
}
