/*
 * Checks the validation rules of individual annex objects and of identification numbers. Most
 * cases start from the imported sample, which is valid, and change one field to reach the boundary
 * of a rule. The result is checked through assertExito and assertError, which look only at
 * success, failure and the first message. The last test covers edit copies and property-change
 * events.
 */
package ec.gob.sri.dimm.abt.modelo;

import static org.junit.jupiter.api.Assertions.*;

import ec.gob.sri.dimm.abt.modelo.obj.ModeloBeneficiosTributarios;
import ec.gob.sri.dimm.abt.modelo.obj.SubpartidaTNAN;
import ec.gob.sri.dimm.abt.modelo.obj.confirmable.AgroSilviCultura;
import ec.gob.sri.dimm.abt.modelo.obj.confirmable.ExoneracionCincoAnios;
import ec.gob.sri.dimm.abt.modelo.obj.validable.ContratoInversion;
import ec.gob.sri.dimm.abt.modelo.obj.validable.DiferimientoPagoIR;
import ec.gob.sri.dimm.abt.modelo.obj.validable.InformacionProveedor;
import ec.gob.sri.dimm.abt.modelo.obj.validable.InformacionTrabajador;
import ec.gob.sri.dimm.abt.modelo.obj.validable.InversionFideicomisoFondo;
import ec.gob.sri.dimm.abt.modelo.obj.validable.InversionPagoTrabajador;
import ec.gob.sri.dimm.abt.modelo.obj.validable.TransferenciaExterior;
import ec.gob.sri.dimm.abt.modelo.validacion.ValidacionIdentificacion;
import ec.gob.sri.dimm.abt.modelo.validacion.ValidacionIdentificacion.EstadoValidacionCedula;
import ec.gob.sri.dimm.abt.modelo.validacion.ValidacionIdentificacion.EstadoValidacionPasaporte;
import ec.gob.sri.dimm.abt.modelo.validacion.ValidacionIdentificacion.EstadoValidacionRUC;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionValidable;
import ec.gob.sri.dimm.api.modelo.validacion.MensajeValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Reglas de validación de los objetos del anexo (sobre el anexo de ejemplo importado) y de las
 * identificaciones.
 */
class ReglasValidacionTest extends PruebaABT {

	/**
	 * Exactly 24 hours from the moment the class is loaded, so this date is always in the future
	 * while the tests run.
	 */
	private static final Date MANANA = new Date(System.currentTimeMillis() + 86_400_000L);

	/**
	 * For each ID type the test checks a valid value and each error state. The valid and invalid
	 * cédulas differ only in their last digit, so the last digit is checked.
	 */
	@Test
	void validaIdentificaciones() {
		assertEquals(EstadoValidacionCedula.CORRECTO, ValidacionIdentificacion.validarCedula("1712345675"));
		assertEquals(EstadoValidacionCedula.CORRECTO, ValidacionIdentificacion.validarCedula("0912345675"));
		assertEquals(EstadoValidacionCedula.VALOR_MAL_FORMADO, ValidacionIdentificacion.validarCedula("1712345670"));
		assertEquals(EstadoValidacionCedula.LONGITUD_NO_VALIDA, ValidacionIdentificacion.validarCedula("171234567"));
		assertEquals(EstadoValidacionCedula.CARACTERES_NO_VALIDOS, ValidacionIdentificacion.validarCedula("17123456a5"));

		// A RUC that differs only in one digit before the suffix is malformed, and a wrong suffix
		// ("002") has a state of its own.
		assertEquals(EstadoValidacionRUC.CORRECTO, ValidacionIdentificacion.validarRUC("1791234561001"));
		// A valid cédula followed by 001 is also accepted as a RUC.
		assertEquals(EstadoValidacionRUC.CORRECTO, ValidacionIdentificacion.validarRUC("1712345675001"));
		assertEquals(EstadoValidacionRUC.VALOR_MAL_FORMADO, ValidacionIdentificacion.validarRUC("1791234562001"));
		assertEquals(EstadoValidacionRUC.SUFIJO_INCORRECTO, ValidacionIdentificacion.validarRUC("1791234561002"));
		assertEquals(EstadoValidacionRUC.LONGITUD_NO_VALIDA, ValidacionIdentificacion.validarRUC("179123456100"));
		// The letter O stands among the digits here, so the failure is about characters rather
		// than length.
		assertEquals(EstadoValidacionRUC.CARACTERES_NO_VALIDOS, ValidacionIdentificacion.validarRUC("17912345610O1"));

		assertEquals(EstadoValidacionPasaporte.CORRECTO, ValidacionIdentificacion.validarPasaporte("AB1234"));
		// Two characters are too short for a passport. A hyphen is not an allowed character.
		assertEquals(EstadoValidacionPasaporte.LONGITUD_NO_VALIDA, ValidacionIdentificacion.validarPasaporte("AB"));
		assertEquals(EstadoValidacionPasaporte.CARACTERES_NO_VALIDOS, ValidacionIdentificacion.validarPasaporte("AB-123"));

		// validarTodaIdentificacion picks the rule from the type code ("R" here) and returns a
		// result that carries the message for the error state.
		assertEquals("El n\u00famero de RUC debe terminar en 001.", ValidacionIdentificacion
				.validarTodaIdentificacion("R", "1791234561002", new ResultadoValidacion()).getMensaje());
		// For type "P", a five-character alphanumeric value passes.
		assertTrue(ValidacionIdentificacion.validarTodaIdentificacion("P", "X1234", new ResultadoValidacion()).esEstadoExitoso());

		// Los objetos con identificación aplican la misma regla según su tipo.
		InformacionTrabajador trabajador = new InformacionTrabajador();
		trabajador.setTipo("C");
		trabajador.setIdentificacion("1712345670");
		// Objects with an ID field apply the rule for the type set on them. This is the same
		// malformed cédula used above.
		assertError(trabajador, "El n\u00famero de c\u00e9dula ingresado no es v\u00e1lido.");
		trabajador.setIdentificacion("1712345675");
		assertExito(trabajador);
		InformacionProveedor proveedor = new InformacionProveedor();
		proveedor.setTipoIdentificacion("R");
		// With a type set but no number, the first error is the required-field message, not a
		// format message.
		assertError(proveedor, "Es necesario que ingrese la identificación del proveedor.");
	}

