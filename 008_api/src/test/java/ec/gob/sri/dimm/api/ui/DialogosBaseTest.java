/*
 * Tests the base dialogs, table labels and number converters with plain SWT and JFace, without a
 * running workbench. A Proxy stands in for the workbench site and answers only getShell, dialogs
 * are opened without blocking, and clicks and selections are faked with notifyListeners, so each
 * check runs right after the action. All data binding work runs inside Realm.runWithDefault with
 * the display's realm. A small amount model, required and warning above 1000, is bound to a text
 * field to show how validation drives the dialog's message and its OK button.
 */
package ec.gob.sri.dimm.api.ui;

import static org.junit.jupiter.api.Assertions.*;

import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.convertidores.DoubleToStringConverter;
import ec.gob.sri.dimm.api.convertidores.StringToDoubleConverter;
import ec.gob.sri.dimm.api.convertidores.StringToIntegerConverter;
import ec.gob.sri.dimm.api.modelo.ObjetoModelo;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidable;
import ec.gob.sri.dimm.api.modelo.validacion.ListenerValidacionModeloDialogo;
import ec.gob.sri.dimm.api.modelo.validacion.MensajeValidacion.NivelMensaje;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.ui.dialogos.DialogoMensajes;
import ec.gob.sri.dimm.api.ui.dialogos.DialogoSelectorLista;
import ec.gob.sri.dimm.api.ui.dialogos.DialogoValor;
import ec.gob.sri.dimm.api.ui.visores.ProveedorEtiquetasTabla;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.databinding.observable.map.WritableMap;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPartSite;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Base de los diálogos y tablas de las vistas, en un class path plano (sin OSGi) bajo un display
 * virtual.
 */
@SuppressWarnings({ "deprecation", "rawtypes", "unchecked" })
class DialogosBaseTest
{
  /** Modelo mínimo: un monto obligatorio; sobre 1000 es una advertencia. */
  public static class Monto extends ObjetoModeloSucesorValidable<ObjetoModelo>
  {
    private static final long serialVersionUID = 1L;
    /**
     * A Double so that null can mean that no valid amount was entered.
     */
    private Double valor;

    public Double getValor()
    {
      return valor;
    }

    public void setValor(Double valor)
    {
      // The old value goes into the event; the validation listener of the dialog reacts to these
      // events.
      Double anterior = this.valor;
      this.valor = valor;
      firePropertyChange("valor", anterior, valor);
    }

    @Override
    protected ResultadoValidacion validarObjeto()
    {
      ResultadoValidacion r = new ResultadoValidacion();
      // Worked cases: null fails, 2000 passes with the warning "Monto alto.", and 12.5 passes with
      // no message.
      if (valor == null)
        return r.fallarValidacion("Ingrese un monto válido.");
      return valor > 1000 ? r.pasarValidacionAdvertencia("Monto alto.") : r.pasarValidacion();
    }
  }

  /** Un diálogo de valor como los del plug-in: texto enlazado al modelo y validación. */
  static class DialogoMonto extends DialogoValor
  {
    /**
     * Created with the dialog and holding null, so the OK button starts disabled.
     */
    final Monto modelo = new Monto();
    Text txtValor;

    DialogoMonto(IWorkbenchPartSite site)
    {
      // The first text becomes the dialog's title, which the test reads from the shell.
      super(site, "Monto", "Valor");
    }

    @Override
    protected void createTextValor(Composite containerValor)
    {
      // Called by DialogoValor while building its contents, so txtValor is only set once the
      // dialog is open.
      txtValor = new Text(containerValor, SWT.BORDER);
      UpdateValueStrategy haciaModelo = new UpdateValueStrategy();
      // Text that cannot be converted reaches the model as null, e.g. "12,5x" leaves the value
      // null.
      haciaModelo.setConverter(new StringToDoubleConverter());
      UpdateValueStrategy haciaTexto = new UpdateValueStrategy();
      haciaTexto.setConverter(new DoubleToStringConverter());
      // Bound on SWT.Modify, so each setText updates the model at once without a focus change.
      new DataBindingContext().bindValue(SWTObservables.observeText(txtValor, SWT.Modify),
          BeansObservables.observeValue(modelo, "valor"), haciaModelo, haciaTexto);
      // Each model change validates again and updates the dialog's message and OK button.
      modelo.addPropertyChangeListener(new ListenerValidacionModeloDialogo(modelo, this));
    }

    Button aceptar()
    {
      // Exposes the protected getButton so the test can check and press OK.
      return getButton(IDialogConstants.OK_ID);
    }
  }

  // Shared by all tests; the shell is the parent that the proxy site hands to dialogs.
  static Display display;
  static Shell shell;

