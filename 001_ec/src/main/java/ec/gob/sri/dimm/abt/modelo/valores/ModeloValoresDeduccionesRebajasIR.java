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
 * Clase de manejo general de valores de: tipos deducción adicional, tipos identificación de proveedores,
 * tipos gastos producción limpia, destinos gasto producción limpia, provincias, cantones y parroquias.
 */
public class ModeloValoresDeduccionesRebajasIR implements ModeloValores {

	/**
	 * Posición para escoger la colección de: Tipos Deducción Adicional.
	 */
	public static final int TIPOS_DEDUCCIONES_ADICIONALES = 0;

	/**
	 * Posición para escoger la colección de: Tipos Identificación de Proveedores.
	 */
	public static final int TIPOS_IDENTIFICACION_PROVEEDORES = 1;

	/**
	 * Posición para escoger la colección de: Tipos de Gasto Producción + Limpia.
	 */
	public static final int TIPOS_GASTOS_PRODUCCION_LIMPIA = 2;

	/**
	 * Posición para escoger la colección de: Destinos de Gasto Producción + Limpia.
	 */
	public static final int DESTINOS_GASTO_PRODUCCION_LIMPIA = 3;

	/**
	 * Posición para escoger la colección de: Provincias.
	 */
	public static final int PROVINCIAS = 4;

	/**
	 * Posición para escoger la colección de: Cantones.
	 */
	public static final int CANTONES = 5;

	/**
	 * Posición para escoger la colección de: Parroquias.
	 */
	public static final int PARROQUIAS = 6;

	// Tipos de Deducciones Adicionales.
	private final Map<String, ElementoNombreValor<String>> tiposDeduccionesAdicionales = new LinkedHashMap<>();

	// Tipos Identificación de los Proveedores.
	private final Map<String, ElementoNombreValor<String>> tiposIdentificacionProveedores = new LinkedHashMap<>();

	// Tipos de Gasto en Producción +  Limpia.
	private final Map<String, ElementoNombreValor<String>> tiposGastoProduccionLimpia = new LinkedHashMap<>();

	// Destinos de Gasto en Producción + Limpia.
	private final Map<String, ElementoNombreValor<String>> destinosGastoProduccionLimpia = new LinkedHashMap<>();

	// Provincias.
	private final Map<String, ElementoNombreValor<String>> provincias = new LinkedHashMap<>();

	// Cantones.
	private final Map<String, ElementoNombreValor<String>> cantones = new LinkedHashMap<>();

	// Parroquias.
	private final Map<String, ElementoNombreValor<String>> parroquias = new LinkedHashMap<>();

	// Métodos implementados de la interface 'ModeloValores' que gestionan los catálogos base.

	@Override
	public void inicializar() {
		// Cantones and parroquias are not loaded here. Their maps stay empty until getCantones or
		// getParroquias is called, because they depend on a selected province or canton.
		cargarTiposDeduccionesAdicionales();
		cargarTiposIdentificacionProveedores();
		cargarTiposGastoProduccionLimpia();
		cargarDestinosGastoProduccionLimpia();
		cargarProvincias();
	}

	// 1.4 DEDUCCIONES Y REBAJAS - Métodos para obtener listas de colecciones vigentes

	/**
	 * Retorna los tipos de deducciones adicionales.
	 *
	 * @return lista de tipos de deducciones adicionales.
	 */
	public List<ElementoNombreValor<String>> getTiposDeduccionesAdicionales() {
		// Each getter returns a fresh copy of the map values in insertion order. Callers may
		// modify the list without affecting this model.
		return new ArrayList<>(tiposDeduccionesAdicionales.values());
	}

	/**
	 * Retorna los tipos de identificación de proveedores.
	 *
	 * @return lista de Tipos identificación de proveedores.
	 */
	public List<ElementoNombreValor<String>> getTiposIdentificacionProveedores() {
		return new ArrayList<>(tiposIdentificacionProveedores.values());
	}

	/**
	 * Retorna los tipos de gasto producción + limpia.
	 *
	 * @return lista de Tipos de gasto producción.
	 */
	public List<ElementoNombreValor<String>> getTiposGastoProduccionLimpia() {
		return new ArrayList<>(tiposGastoProduccionLimpia.values());
	}