	/**
	 * Each rule is taken up to its limit from a valid starting value. Some calls are assertError,
	 * so the first message must be the one expected, not just any error.
	 */
	@Test
	void validaFechasRangosYObligatorios() throws Exception {
		ModeloBeneficiosTributarios m = importar(null);

		ContratoInversion contrato = m.getDatosInformante().getContratosInversion().get(0);
		assertExito(contrato);
		contrato.setNumeroContrato("CT-01");
		assertError(contrato, "El número de identificación del contrato tiene caracteres no válidos.");
		contrato.setNumeroContrato("CT01");
		// GregorianCalendar months start at zero, so month 11 is December. This date is
		// 28/12/2010, one day before the allowed limit.
		contrato.setFechaCelebracion(fecha(2010, 11, 28));
		assertError(contrato, "La fecha ingresada no puede ser anterior a 29/12/2010.");
		contrato.setFechaCelebracion(MANANA);
		assertError(contrato, "La fecha ingresada es posterior a la fecha actual.");

		InversionFideicomisoFondo inversion = m.getExoneracionesIR().getFideicomisosFondos().get(0).getInversiones().get(0);
		// A term of 11 fails and a term of 12 passes, so 12 is the lowest accepted term.
		inversion.setPlazo(11);
		assertTrue(inversion.validar().getMensaje().startsWith("El beneficio aplica sobre inversiones o depósitos"));
		inversion.setPlazo(12);
		assertExito(inversion);

		InversionPagoTrabajador pago = m.getDeduccionesRebajasIR().getUbicacionesZonas().get(0).getUbicacionesInternas().get(0)
				.getUbicacionesInternas().get(0).getInversionesPagosTrabajadores().get(0);
		assertExito(pago);
		// Month 5 is June, so the start date is 1 June 2009.
		pago.setFechaInicio(fecha(2009, 5, 1));
		assertTrue(pago.validar().getMensaje().contains("excede los cinco periodos fiscales"));

		DiferimientoPagoIR diferimiento = m.getDiferimientosIR().getDiferimientosPagoIR().get(0);
		assertExito(diferimiento);
		// The limit is inclusive: 61 fails, and 60 is accepted on the next step.
		diferimiento.setPlazoDiferimiento(61);
		assertError(diferimiento, "El plazo del diferimiento no es válido. No puede ser mayor a 60 meses.");
		diferimiento.setPlazoDiferimiento(60);
		// A period of 2010 is below the floor of 2011. The term has already been reset to 60, so
		// the period is the only error.
		diferimiento.setPeriodoFiscal(2010);
		assertError(diferimiento, "El periodo fiscal no puede ser anterior a 2011 ni superior al año actual.");
		diferimiento.setPeriodoFiscal(2014);
		// With the period back at 2014, a null installment is the only failure left.
		diferimiento.setCuota(null);
		assertError(diferimiento, "Es necesario especificar la cuota del anticipo sujeta a diferimiento");

		TransferenciaExterior transferencia = m.getExoneracionesISD().getIfisExterior().get(0).getCreditosExterior().get(0)
				.getTransferenciasExterior().get(0);
		// Zero in both amounts and null in both amounts are different errors: a sum of zero versus
		// no amount at all.
		transferencia.setMontoPagoCapital(0.0);
		transferencia.setMontoPagoInteres(0.0);
		assertError(transferencia, "La sumatoria de las transferencias por capital y por intereses no puede ser igual a cero.");
		transferencia.setMontoPagoCapital(null);
		transferencia.setMontoPagoInteres(null);
		assertError(transferencia, "Debe registrar un valor de transferencia por pago de capital o por pago de intereses");

		// Varios mensajes: una fecha anterior al Código de la Producción solo advierte.
		ExoneracionCincoAnios cincoAnios = m.getBeneficiosIR().getExoneracionCincoAnios();
		assertExito(cincoAnios);
		// This is 1 June 2010. The result is not failed, and there is exactly one message, a
		// warning.
		cincoAnios.setFechaInicioOperacion(fecha(2010, 5, 1));
		ResultadoValidacion r = cincoAnios.validar();
		assertFalse(r.esEstadoFallido());
		assertEquals(List.of(MensajeValidacion.NivelMensaje.ADVERTENCIA), niveles(r));
		// A future start date combined with this act number gives two ERROR-level messages.
		cincoAnios.setFechaInicioOperacion(MANANA);
		cincoAnios.setNumeroActoAdministrativo("AMP-01");
		r = cincoAnios.validar();
		assertTrue(r.esEstadoFallido());
		assertEquals(List.of(MensajeValidacion.NivelMensaje.ERROR, MensajeValidacion.NivelMensaje.ERROR), niveles(r));

		AgroSilviCultura agro = m.getBeneficiosIR().getAgroSilviCultura();
		agro.setPlazoEtapaCrecimiento(0);
		assertTrue(agro.validar().esEstadoFallido());
		// Turning off the exemption clears the growth-stage term to null. With the term cleared,
		// the object is valid again.
		agro.setAplicaExoneracion(false);
		assertNull(agro.getPlazoEtapaCrecimiento());
		assertExito(agro);

		SubpartidaTNAN subpartida = m.getExoneracionesIR().getLugares().get(0).getLugaresInternos().get(0).getLugaresInternos().get(0)
				.getSectoresEconomicosInversion().get(1).getInversionesSectorSustitucion().get(0).getSubpartidas().get(0);
		// Nine characters fail the rule, which requires exactly 10.
		subpartida.getInformacionSubpartidaTNAN().setCodigo("847130000");
		assertError(subpartida.getInformacionSubpartidaTNAN(), "El código de la subpartida nacional debe tener 10 caracteres de longitud.");
		// Index 1 is the second of the two TNAN codes under this subpartida.
		SubpartidaTNAN codigo = subpartida.getCodigosTNAN().get(1);
		codigo.getInformacionSubpartidaTNAN().setCodigo("AB-1");
		assertError(codigo.getInformacionSubpartidaTNAN(), "El código TNAN tiene caracteres no permitidos.");
	}