  @BeforeAll
  static void iniciar()
  {
    display = Display.getDefault();
    shell = new Shell(display);
  }

  @AfterAll
  static void terminar()
  {
    // Disposing the display also releases the shared shell.
    display.dispose();
  }

  static IWorkbenchPartSite sitio()
  {
    return (IWorkbenchPartSite) Proxy.newProxyInstance(DialogosBaseTest.class.getClassLoader(),
        new Class[] { IWorkbenchPartSite.class },
        (p, m, a) -> "getShell".equals(m.getName()) ? shell : null);
  }

  static void pulsar(Button boton)
  {
    // Runs the selection handlers at once, as a user click would, without an event loop.
    boton.notifyListeners(SWT.Selection, new Event());
  }

  @Test
  void dialogoValorAceptaSoloConElModeloValido()
  {
    // Data binding observables need a default realm; the display's realm is used for all bindings
    // in the test.
    Realm.runWithDefault(SWTObservables.getRealm(display), () -> {
      DialogoMonto d = new DialogoMonto(sitio());
      // Without blocking, open returns at once so the test can act on the open dialog.
      d.setBlockOnOpen(false);
      d.open();
      assertEquals("Monto", d.getShell().getText());
      // The new model holds null, fails validation and keeps OK disabled.
      assertFalse(d.aceptar().isEnabled(), "nuevo: incompleto");

      d.txtValor.setText("12.5");
      assertEquals(12.5, d.modelo.getValor());
      assertTrue(d.aceptar().isEnabled());
      assertNull(d.getErrorMessage());

      // "12,5x" does not convert, so the model becomes null and the failure shows as the error
      // message.
      d.txtValor.setText("12,5x");
      assertNull(d.modelo.getValor());
      assertEquals("Ingrese un monto válido.", d.getErrorMessage());
      assertFalse(d.aceptar().isEnabled());

      // A warning shows as a normal message, not as an error, and OK stays enabled.
      d.txtValor.setText("2000");
      assertNull(d.getErrorMessage());
      assertEquals("Monto alto.", d.getMessage());
      assertTrue(d.aceptar().isEnabled(), "una advertencia no impide aceptar");

      // Pressing OK closes the dialog with Window.OK and the model keeps the last value.
      pulsar(d.aceptar());
      assertEquals(Window.OK, d.getReturnCode());
      assertEquals(2000.0, d.modelo.getValor());
    });
  }

  @Test
  void selectorListaDevuelveElElementoEscogido()
  {
    List<ElementoNombreValor<String>> provincias = Arrays.asList(
        new ElementoNombreValor<>("AZUAY", "01"), new ElementoNombreValor<>("BOLIVAR", "02"),
        new ElementoNombreValor<>("CAÑAR", "03"));
    Realm.runWithDefault(SWTObservables.getRealm(display), () -> {
      // Anonymous subclass only to reach the protected getButton.
      var d = new DialogoSelectorLista(sitio(), "Provincias", provincias)
      {
        Button boton(int id)
        {
          return getButton(id);
        }
      };
      d.setBlockOnOpen(false);
      d.open();
      org.eclipse.swt.widgets.List lista = buscar(d.getShell(), org.eclipse.swt.widgets.List.class);
      assertArrayEquals(new String[] { "AZUAY", "BOLIVAR", "CAÑAR" }, lista.getItems());
      // OK stays disabled until an item is selected.
      assertFalse(d.boton(IDialogConstants.OK_ID).isEnabled());

      lista.select(1);
      // select alone sends no event, so a selection event is sent by hand for the dialog to see
      // it.
      lista.notifyListeners(SWT.Selection, new Event());
      assertTrue(d.boton(IDialogConstants.OK_ID).isEnabled());
      pulsar(d.boton(IDialogConstants.OK_ID));
      assertEquals(Window.OK, d.getReturnCode());
      // The result is the same element object from the list, not a copy built from its name.
      assertSame(provincias.get(1), d.getFirstResult());

      // Same dialog built from a shell instead of a site.
      var c = new DialogoSelectorLista(shell, "Provincias", provincias)
      {
        Button boton(int id)
        {
          return getButton(id);
        }
      };
      c.setBlockOnOpen(false);
      c.open();
      org.eclipse.swt.widgets.List otra = buscar(c.getShell(), org.eclipse.swt.widgets.List.class);
      otra.select(0);
      otra.notifyListeners(SWT.Selection, new Event());
      pulsar(c.boton(IDialogConstants.CANCEL_ID));
      assertEquals(Window.CANCEL, c.getReturnCode());
      // Cancelling leaves no result even after an item was selected.
      assertNull(c.getFirstResult(), "cancelado: sin resultado");
    });
  }

