/*
 * Edits an InformacionInversionSectorSustitucion record: a sector chosen from a catalog, an
 * investment amount and the first year with income. Two inputs must be set before the dialog area
 * is built. The record comes through setModeloDatos and the catalog model through
 * setModeloValores, because initDataBindings reads the catalog's sector list and
 * procesarModeloDatos looks up the record's stored code in it. The combo shows catalog entries by
 * their etiqueta, and a selection writes both the code and the name into the record. The two text
 * fields are kept in step by JFace data binding, and a validation listener is attached once the
 * widgets are loaded, then removed in close.
 */
package ec.gob.sri.dimm.abt.ui.dialogos;

import ec.gob.sri.dimm.abt.modelo.obj.validable.InformacionInversionSectorSustitucion;
import ec.gob.sri.dimm.abt.modelo.valores.ModeloValoresExoneracionesIR;
import ec.gob.sri.dimm.abt.ui.paginas.util.AyudanteSelectionChangedEvent;
import ec.gob.sri.dimm.abt.ui.paginas.util.AyudanteViewer;
import ec.gob.sri.dimm.api.colecciones.ElementoLista;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.convertidores.DoubleToStringConverter;
import ec.gob.sri.dimm.api.convertidores.IntegerToStringConverter;
import ec.gob.sri.dimm.api.convertidores.StringToDoubleConverter;
import ec.gob.sri.dimm.api.convertidores.StringToIntegerConverter;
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

