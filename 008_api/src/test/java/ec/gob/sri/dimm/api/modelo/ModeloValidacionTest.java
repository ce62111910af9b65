/*
 * Tests validation results and the base model classes on a small three-level model, root, section
 * and a confirmable block, whose owners are linked in the root's constructor. The first test
 * builds ResultadoValidacion values directly and checks how their state, joined message and
 * message list come out of single results, merged lists and resets. The second checks property
 * change events, the owner chain up to the root, and the validation listener. The third drives
 * confirmation through confirmacionRealizada and through an SWT push button, with a listener that
 * can stop it.
 */
package ec.gob.sri.dimm.api.modelo;

import static org.junit.jupiter.api.Assertions.*;

import ec.gob.sri.dimm.api.modelo.confirmacion.EventoConfirmacionInformacion;
import ec.gob.sri.dimm.api.modelo.validacion.EstadoValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.MensajeValidacion.NivelMensaje;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * Resultados de validación y clases base del modelo.
 */
class ModeloValidacionTest
{
  /** Raíz de un modelo de prueba. */
  static class Raiz extends ObjetoModelo implements RaizModelo
  {
    private static final long serialVersionUID = 1L;

    /**
     * Built inline, so the section and its block exist before the constructor body links their
     * owners.
     */
    final Seccion seccion = new Seccion();

    Raiz()
    {
      // Both links are needed: the test expects bloque.getRaizModelo() to reach this root through
      // the section, and a block with no owner gives null.
      seccion.setPropietario(this);
      seccion.bloque.setPropietario(seccion);
    }

    @Override
    public String getCodigoOperativo()
    {
      // PersistenciaTest expects the saved files of this model under the temporales/TST folder, so
      // this code is part of the file path.
      return "TST";
    }
  }

  /** Sección intermedia. */
  static class Seccion extends ObjetoModeloSucesor<Raiz>
  {
    private static final long serialVersionUID = 1L;

    /**
     * Only Raiz sets this block's owner, so a Seccion built alone leaves its block with no root.
     */
    final Bloque bloque = new Bloque();
  }

  /** Bloque confirmable: válido cuando tiene nombre; advierte si el nombre es corto. */
  static class Bloque extends ObjetoModeloSucesorValidableConfirmable<Seccion>
  {
    private static final long serialVersionUID = 1L;

    /**
     * Package-private so PersistenciaTest can read the value directly after loading a saved model.
     */
    String nombre;

    /**
     * PersistenciaTest expects this flag to be true again after a save and a load.
     */
    boolean confirmada;

    void setNombre(String nombre)
    {
      // The old value is kept for the event, and the test expects setting an equal value twice to
      // fire only one event.
      String anterior = this.nombre;
      this.nombre = nombre;
      firePropertyChange("nombre", anterior, nombre);
    }

    @Override
    protected ResultadoValidacion validarObjeto()
    {
      // Worked cases: null gives an ERROR and a failed result, "Ab" gives only a warning, and
      // "Quito" adds no message, so the result is successful.
      ResultadoValidacion r = new ResultadoValidacion();
      if (nombre == null)
      {
        r.agregarMensajeValidacion(NivelMensaje.ERROR, "Falta el nombre");
      }
      else if (nombre.length() < 3)
      {
        r.agregarMensajeValidacion(NivelMensaje.ADVERTENCIA, "Nombre corto");
      }
      // The final state is derived from the collected messages rather than set by hand.
      return r.completarValidacionVariosMensajes();
    }

    @Override
    public void setInformacionConfirmada(boolean b)
    {
      // The confirmation button handling sets this flag as well, so it only stores the value.
      confirmada = b;
    }

    @Override
    public boolean isInformacionConfirmada()
    {
      return confirmada;
    }
  }

