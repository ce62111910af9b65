package ec.gob.sri.anexo.persistencia.runnable;

import ec.gob.sri.anexo.persistencia.dao.service.IPersistenciaDao;
import ec.gob.sri.anexo.persistencia.excepcion.PersistenciaRuntimeException;
import ec.gob.sri.anexo.persistencia.service.IPersistenciaAnexo;

import java.io.Serializable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.resource.spi.work.Work;

import org.apache.log4j.Logger;

/**
 * Clase
 * Ejecutada en modo concurrente para realizar persistencia de anexos
 *
 */

public class PersistenciaWorkImpl implements Work, Serializable {

	/**
	 * This is a Work unit handed to a work manager. The fields shown are all run uses, so they
	 * must be filled before it is submitted.
	 */
	private static final long serialVersionUID = 1L;
	private static final Logger log = Logger.getLogger(PersistenciaWorkImpl.class);
	private Long codigoAnexo;
	private long codigoCabecera;
	private String fase;
	private String codigoOperativo;
	private String servidor;
	private String claseImplementa;
	private boolean esRecarga;
	private double capacidadAumentarServidor;
	private Long codigoAnexoAnterior;
	private long codigoCabeceraAnterior;

	/**
	 * Leaves every field at its default, so claseImplementa and the codes must be set through the
	 * setters before run.
	 */
	public PersistenciaWorkImpl() {
		super();
	}

	/**
	 * Constructor
	 *
	 * @param esRecarga            indica si es recarga
	 * @param codigoAnexo          codigo del anexo
	 * @param codigoCabecera       codigo de la cabecera
	 * @param codigoOperativo      codigo operativo
	 * @param servidor             servidor de la persistencia
	 * @param fase                 fase del anexo
	 * @param capacidadAumentarServidor
	 * @param claseImplementa      clase de implementacion
	 * @param codigoAnexoAnterior  codigo anexo anterior
	 * @param codigoCabeceraAnterior codigo  cabecera anterior
	 */
	public PersistenciaWorkImpl(boolean esRecarga, Long codigoAnexo, long codigoCabecera, String codigoOperativo, String servidor, String fase, double capacidadAumentarServidor,
			String claseImplementa, Long codigoAnexoAnterior, long codigoCabeceraAnterior) {
		super();
		this.esRecarga = esRecarga;
		this.codigoAnexo = codigoAnexo;
		this.codigoCabecera = codigoCabecera;
		this.codigoOperativo = codigoOperativo;
		this.fase = fase;
		this.capacidadAumentarServidor = capacidadAumentarServidor;
		this.claseImplementa = claseImplementa;
		this.codigoAnexoAnterior = codigoAnexoAnterior;
		this.codigoCabeceraAnterior = codigoCabeceraAnterior;
		this.servidor = servidor;
	}

	/** {@inheritDoc} */

	public void run() {
		ejecutarPersistencia();
	}

	/**
	 * Persiste el anexo (o su recarga) mediante la clase de implementacion
	 * configurada y guarda el talon resumen generado.
	 */
	private void ejecutarPersistencia() {
		try {
			// Me conecto a los EJBs de persistencia del anexo y al DAO de persistencia
			Context contextEjb = new InitialContext();
			// The JNDI name is the configured implementation plus "/local", e.g. "PersistenciaX"
			// looks up "PersistenciaX/local". The bound bean must implement IPersistenciaAnexo or
			// the cast fails.
			IPersistenciaAnexo rs = (IPersistenciaAnexo) contextEjb.lookup(claseImplementa + "/local");
			IPersistenciaDao persistenciaDao = (IPersistenciaDao) contextEjb.lookup("PersistenciaDaoLocal");

			// Si se especifica flag de recarga, se persiste tomando en cuenta
			// el anexo anterior
			if (esRecarga) {
				log.info("Se procedera a ejecutar Persistencia de Recarga de Anexo:" + codigoAnexo);
				// Recarga also passes the previous annex and header codes. The plain path below
				// ignores them.
				rs.persistirRecarga(codigoAnexo, codigoAnexoAnterior, codigoCabecera, codigoCabeceraAnterior, codigoOperativo);
			} else {
				log.info("Se procedera a ejecutar Persistencia de Anexo:" + codigoAnexo);
				rs.persistir(codigoAnexo, codigoCabecera, codigoOperativo);
			}
			// Almacenamos el talon generado
			String talonResumen = rs.generarTalonResumen(codigoAnexo, codigoOperativo);
			// The talon is generated and stored only after persistence returns. If persistence
			// throws, no talon is saved.
			persistenciaDao.guardarArchivoTalon(codigoAnexo, talonResumen);
		} catch (Exception e) {
			// Any failure, including lookup and cast errors, is logged with the implementation
			// name and rethrown unchecked, so the work ends in error.
			log.error("Error :" + claseImplementa, e);
			throw new PersistenciaRuntimeException(e);
		}
	}

