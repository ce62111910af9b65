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
 * Clase de manejo general de valores de: Tipos de Empresa COPCI y Tipos de Organización ZEDE.
 */
public class ModeloValoresDatosInformante implements ModeloValores {

	/**
	 * Posición para escoger la colección de: Tipos de Empresa COPCI.
	 */
	public static final int TIPOS_EMPRESA_COPCI = 0;

	/**
	 * Posición para escoger la colección de: Tipos de Organización ZEDE.
	 */
	public static final int TIPOS_ORGANIZACION_ZEDE = 1;

	//Tipos COPCI
	private final Map<String, ElementoNombreValor<String>> tiposEmpresaCOPCI = new LinkedHashMap<>();

	//DATOS ZEDE
	private final Map<String, ElementoNombreValor<String>> tiposOrganizacionZEDE = new LinkedHashMap<>();

	// Métodos para obtener listas de colecciones vigentes.

	/**
	 * Retorna los Tipos de Empresa COPCI.
	 *
	 * @return lista de tipos de Empresa COPCI.
	 */
	public List<ElementoNombreValor<String>> getTiposEmpresaCOPCI() {
		// Returns a copy of the values. Adding to or removing from it does not change the loaded
		// catalog.
		return new ArrayList<>(tiposEmpresaCOPCI.values());
	}

	/**
	 * Retorna los Tipos de Organización ZEDE.
	 *
	 * @return lista de tipos de Organización ZEDE.
	 */
	public List<ElementoNombreValor<String>> getTiposOrganizacionZEDE() {
		return new ArrayList<>(tiposOrganizacionZEDE.values());
	}

	/**
	 * Obtiene el objeto tipo de Empresa COPCI.
	 *
	 * @param codigo tipo empresa COPCI a obtener.
	 * @return objeto de tipo de Empresa COPCI.
	 */
	public ElementoNombreValor<String> obtenerTipoEmpresaCOPCI(String codigo) {
		// A null or empty code returns null. A code missing from the catalog also returns null.
		return StringUtil.isNullOrEmpty(codigo) ? null : tiposEmpresaCOPCI.get(codigo);
	}

	/**
	 * Obtiene el objeto tipo de Organización ZEDE.
	 *
	 * @param codigo tipo Organización ZEDE a obtener.
	 * @return objeto de tipo de Organización ZEDE.
	 */
	public ElementoNombreValor<String> obtenerTipoOrganizacionZEDE(String codigo) {
		return StringUtil.isNullOrEmpty(codigo) ? null : tiposOrganizacionZEDE.get(codigo);
	}

	// Métodos implementados de la interface 'ModeloValores' que gestionan los catálogos base.

	@Override
	public void inicializar() {
		// The two loads fill separate maps, so their order does not matter. Each call discards and
		// reloads both.
		cargarTiposEmpresaCOPCI();
		cargarTiposOrganizacionZEDE();
	}

	// 1.6 DATOS DEL INFORMANTE

	//region Tipos de Empresa COPCI

	/**
	 * Consulta todos los tipos de empresa de COPCI definidos en el catálogo.
	 */
	private void cargarTiposEmpresaCOPCI() {
		// Cleared first so a second inicializar call does not keep codes that are no longer
		// returned by the catalog.
		tiposEmpresaCOPCI.clear();
		final DataCatalogos dc = new DataCatalogos();

		Map<String, String> dataCatalogos =
				dc.obtenerValoresCatalogos(NemonicoCatalogoEnum.TIPO_EMPRESA.getNemonico());
		for (Map.Entry<String, String> e : dataCatalogos.entrySet()) {
			tiposEmpresaCOPCI.put(e.getKey(), new ElementoNombreValor<>(e.getValue(), e.getKey()));
		}
	}

	//endregion

	//region Tipos de Organización ZEDE

	/**
	 * Consulta todos los tipos de Zona Especial de Desarrollo Económico (ZEDE) definidos en el catálogo,
	 * excepto el código "03".
	 */
	private void cargarTiposOrganizacionZEDE() {
		tiposOrganizacionZEDE.clear();

		final DataCatalogos dc = new DataCatalogos();

		Map<String, String> dataCatalogos = dc.obtenerValoresCatalogos(NemonicoCatalogoEnum.ROL_ZEDE.getNemonico());
		for (Map.Entry<String, String> e : dataCatalogos.entrySet()) {
			// Code "03" is never stored. It is absent from getTiposOrganizacionZEDE, and
			// obtenerTipoOrganizacionZEDE("03") returns null.
			if ("03".equals(e.getKey())) {
				continue;
			}
			// Only codes that pass the skip above reach this map. Insertion order follows the
			// catalog's iteration order.
			tiposOrganizacionZEDE.put(e.getKey(), new ElementoNombreValor<>(e.getValue(), e.getKey()));
		}
	}

	//endregion
}
