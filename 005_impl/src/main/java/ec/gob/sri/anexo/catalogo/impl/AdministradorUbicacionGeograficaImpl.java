/*
 * Queries ADM_UBICACIONES_GEOGRAFICAS through a connection supplied by the caller, by level, for
 * all rows, for the children of a parent code, or for a single code. It also builds a map of codes
 * and runs an existence check. The list queries and the single-code query turn each row into an
 * object through obtenerUbicacion. Every method closes its result set and statement in finally.
 * Most close the connection only when cerrarConexion is true, but verificarUbicacionPorCodigo
 * always closes it.
 */
package ec.gob.sri.anexo.catalogo.impl;

import ec.gob.sri.anexo.catalogo.api.utils.ConexionUtils;
import ec.gob.sri.anexo.catalogo.modelo.AdmUbicacionesGeograficas;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;

public final class AdministradorUbicacionGeograficaImpl {

	private AdministradorUbicacionGeograficaImpl() {
	}

	private static final Logger LOGGER = Logger.getLogger(AdministradorUbicacionGeograficaImpl.class);

	/**
	 * Consultar las ubicaciones especificando el nivel obtenido como parámetro
	 * 
	 * @param nivel
	 * @return ubicaciones
	 * @throws SQLException
	 */
	public static List<AdmUbicacionesGeograficas> consultarPorNivel(Connection conexion, int nivel,
			boolean cerrarConexion) throws SQLException {
		PreparedStatement psUbicaciones = null;
		ResultSet rsUbicaciones = null;
		List<AdmUbicacionesGeograficas> listaResultado = new ArrayList<AdmUbicacionesGeograficas>();
		// The level is a bind parameter, and the rows come back in database order, which is not
		// fixed.
		String sqlUbicaciones = " SELECT CODIGO, DESCRIPCION,CODIGO_PADRE, NIVEL, ESTADO "
				+ " FROM ADM_UBICACIONES_GEOGRAFICAS WHERE NIVEL= ?";
		try {
			psUbicaciones = conexion.prepareStatement(sqlUbicaciones);
			psUbicaciones.setInt(1, nivel);
			rsUbicaciones = psUbicaciones.executeQuery();
			while (rsUbicaciones.next()) {
				AdmUbicacionesGeograficas ubicacion = obtenerUbicacion(rsUbicaciones);
				listaResultado.add(ubicacion);
			}
		} finally {
			ConexionUtils.cerrarResultSet(rsUbicaciones);
			ConexionUtils.cerrarStatement(psUbicaciones);
			// The connection is closed even if the query failed, so after passing true the caller
			// must not reuse it.
			if (cerrarConexion) {
				ConexionUtils.cerrarConexion(conexion);
			}
		}
		return listaResultado;
	}

	/**
	 * Obtener una Ubicación Geografica al leer el resultset devuelto
	 * 
	 * @param rsUbicaciones
	 * @return
	 * @throws SQLException
	 */
	public static AdmUbicacionesGeograficas obtenerUbicacion(ResultSet rsUbicaciones) throws SQLException {
		// Reads the row the cursor currently points at, so the caller must already have called
		// next() and received true. The result set must contain all five columns named here, and a
		// NULL NIVEL comes back as 0 from getInt.
		AdmUbicacionesGeograficas ubicacion = new AdmUbicacionesGeograficas();
		String codigo = rsUbicaciones.getString("CODIGO");
		String descripcion = rsUbicaciones.getString("DESCRIPCION");
		String codigoPadre = rsUbicaciones.getString("CODIGO_PADRE");
		int nivelResultado = rsUbicaciones.getInt("NIVEL");
		String estado = rsUbicaciones.getString("ESTADO");
		ubicacion.setCodigo(codigo);
		ubicacion.setDescripcion(descripcion);
		ubicacion.setCodigoPadre(codigoPadre);
		ubicacion.setNivel(nivelResultado);
		ubicacion.setEstado(estado);
		return ubicacion;
	}

	/**
	 * Consultar todas las ubicaciones
	 * 
	 * @return ubicaciones
	 * @throws SQLException
	 */
	public static List<AdmUbicacionesGeograficas> consultarTodas(Connection conexion, boolean cerrarConexion)
			throws SQLException {
		PreparedStatement psUbicaciones = null;
		ResultSet rsUbicaciones = null;
		List<AdmUbicacionesGeograficas> listaResultado = new ArrayList<AdmUbicacionesGeograficas>();
		String sqlUbicaciones = " SELECT CODIGO, DESCRIPCION,CODIGO_PADRE, NIVEL, ESTADO "
				+ " FROM ADM_UBICACIONES_GEOGRAFICAS ";
		try {
			psUbicaciones = conexion.prepareStatement(sqlUbicaciones);
			rsUbicaciones = psUbicaciones.executeQuery();
			while (rsUbicaciones.next()) {
				// This shares the row mapping of consultarPorNivel but has no WHERE clause, so
				// every level is returned in one list.
				AdmUbicacionesGeograficas ubicacion = obtenerUbicacion(rsUbicaciones);
				listaResultado.add(ubicacion);
			}
		} finally {
			ConexionUtils.cerrarResultSet(rsUbicaciones);
			ConexionUtils.cerrarStatement(psUbicaciones);
			if (cerrarConexion) {
				ConexionUtils.cerrarConexion(conexion);
			}
		}
		return listaResultado;
	}

