/*
 * Reads catalog data from the rig_catalogo_anexo, rig_catalogo_tipo and RIG_DETALLE_CATALOGO
 * tables through a JDBC connection supplied by the caller, and returns it as lists and maps.
 * consultarCatalogos first lists every catalog type. It then calls consultarCatalogoPorCodigo once
 * per type on the same connection and files each detail map under the type's nemonico. Every
 * method closes its own result set and statement in a finally block and leaves the connection open
 * for the caller. Apart from the logger, no state is shared between calls.
 */
package ec.gob.sri.anexo.catalogo.impl;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.api.utils.ConexionUtils;
import ec.gob.sri.anexo.catalogo.modelo.RigCatalogoTipo;
import ec.gob.sri.anexo.catalogo.modelo.RigDetalleCatalogo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;

public final class AdministradorCatalogosImpl {

	/**
	 * The class holds only static query methods, and this private constructor prevents
	 * instantiation.
	 */
	private AdministradorCatalogosImpl() {

	}

	private static final Logger LOGGER = Logger.getLogger(AdministradorCatalogosImpl.class);

	/**
	 * Consulta los catalogos por anexo
	 * 
	 * @param conexion
	 * @return
	 * @throws SQLException
	 */
	public static Map<Long, String> consultarCatalogoAnexo(Connection conexion) throws SQLException {
		PreparedStatement psCatalogos = null;
		ResultSet result = null;
		// A TreeMap keeps the keys sorted by catalog type code. A code that appears on several
		// rows keeps only the last one read: rows (3, A) then (3, B) leave {3=B}. The query has no
		// ORDER BY, so which row wins is not fixed.
		Map<Long, String> mapaResultado = new TreeMap<Long, String>();
		String sql = "select ca.codigo_catalogo_tipo ct, ca.codigo_operativo co  from rig_catalogo_anexo ca";
		try {
		psCatalogos = ConexionUtils.obtenerStatement(conexion, sql);
		// When obtenerStatement yields null, the query is skipped and an empty map is returned
		// instead of an exception.
		if (psCatalogos != null) {
			LOGGER.info("psCatalogos no es null consultarCatalogoAnexo");
			result = psCatalogos.executeQuery();
			while (result.next()) {
				LOGGER.info("Result Set tiene datos consultarCatalogoAnexo");
				// getLong returns 0 for a SQL NULL, so such rows are stored under key 0.
				Long codigoCatalogo = result.getLong("ct");
				String codigoOperativo = result.getString("co");
				mapaResultado.put(codigoCatalogo, codigoOperativo);

			}
		}
		} finally {
			ConexionUtils.cerrarResultSet(result);
			ConexionUtils.cerrarStatement(psCatalogos);
		}
		LOGGER.info("tamanio final del mapa consultarCatalogoAnexo es" + mapaResultado.size());
		return mapaResultado;
	}

	/**
	 * Consulta los catalogos por anexo
	 * 
	 * @param conexion
	 * @param codigoOperativo
	 * @return
	 * @throws SQLException
	 */
	public static List<RigCatalogoTipo> consultarCatalogosPorAnexo(Connection conexion, String codigoOperativo)
			throws SQLException {
		PreparedStatement psCatalogosAnexo = null;
		ResultSet result = null;
		// The list keeps rows in the order the database returns them, and duplicates are kept.
		List<RigCatalogoTipo> listaResultado = new ArrayList<RigCatalogoTipo>();

		// The join keeps only anexo rows whose catalog type exists in rig_catalogo_tipo. The
		// operative code is bound as a parameter, not concatenated.
		String sql = " select ca.codigo_catalogo_tipo, ct.nemonico  from rig_catalogo_anexo ca, rig_catalogo_tipo ct  "
				+ "where ct.codigo_catalogo_tipo=ca.codigo_catalogo_tipo  and ca.codigo_operativo=?";
		LOGGER.info("consultarCatalogosPorAnexo consulta efectuada es:" + sql);
		try {
		psCatalogosAnexo = ConexionUtils.obtenerStatement(conexion, sql);
		if (psCatalogosAnexo != null) {
			LOGGER.info("Prepared Stament consultarCatalogosPorAnexo no es null");
			psCatalogosAnexo.setString(1, codigoOperativo);
			result = psCatalogosAnexo.executeQuery();
			while (result.next()) {
				LOGGER.info("Result set  consultarCatalogosPorAnexo tiene datos");
				RigCatalogoTipo catalogoTipo = new RigCatalogoTipo();
				Long codigoCatalogo = result.getLong("codigo_catalogo_tipo");
				String nemonico = result.getString("nemonico");
				catalogoTipo.setCodigoCatalogoTipo(codigoCatalogo);
				catalogoTipo.setNemonico(nemonico);
				listaResultado.add(catalogoTipo);
			}
		}
		} finally {
			ConexionUtils.cerrarResultSet(result);
			ConexionUtils.cerrarStatement(psCatalogosAnexo);
		}
		LOGGER.info("consultarCatalogosPorAnexo el tamanio de la lista es " + listaResultado.size());
		return listaResultado;
	}