	/**
	 * Retorna los destinos de gasto producción + limpia.
	 *
	 * @return lista de destinos de gasto producción.
	 */
	public List<ElementoNombreValor<String>> getDestinosGastoProduccionLimpia() {
		return new ArrayList<>(destinosGastoProduccionLimpia.values());
	}

	/**
	 * Retorna las provincias cargadas.
	 *
	 * @return lista de provincias.
	 */
	public List<ElementoNombreValor<String>> getProvincias() {
		return new ArrayList<>(provincias.values());
	}

	/**
	 * Retorna los cantones definidos para la provincia seleccionada.
	 *
	 * @param codigoProvincia provincia a consultarle los cantones.
	 * @return lista cantones de una provincia específica.
	 */
	public List<ElementoNombreValor<String>> getCantones(String codigoProvincia) {
		// The map is reloaded on every call and holds only the cantons of the last province
		// requested. An earlier list is not updated when another province is queried.
		cargarCantones(codigoProvincia);
		return new ArrayList<>(cantones.values());
	}

	/**
	 * Retorna las parroquias definidos para el cantón seleccionado.
	 *
	 * @param codigoCanton cantón a consultarle las parroquias.
	 * @return lista de Parroquias para un cantón específico.
	 */
	public List<ElementoNombreValor<String>> getParroquias(String codigoCanton) {
		// Same pattern as getCantones: the map keeps only the parishes of the most recently
		// requested canton.
		cargarParroquias(codigoCanton);
		return new ArrayList<>(parroquias.values());
	}

	/**
	 * Obtiene el objeto tipo de deducción adicional.
	 *
	 * @param codigo del tipo de deducción adicional.
	 * @return objeto de tipo de deducción adicional.
	 */
	public ElementoNombreValor<String> obtenerTipoDeduccionAdicional(String codigo) {
		// All obtener methods return null for a null or empty code, and for any code not loaded by
		// inicializar.
		return StringUtil.isNullOrEmpty(codigo) ? null : tiposDeduccionesAdicionales.get(codigo);
	}

	/**
	 * Obtiene el objeto tipo Identificación de Proveedor.
	 *
	 * @param codigo del tipo de Identificación de Proveedor.
	 * @return objeto de tipo de Identificación de Proveedor.
	 */
	public ElementoNombreValor<String> obtenerTipoIdentificacionProveedor(String codigo) {
		return StringUtil.isNullOrEmpty(codigo) ? null : tiposIdentificacionProveedores.get(codigo);
	}

	/**
	 * Obtiene el objeto tipo de gasto en producción + limpia.
	 *
	 * @param codigo del tipo de gasto en producción + limpia.
	 * @return objeto de tipo de gasto en producción + limpia.
	 */
	public ElementoNombreValor<String> obtenerTipoGastoProduccionLimpia(String codigo) {
		return StringUtil.isNullOrEmpty(codigo) ? null : tiposGastoProduccionLimpia.get(codigo);
	}

	/**
	 * Obtiene el objeto destino de gasto en producción + limpia.
	 *
	 * @param codigo del destino de gasto en producción + limpia.
	 * @return objeto de destino de gasto en producción + limpia.
	 */
	public ElementoNombreValor<String> obtenerDestinoGastoProduccionLimpia(String codigo) {
		return StringUtil.isNullOrEmpty(codigo) ? null : destinosGastoProduccionLimpia.get(codigo);
	}

	//region 1.4.- DEDUCCIONES Y REBAJAS - Tipos de Deducción Adicional

	private void cargarTiposDeduccionesAdicionales() {
		tiposDeduccionesAdicionales.clear();

		final DataCatalogos dc = new DataCatalogos();

		Map<String, String> dataCatalogos = dc.obtenerValoresCatalogos(NemonicoCatalogoEnum.TIPO_DEDUCCION.getNemonico());
		for (Map.Entry<String, String> e : dataCatalogos.entrySet()) {
			tiposDeduccionesAdicionales.put(e.getKey(), new ElementoNombreValor<>(e.getValue(), e.getKey()));
		}
	}

	//endregion - 1.4.- DEDUCCIONES Y REBAJAS - Tipos de Deducción Adicional

	//region 1.4.- DEDUCCIONES Y REBAJAS - Tipos de Identificación de Proveedor

