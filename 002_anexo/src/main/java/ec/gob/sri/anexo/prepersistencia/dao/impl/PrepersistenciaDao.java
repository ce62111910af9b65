/*
 * Stores and reads the temporary header and detail rows of an uploaded annex, using plain JDBC on
 * the RigDS data source for writes of detail rows and counts, and the injected EntityManager for
 * the header and the queries. The header is persisted through JPA and flushed, while details go in
 * through one JDBC batch whose keys come from an Oracle sequence and whose header code is read
 * from each detail's getArchivoCabecera, so that header must already carry its code. Reads filter
 * by header code, a substring pattern on the value path and a range of per-level record numbers.
 * Two reads compare a reload's header against the previous one, using row hashes to find changed
 * or removed records.
 */
package ec.gob.sri.anexo.prepersistencia.dao.impl;

import ec.gob.sri.anexo.persistencia.excepcion.PersistenciaRuntimeException;
import ec.gob.sri.anexo.prepersistencia.dao.service.IPrepersistenciaDao;
import ec.gob.sri.anexo.prepersistencia.modelo.AnexoDatosRecargados;
import ec.gob.sri.anexo.prepersistencia.modelo.RigAnexoClaves;
import ec.gob.sri.anexo.prepersistencia.modelo.RigTmpArchivoCabecera;
import ec.gob.sri.anexo.prepersistencia.modelo.RigTmpArchivoDetalle;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.NonUniqueResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;

/**
 * Each JDBC method takes its own connection from dataSource and closes it in a finally block.
 */
@Stateless
@LocalBinding(jndiBinding = "PrepersistenciaDaoLocal")
public class PrepersistenciaDao implements IPrepersistenciaDao {

    /**
     * Logger for this class
     */
    private static final Logger LOG = Logger.getLogger(PrepersistenciaDao.class);

    
    /**
     * The entity manager is used by persistirCabecera and by every named, JPQL and native query in
     * this class.
     */
    @PersistenceContext
    private EntityManager manager;
    
    /**
     * The data source is used only by persistirListaDetalles and guardarNumeroRegistros.
     */
    @Resource(mappedName = "java:/RigDS")
    private DataSource dataSource;

    
    /**
     * The key column takes RIG_SEQ_TMP_ARCHIVO_DETALLE.nextval, so the eight placeholders map in
     * order to header code, annex sequence, attribute, value, parent, path, level record number
     * and hash. Positions 1 to 3 are set inline and ponerValores fills positions 4 to 8.
     */
    private static final String PREPARED_STATEMENT="INSERT INTO RIG_TMP_ARCHIVO_DETALLE ( "
    		+ "CODIGO_TMP_ARCHIVO_DETALLE,"
    		+ "CODIGO_TMP_ARCHIVO_CABECERA,"
    		+ "SECUENCIAL_ANEXO,"
    		+ "ATRIBUTO_DETALLE,"
    		+ "VALOR_DETALLE,"
    		+ "PADRE,"
    		+ "RUTA_VALOR_DETALLE,"
    		+ "NUMERO_REGISTRO_NIVEL,"
    		+ "HASH_REGISTRO_DETALLE) VALUES(RIG_SEQ_TMP_ARCHIVO_DETALLE.nextval,?,?,?,?,?,?,?,?)";
    
	/**
	 * Inserts every detail in a single JDBC batch. An empty list executes an empty batch. The
	 * method returns true, and any SQLException is rethrown as PersistenciaRuntimeException, so
	 * false is never returned.
	 */
	@Override
	public boolean persistirListaDetalles(List<RigTmpArchivoDetalle> listaRigTmpArchivoDetalle) {
		Connection connection=null;
		try {
			 connection=dataSource.getConnection();
			PreparedStatement preparedStament = connection.prepareStatement(PREPARED_STATEMENT);
		    LOG.trace("Prepared Statement Listo");
		    LOG.trace("Tamanio lista detalles:" + listaRigTmpArchivoDetalle.size());
			    for (RigTmpArchivoDetalle elemento : listaRigTmpArchivoDetalle) {
			    	
			    	// A detail whose header is missing, or has no code, fails here with a runtime
			    	// exception rather than an SQLException, so the wrapping catch below does not
			    	// handle it.
			    	preparedStament.setLong(1, elemento.getArchivoCabecera().getCodigoTmpArchivoCabecera());
			    	preparedStament.setLong(2, elemento.getSecuencialAnexo());
			    	preparedStament.setString(3, elemento.getAtributoDetalle());
			    	// ponerValores binds the five nullable columns on the same statement, so every
			    	// row in the batch sets all eight parameters.
			    	preparedStament = ponerValores(elemento, preparedStament);
			    	preparedStament.addBatch();
			    }
			    // The rows go to the database only here, after the loop, in one round trip.
			    preparedStament.executeBatch();
			    
			    preparedStament.close();
			    LOG.trace("...........Lote guardado con exito................");
		} catch (SQLException e) {
			LOG.error(e);
			throw new PersistenciaRuntimeException("Excepcion al prepersistir anexo por lotes::", e);
		}finally {
			if(connection!=null) {
				try {
					connection.close();
				} catch (SQLException e) {
					LOG.error("Error en al ejecucion del batch",e);
				}
			}
		}		    
	   return true;
	}
	
