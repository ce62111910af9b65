/*
 * Shows an edit dialog for one InversionPagoTrabajador record holding a start date, a worker
 * count, paid salaries and a location reference. The caller must pass the record through
 * setModeloDatos before the dialog area is built, because createDialogArea binds the widgets to it
 * and then reads its date. The three text fields stay in step with the record through JFace data
 * binding. The date picker is synced by hand: procesarModeloDatos loads it, and a selection
 * listener writes it back. A validation listener is attached to the record while the dialog is
 * open and is detached in close.
 */
package ec.gob.sri.dimm.abt.ui.dialogos;

import ec.gob.sri.dimm.abt.modelo.obj.validable.InversionPagoTrabajador;
import ec.gob.sri.dimm.abt.ui.paginas.util.AyudanteDateTime;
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

public class DialogoInversionPagoTrabajador extends DialogoBase implements VistaModelo<InversionPagoTrabajador> {
   /**
    * Context that owns the three text-to-property bindings built by initDataBindings.
    */
   private DataBindingContext m_bindingContext;
   /**
    * Record being edited. The bindings and the date listener write straight into this instance, so
    * each converted edit reaches the caller's object while the dialog is still open.
    */
   private InversionPagoTrabajador modeloDatos;
   private DateTime dtFechaInicioInversion;
   private Text txtNumeroTrabajadores;
   private Text txtSueldosPagados;
   private Text txtReferenciaUbicacion;
   /**
    * Created and registered in procesarModeloDatos and removed in close. It is built with both the
    * record and this dialog and receives the record's property change events.
    */
   private ListenerValidacionModeloDialogo listenerValidacionModelo;

   public DialogoInversionPagoTrabajador(IWorkbenchPartSite site) {
      super(site);
   }

