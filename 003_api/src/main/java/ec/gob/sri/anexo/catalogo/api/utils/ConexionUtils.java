package ec.gob.sri.anexo.catalogo.api.utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * Utilitario para obtener y cerrar conexiones, statements y resultsets de base de datos
 *
 */
public final class  ConexionUtils {
    
    private static final Logger LOGGER = Logger.getLogger(ConexionUtils.class);
    
    /**
     * Static helpers only; the private constructor blocks instances.
     */
    private ConexionUtils(){
    	
    }
    
    /**
	 * Obtiene una conexion de base de datos
	 * 
	 * @param dataSource
	 * @return
	 */
	public static Connection obtenerConexion(DataSource dataSource) {
		// Returns null when dataSource is null or getConnection fails, so callers must check.
		Connection conexion = null;
		try {
			if ( dataSource != null ) {
				conexion = dataSource.getConnection();
			}
		}
		catch (SQLException ex) {
			LOGGER.error(ex);
		}
		return conexion;
	}
    
	/**
	 * Cierra una conexion
	 * 
	 * @param conexion
	 * @return
	 */
	public static boolean cerrarConexion( Connection conexion ) {
		// True only when close completed; false for null input or a logged failure.
		boolean resultado = false;
		try {
			if ( conexion != null ) {
				conexion.close();
				resultado = true;
			}
		}
		catch ( SQLException ex ) {
			LOGGER.error(ex);
		}
		return resultado;
	}
	
	/**
	 * Obtiene un preparedStatement
	 * 
	 * @param conexion
	 * @param cadenaSql
	 * @return
	 */
	public static PreparedStatement obtenerStatement( Connection conexion, String cadenaSql ) {
		// Null when the connection is null or prepareStatement throws; the SQLException is logged,
		// not rethrown.
		PreparedStatement ps = null;
		try {
			if ( conexion != null ) {
				ps = conexion.prepareStatement(cadenaSql);
			}
		}
		catch (SQLException ex) {
			LOGGER.error(ex);
		}
		return ps;
	}
	
	/**
	 * Cierre un statement
	 * 
	 * @param preparedStatement
	 * @return
	 */
	public static boolean cerrarStatement( PreparedStatement preparedStatement ) {
		// False for null or a failed close, which is only logged.
		boolean resultado = false;
		try {
			if ( preparedStatement != null ) {
				preparedStatement.close();
				resultado = true;
			}
		}
		catch (SQLException ex) {
			LOGGER.error(ex);
		}
		return resultado;
	}
	
	/**
	 * Cierre un resulset
	 * 
	 * @param resultSet
	 * @return
	 */
	public static boolean cerrarResultSet( ResultSet resultSet ) {
		boolean resultado = false;
		try {
			if ( resultSet != null ) {
				resultSet.close();
				resultado = true;
			}
		}
		catch ( SQLException ex ) {
			LOGGER.error(ex);
		}
		return resultado;
	}
}