	/**
	 * Consulta los catalogos con todos los detalles de cada uno
	 * 
	 * @param conexion
	 * @param fuente
	 * @return
	 * @throws SQLException
	 */

	public static Hashtable<String, Map<String, RigDetalleCatalogo>> consultarCatalogos(Connection conexion,
			FuenteEnum fuente) throws SQLException {
		PreparedStatement psCatalogoTipo = null;
		// A Hashtable rejects null keys and values, so every nemonico must be non-null or put
		// throws NullPointerException. If two types share a nemonico, only the details of the last
		// one processed remain.
		Hashtable<String, Map<String, RigDetalleCatalogo>> mapaCatalogos = new Hashtable<String, Map<String, RigDetalleCatalogo>>();
		ResultSet resultCatalogoTipo = null;
		// All type rows are read into this list before any detail query runs. The detail queries
		// therefore start only after the type result set has been fully consumed.
		List<RigCatalogoTipo> listaCatalogoTipo = new ArrayList<RigCatalogoTipo>();
		String sql = " select ct.nemonico nem, ct.codigo_catalogo_tipo cct from  rig_catalogo_tipo ct";
		try {
		psCatalogoTipo = ConexionUtils.obtenerStatement(conexion, sql);
		// If the statement is null, the method returns the empty Hashtable without querying
		// details.
		if (psCatalogoTipo != null) {
			resultCatalogoTipo = psCatalogoTipo.executeQuery();
			while (resultCatalogoTipo.next()) {
				RigCatalogoTipo catalogoTipo = new RigCatalogoTipo();
				String nemonicoCatalogo = resultCatalogoTipo.getString("nem");
				Long codigoCatalogo = resultCatalogoTipo.getLong("cct");
				catalogoTipo.setNemonico(nemonicoCatalogo);
				catalogoTipo.setCodigoCatalogoTipo(codigoCatalogo);
				listaCatalogoTipo.add(catalogoTipo);
			}
			if (!listaCatalogoTipo.isEmpty()) {
				for (RigCatalogoTipo catalogoTipo : listaCatalogoTipo) {
					// Each catalog type costs one extra query. The date fragment from fuente is
					// passed unchanged and becomes part of the detail SQL text.
					Map<String, RigDetalleCatalogo> detallescatalogo = consultarCatalogoPorCodigo(conexion,
							catalogoTipo.getCodigoCatalogoTipo(), fuente.getFormatoFechaActual());
					mapaCatalogos.put(catalogoTipo.getNemonico(), detallescatalogo);

				}
			}
		}
		} finally {
			ConexionUtils.cerrarResultSet(resultCatalogoTipo);
			ConexionUtils.cerrarStatement(psCatalogoTipo);
		}
		return mapaCatalogos;
	}

	/**
	 * consultar detalles del catalogo por su codigo
	 * 
	 * @param conexion
	 * @param codigoCatalogo
	 * @param formatoFechaActual
	 * @return
	 * @throws SQLException
	 */
	public static Map<String, RigDetalleCatalogo> consultarCatalogoPorCodigo(Connection conexion, Long codigoCatalogo,
			String formatoFechaActual) throws SQLException {
		PreparedStatement psDetalleCatalogo = null;
		ResultSet resultDetalleCatalogo = null;
		// The map is keyed by VALOR_CATALOGO, so it iterates in the sorted order of values, not in
		// the query's ORDER BY ORDEN order; ORDEN survives only in each detail's orden field. A
		// repeated value keeps only the last row read. A null value makes put throw
		// NullPointerException.
		Map<String, RigDetalleCatalogo> detallescatalogo = new TreeMap<String, RigDetalleCatalogo>();

		// The catalog code and formatoFechaActual are concatenated into the SQL text, so
		// formatoFechaActual must be a valid SQL expression that can be compared with FECHA_INCIO.
		// For code 5 the filter reads CODIGO_CATALOGO_TIPO=5 AND, then the fragment, then >
		// FECHA_INCIO AND ( FECHA_FIN > SYSDATE OR FECHA_FIN IS NULL). Details with no end date
		// are therefore included.
		String sqlDetalles = new StringBuilder()
				.append(" SELECT CODIGO_DETALLE_CATALOGO, CODIGO_CATALOGO_TIPO, "
						+ "NOMBRE_DETALLE_CATALOGO, VALOR_CATALOGO,FECHA_INCIO,FECHA_FIN,"
						+ "EDITABLE, ORDEN FROM RIG_DETALLE_CATALOGO  WHERE " + "CODIGO_CATALOGO_TIPO=")
				.append(codigoCatalogo).append(" AND ").append(formatoFechaActual).append("> FECHA_INCIO")
				.append(" AND ( FECHA_FIN > SYSDATE OR FECHA_FIN IS NULL)").append(" ORDER BY ORDEN").toString();
		LOGGER.info("consultarCatalogoPorCodigo consulta efectuada es:" + sqlDetalles);
		try {
		psDetalleCatalogo = ConexionUtils.obtenerStatement(conexion, sqlDetalles);
		resultDetalleCatalogo = psDetalleCatalogo.executeQuery();
		while (resultDetalleCatalogo.next()) {
			LOGGER.info("Result set consultarCatalogoPorCodigo tiene datos");
			RigDetalleCatalogo detalleCatalogo = new RigDetalleCatalogo();
			Long codigoDetalleCatalogo = resultDetalleCatalogo.getLong("CODIGO_DETALLE_CATALOGO");
			String nombreDetalleCatalogo = resultDetalleCatalogo.getString("NOMBRE_DETALLE_CATALOGO");
			String valorDetalleCatalogo = resultDetalleCatalogo.getString("VALOR_CATALOGO");
			// getInt returns 0 when ORDEN is NULL, and that 0 is boxed into the Integer.
			Integer orden = resultDetalleCatalogo.getInt("ORDEN");
			detalleCatalogo.setCodigoDetalleCatalogo(codigoDetalleCatalogo);
			detalleCatalogo.setNombreDetalleCatalogo(nombreDetalleCatalogo);
			detalleCatalogo.setValorCatalogo(valorDetalleCatalogo);
			detalleCatalogo.setOrden(orden);
			detallescatalogo.put(valorDetalleCatalogo, detalleCatalogo);

		}
		} finally {
			ConexionUtils.cerrarResultSet(resultDetalleCatalogo);
			ConexionUtils.cerrarStatement(psDetalleCatalogo);
		}
		LOGGER.info("consultarCatalogoPorCodigo el tamanio del mapa es " + detallescatalogo.size());
		return detallescatalogo;
	}