   @Override
   protected Control createDialogArea(Composite parent) {
      setTitle("Inversión Nueva o Pago a Trabajadores Residentes en ZEDEs");

      Composite area = (Composite) super.createDialogArea(parent);

      // Two-column grid in which each row is a label on the left and its input on the right.
      Composite container = new Composite(area, SWT.NONE);
      GridLayout gl_container = new GridLayout(2, false);
      gl_container.marginRight = 5;
      container.setLayout(gl_container);
      container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

      Label lblFecha = new Label(container, SWT.NONE);
      lblFecha.setText("Fecha de Inicio Nueva Inversión:");

      dtFechaInicioInversion = new DateTime(container, SWT.BORDER | SWT.DROP_DOWN);
      // The picker has no data binding, so this listener copies each user selection into the
      // record as a date through AyudanteDateTime.
      dtFechaInicioInversion.addSelectionListener(new SelectionAdapter() {
         @Override
         public void widgetSelected(SelectionEvent e) {
            modeloDatos.setFechaInicio(AyudanteDateTime.getDate(dtFechaInicioInversion));
         }
      });
      dtFechaInicioInversion.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));

      Label lblNumeroDeTrabajadores = new Label(container, SWT.NONE);
      lblNumeroDeTrabajadores.setText("Número de Trabajadores Residentes:");

      txtNumeroTrabajadores = new Text(container, SWT.BORDER | SWT.RIGHT);
      // Caps the worker count at four typed characters, for example 9999.
      txtNumeroTrabajadores.setTextLimit(4);
      GridData gd_txtNumeroTrabajadores = new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1);
      gd_txtNumeroTrabajadores.widthHint = 50;
      txtNumeroTrabajadores.setLayoutData(gd_txtNumeroTrabajadores);

      Label lblSueldosYSalarios = new Label(container, SWT.WRAP);
      GridData gd_lblSueldosYSalarios = new org.eclipse.swt.layout.GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
      // The fixed width makes the long label wrap onto several lines instead of widening the first
      // column.
      gd_lblSueldosYSalarios.widthHint = 300;
      lblSueldosYSalarios.setLayoutData(gd_lblSueldosYSalarios);
      lblSueldosYSalarios.setText(
            "Sueldos y Salarios Pagados a Trabajadores Residentes en el Periodo Informado (Deducción Adicional):");

      txtSueldosPagados = new Text(container, SWT.BORDER | SWT.RIGHT);
      // Fifteen typed characters for the salary amount, including any separator and decimals.
      txtSueldosPagados.setTextLimit(15);
      GridData gd_txtSueldosPagados = new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1);
      gd_txtSueldosPagados.widthHint = 100;
      txtSueldosPagados.setLayoutData(gd_txtSueldosPagados);

      Label lblReferenciaDeUbicacion = new Label(container, SWT.NONE);
      lblReferenciaDeUbicacion.setText("Referencia de Ubicación:");

      txtReferenciaUbicacion = new Text(container, SWT.BORDER);
      txtReferenciaUbicacion.setTextLimit(120);
      GridData gd_txtReferenciaUbicacion = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
      // Extra height only; SWT.MULTI is not set, so the field still takes a single line of text.
      gd_txtReferenciaUbicacion.heightHint = 40;
      txtReferenciaUbicacion.setLayoutData(gd_txtReferenciaUbicacion);

      // The bindings are built first and fill the text fields from the record. procesarModeloDatos
      // then loads the date and only afterwards attaches the validation listener. Both steps
      // dereference modeloDatos, so it must already be set.
      m_bindingContext = initDataBindings();
      procesarModeloDatos();

      return area;
   }

   @Override
   protected Point getInitialSize() {
      // Fixed starting size in pixels, 560 wide by 300 high.
      return new Point(560, 300);
   }

   @Override
   public boolean close() {
      // Detach the listener added in procesarModeloDatos so it stops receiving the record's events
      // once the dialog is gone.
      modeloDatos.removePropertyChangeListener(listenerValidacionModelo);
      return super.close();
   }

   @Override
   public void setModeloDatos(InversionPagoTrabajador modeloDatos) {
      // Only stores the reference. Loading and listening happen later in createDialogArea, so this
      // must be called before the dialog opens.
      this.modeloDatos = modeloDatos;
   }

   public void procesarModeloDatos() {
      // The picker has no binding, so the stored start date is copied into it here.
      AyudanteDateTime.setDate(dtFechaInicioInversion, modeloDatos.getFechaInicio());

      listenerValidacionModelo = new ListenerValidacionModeloDialogo(modeloDatos, this);
      modeloDatos.addPropertyChangeListener(listenerValidacionModelo);
   }

   /**
    * Builds one binding per text field, each updating on every keystroke (Modify) and on focus
    * loss. The worker count and the amount use the project's string converters in both directions.
    * The location reference passes null strategies, so text goes both ways with default
    * conversion.
    */
   protected DataBindingContext initDataBindings() {
      DataBindingContext bindingContext = new DataBindingContext();
      IObservableValue txtNumeroTrabajadoresObserveTextObserveWidget = SWTObservables.observeText(txtNumeroTrabajadores,
            new int[] { SWT.Modify, SWT.FocusOut });
      IObservableValue modeloDatosNumeroTrabajadoresObserveValue = BeansObservables.observeValue(modeloDatos,
            "numeroTrabajadores");
      UpdateValueStrategy estrategiaTextoAEntero = new UpdateValueStrategy();
      estrategiaTextoAEntero.setConverter(new StringToIntegerConverter());
      UpdateValueStrategy estrategiaEnteroATexto = new UpdateValueStrategy();
      estrategiaEnteroATexto.setConverter(new IntegerToStringConverter());
      // In bindValue the first strategy runs from text to record and the second from record to
      // text. Here typed text becomes an Integer on the way in and is turned back into text on the
      // way out.
      bindingContext.bindValue(txtNumeroTrabajadoresObserveTextObserveWidget,
            modeloDatosNumeroTrabajadoresObserveValue, estrategiaTextoAEntero, estrategiaEnteroATexto);
      IObservableValue txtSueldosPagadosObserveTextObserveWidget = SWTObservables.observeText(txtSueldosPagados,
            new int[] { SWT.Modify, SWT.FocusOut });
      IObservableValue modeloDatosSueldosPagadosObserveValue = BeansObservables.observeValue(modeloDatos,
            "sueldosPagados");
      UpdateValueStrategy estrategiaTextoADouble = new UpdateValueStrategy();
      estrategiaTextoADouble.setConverter(new StringToDoubleConverter());
      UpdateValueStrategy estrategiaDoubleATexto = new UpdateValueStrategy();
      estrategiaDoubleATexto.setConverter(new DoubleToStringConverter());
      bindingContext.bindValue(txtSueldosPagadosObserveTextObserveWidget, modeloDatosSueldosPagadosObserveValue,
            estrategiaTextoADouble, estrategiaDoubleATexto);
      IObservableValue txtReferenciaUbicacionObserveTextObserveWidget = SWTObservables
            .observeText(txtReferenciaUbicacion, new int[] { SWT.Modify, SWT.FocusOut });
      IObservableValue modeloDatosReferenciaUbicacionObserveValue = BeansObservables.observeValue(modeloDatos,
            "referenciaUbicacion");
      bindingContext.bindValue(txtReferenciaUbicacionObserveTextObserveWidget,
            modeloDatosReferenciaUbicacionObserveValue, null, null);
      return bindingContext;
   }
}