	@Override
	public void guardarNumeroRegistros(Long codigoAnexo, int totalRegistros) {
		LOG.info("=====guardando numero de registros del anexo:"+codigoAnexo+"=====");
		Connection connection=null;
		try {
			 connection=dataSource.getConnection();
			// A SQLException is rethrown unchecked, but a code that matches no row updates zero
			// rows silently.
			PreparedStatement preparedStament = connection.prepareStatement("UPDATE RIG_REGISTRO_ANEXO SET TOTAL_REGISTROS =? where CODIGO_REGISTRO_ANEXO =?");
		    	// The count is bound with setInt and the code with setLong. A null codigoAnexo
		    	// therefore fails on unboxing before the update runs.
		    	preparedStament.setInt(1, totalRegistros);
		    	preparedStament.setLong(2, codigoAnexo);
		    	preparedStament.executeUpdate();
			    preparedStament.close();
			    connection.close();
		} catch (SQLException e) {
			LOG.error(e);
			throw new PersistenciaRuntimeException("Excepcion al guardar numero de registros del anexo::", e);
		}finally {
			if(connection!=null) {
				try {
					connection.close();
				} catch (SQLException e) {
					LOG.error("Error en la ejecucion del update",e);
				}
			}
		}
	}

	
	 /**
	  * For each nullable column, this binds an SQL NULL of the matching type (VARCHAR for text,
	  * NUMERIC for numbers) instead of a value, because setLong takes a primitive and would throw
	  * on a null Long. It returns the same statement it received.
	  */
	 private PreparedStatement ponerValores(RigTmpArchivoDetalle elemento,PreparedStatement preparedStament) throws SQLException {
		    	
			 if (elemento.getValorDetalle() == null) {
				 preparedStament.setNull(4, Types.VARCHAR);
		        } else {
		        	preparedStament.setString(4, elemento.getValorDetalle());
		        }

		        if (elemento.getPadre() == null) {
		        	preparedStament.setNull(5, Types.NUMERIC);
		        } else {
		        	preparedStament.setLong(5, elemento.getPadre());
		        }

		        if (elemento.getRutaValorDetalle() == null) {
		        	preparedStament.setNull(6, Types.VARCHAR);
		        } else {
		        	preparedStament.setString(6, elemento.getRutaValorDetalle());
		        }

		        if (elemento.getNumeroRegistroNivel() == null) {
		        	preparedStament.setNull(7, Types.NUMERIC);
		        } else {
		        	preparedStament.setLong(7,elemento.getNumeroRegistroNivel());
		        }
		        
		        if (elemento.getHashRegistroDetalle() == null) {
		        	preparedStament.setNull(8, Types.VARCHAR);
		        } else {
		        	preparedStament.setString(8, elemento.getHashRegistroDetalle());
		        }
		        return preparedStament;
	  }

	/**
	 * The flush forces the insert to run now, so constraint errors surface inside this call rather
	 * than at commit. The method returns true, and failures propagate as exceptions.
	 */
	@Override
	public boolean persistirCabecera(RigTmpArchivoCabecera cabecera) {
		manager.persist(cabecera);
		manager.flush();
		return true;
	}