  @Test
  void resultadosDeUnMensajeYDeVariosComoLosLeenDialogosYValidarAnexo()
  {
    ResultadoValidacion fallo = new ResultadoValidacion().fallarValidacion("Dato requerido");
    assertEquals(EstadoValidacion.FALLIDO, fallo.getEstado());
    // Even with one message a failed result reports tieneVariosErrores as true.
    assertTrue(fallo.esEstadoFallido() && !fallo.esEstadoExitoso() && fallo.tieneVariosErrores());
    assertEquals("Dato requerido", fallo.getMensaje());

    ResultadoValidacion aviso = new ResultadoValidacion().pasarValidacionAdvertencia("Plazo corto");
    assertEquals(EstadoValidacion.ADVERTENCIA, aviso.getEstado());
    // A warning result is neither successful nor failed, and it counts as warnings, not errors.
    assertFalse(aviso.esEstadoExitoso() || aviso.esEstadoFallido() || aviso.tieneVariosErrores());
    assertTrue(aviso.tieneVariasAdvertencias());

    // validarAnexo: a list result takes in a single-message one, then completes
    ResultadoValidacion total = new ResultadoValidacion()
        .agregarMensajeValidacion(NivelMensaje.ADVERTENCIA, "A1")
        .incluirMensajesValidacion(fallo)
        .incluirMensajesValidacion(aviso)
        .agregarMensajeValidacion(NivelMensaje.ERROR, "E2")
        .completarValidacionVariosMensajes();
    // Trace: A1 (warning), "Dato requerido" (error from fallo), "Plazo corto" (warning from aviso)
    // and E2 (error) make four messages, and any error makes the whole result fail.
    assertEquals(EstadoValidacion.FALLIDO, total.getEstado());
    assertEquals(4, total.getMensajes().size());
    assertEquals(NivelMensaje.ADVERTENCIA, total.getMensajes().get(0).getNivel());
    assertEquals("Dato requerido", total.getMensajes().get(1).getMensaje());
    // The joined message takes only the error texts, in order and separated by a newline, so the
    // warnings are left out.
    assertEquals("Dato requerido\nE2", total.getMensaje());
    // The returned list can be read but not changed.
    assertThrows(UnsupportedOperationException.class, () -> total.getMensajes().clear());

    ResultadoValidacion soloAvisos = new ResultadoValidacion()
        .agregarMensajeValidacion(NivelMensaje.ADVERTENCIA, "A1").completarValidacionVariosMensajes();
    // Without errors, only warnings give ADVERTENCIA, and the joined message then holds the
    // warning texts.
    assertEquals(EstadoValidacion.ADVERTENCIA, soloAvisos.getEstado());
    assertEquals("A1", soloAvisos.getMensaje());
    assertFalse(soloAvisos.tieneVariosErrores());

    // With no messages at all the result succeeds, its message is null and its list is empty.
    ResultadoValidacion vacio = new ResultadoValidacion().completarValidacionVariosMensajes();
    assertTrue(vacio.esEstadoExitoso());
    assertNull(vacio.getMensaje());
    assertTrue(vacio.getMensajes().isEmpty());

    // an error added before completing already fails the result; a pass clears it
    ResultadoValidacion r = new ResultadoValidacion().agregarMensajeValidacion(NivelMensaje.INFORMACION, "i");
    // An INFORMACION message alone leaves the result successful.
    assertTrue(r.esEstadoExitoso());
    r.agregarMensajeValidacion(NivelMensaje.ERROR, "e");
    assertTrue(r.esEstadoFallido());
    // pasarValidacion returns the same result, now successful and with its message list emptied.
    assertTrue(r.pasarValidacion().esEstadoExitoso());
    assertTrue(r.getMensajes().isEmpty());
  }

