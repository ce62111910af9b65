/*
 * Edits an InversionSectorEconomico record, made of an investment amount and the first year with
 * income, in a two-row dialog. Both text fields are tied to the record by JFace data binding, with
 * string converters in each direction. In this dialog the validation listener is registered as
 * soon as setModeloDatos runs, not while the area is built, and close removes it. setModeloDatos
 * must therefore run before the dialog area is created, since initDataBindings observes the
 * record.
 */
package ec.gob.sri.dimm.abt.ui.dialogos;

import ec.gob.sri.dimm.abt.modelo.obj.validable.InversionSectorEconomico;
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

public class DialogoInversionSectorEconomico extends DialogoBase implements VistaModelo<InversionSectorEconomico> {
   /**
    * Context holding both bindings made in initDataBindings.
    */
   private DataBindingContext m_bindingContext;
   private InversionSectorEconomico modeloDatos;
   private Text txtMontoInversion;
   /**
    * Registered on the record by procesarModeloDatos, which setModeloDatos calls, and removed in
    * close.
    */
   private ListenerValidacionModeloDialogo listenerValidacionModelo;
   private Text txtPrimerAnioInversion;

   public DialogoInversionSectorEconomico(IWorkbenchPartSite site) {
      super(site);
   }

   @Override
   protected Control createDialogArea(Composite parent) {
      setTitle("Inversión Nueva y Productiva");

      Composite area = (Composite) super.createDialogArea(parent);

      Composite container = new Composite(area, SWT.NONE);
      GridLayout gl_container = new GridLayout(2, false);
      gl_container.marginRight = 5;
      container.setLayout(gl_container);
      container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

      Label lblMontoDeLa = new Label(container, SWT.NONE);
      lblMontoDeLa.setText("Monto de la Inversión:");

      txtMontoInversion = new Text(container, SWT.BORDER | SWT.RIGHT);
      // Up to fifteen typed characters for the amount.
      txtMontoInversion.setTextLimit(15);
      GridData gd_txtMontoInversion = new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1);
      gd_txtMontoInversion.widthHint = 100;
      txtMontoInversion.setLayoutData(gd_txtMontoInversion);

      Label lblPrimerAnioEn = new Label(container, SWT.WRAP);
      GridData gd_lblPrimerAnioEn = new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1);
      // The 325-pixel width hint wraps the long question inside the left column, right-aligned
      // beside the year field.
      gd_lblPrimerAnioEn.widthHint = 325;
      lblPrimerAnioEn.setLayoutData(gd_lblPrimerAnioEn);
      lblPrimerAnioEn.setText("Primer Año en el que se Generaron Ingresos por la Nueva Inversión:");

      txtPrimerAnioInversion = new Text(container, SWT.BORDER);
      // Four characters, enough for a four-digit year.
      txtPrimerAnioInversion.setTextLimit(4);
      GridData gd_txtPrimerAnioInversion = new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1);
      gd_txtPrimerAnioInversion.widthHint = 50;
      txtPrimerAnioInversion.setLayoutData(gd_txtPrimerAnioInversion);

      // Only the bindings are built here, because the listener was already attached when the
      // record was set.
      m_bindingContext = initDataBindings();

      return area;
   }

   @Override
   protected Point getInitialSize() {
      // Starting size in pixels, 480 wide by 300 high.
      return new Point(480, 300);
   }

   @Override
   public boolean close() {
      // Undo the registration made through setModeloDatos.
      modeloDatos.removePropertyChangeListener(listenerValidacionModelo);
      return super.close();
   }

   @Override
   public void setModeloDatos(InversionSectorEconomico modeloDatos) {
      this.modeloDatos = modeloDatos;
      // Assigning the record registers the validation listener at once, before any widget exists,
      // so a null record fails here.
      procesarModeloDatos();
   }

   public void procesarModeloDatos() {
      listenerValidacionModelo = new ListenerValidacionModeloDialogo(modeloDatos, this);
      modeloDatos.addPropertyChangeListener(listenerValidacionModelo);
   }

   /**
    * Builds two bindings, each refreshed on every keystroke and on focus loss. montoInversion goes
    * through the Double converters and primerAnioIngresos through the Integer converters. In each
    * bindValue call the first strategy runs from text to record and the second from record to
    * text.
    */
   protected DataBindingContext initDataBindings() {
      DataBindingContext bindingContext = new DataBindingContext();
      IObservableValue txtMontoInversionObserveTextObserveWidget = SWTObservables.observeText(txtMontoInversion,
            new int[] { SWT.Modify, SWT.FocusOut });
      IObservableValue modeloDatosMontoInversionObserveValue = BeansObservables.observeValue(modeloDatos,
            "montoInversion");
      UpdateValueStrategy estrategiaTextoADouble = new UpdateValueStrategy();
      estrategiaTextoADouble.setConverter(new StringToDoubleConverter());
      UpdateValueStrategy estrategiaDoubleATexto = new UpdateValueStrategy();
      estrategiaDoubleATexto.setConverter(new DoubleToStringConverter());
      bindingContext.bindValue(txtMontoInversionObserveTextObserveWidget, modeloDatosMontoInversionObserveValue,
            estrategiaTextoADouble, estrategiaDoubleATexto);
      IObservableValue txtPrimerAnioInversionObserveTextObserveWidget = SWTObservables
            .observeText(txtPrimerAnioInversion, new int[] { SWT.Modify, SWT.FocusOut });
      IObservableValue modeloDatosPrimerAnioIngresosObserveValue = BeansObservables.observeValue(modeloDatos,
            "primerAnioIngresos");
      UpdateValueStrategy estrategiaTextoAEntero = new UpdateValueStrategy();
      estrategiaTextoAEntero.setConverter(new StringToIntegerConverter());
      UpdateValueStrategy estrategiaEnteroATexto = new UpdateValueStrategy();
      estrategiaEnteroATexto.setConverter(new IntegerToStringConverter());
      bindingContext.bindValue(txtPrimerAnioInversionObserveTextObserveWidget,
            modeloDatosPrimerAnioIngresosObserveValue, estrategiaTextoAEntero, estrategiaEnteroATexto);
      return bindingContext;
   }
}