  @Test
  void dialogoMensajesSeparaErroresYAdvertencias()
  {
    // Two errors, one information message and one warning, in this order.
    ResultadoValidacion r = new ResultadoValidacion()
        .agregarMensajeValidacion(NivelMensaje.ERROR, "RUC inválido")
        .agregarMensajeValidacion(NivelMensaje.INFORMACION, "nota")
        .agregarMensajeValidacion(NivelMensaje.ADVERTENCIA, "Sin contratos")
        .agregarMensajeValidacion(NivelMensaje.ERROR, "Falta el año");
    Realm.runWithDefault(SWTObservables.getRealm(display), () -> {
      DialogoMensajes d = new DialogoMensajes(shell, "Anexo", r.getMensajes());
      d.setBlockOnOpen(false);
      d.open();
      List<org.eclipse.swt.widgets.List> listas = new ArrayList<>();
      recolectar(d.getShell(), org.eclipse.swt.widgets.List.class, listas);
      // One list for errors and one for warnings; the information message appears in neither.
      assertEquals(2, listas.size());
      // Errors keep the order in which they were added.
      assertArrayEquals(new String[] { "RUC inválido", "Falta el año" }, listas.get(0).getItems());
      assertArrayEquals(new String[] { "Sin contratos" }, listas.get(1).getItems());
      // La lista ocupa el centro del BorderLayout del diálogo.
      assertTrue(listas.get(0).getSize().y > 0);
      // Closed by hand because the non-blocking open left it open.
      d.close();
    });
  }

  @Test
  void etiquetasTablaFormateanFechasYMontos()
  {
    Realm.runWithDefault(SWTObservables.getRealm(display), () -> {
      Object fila = new Object();
      // One observable map per column; the column index passed to getColumnText picks the map.
      IObservableMap[] mapas = new IObservableMap[5];
      // A date, a large amount, a four-decimal number, an integer and a null, one per column.
      Object[] valores = { new GregorianCalendar(2024, Calendar.MARCH, 5).getTime(), 1234567.5,
          5.1234, 2024, null };
      for (int i = 0; i < mapas.length; i++)
      {
        mapas[i] = new WritableMap();
        mapas[i].put(fila, valores[i]);
      }
      ProveedorEtiquetasTabla etiquetas = new ProveedorEtiquetasTabla(mapas);
      // March 5 shows as 05/03/2024: day, month, then four-digit year.
      assertEquals("05/03/2024", etiquetas.getColumnText(fila, 0));
      // Large amounts get thousands separators and two decimals, and five decimals are kept; an
      // integer is plain, and null gives an empty text.
      assertEquals("1,234,567.50", etiquetas.getColumnText(fila, 1));
      assertEquals("5.1234", etiquetas.getColumnText(fila, 2));
      assertEquals("2024", etiquetas.getColumnText(fila, 3));
      assertEquals("", etiquetas.getColumnText(fila, 4));
    });

    // Lo que muestran y leen los campos numéricos.
    assertEquals("1500.00", new DoubleToStringConverter().convert(1500.0));
    // Unlike the table, the field converter adds no grouping: 1500.0 shows as "1500.00", and extra
    // decimals such as 5.1234 are kept.
    assertEquals("5.1234", new DoubleToStringConverter().convert(5.1234));
    // Surrounding spaces are trimmed before parsing.
    assertEquals(7.25, new StringToDoubleConverter().convert(" 7.25 "));
    // "NaN" becomes null rather than a NaN value.
    assertNull(new StringToDoubleConverter().convert("NaN"));
    assertEquals(Integer.valueOf(-12), new StringToIntegerConverter().convert("-12"));
    // A value outside the int range gives null instead of an error.
    assertNull(new StringToIntegerConverter().convert("99999999999"));
  }

  static <T extends Control> T buscar(Control raiz, Class<T> tipo)
  {
    List<T> encontrados = new ArrayList<>();
    recolectar(raiz, tipo, encontrados);
    // Returns the first match in depth-first order; with no match, get(0) throws.
    return encontrados.get(0);
  }

  static <T extends Control> void recolectar(Control raiz, Class<T> tipo, List<T> encontrados)
  {
    // The parent is checked before its children, and children are visited in getChildren order,
    // which fixes the order of the lists found.
    if (tipo.isInstance(raiz))
      encontrados.add(tipo.cast(raiz));
    if (raiz instanceof Composite)
      for (Control hijo : ((Composite) raiz).getChildren())
        recolectar(hijo, tipo, encontrados);
  }
}