	/** {@inheritDoc} */

	public void release() {

	}

	/**
	 * @return codigo de anexo
	 */
	public Long getCodigoAnexo() {
		return codigoAnexo;
	}

	/**
	 * @param codigoAnexo
	 */
	public void setCodigoAnexo(Long codigoAnexo) {
		this.codigoAnexo = codigoAnexo;
	}

	/**
	 * @return codigo de cabecera
	 */
	public long getCodigoCabecera() {
		return codigoCabecera;
	}

	/**
	 * @param codigoCabecera
	 */
	public void setCodigoCabecera(long codigoCabecera) {
		this.codigoCabecera = codigoCabecera;
	}

	/**
	 * @return fase
	 */
	public String getFase() {
		return fase;
	}

	/**
	 * @param fase
	 */
	public void setFase(String fase) {
		this.fase = fase;
	}

	/**
	 * @return codigo operativo
	 */
	public String getCodigoOperativo() {
		return codigoOperativo;
	}

	/**
	 * @param codigoOperativo
	 */
	public void setCodigoOperativo(String codigoOperativo) {
		this.codigoOperativo = codigoOperativo;
	}

	/**
	 * @return servidor
	 */
	public String getServidor() {
		return servidor;
	}

	/**
	 * @param servidor
	 */
	public void setServidor(String servidor) {
		this.servidor = servidor;
	}

	/**
	 * @return clase de  implementacion
	 */
	public String getClaseImplementa() {
		return claseImplementa;
	}

	/**
	 * @param claseImplementa
	 */
	public void setClaseImplementa(String claseImplementa) {
		this.claseImplementa = claseImplementa;
	}

	/**
	 * @return flag recarga
	 */
	public boolean isEsRecarga() {
		return esRecarga;
	}

	/**
	 * @param esRecarga
	 */
	public void setEsRecarga(boolean esRecarga) {
		this.esRecarga = esRecarga;
	}

	/**
	 * @return capacidad de aumentar el servidor
	 */
	public double getCapacidadAumentarServidor() {
		return capacidadAumentarServidor;
	}

	/**
	 * @param capacidadAumentarServidor
	 */
	public void setCapacidadAumentarServidor(double capacidadAumentarServidor) {
		this.capacidadAumentarServidor = capacidadAumentarServidor;
	}

	/**
	 * @return codigo anexo anterior
	 */
	public Long getCodigoAnexoAnterior() {
		return codigoAnexoAnterior;
	}

	/**
	 * @param codigoAnexoAnterior
	 */
	public void setCodigoAnexoAnterior(Long codigoAnexoAnterior) {
		this.codigoAnexoAnterior = codigoAnexoAnterior;
	}

	/**
	 * @return codigo cabecera anterior
	 */
	public long getCodigoCabeceraAnterior() {
		return codigoCabeceraAnterior;
	}

	/**
	 * @param codigoCabeceraAnterior
	 */
	public void setCodigoCabeceraAnterior(long codigoCabeceraAnterior) {
		this.codigoCabeceraAnterior = codigoCabeceraAnterior;
	}

}