	/**
	 * Consultar todas las ubicaciones devueltas en un mapa
	 * 
	 * @return ubicaciones en un mapa <String, String >
	 * @throws SQLException
	 */
	public static Map<String, String> consultarTodasMapa(Connection conexion, boolean cerrarConexion)
			throws SQLException {
		PreparedStatement psUbicaciones = null;
		ResultSet rsUbicaciones = null;
		// Each code maps to itself, so the map works as a sorted, duplicate-free set of codes for
		// containsKey checks.
		Map<String, String> mapaResultado = new TreeMap<String, String>();
		String sqlUbicaciones = " SELECT CODIGO  FROM ADM_UBICACIONES_GEOGRAFICAS ";
		try {
			psUbicaciones = conexion.prepareStatement(sqlUbicaciones);
			rsUbicaciones = psUbicaciones.executeQuery();
			while (rsUbicaciones.next()) {
				String codigo = rsUbicaciones.getString("CODIGO");
				mapaResultado.put(codigo, codigo);
			}
		} finally {
			ConexionUtils.cerrarResultSet(rsUbicaciones);
			ConexionUtils.cerrarStatement(psUbicaciones);
			if (cerrarConexion) {
				ConexionUtils.cerrarConexion(conexion);
			}
		}
		return mapaResultado;
	}

	/**
	 * Consultar todas las ubicaciones hijas de un padre especificado por el código
	 * obtenido como parametro
	 * 
	 * @param codigoPadre
	 * @return ubicacionesHijas
	 * @throws SQLException
	 */
	public static List<AdmUbicacionesGeograficas> consultarHijos(Connection conexion, String codigoPadre,
			boolean cerrarConexion) throws SQLException {
		PreparedStatement psUbicaciones = null;
		ResultSet rsUbicaciones = null;
		List<AdmUbicacionesGeograficas> listaResultado = new ArrayList<AdmUbicacionesGeograficas>();
		String sqlUbicacionesHijas = " SELECT CODIGO, DESCRIPCION,CODIGO_PADRE, NIVEL, ESTADO "
				+ " FROM ADM_UBICACIONES_GEOGRAFICAS WHERE CODIGO_PADRE= ?";
		try {
			psUbicaciones = conexion.prepareStatement(sqlUbicacionesHijas);
			// Matching is by CODIGO_PADRE equality, so only direct children are returned, not
			// deeper descendants. A null codigoPadre matches no row, because comparing with NULL
			// is never true in SQL.
			psUbicaciones.setString(1, codigoPadre);
			rsUbicaciones = psUbicaciones.executeQuery();
			while (rsUbicaciones.next()) {
				AdmUbicacionesGeograficas ubicacion = obtenerUbicacion(rsUbicaciones);
				listaResultado.add(ubicacion);
			}
		} finally {
			ConexionUtils.cerrarResultSet(rsUbicaciones);
			ConexionUtils.cerrarStatement(psUbicaciones);
			if (cerrarConexion) {
				ConexionUtils.cerrarConexion(conexion);
			}
		}
		return listaResultado;
	}

	/**
	 * Consultar una ubicacion especificando el codigo obtenido como parametro
	 * 
	 * @return ubicacion encontrada
	 * @throws SQLException
	 */
	public static AdmUbicacionesGeograficas consultarUbicacionPorCodigo(Connection conexion, String codigo,
			boolean cerrarConexion) throws SQLException {
		PreparedStatement psUbicaciones = null;
		ResultSet rsUbicaciones = null;
		// Stays null when no row matches, so an unknown code yields null rather than an exception.
		AdmUbicacionesGeograficas ubicacion = null;
		String sqlUbicacionesHijas = " SELECT CODIGO, DESCRIPCION, CODIGO_PADRE, NIVEL, ESTADO "
				+ " FROM ADM_UBICACIONES_GEOGRAFICAS WHERE CODIGO= ?";
		try {
			psUbicaciones = conexion.prepareStatement(sqlUbicacionesHijas);
			psUbicaciones.setString(1, codigo);
			rsUbicaciones = psUbicaciones.executeQuery();
			// If several rows share the code, each one overwrites the previous object and the last
			// row read is returned.
			while (rsUbicaciones.next()) {
				ubicacion = obtenerUbicacion(rsUbicaciones);
			}
		} finally {
			ConexionUtils.cerrarResultSet(rsUbicaciones);
			ConexionUtils.cerrarStatement(psUbicaciones);
			if (cerrarConexion) {
				ConexionUtils.cerrarConexion(conexion);
			}
		}
		return ubicacion;
	}

	/**
	 * Verificar si una ubicacion existe por su código, si la ubicación existe
	 * devuelve true, caso contrario, false
	 * 
	 * @return verificacionUbicacion
	 * @throws SQLException
	 */
	public static boolean verificarUbicacionPorCodigo(Connection conexion, String codigo) throws SQLException {
		PreparedStatement psUbicaciones = null;
		ResultSet rsUbicaciones = null;
		// Starts empty, so when no row matches, the final check gives false. Any matching row sets
		// it to the literal selected by the query.
		String resultado = "";
		String sqlUbicacionesHijas = " SELECT 'EXISTE' VERIFICACION  FROM " + "ADM_UBICACIONES_GEOGRAFICAS "
				+ "WHERE CODIGO= ?";
		try {
			psUbicaciones = conexion.prepareStatement(sqlUbicacionesHijas);
			psUbicaciones.setString(1, codigo);
			rsUbicaciones = psUbicaciones.executeQuery();
			while (rsUbicaciones.next()) {
				resultado = rsUbicaciones.getString("VERIFICACION");
			}
		} finally {
			ConexionUtils.cerrarResultSet(rsUbicaciones);
			ConexionUtils.cerrarStatement(psUbicaciones);
			// Unlike the other methods, this one takes no flag and closes the connection on every
			// call, whether or not the query succeeded.
			ConexionUtils.cerrarConexion(conexion);
		}
		// Calling equals on the constant gives false rather than throwing if resultado were null.
		return "EXISTE".equals(resultado);
	}

}
