/*
 * Sorts the given validation messages into errors and warnings as soon as the dialog is
 * constructed, then shows them in a scrollable dialog with two expandable sections, "Errores" and
 * "Advertencias", each holding a list viewer. The widgets are built in createDialogArea. The
 * viewers are connected to their message lists in createButtonsForButtonBar through
 * initDataBindings. That order depends on JFace building the dialog area before the button bar.
 * Messages of any other level are dropped and never shown.
 */
package ec.gob.sri.dimm.api.ui.dialogos;

import ec.gob.sri.dimm.api.modelo.validacion.MensajeValidacion;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.PojoObservables;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.ObservableMapLabelProvider;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.wb.swt.ResourceManager;

import swing2swt.layout.BorderLayout;

public final class DialogoMensajes extends DialogoBase
{
  private DataBindingContext m_bindingContext;
  private final String titulo;
  /**
   * Created together with the dialog on the default display and disposed by the listener on the
   * dialog-area container, so its lifetime ends when the dialog's widgets do.
   */
  private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());
  /**
   * Filled once by procesarMensajesValidacion during construction and later wrapped as the input
   * of lvErrores; mensajesAdvertencia plays the same role for lvAdvertencias.
   */
  private List<MensajeValidacion> mensajesError;
  private List<MensajeValidacion> mensajesAdvertencia;
  private ListViewer lvErrores;
  private ListViewer lvAdvertencias;
  private Button btnClose;

  public DialogoMensajes(Shell shell, String titulo,
      List<MensajeValidacion> mensajes)
  {
    super(shell);
    this.titulo = titulo;
    // Sorting happens before any widget exists, so both lists are ready when the viewers get their
    // input; a null mensajes list throws NullPointerException in the loop.
    procesarMensajesValidacion(mensajes);
  }

  public DialogoMensajes(IWorkbenchPartSite site, String titulo,
      List<MensajeValidacion> mensajes)
  {
    super(site);
    this.titulo = titulo;
    procesarMensajesValidacion(mensajes);
  }

  @Override
  protected Control createDialogArea(Composite parent)
  {
    Composite container = (Composite) super.createDialogArea(parent);
    container.setLayout(new BorderLayout(0, 0));
    // Ties the toolkit's disposal to the container, releasing the toolkit's resources when the
    // dialog closes.
    container.addDisposeListener(new DisposeListener()
    {
      @Override
      public void widgetDisposed(DisposeEvent e)
      {
        formToolkit.dispose();
      }
    });

    ScrolledComposite scrolledComposite = new ScrolledComposite(container,
        SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
    // Both expand flags, together with setMinSize below, make the content stretch to fill the
    // visible area and show scrollbars only when the area is smaller than the content's preferred
    // size.
    scrolledComposite.setExpandHorizontal(true);
    scrolledComposite.setExpandVertical(true);

    Composite composite = formToolkit.createComposite(scrolledComposite,
        SWT.NONE);
    formToolkit.paintBordersFor(composite);
    // A vertical FillLayout gives the error and warning sections equal shares of the height, with
    // 5-pixel margins and 10 pixels between them.
    FillLayout fl_composite = new FillLayout(SWT.VERTICAL);
    fl_composite.marginWidth = 5;
    fl_composite.marginHeight = 5;
    fl_composite.spacing = 10;
    composite.setLayout(fl_composite);

    ExpandableComposite xpndblcmpstErrores = formToolkit
        .createExpandableComposite(composite, 512);
    formToolkit.paintBordersFor(xpndblcmpstErrores);
    xpndblcmpstErrores.setText("Errores");
    xpndblcmpstErrores.setExpanded(true);

    Label label = formToolkit.createLabel(xpndblcmpstErrores, "", SWT.NONE);
    label.setImage(ResourceManager.getPluginImage("org.eclipse.ui",
        "/icons/full/obj16/error_tsk.png"));
    // The icon label is set as the text client, so it appears beside the section title instead of
    // inside the collapsible body.
    xpndblcmpstErrores.setTextClient(label);

    Composite compositeErrores = new Composite(xpndblcmpstErrores, SWT.NONE);
    xpndblcmpstErrores.setClient(compositeErrores);
    formToolkit.adapt(compositeErrores);
    formToolkit.paintBordersFor(compositeErrores);
    compositeErrores.setLayout(new FillLayout(SWT.HORIZONTAL));
    lvErrores = new ListViewer(compositeErrores, SWT.BORDER | SWT.V_SCROLL
        | SWT.H_SCROLL);
    lvErrores.getList();

    ExpandableComposite xpndblcmpstAdvertencias = formToolkit
        .createExpandableComposite(composite, 512);
    formToolkit.paintBordersFor(xpndblcmpstAdvertencias);
    xpndblcmpstAdvertencias.setText("Advertencias");
    xpndblcmpstAdvertencias.setExpanded(true);

    Label labelAdvertencias = formToolkit.createLabel(xpndblcmpstAdvertencias,
        "", SWT.NONE);
    labelAdvertencias.setImage(ResourceManager.getPluginImage("org.eclipse.ui",
        "/icons/full/obj16/warn_tsk.png"));
    xpndblcmpstAdvertencias.setTextClient(labelAdvertencias);

    Composite compositeAdvertencias = new Composite(xpndblcmpstAdvertencias,
        SWT.NONE);
    xpndblcmpstAdvertencias.setClient(compositeAdvertencias);
    formToolkit.adapt(compositeAdvertencias);
    formToolkit.paintBordersFor(compositeAdvertencias);
    compositeAdvertencias.setLayout(new FillLayout(SWT.HORIZONTAL));
    lvAdvertencias = new ListViewer(compositeAdvertencias, SWT.BORDER
        | SWT.V_SCROLL | SWT.H_SCROLL);
    lvAdvertencias.getList();

    scrolledComposite.setContent(composite);
    // The minimum size is computed once, after both sections exist, from their preferred size at
    // that moment; it is not recomputed if the content changes later.
    scrolledComposite.setMinSize(composite.computeSize(SWT.DEFAULT,
        SWT.DEFAULT));

    setTitle(this.titulo);

    return container;
  }

  @Override
  protected void createButtonsForButtonBar(Composite parent)
  {
    this.btnClose = createButton(parent, IDialogConstants.CLOSE_ID, "Cerrar",
        true);
    // Choosing Close goes through cancelPressed, so the dialog closes with the cancel return code.
    this.btnClose.addSelectionListener(new SelectionAdapter()
    {
      @Override
      public void widgetSelected(SelectionEvent e)
      {
        cancelPressed();
      }
    });
    // Bindings are created here rather than in createDialogArea; both viewers must already exist,
    // otherwise setLabelProvider would fail on a null field.
    this.m_bindingContext = initDataBindings();
  }

  @Override
  protected Point getInitialSize()
  {
    return new Point(640, 480);
  }

  private void procesarMensajesValidacion(List<MensajeValidacion> mensajes)
  {
    this.mensajesError = new ArrayList<>();
    this.mensajesAdvertencia = new ArrayList<>();
    // Example: ERROR a, ADVERTENCIA b and a message c of any other level give mensajesError [a]
    // and mensajesAdvertencia [b]; c is not kept.
    for (MensajeValidacion mensaje : mensajes)
    {
      switch (mensaje.getNivel())
      {
      case ERROR:
        this.mensajesError.add(mensaje);
        break;
      case ADVERTENCIA:
        this.mensajesAdvertencia.add(mensaje);
        break;
      default:
        break;
      }
    }
  }

  protected DataBindingContext initDataBindings()
  {
    DataBindingContext bindingContext = new DataBindingContext();

    ObservableListContentProvider listContentProvider = new ObservableListContentProvider();
    // The label provider reads the "mensaje" property of each element the content provider knows,
    // and that value is the text shown in each row.
    IObservableMap observeMap = PojoObservables.observeMap(
        listContentProvider.getKnownElements(), MensajeValidacion.class,
        "mensaje");
    this.lvErrores.setLabelProvider(new ObservableMapLabelProvider(observeMap));
    this.lvErrores.setContentProvider(listContentProvider);

    // WritableList wraps mensajesError as the viewer input, typed to MensajeValidacion, so the
    // error rows come from that list.
    WritableList writableList = new WritableList(this.mensajesError,
        MensajeValidacion.class);
    this.lvErrores.setInput(writableList);

    ObservableListContentProvider listContentProviderAdvertencias = new ObservableListContentProvider();
    IObservableMap observeMapAdvertencias = PojoObservables.observeMap(
        listContentProviderAdvertencias.getKnownElements(),
        MensajeValidacion.class, "mensaje");
    this.lvAdvertencias.setLabelProvider(new ObservableMapLabelProvider(
        observeMapAdvertencias));
    this.lvAdvertencias.setContentProvider(listContentProviderAdvertencias);

    WritableList writableListAdvertencias = new WritableList(
        this.mensajesAdvertencia, MensajeValidacion.class);
    this.lvAdvertencias.setInput(writableListAdvertencias);

    // The returned context holds no bindings; the viewers are wired directly through their
    // providers and inputs.
    return bindingContext;
  }
}