  @Test
  void eventosDeCambioCadenaDePropietariosYValidacionConEscuchador()
  {
    Raiz raiz = new Raiz();
    Bloque bloque = raiz.seccion.bloque;
    List<PropertyChangeEvent> eventos = new ArrayList<>();
    PropertyChangeListener escuchador = eventos::add;
    bloque.addPropertyChangeListener(escuchador);
    // Setting the same value twice checks that an unchanged property fires no second event.
    bloque.setNombre("Quito");
    bloque.setNombre("Quito");
    assertEquals(1, eventos.size(), "an equal value fires nothing");
    assertEquals("nombre", eventos.get(0).getPropertyName());
    assertEquals("Quito", eventos.get(0).getNewValue());
    bloque.removePropertyChangeListener(escuchador);
    // After the listener is removed, a real change no longer reaches it, so the count stays at 1.
    bloque.setNombre("Loja");
    assertEquals(1, eventos.size());

    assertSame(raiz, bloque.getRaizModelo());
    assertSame(raiz, raiz.seccion.getRaizModelo());
    assertNull(new Bloque().getRaizModelo(), "no owner, no root");

    List<ResultadoValidacion> notificados = new ArrayList<>();
    // The validation listener receives the very same result object that validar returns.
    bloque.setListenerValidacion(notificados::add);
    bloque.setNombre(null);
    ResultadoValidacion r = bloque.validar();
    assertTrue(r.esEstadoFallido());
    assertEquals(List.of(r), notificados);
    // A null listener is accepted: validar still runs but notifies no one.
    bloque.setListenerValidacion(null);
    bloque.validar();
    assertEquals(1, notificados.size());
  }

  @Test
  void confirmacionPorBotonYEscuchadorYPorConfirmacionRealizada()
  {
    Bloque bloque = new Raiz().seccion.bloque;
    // confirmacionRealizada confirms without any button or listener.
    bloque.confirmacionRealizada();
    assertTrue(bloque.isInformacionConfirmada());

    // An SWT display is needed to build real buttons; the shell is disposed in the finally block
    // along with its buttons.
    Display display = Display.getDefault();
    Shell shell = new Shell(display);
    try
    {
      Button boton = new Button(shell, SWT.PUSH);
      // Attaching the button makes a selection on it run validation and confirmation on this
      // block.
      bloque.setBotonConfirmacion(boton);
      List<EventoConfirmacionInformacion> eventos = new ArrayList<>();
      // A one-element array lets the lambda read a flag that the test changes between clicks.
      boolean[] detener = { false };
      List<Boolean> confirmadaAlGuardar = new ArrayList<>();
      bloque.setListenerConfirmacion(e -> {
        eventos.add(e);
        // Records the confirmation state while the listener runs, to show it is already set when
        // the listener is called.
        confirmadaAlGuardar.add(bloque.isInformacionConfirmada());
        if (detener[0])
        {
          e.setContinuarConfirmacion(false);
        }
      });

      bloque.setInformacionConfirmada(false);
      bloque.setNombre("Ab");
      // notifyListeners runs the selection handlers at once, which stands in for a user click
      // without an event loop.
      boton.notifyListeners(SWT.Selection, new Event());
      // The name "Ab" only brings a warning, which still lets the block be confirmed.
      assertTrue(bloque.isInformacionConfirmada(), "a warning still confirms");
      assertTrue(eventos.get(0).isContinuarConfirmacion());
      assertTrue(confirmadaAlGuardar.get(0), "the listener saves the model already confirmed");

      bloque.setInformacionConfirmada(false);
      detener[0] = true;
      // Here the listener sets continuarConfirmacion to false, so the block stays unconfirmed
      // after the reset on the line above.
      boton.notifyListeners(SWT.Selection, new Event());
      assertFalse(bloque.isInformacionConfirmada(), "the listener stopped it");

      detener[0] = false;
      bloque.setNombre(null);
      boton.notifyListeners(SWT.Selection, new Event());
      // A null name fails validation: the listener still gets a third event, marked not to
      // continue, and nothing is confirmed.
      assertFalse(bloque.isInformacionConfirmada(), "invalid information is not confirmed");
      assertFalse(eventos.get(2).isContinuarConfirmacion());
      assertEquals(3, eventos.size());

      // a new button replaces the old one
      Button otro = new Button(shell, SWT.PUSH);
      bloque.setBotonConfirmacion(otro);
      bloque.setNombre("Guayaquil");
      // The old button no longer triggers confirmation and sends no event; only the new one does,
      // which brings the count to four.
      boton.notifyListeners(SWT.Selection, new Event());
      assertFalse(bloque.isInformacionConfirmada());
      otro.notifyListeners(SWT.Selection, new Event());
      assertTrue(bloque.isInformacionConfirmada());
      assertEquals(4, eventos.size());
    }
    finally
    {
      // Disposing the shell also disposes both buttons created on it.
      shell.dispose();
    }
  }
}
