package ec.gob.sri.anexo.coordinadorinstancia.persistencia.modelo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Entidad de la tabla: RIG_ANEXO_SERVIDOR
 * 
 */
@Entity
@Table(name = "rig_anexo_servidor")
public class RigAnexoServidor implements Serializable {

	/**
	 * The key has no generator, so setCodigoAnexo must be called before persisting.
	 */
	private static final long serialVersionUID = 1L;

	/***
	 * Código del anexo servidor.
	 */
	@Id
	@Column(name = "codigo_anexo_servidor", nullable = false)
	private long codigoAnexo;

	/**
	 * Código del servidor capacidad.
	 */
	@Column(name = "CODIGO_SERVIDOR_CAPACIDAD", nullable = false)
	private long servidor;

	/**
	 * Código del anexo.
	 */
	@Column(name = "CODIGO_OPERATIVO")
	private String codigoOperativo;

	/**
	 * Identificación del informante.
	 */
	@Column(name = "IDENTIFICACION_INFORMANTE")
	private String idInformante;

	/**
	 * Periodo a cargar.
	 */
	@Column(name = "PERIODO")
	private long periodo;

	/**
	 * @return the codigoOperativo
	 */
	public String getCodigoOperativo() {
		return codigoOperativo;
	}

	/**
	 * @param codigoOperativo
	 *            the codigoOperativo to set
	 */
	public void setCodigoOperativo(String codigoOperativo) {
		this.codigoOperativo = codigoOperativo;
	}

	/**
	 * @return the idInformante
	 */
	public String getIdInformante() {
		return idInformante;
	}

	/**
	 * @param idInformante
	 *            the idInformante to set
	 */
	public void setIdInformante(String idInformante) {
		this.idInformante = idInformante;
	}

	/**
	 * @return the periodo
	 */
	public long getPeriodo() {
		// periodo and both keys are primitives, so a value never set is written as 0 rather than
		// null.
		return periodo;
	}

	/**
	 * @param periodo
	 *            the periodo to set
	 */
	public void setPeriodo(long periodo) {
		this.periodo = periodo;
	}

	/**
	 * 
	 * Primary key.
	 * 
	 * @return the codigoAnexo
	 */
	public long getCodigoAnexo() {
		// This is the key that CoordinadorInstanciaDao.eliminarAnexoTomado looks up.
		return codigoAnexo;
	}

	/**
	 * @param codigoAnexo
	 *            the codigoAnexo to set
	 */
	public void setCodigoAnexo(long codigoAnexo) {
		this.codigoAnexo = codigoAnexo;
	}

	/**
	 * @return the servidor
	 */
	public long getServidor() {
		// servidor is a plain numeric column, not a relation, so no join, cascade or key check
		// comes from this mapping.
		return servidor;
	}

	/**
	 * @param servidor
	 *            the servidor to set
	 */
	public void setServidor(long servidor) {
		this.servidor = servidor;
	}
}