	/**
	 * Runs the named query obtenerPorAnexo with marcaEliminacion fixed to "NO". It returns null
	 * both when no header matches and when several match; both cases are only logged at info
	 * level.
	 */
	@Override
	public RigTmpArchivoCabecera obtenerCabeceraPorAnexo(Long codigoAnexo) {
		RigTmpArchivoCabecera resultado = null;
		Query query = manager.createNamedQuery("obtenerPorAnexo");
		query.setParameter("codigoAnexo", codigoAnexo)
				.setParameter("marcaEliminacion", "NO");
			
		 try { 
	          
			 resultado = (RigTmpArchivoCabecera) query.getSingleResult();
	        } catch(NoResultException e) { 
	        	 LOG.info(e); 
	        } catch (NonUniqueResultException e) {
	            LOG.info("Mas de un resultado obtenido");
	        }
		return resultado;
	}

	/**
	 * The empty ArrayList is replaced by whatever list the named query returns.
	 */
	@Override
	public List<RigAnexoClaves> obtenerClavesAnexoPorCodigoOperativo(String codigoOperativo) {
		List<RigAnexoClaves> resultados = new ArrayList<>();
		Query query = manager.createNamedQuery("obtenerPorCodigoOperativo");
		query.setParameter("codigoOperativo", codigoOperativo);				
		resultados = query.getResultList();
		return resultados;
	}

	@Override
	public List<RigTmpArchivoDetalle> obtenerDetallesPorCabeceraRutaCodOperativo(long codigoCabecera,
			String ruta, long desdeRegistro, long hastaNumeroRegistro) {
		Query query =  manager.createNamedQuery("RigTmpArchivoDetalle.consultarPorRutaCodOperativo"); 
		query.setParameter("codigoCabecera", codigoCabecera);
		// The path is matched as a substring, so ruta "detalle" becomes "%detalle%" and matches
		// every path that contains it anywhere.
		query.setParameter("rutaValorDetalle", "%" + ruta + "%");
		query.setParameter("numeroDesde",desdeRegistro);
		query.setParameter("numeroHasta",hastaNumeroRegistro);
		
		return query.getResultList();
	}

	@Override
	public List<AnexoDatosRecargados> consultarDatosModificadosEnRecargaPorNivel(long codigoCabeceraAnterior,
			long codigoCabeceraRecarga, String rutaAtributoNombre, long desde,
			long hasta) {
		
		// Returns rows of the reload header (?3) with a non-null hash, whose path matches ?4 and
		// whose level number lies between ?5 and ?6 inclusive, and whose attribute, value and hash
		// combination is absent from the previous header (?2). Two null values count as equal. The
		// first column holds the row's attribute when its hash is absent from the previous header
		// (?1), and null otherwise. Results are ordered by annex sequence.
		String consulta="SELECT (select t.atributo_detalle from rig_tmp_archivo_detalle p where not exists (select 'X' from rig_tmp_archivo_detalle q  where q.codigo_tmp_archivo_cabecera = ?1 and q.hash_registro_detalle=t.hash_registro_detalle) and rownum=1) as atributo_modificado, "  
							+"t.atributo_detalle, "
						    +"t.valor_detalle, "
						    +"t.hash_registro_detalle, "   
						    +"t.numero_registro_nivel from rig_tmp_archivo_detalle t "
							+"where not exists "
							    +"(select 'X' from rig_tmp_archivo_detalle s "
						        +"where s.codigo_tmp_archivo_cabecera = ?2  "
						        +"and s.atributo_detalle = t.atributo_detalle  "
						        +"and (s.valor_detalle = t.valor_detalle or (s.valor_detalle is null and t.valor_detalle is null)) and s.hash_registro_detalle=t.hash_registro_detalle)"
							+"and t.codigo_tmp_archivo_cabecera = ?3  "
							+"and t.hash_registro_detalle is not null "
							+"and t.ruta_valor_detalle like ?4 "
							+"and t.numero_registro_nivel between ?5 and ?6 order by t.secuencial_anexo";


		Query query = manager.createNativeQuery(consulta);
		// Placeholders 1 and 2 both take the previous header and placeholder 3 takes the reload
		// header; the rest of the query depends on this binding.
		query.setParameter(1,codigoCabeceraAnterior)
		.setParameter(2,codigoCabeceraAnterior)
		.setParameter(3,codigoCabeceraRecarga)
		.setParameter(4,"%"+rutaAtributoNombre+"%")
		.setParameter(5,desde)
		.setParameter(6,hasta);
		
	    List<Object[]> lista = query.getResultList();
	    List<AnexoDatosRecargados> respuesta = new ArrayList<>();
	    
	    for(Object[] result: lista) {
	    	String atributoModificado=null;
	    	// A null first column, or the text "null" in any letter case, is stored as a null
	    	// atributoModificado.
	    	if (result[0] != null && !"null".equalsIgnoreCase(result[0].toString())) {
	    		atributoModificado=result[0].toString();
	    	}
	    	// The native query returns the level number as BigDecimal, hence the cast. For
	    	// example, the row [null, "monto", null, "h1", 3] becomes AnexoDatosRecargados(null,
	    	// "monto", null, "h1", 3L). Columns 1 and 3 are converted with toString without a null
	    	// check.
	    	respuesta.add(new AnexoDatosRecargados(atributoModificado, result[1].toString(),result[2] == null ? null : result[2].toString(),result[3].toString(),
	    			((BigDecimal)result[4]).longValue()));
	    }
	    
	    LOG.info("Num Registros Modificados Encontrados en Recarga para:"+rutaAtributoNombre+" -->" +respuesta.size());
	    
	    return respuesta;
	}

