/*
 * Lets the user enter or edit an expense that is excluded from the advance-payment calculation,
 * held in an ExclusionCalculoAnticipoCOPCI model. The dialog uses a two-column grid with an
 * expense-type combo and a taxable-base field. The combo lists the values model's
 * "tiposGastosExluidosCalculo" entries and writes the chosen code and name through a selection
 * listener. The amount is bound to "baseImponibleCalculo" with string/double converters. Both
 * models must be set before the dialog area is built, and the validation listener added during
 * preselection is removed on close.
 */
package ec.gob.sri.dimm.abt.ui.dialogos;

import ec.gob.sri.dimm.abt.modelo.obj.validable.ExclusionCalculoAnticipoCOPCI;
import ec.gob.sri.dimm.abt.modelo.valores.ModeloValoresBeneficiosIR;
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

public class DialogoExclusionesCOPCI extends DialogoBase implements VistaModelo<ExclusionCalculoAnticipoCOPCI>,
        VistaValoresExternos<ModeloValoresBeneficiosIR> {
    private DataBindingContext m_bindingContext;

    private ExclusionCalculoAnticipoCOPCI modeloDatos;
    private ModeloValoresBeneficiosIR modeloValores;

    private Combo cboTipoGastoExcluido;
    private Text txtBaseImponibleGasto;
    private ListenerValidacionModeloDialogo listenerValidacionModelo;
    private ComboViewer cvTipoGasto;

    public DialogoExclusionesCOPCI(IWorkbenchPartSite site) {
        super(site);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        setTitle("Gastos Excluidos del C\u00E1lculo del Anticipo");
        Composite area = (Composite) super.createDialogArea(parent);
        Composite container = new Composite(area, SWT.NONE);
        GridLayout gl_container = new GridLayout(2, false);
        gl_container.marginRight = 5;
        container.setLayout(gl_container);
        container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

        Label lblTipoDeGasto = new Label(container, SWT.NONE);
        lblTipoDeGasto.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        lblTipoDeGasto.setText("Tipo de Gasto Exclu\u00EDdo del C\u00E1lculo:");

        cvTipoGasto = new ComboViewer(container, SWT.READ_ONLY);
        cvTipoGasto.addSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				@SuppressWarnings("unchecked")
				ElementoNombreValor<String> tipoGastoExcluido = (ElementoNombreValor<String>)AyudanteSelectionChangedEvent.obtenerValorSeleccionado(event);
				// An empty selection leaves the model's expense type unchanged, so clearing the
				// combo does not reset it.
				if(tipoGastoExcluido != null) {
					modeloDatos.setTipoGastoExcluido(tipoGastoExcluido.getValor());	
					modeloDatos.setDescripcionTipoGastoExcluido(tipoGastoExcluido.getNombre());	
				}
				
			}
		});
        cboTipoGastoExcluido = cvTipoGasto.getCombo();
        cboTipoGastoExcluido.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

        Label lblBaseImponibleDel = new Label(container, SWT.NONE);
        lblBaseImponibleDel.setText("Base Imponible del Gasto:");

        txtBaseImponibleGasto = new Text(container, SWT.BORDER | SWT.RIGHT);
        // The amount is typed as free text of up to 15 characters and converted to a Double by the
        // binding.
        txtBaseImponibleGasto.setTextLimit(15);
        GridData gd_txtBaseImponibleGasto = new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1);
        gd_txtBaseImponibleGasto.widthHint = 100;
        txtBaseImponibleGasto.setLayoutData(gd_txtBaseImponibleGasto);

        // Bindings come first because the combo needs its content provider and input before
        // procesarModeloDatos can select the stored type in it.
        m_bindingContext = initDataBindings();
        procesarModeloDatos();

        return area;
    }

    protected Point getInitialSize() {
        // The dialog opens at a fixed size of 450 by 300 pixels.
        return new Point(450, 300);
    }

    @Override
    public boolean close() {
        // Detaches the listener that procesarModeloDatos attached, so close expects the dialog
        // area to have been built.
        modeloDatos.removePropertyChangeListener(listenerValidacionModelo);
        return super.close();
    }

    @Override
    public void setModeloDatos(ExclusionCalculoAnticipoCOPCI modeloDatos) {
        this.modeloDatos = modeloDatos;
    }

    public void procesarModeloDatos() {

        String codigoTipoGastoExcluido = modeloDatos.getTipoGastoExcluido();
        // The stored code is mapped back to its list entry through the values model, and that
        // entry is then selected in the viewer.
        ElementoNombreValor<String> tipoGastoExcluido = modeloValores.obtenerTipoGastoExcluido(codigoTipoGastoExcluido);
        AyudanteViewer.seleccionarElemento(cvTipoGasto, tipoGastoExcluido);

        // Registered after preselection, so the listener reacts only to later edits.
        listenerValidacionModelo = new ListenerValidacionModeloDialogo(modeloDatos, this);
        modeloDatos.addPropertyChangeListener(listenerValidacionModelo);
    }

    @Override
    public void setModeloValores(ModeloValoresBeneficiosIR modeloValores) {
        this.modeloValores = modeloValores;
    }

    /**
     * Feeds the combo from the values model and binds the amount field in both directions. Labels
     * come from the "etiqueta" property of each known entry, and the text updates the model on
     * every keystroke and on loss of focus.
     */
    protected DataBindingContext initDataBindings() {
        DataBindingContext bindingContext = new DataBindingContext();
        ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
        IObservableMap observeMap = PojoObservables.observeMap(listContentProvider.getKnownElements(), ElementoLista.class, "etiqueta");
        cvTipoGasto.setLabelProvider(new ObservableMapLabelProvider(observeMap));
        cvTipoGasto.setContentProvider(listContentProvider);
        IObservableList modeloValoresTiposGastosExluidosCalculoObserveList = PojoObservables
                .observeList(Realm.getDefault(), modeloValores, "tiposGastosExluidosCalculo");
        cvTipoGasto.setInput(modeloValoresTiposGastosExluidosCalculoObserveList);
        /* txtBaseImponibleGasto */
        IObservableValue txtBaseImponibleGastoObserveTextObserveWidget = SWTObservables.observeText(txtBaseImponibleGasto,
                new int[] { SWT.Modify, SWT.FocusOut });
        IObservableValue modeloDatosBaseImponibleCalculoObserveValue = BeansObservables.observeValue(modeloDatos,
                "baseImponibleCalculo");
        UpdateValueStrategy strategyBaseImponible = new UpdateValueStrategy();
        // Text becomes a Double on its way to the model, and the value is converted back to text
        // for display.
        strategyBaseImponible.setConverter(new StringToDoubleConverter());
        UpdateValueStrategy strategyBaseImponibleInverso = new UpdateValueStrategy();
        strategyBaseImponibleInverso.setConverter(new DoubleToStringConverter());
        bindingContext.bindValue(txtBaseImponibleGastoObserveTextObserveWidget,
                modeloDatosBaseImponibleCalculoObserveValue, strategyBaseImponible, strategyBaseImponibleInverso);
        return bindingContext;
    }
}
