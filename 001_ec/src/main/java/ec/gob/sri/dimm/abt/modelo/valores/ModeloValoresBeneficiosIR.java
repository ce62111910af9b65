package ec.gob.sri.dimm.abt.modelo.valores;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.abt.modelo.NemonicoCatalogoEnum;
import ec.gob.sri.dimm.api.colecciones.ElementoNombreValor;
import ec.gob.sri.dimm.api.modelo.ModeloValores;
import ec.gob.sri.dimm.data.impl.DataCatalogos;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Clase de manejo general de valores de: Gastos Excluidos del Cálculo.
 */
public class ModeloValoresBeneficiosIR implements ModeloValores {

	/**
	 * Posición para escoger la colección de: Gastos Excluidos del Cálculo.
	 */
	public static final int TIPOS_GASTOS_EXCLUIDOS_CALCULO = 0;

	//Gastos Excluidos del Cálculo.
	private final Map<String, ElementoNombreValor<String>> tiposGastosExluidosCalculo = new LinkedHashMap<>();

	@Override
	public void inicializar() {
		// Calling this again reloads the catalog, replacing any earlier contents.
		cargarTiposGastosExcluidosCalculo();
	}

	//region 1.5.- EXONERACIONES Y BENEFICIOS TRIBUTARIOS - Gastos Excluidos del Cálculo

	/**
	 * Retorna los tipos de gastos excluidos del cálculo.
	 *
	 * @return lista de tipos de gastos excluidos del cálculo.
	 */
	public List<ElementoNombreValor<String>> getTiposGastosExluidosCalculo() {
		// Returns a new list on each call, so changing it does not touch the map. Order follows
		// catalog insertion order kept by the LinkedHashMap.
		return new ArrayList<>(tiposGastosExluidosCalculo.values());
	}

	/**
	 * Obtiene el objeto tipo gasto excluido del cálculo.
	 *
	 * @param codigo del tipo de gasto excluido del cálculo
	 * @return objeto de gasto excluido de cálculo.
	 */
	public ElementoNombreValor<String> obtenerTipoGastoExcluido(String codigo) {
		// A null or empty code returns null without a lookup. An unknown code also returns null.
		return StringUtil.isNullOrEmpty(codigo) ? null : tiposGastosExluidosCalculo.get(codigo);
	}

	private void cargarTiposGastosExcluidosCalculo() {
		tiposGastosExluidosCalculo.clear();

		final DataCatalogos dc = new DataCatalogos();

		Map<String, String> dataCatalogos =
				dc.obtenerValoresCatalogos(NemonicoCatalogoEnum.GASTO_ANTICIPO.getNemonico());
		for (Map.Entry<String, String> e : dataCatalogos.entrySet()) {
			// The catalog value is passed first and the key second, matching the hard-coded
			// ("RUC", "R") pattern.
			tiposGastosExluidosCalculo.put(e.getKey(), new ElementoNombreValor<>(e.getValue(), e.getKey()));
		}
	}

	//endregion
}