	/**
	 * Only the two header codes and nivel, as a %nivel% pattern, reach the named query; its string
	 * results are returned as they come.
	 */
	@Override
	public List<String> consultarRegistrosEliminadosEnRecarga(long codigoAnexo, long codigoAnexoAnterior,
			long codigoCabecera,long codigoCabeceraAnterior, String nivel) {
		List<String> respuesta=null;
		
		Query query =  manager.createNamedQuery("consultarRegistrosEliminadosEnRecarga"); 
		query.setParameter("codigoCabecera", codigoCabecera)
				.setParameter("codigoCabeceraAnterior", codigoCabeceraAnterior)
				.setParameter("rutaValorDetalle","%"+nivel+"%");
			 
		respuesta =  query.getResultList();
		
		return respuesta;
	}

	@Override
	public List<RigTmpArchivoDetalle> obtenerDetallesNivelUno(long codigoCabecera) {
		// Fetches the level-one detail rows of the given header through the named query
		// RigTmpArchivoDetalle.consultarHijosNivel1Cabecera.
		Query query = manager.createNamedQuery("RigTmpArchivoDetalle.consultarHijosNivel1Cabecera");
		query.setParameter("codigoCabecera", codigoCabecera);
		return query.getResultList();
	}

	@Override
	public long obtenerNumeroDeHashDiferentesPorCabeceraAnexo(long codigoCabecera) {
		// Counts the distinct non-null hashes of one header. For example, details with hashes h1,
		// h1, h2 and one null give 2. Oracle returns the count as BigDecimal, hence the cast
		// below.
		Query query =  manager.createNativeQuery("select count (*) from (select distinct "
				+ " hash_registro_detalle "
				+ " from  rig_tmp_archivo_detalle  where codigo_tmp_archivo_cabecera=:cabecera  and hash_registro_detalle is not null)"); 
		query.setParameter("cabecera",codigoCabecera);
		
		return ((BigDecimal)query.getSingleResult()).longValue();
	}

	/**
	 * Returns the highest numeroRegistroNivel among the header's details whose path contains
	 * nivel. For example, details numbered 1 to 5 on that path give 5; the result is 0 when no
	 * detail matches.
	 */
	@Override
	public long obtenerNumeroRegistrosTotalPorNivel(long codigoCabecera, String nivel) {
		long maxValor=0;
		Query query =  manager.createQuery("select max(c.numeroRegistroNivel) FROM RigTmpArchivoDetalle c WHERE c."
				+ "archivoCabecera.codigoTmpArchivoCabecera = :codigoCabecera "
				+ "and c.rutaValorDetalle like :rutaValorDetalle");
		query.setParameter("codigoCabecera",codigoCabecera);
		query.setParameter("rutaValorDetalle","%"+nivel+"%");
		try { 
	          
			// max() devuelve null cuando no hay registros para el nivel
			Long resultado = (Long) query.getSingleResult();
			if (resultado != null) {
				maxValor = resultado;
			}
	        } catch(NoResultException e) { 
	        	 // NoResultException and NonUniqueResultException are only logged, and the method
	        	 // then returns the initial 0.
	        	 LOG.info("[obtenerNumeroRegistrosTotalPorNivel]-->",e); 
	        } catch (NonUniqueResultException e) {
	            LOG.info("[obtenerNumeroRegistrosTotalPorNivel]--> Mas de un resultado obtenido");
	        }
		
		return maxValor;
	}
	
}
