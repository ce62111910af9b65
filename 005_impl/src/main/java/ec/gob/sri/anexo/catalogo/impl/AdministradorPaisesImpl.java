/*
 * Loads country records from ADM_PAISES through a connection supplied by the caller, either as
 * full AdmPais objects or as a map of codes. Both methods close their result set and statement in
 * a finally block. They close the connection too only when cerrarConexion is true, so the flag
 * decides who owns the connection after the call.
 */
package ec.gob.sri.anexo.catalogo.impl;

import ec.gob.sri.anexo.catalogo.api.utils.ConexionUtils;
import ec.gob.sri.anexo.catalogo.modelo.AdmPais;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;

public final class AdministradorPaisesImpl {

	private static final Logger LOGGER = Logger.getLogger(AdministradorPaisesImpl.class);

	private AdministradorPaisesImpl() {

	}

	/**
	 * Consultar todos los registros de paises
	 * 
	 * @return paises
	 * @throws SQLException
	 */
	public static List<AdmPais> consultarTodos(Connection conexion, boolean cerrarConexion) throws SQLException {
		PreparedStatement psPaises = null;
		ResultSet rsPaises = null;
		// The list keeps database row order. The query has no ORDER BY, so that order is not
		// fixed.
		List<AdmPais> listaResultado = new ArrayList<AdmPais>();
		String sqlPaises = " SELECT CODIGO, DESCRIPCION, CODIGO_PAIS_SUPER_BANCOS FROM ADM_PAISES";
		try {
			psPaises = conexion.prepareStatement(sqlPaises);
			rsPaises = psPaises.executeQuery();
			while (rsPaises.next()) {
				AdmPais pais = new AdmPais();
				String codigo = rsPaises.getString("CODIGO");
				String descripcion = rsPaises.getString("DESCRIPCION");
				String codigoPaisSuperBancos = rsPaises.getString("CODIGO_PAIS_SUPER_BANCOS");
				pais.setCodigo(codigo);
				pais.setDescripcion(descripcion);
				pais.setCodigoPaisSuperBancos(codigoPaisSuperBancos);
				listaResultado.add(pais);
			}
		} finally {
			ConexionUtils.cerrarResultSet(rsPaises);
			ConexionUtils.cerrarStatement(psPaises);
			// The connection is closed even when the query throws, so a caller that passes true
			// must not use the connection afterwards.
			if (cerrarConexion) {
				ConexionUtils.cerrarConexion(conexion);
			}
		}
		return listaResultado;
	}

	/**
	 * Consultar todos los registros de paises devueltos en un mapa
	 * 
	 * @return paises en un mapa <String, String >
	 * @throws SQLException
	 */
	public static Map<String, String> consultarTodosMapa(Connection conexion, boolean cerrarConexion)
			throws SQLException {
		PreparedStatement psPaises = null;
		ResultSet rsPaises = null;
		// Each code maps to itself, so the map acts as a sorted set of codes for membership
		// lookups. A repeated code collapses into a single entry, and a null code would make
		// TreeMap.put throw NullPointerException.
		Map<String, String> mapaResultado = new TreeMap<String, String>();
		String sqlPaises = " SELECT CODIGO FROM ADM_PAISES ";
		try {
			psPaises = conexion.prepareStatement(sqlPaises);
			rsPaises = psPaises.executeQuery();
			while (rsPaises.next()) {
				String codigo = rsPaises.getString("CODIGO");
				mapaResultado.put(codigo, codigo);
			}
		} finally {
			ConexionUtils.cerrarResultSet(rsPaises);
			ConexionUtils.cerrarStatement(psPaises);
			if (cerrarConexion) {
				ConexionUtils.cerrarConexion(conexion);
			}
		}
		return mapaResultado;
	}
}