	/**
	 * Consulta de los detalles de los catalogos por su nemonico (codigo
	 * enlace)
	 * 
	 * @param conexion
	 * @param nemonico
	 * @return
	 * @throws SQLException
	 */
	public static Map<String, RigDetalleCatalogo> consultarCatalogoPorNemonico(Connection conexion, String nemonico)
			throws SQLException {
		PreparedStatement psDetalleCatalogo = null;
		ResultSet resultDetalleCatalogo = null;
		Map<String, RigDetalleCatalogo> detallescatalogo = new TreeMap<String, RigDetalleCatalogo>();
		// Validity here is SYSDATE BETWEEN fecha_incio AND fecha_fin, with the start date
		// inclusive. A detail whose fecha_fin is NULL compares as unknown and is left out, unlike
		// in consultarCatalogoPorCodigo.
		String sqlDetalles = new StringBuilder()
				.append("SELECT dc.CODIGO_DETALLE_CATALOGO, dc.CODIGO_CATALOGO_TIPO, "
						+ "dc.NOMBRE_DETALLE_CATALOGO,dc.VALOR_CATALOGO,dc.FECHA_INCIO,dc.FECHA_FIN,"
						+ "dc.EDITABLE,dc.ORDEN FROM RIG_DETALLE_CATALOGO dc, rig_catalogo_tipo ct"
						+ " WHERE dc.CODIGO_CATALOGO_TIPO=ct.CODIGO_CATALOGO_TIPO and ct.NEMONICO= ?")
				.append(" AND SYSDATE BETWEEN fecha_incio AND fecha_fin").append(" ORDER BY ORDEN")
				.toString();
		try {
		psDetalleCatalogo = ConexionUtils.obtenerStatement(conexion, sqlDetalles);
		// The nemonico is bound as a parameter and matched through the join with
		// rig_catalogo_tipo.
		psDetalleCatalogo.setString(1, nemonico);
		resultDetalleCatalogo = psDetalleCatalogo.executeQuery();
		while (resultDetalleCatalogo.next()) {
			RigDetalleCatalogo detalleCatalogo = new RigDetalleCatalogo();
			Long codigoDetalleCatalogo = resultDetalleCatalogo.getLong("CODIGO_DETALLE_CATALOGO");
			String nombreDetalleCatalogo = resultDetalleCatalogo.getString("NOMBRE_DETALLE_CATALOGO");
			String valorDetalleCatalogo = resultDetalleCatalogo.getString("VALOR_CATALOGO");
			Integer orden = resultDetalleCatalogo.getInt("ORDEN");
			detalleCatalogo.setCodigoDetalleCatalogo(codigoDetalleCatalogo);
			detalleCatalogo.setNombreDetalleCatalogo(nombreDetalleCatalogo);
			detalleCatalogo.setValorCatalogo(valorDetalleCatalogo);
			detalleCatalogo.setOrden(orden);
			// The same keying rules as consultarCatalogoPorCodigo apply: the map is sorted by
			// value, the last row wins for a repeated value, and a null value is rejected.
			detallescatalogo.put(valorDetalleCatalogo, detalleCatalogo);
		}
		} finally {
			ConexionUtils.cerrarResultSet(resultDetalleCatalogo);
			ConexionUtils.cerrarStatement(psDetalleCatalogo);
		}
		return detallescatalogo;
	}

}