public class DialogoInversionSectorSustitucion extends DialogoBase implements
      VistaModelo<InformacionInversionSectorSustitucion>, VistaValoresExternos<ModeloValoresExoneracionesIR> {
   private DataBindingContext m_bindingContext;
   private InformacionInversionSectorSustitucion modeloDatos;
   /**
    * Catalog source for the combo. It is read in initDataBindings and procesarModeloDatos and
    * never changed here.
    */
   private ModeloValoresExoneracionesIR modeloValores;
   private Text txtMontoInversion;
   private ComboViewer cvSectorSustitucion;
   /**
    * The SWT Combo behind the viewer, kept to set its layout.
    */
   private Combo cboSectorSustitucion;
   /**
    * Registered in procesarModeloDatos and removed in close.
    */
   private ListenerValidacionModeloDialogo listenerValidacionModelo;
   private Text txtPrimerAnioInversion;

   public DialogoInversionSectorSustitucion(IWorkbenchPartSite site) {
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

      Label lblSectoresParaSustitucion = new Label(container, SWT.WRAP);
      lblSectoresParaSustitucion.setText(
            "Sector para Sustitución Estratégica de Importaciones y Fomento de Exportaciones:");
      // The long label takes the first column and this empty label fills the second, so the combo
      // starts on a new row.
      new Label(container, SWT.NONE);

      // READ_ONLY lets the user choose only among catalog entries, never type a free value.
      cvSectorSustitucion = new ComboViewer(container, SWT.READ_ONLY);
      cvSectorSustitucion.addSelectionChangedListener(new ISelectionChangedListener() {
         public void selectionChanged(SelectionChangedEvent event) {
            // Each catalog entry carries a code as its value and a text as its name. Both are
            // copied so the record keeps the description next to the code.
            ElementoNombreValor<String> sectorSustitucion = (ElementoNombreValor<String>) AyudanteSelectionChangedEvent
                  .obtenerValorSeleccionado(event);
            // When the helper returns null, the record keeps its previous sector.
            if (sectorSustitucion != null) {
               modeloDatos.setSectorSustitucion(sectorSustitucion.getValor());
               modeloDatos.setDescripcionSectorSustitucion(sectorSustitucion.getNombre());
            }
         }
      });

      cboSectorSustitucion = cvSectorSustitucion.getCombo();
      // Spans both columns so the combo runs the full width. The two empty labels that follow make
      // a blank spacer row.
      cboSectorSustitucion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
      new Label(container, SWT.NONE);
      new Label(container, SWT.NONE);

      Label lblMontoDeLa = new Label(container, SWT.NONE);
      lblMontoDeLa.setText("Monto de la Inversión:");

      txtMontoInversion = new Text(container, SWT.BORDER | SWT.RIGHT);
      txtMontoInversion.setTextLimit(15);
      GridData gd_txtMontoInversion = new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1);
      gd_txtMontoInversion.widthHint = 100;
      txtMontoInversion.setLayoutData(gd_txtMontoInversion);

      Label lblPrimerAnioEn = new Label(container, SWT.WRAP);
      lblPrimerAnioEn.setText("Primer Año en el que se Generaron Ingresos por la Nueva Inversión:");

      txtPrimerAnioInversion = new Text(container, SWT.BORDER);
      txtPrimerAnioInversion.setTextLimit(4);
      GridData gd_txtPrimerAnioInversion = new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1);
      gd_txtPrimerAnioInversion.widthHint = 50;
      txtPrimerAnioInversion.setLayoutData(gd_txtPrimerAnioInversion);

      // The bindings give the viewer its content first. procesarModeloDatos can select the stored
      // sector only once the viewer holds the catalog list.
      m_bindingContext = initDataBindings();
      procesarModeloDatos();

      return area;
   }

   @Override
   protected Point getInitialSize() {
      // Starting size in pixels, 760 wide by 300 high.
      return new Point(760, 300);
   }

   @Override
   public boolean close() {
      // Detach the listener added in procesarModeloDatos.
      modeloDatos.removePropertyChangeListener(listenerValidacionModelo);
      return super.close();
   }

   @Override
   public void setModeloDatos(InformacionInversionSectorSustitucion modeloDatos) {
      // Only stores the reference. It must be called, together with setModeloValores, before the
      // dialog area is created.
      this.modeloDatos = modeloDatos;
   }

   public void procesarModeloDatos() {
      // Turns the stored sector code into its catalog entry and selects it, so an existing record
      // opens with its sector shown. The listener is attached only after this selection.
      String codigoSectorSustitucion = modeloDatos.getSectorSustitucion();
      ElementoNombreValor<String> tipoTrabajador = modeloValores.obtenerSectorSustitucion(codigoSectorSustitucion);
      AyudanteViewer.seleccionarElemento(cvSectorSustitucion, tipoTrabajador);

      listenerValidacionModelo = new ListenerValidacionModeloDialogo(modeloDatos, this);
      modeloDatos.addPropertyChangeListener(listenerValidacionModelo);
   }

   @Override
   public void setModeloValores(ModeloValoresExoneracionesIR modeloValores) {
      // Only stores the catalog, which must be set before createDialogArea runs.
      this.modeloValores = modeloValores;
   }

   protected DataBindingContext initDataBindings() {
      DataBindingContext bindingContext = new DataBindingContext();
      // The content provider tracks the elements it has shown. The label map reads the etiqueta
      // property of those elements as ElementoLista, so each combo row displays that label.
      ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
      IObservableMap observeMap = PojoObservables.observeMap(listContentProvider.getKnownElements(),
            ElementoLista.class, "etiqueta");
      cvSectorSustitucion.setLabelProvider(new ObservableMapLabelProvider(observeMap));
      cvSectorSustitucion.setContentProvider(listContentProvider);
      // The viewer input is the catalog's sectoresSustitucion list, observed as a plain property
      // in the default realm.
      IObservableList modeloValoresSectoresSustitucionObserveList = PojoObservables.observeList(Realm.getDefault(),
            modeloValores, "sectoresSustitucion");
      cvSectorSustitucion.setInput(modeloValoresSectoresSustitucionObserveList);
      // The amount and year bindings update on each keystroke and on focus loss. Text passes
      // through the Double or Integer converter into the record, and record values come back as
      // text.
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