	private void cargarTiposIdentificacionProveedores() {
		tiposIdentificacionProveedores.clear();

		// These three entries are fixed rather than read from a catalog, and they keep the order
		// R, C, P. Codes "R" and "C" match the types accepted by validarTodaIdentificacion. Any
		// other code, including "P", is validated there as a passport.
		tiposIdentificacionProveedores.put("R", new ElementoNombreValor<>("RUC", "R"));
		tiposIdentificacionProveedores.put("C", new ElementoNombreValor<>("CEDULA", "C"));
		tiposIdentificacionProveedores.put("P", new ElementoNombreValor<>("PASAPORTE", "P"));
	}

	//endregion - 1.4.- DEDUCCIONES Y REBAJAS - Tipos de Identificación de Proveedor

	//region 1.4.- DEDUCCIONES Y REBAJAS - Tipos de Gasto + Producción Limpia

	private void cargarTiposGastoProduccionLimpia() {
		tiposGastoProduccionLimpia.clear();

		final DataCatalogos dc = new DataCatalogos();

		Map<String, String> dataCatalogos = dc.obtenerValoresCatalogos(NemonicoCatalogoEnum.TIPO_GASTO.getNemonico());
		for (Map.Entry<String, String> e : dataCatalogos.entrySet()) {
			tiposGastoProduccionLimpia.put(e.getKey(), new ElementoNombreValor<>(e.getValue(), e.getKey()));
		}
	}

	//endregion - 1.4.- DEDUCCIONES Y REBAJAS - Tipos de Gasto + Producción Limpia

	//region 1.4.- DEDUCCIONES Y REBAJAS - Destino de Gasto en Producción Limpia

	private void cargarDestinosGastoProduccionLimpia() {
		destinosGastoProduccionLimpia.clear();

		final DataCatalogos dc = new DataCatalogos();

		Map<String, String> dataCatalogos = dc.obtenerValoresCatalogos(NemonicoCatalogoEnum.DESTINO_GASTO.getNemonico());
		for (Map.Entry<String, String> e : dataCatalogos.entrySet()) {
			destinosGastoProduccionLimpia.put(e.getKey(), new ElementoNombreValor<>(e.getValue(), e.getKey()));
		}
	}

	//endregion - 1.4.- DEDUCCIONES Y REBAJAS - Destino de Gasto en Producción Limpia

	//region 1.4.- DEDUCCIONES Y REBAJAS - Provincias

	/**
	 * Consulta todas las provincias definidas en el catálogo.
	 */
	private void cargarProvincias() {
		// Clearing before the reload means a repeated inicializar call reflects only the current
		// catalog contents.
		provincias.clear();

		final DataCatalogos dc = new DataCatalogos();

		Map<String, String> dataProvincias = dc.obtenerProvincias();
		for (Map.Entry<String, String> e : dataProvincias.entrySet()) {
			// The description is passed first and the code second, the same order as the
			// hard-coded proveedor entries.
			provincias.put(e.getKey(), new ElementoNombreValor<>(e.getValue(), e.getKey()));
		}
	}

	//endregion - 1.4.- DEDUCCIONES Y REBAJAS - Provincias

	// region 1.4.- DEDUCCIONES Y REBAJAS - Cantones

	/**
	 * Consulta todos los cantones de una provincia definida en el catálogo.
	 */
	private void cargarCantones(String codigoProvincia) {
		// Cleared before the query, so cantons of a previous province never mix with the new ones,
		// even when this query returns nothing.
		cantones.clear();

		final DataCatalogos dc = new DataCatalogos();

		Map<String, String> dataCantones = dc.obtenerCantonesPorProvincia(codigoProvincia);
		for (Map.Entry<String, String> e : dataCantones.entrySet()) {
			cantones.put(e.getKey(), new ElementoNombreValor<>(e.getValue(), e.getKey()));
		}
	}

	//endregion - 1.4.- DEDUCCIONES Y REBAJAS - Cantones

	//region 1.4.- DEDUCCIONES Y REBAJAS - Parroquia

	private void cargarParroquias(String codigoCanton) {
		// Cleared before the query, for the same reason as the cantons: results of a previous
		// canton are never kept.
		parroquias.clear();

		final DataCatalogos dc = new DataCatalogos();

		Map<String, String> dataParroquias = dc.obtenerParroquiasPorCanton(codigoCanton);
		for (Map.Entry<String, String> e : dataParroquias.entrySet()) {
			parroquias.put(e.getKey(), new ElementoNombreValor<>(e.getValue(), e.getKey()));
		}
	}

	//endregion - 1.4.- DEDUCCIONES Y REBAJAS - Parroquia
}
