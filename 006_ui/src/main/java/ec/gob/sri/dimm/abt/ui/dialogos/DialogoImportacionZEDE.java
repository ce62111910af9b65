/*
 * Captures an ISD payment exemption for imports of goods and services by ZEDE administrators or
 * operators: a month of operation picked from a combo and two payment amounts. The caller must
 * supply the data model and the values model before the dialog area is built, because
 * initDataBindings reads the month list from modeloValores and binds the amounts to modeloDatos.
 * The month reaches the model through a selection listener that copies code and description, while
 * the amounts travel through two-way bindings that convert between text and Double.
 * procesarModeloDatos preselects the stored month and attaches the validation listener that close
 * later detaches.
 */
package ec.gob.sri.dimm.abt.ui.dialogos;

import ec.gob.sri.dimm.abt.modelo.obj.validable.ImportacionZEDE;
import ec.gob.sri.dimm.abt.modelo.valores.ModeloValoresExoneracionesISD;
import ec.gob.sri.dimm.abt.ui.paginas.util.AyudanteSelectionChangedEvent;
import ec.gob.sri.dimm.abt.ui.paginas.util.AyudanteViewer;
import ec.gob.sri.dimm.api.colecciones.ElementoLista;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.convertidores.DoubleToStringConverter;
import ec.gob.sri.dimm.api.convertidores.StringToDoubleConverter;
import ec.gob.sri.dimm.api.modelo.validacion.ListenerValidacionModeloDialogo;
import ec.gob.sri.dimm.api.ui.VistaModelo;
import ec.gob.sri.dimm.api.ui.VistaValoresExternos;
import ec.gob.sri.dimm.api.ui.dialogos.DialogoBase;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.beans.PojoObservables;
import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.ObservableMapLabelProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * Implements both views so the caller can inject the record being edited and the lookup values
 * that feed the month combo.
 */