	/**
	 * crearCopiaEdicion returns a separate object with the same owner. Changes to it reach the
	 * original only through actualizarInformacion. Setters fire property-change events named after
	 * the property.
	 */
	@Test
	void editaConCopiaYAvisaConLosNombresDePropiedad() throws Exception {
		InversionFideicomisoFondo inversion = importar(null).getExoneracionesIR().getFideicomisosFondos().get(0).getInversiones().get(0);
		InversionFideicomisoFondo copia = inversion.crearCopiaEdicion();
		copia.setMonto(1.0);
		// The original keeps the sample amount until the copy is applied.
		assertEquals(10000.0, inversion.getMonto());
		assertSame(inversion.getPropietario(), copia.getPropietario());
		inversion.actualizarInformacion(copia);
		assertEquals(1.0, inversion.getMonto());

		InformacionProveedor proveedor = new InformacionProveedor();
		List<String> propiedades = new ArrayList<>();
		// The listener records event names in call order, so the list below also checks that each
		// setter fires exactly one event.
		proveedor.addPropertyChangeListener(e -> propiedades.add(e.getPropertyName()));
		proveedor.setTipoIdentificacion("R");
		proveedor.setIdentificacion("1791234561001");
		assertEquals(List.of("tipoIdentificacion", "identificacion"), propiedades);
	}

	/**
	 * The month is zero-based, as in GregorianCalendar. The time is midnight in the default time
	 * zone.
	 */
	private static Date fecha(int anio, int mes, int dia) {
		return new GregorianCalendar(anio, mes, dia).getTime();
	}

	/**
	 * Collects the level of every message, in order, so tests can check both the count and the
	 * order of warnings and errors.
	 */
	private static List<MensajeValidacion.NivelMensaje> niveles(ResultadoValidacion r) {
		List<MensajeValidacion.NivelMensaje> niveles = new ArrayList<>();
		r.getMensajes().forEach(x -> niveles.add(x.getNivel()));
		return niveles;
	}

	/**
	 * The failure message comes from the result and is read only when the assertion fails.
	 */
	private static void assertExito(InformacionValidable objeto) {
		ResultadoValidacion r = objeto.validar();
		assertTrue(r.esEstadoExitoso(), r::getMensaje);
	}

	/**
	 * Compares the first entry of the message list. When that list is empty, it falls back to the
	 * result's single message.
	 */
	private static void assertError(InformacionValidable objeto, String mensaje) {
		ResultadoValidacion r = objeto.validar();
		assertTrue(r.esEstadoFallido());
		assertEquals(mensaje, r.getMensajes().isEmpty() ? r.getMensaje() : r.getMensajes().get(0).getMensaje());
	}
}
