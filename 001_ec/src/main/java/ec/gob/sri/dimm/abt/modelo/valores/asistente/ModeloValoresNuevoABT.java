/*
 * Builds the choice lists for a new ABT annex: identification types keyed by a one-letter code,
 * and years from 2011 through the current calendar year. inicializar fills both maps on its first
 * call only. The getters return fresh lists in insertion order, so changing a returned list leaves
 * the maps untouched.
 */
package ec.gob.sri.dimm.abt.modelo.valores.asistente;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.colecciones.ElementoNombre;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.modelo.ModeloValores;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ModeloValoresNuevoABT implements ModeloValores {

	/**
	 * Because of this flag, the year list is fixed at the first inicializar call and does not grow
	 * if the calendar year changes later.
	 */
	private boolean						inicializado		= false;

	/**
	 * LinkedHashMap keeps put order, so getTiposIdentificacion yields RUC, CEDULA, PASAPORTE in
	 * that order.
	 */
	private final Map<String, ElementoNombreValor<String>>	tiposIdentificacion	= new LinkedHashMap<String, ElementoNombreValor<String>>();
	private final Map<String, ElementoNombre>		anios				= new LinkedHashMap<String, ElementoNombre>();

	public void inicializar() {
		if (!inicializado) {
			cargarTiposIdentificacion();
			cargarPeriodosAnexo();
			inicializado = true;
		}
	}

	public List<ElementoNombreValor<String>> getTiposIdentificacion() {
		return new ArrayList<ElementoNombreValor<String>>(tiposIdentificacion.values());
	}

	public List<ElementoNombre> getAnios() {
		return new ArrayList<ElementoNombre>(anios.values());
	}

	/**
	 * Returns null for a null or empty code, for any code other than R, C or P, and for every code
	 * before inicializar has run.
	 */
	public ElementoNombreValor<String> obtenerTipoIdentificacion(String codigo) {
		return StringUtil.isNullOrEmpty(codigo) ? null : tiposIdentificacion.get(codigo);
	}

	private void cargarTiposIdentificacion() {
		tiposIdentificacion.clear();
		tiposIdentificacion.put("R", new ElementoNombreValor<String>("RUC", "R"));
		tiposIdentificacion.put("C", new ElementoNombreValor<String>("CEDULA", "C"));
		tiposIdentificacion.put("P", new ElementoNombreValor<String>("PASAPORTE", "P"));
	}

	private void cargarPeriodosAnexo() {
		anios.clear();
		// For example, with a current year of 2014 the loop adds 2011, 2012, 2013 and 2014. If the
		// clock reads earlier than 2011, the map stays empty.
		int anioActual = GregorianCalendar.getInstance().get(Calendar.YEAR);
		// El anexo comienza desde el año 2011
		for (int i = 2011; i <= anioActual; i++) {
			String anio = String.valueOf(i);
			anios.put(anio, new ElementoNombre(anio));
		}
	}
}