public class DialogoImportacionZEDE extends DialogoBase
    implements VistaModelo<ImportacionZEDE>, VistaValoresExternos<ModeloValoresExoneracionesISD> {
  private DataBindingContext m_bindingContext;
  private ImportacionZEDE modeloDatos;
  private ModeloValoresExoneracionesISD modeloValores;
  private Text txtPagosBienes;
  private Text txtPagosServicios;
  private ListenerValidacionModeloDialogo listenerValidacionModelo;
  private Combo cboMesOperacion;
  /**
   * The viewer owns the month list and selection; cboMesOperacion is its underlying SWT combo,
   * kept only for layout.
   */
  private ComboViewer cvMesOperacion;


  /**
   * Create the dialog.
   * 
   * @param site
   */
  public DialogoImportacionZEDE(IWorkbenchPartSite site) {
    super(site);
  }

  /**
   * Create contents of the dialog.
   * 
   * @param parent
   */
  @Override
  protected Control createDialogArea(Composite parent) {
    setMessage("En Importaciones de Bienes y Servicios Realizadas por Administradores u Operadores de ZEDEs");
    setTitle("Exoneración en el Pago del ISD");
    Composite area = (Composite) super.createDialogArea(parent);
    Composite container = new Composite(area, SWT.NONE);
    container.setLayout(new GridLayout(2, false));
    container.setLayoutData(new GridData(GridData.FILL_BOTH));

    Label lblMesDeLa = new Label(container, SWT.NONE);
    lblMesDeLa.setText("Mes de la Operación:");

    // READ_ONLY stops free typing, so the month can only be one of the entries in the values
    // model's list.
    cvMesOperacion = new ComboViewer(container, SWT.READ_ONLY);
    cvMesOperacion.addSelectionChangedListener(new ISelectionChangedListener() {

      @SuppressWarnings("unchecked")
      @Override
      public void selectionChanged(SelectionChangedEvent event) {
        ElementoNombreValor<String> mes =
            (ElementoNombreValor<String>) AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
        // An empty selection yields null, in which case the model keeps its previous month.
        if (mes != null) {
          // Both the month code and its readable description are written so the model carries the
          // label without another lookup.
          modeloDatos.setMesOperacion(mes.getValor());
          modeloDatos.setDescripcionMesOperacion(mes.getNombre());
        }
      }
    });
    cboMesOperacion = cvMesOperacion.getCombo();
    GridData gd_cboMesOperacion =
        new GridData(SWT.TRAIL, SWT.CENTER, true, false, 1, 1);
    gd_cboMesOperacion.widthHint = 125;
    cboMesOperacion.setLayoutData(gd_cboMesOperacion);

    Label lblTransferenciaPorAmortizacion = new Label(container, SWT.NONE);
    lblTransferenciaPorAmortizacion.setText("Pagos por Importación de Bienes:");

    txtPagosBienes = new Text(container, SWT.BORDER | SWT.RIGHT);
    // Caps the amount text at 15 characters, digits and separators included.
    txtPagosBienes.setTextLimit(15);
    GridData gd_txtPagosBienes = new GridData(SWT.TRAIL, SWT.CENTER, true, false, 1, 1);
    gd_txtPagosBienes.widthHint = 100;
    txtPagosBienes.setLayoutData(gd_txtPagosBienes);

    Label lblMontoTransferidoPor = new Label(container, SWT.NONE);
    lblMontoTransferidoPor.setText("Pagos por Importación de Servicios:");

    txtPagosServicios = new Text(container, SWT.BORDER | SWT.RIGHT);
    txtPagosServicios.setTextLimit(15);
    GridData gd_txtPagosServicios = new GridData(SWT.TRAIL, SWT.CENTER, true, false, 1, 1);
    gd_txtPagosServicios.widthHint = 100;
    txtPagosServicios.setLayoutData(gd_txtPagosServicios);

    // Bindings come first because they give the viewer its content provider and input;
    // procesarModeloDatos can then select a month that is already in the combo.
    m_bindingContext = initDataBindings();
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
  public void setModeloDatos(ImportacionZEDE modeloDatos) {
    this.modeloDatos = modeloDatos;
  }

  public void procesarModeloDatos() {

    String codigoMes = modeloDatos.getMesOperacion();
    ElementoNombreValor<String> mes = modeloValores.obtenerMes(codigoMes);

    // Preselects the month matching the stored code, so reopening the dialog shows the earlier
    // choice.
    AyudanteViewer.seleccionarElemento(cvMesOperacion, mes);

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
    ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
    // The label provider shows the etiqueta property of each element the content provider has
    // seen.
    IObservableMap observeMap = PojoObservables.observeMap(listContentProvider.getKnownElements(), ElementoLista.class,
        "etiqueta");
    cvMesOperacion.setLabelProvider(new ObservableMapLabelProvider(observeMap));
    cvMesOperacion.setContentProvider(listContentProvider);
    IObservableList modeloValoresMesesObserveList =
        PojoObservables.observeList(Realm.getDefault(), modeloValores, "meses");
    cvMesOperacion.setInput(modeloValoresMesesObserveList);
    IObservableValue txtPagosBienesObserveTextObserveWidget = SWTObservables.observeText(txtPagosBienes,
        new int[] {SWT.Modify, SWT.FocusOut});
    IObservableValue modeloDatosMontoPagoBienesObserveValue =
        BeansObservables.observeValue(modeloDatos, "montoPagoBienes");
    // Text-to-model strategy: parses the typed text into a Double before it reaches
    // montoPagoBienes.
    UpdateValueStrategy strategyPagosBienes = new UpdateValueStrategy();
    strategyPagosBienes.setConverter(new StringToDoubleConverter());
    // Model-to-text strategy: formats the stored Double back into the field, for example when the
    // dialog opens on an existing record.
    UpdateValueStrategy strategyPagosBienesModelo = new UpdateValueStrategy();
    strategyPagosBienesModelo.setConverter(new DoubleToStringConverter());
    // bindValue takes the widget side first and the model side second, so the first strategy
    // handles typing and the second handles display.
    bindingContext.bindValue(txtPagosBienesObserveTextObserveWidget, modeloDatosMontoPagoBienesObserveValue, strategyPagosBienes,
        strategyPagosBienesModelo);
    IObservableValue txtPagosServiciosObserveTextObserveWidget = SWTObservables.observeText(txtPagosServicios,
        new int[] {SWT.Modify, SWT.FocusOut});
    IObservableValue modeloDatosMontoPagoServiciosObserveValue =
        BeansObservables.observeValue(modeloDatos, "montoPagoServicios");
    // Same pair of converters as for goods, applied to the services amount.
    UpdateValueStrategy strategyPagosServicios = new UpdateValueStrategy();
    strategyPagosServicios.setConverter(new StringToDoubleConverter());
    UpdateValueStrategy strategyPagosServiciosModelo = new UpdateValueStrategy();
    strategyPagosServiciosModelo.setConverter(new DoubleToStringConverter());
    bindingContext.bindValue(txtPagosServiciosObserveTextObserveWidget, modeloDatosMontoPagoServiciosObserveValue,
        strategyPagosServicios, strategyPagosServiciosModelo);
    return bindingContext;
  }


}
