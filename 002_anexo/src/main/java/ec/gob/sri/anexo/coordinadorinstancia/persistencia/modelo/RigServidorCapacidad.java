package ec.gob.sri.anexo.coordinadorinstancia.persistencia.modelo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Entidad de la tabla: RIG_SERVIDOR_CAPACIDAD.
 * 
 * 
 */
@Entity
@Table(name = "rig_servidor_capacidad")
public class RigServidorCapacidad implements Serializable {

	/**
	 * codigoServidor is assigned by the caller, with no generator. It is the String key passed to
	 * consultarServidorCapacidad.
	 */
	private static final long serialVersionUID = 1L;

	/***
	 * Código del servidor.
	 */
	@Id
	@Column(name = "codigo_servidor_capacidad", nullable = false)
	private String codigoServidor;

	/**
	 * Capacidad total que tiene el servidor.
	 */
	@Column(name = "capacidad_total", nullable = false, columnDefinition = "NUMBER(19,2)")
	private double capacidadTotal;

	/**
	 * Capacidad actual del servidor.
	 */
	@Column(name = "capacidad_actual", nullable = false, columnDefinition = "NUMBER(19,2)")
	private double capacidadActual;

	/**
	 * Umbral del servidor.
	 */
	@Column(name = "umbral", nullable = false, columnDefinition = "NUMBER(19,2)")
	private double umbral;

	/**
	 * @return the codigoServidor
	 */
	public String getCodigoServidor() {
		return codigoServidor;
	}

	/**
	 * @param codigoServidor
	 *            the codigoServidor to set
	 */
	public void setCodigoServidor(String codigoServidor) {
		this.codigoServidor = codigoServidor;
	}

	/**
	 * @return the capacidadTotal
	 */
	public double getCapacidadTotal() {
		return capacidadTotal;
	}

	/**
	 * @param capacidadTotal
	 *            the capacidadTotal to set
	 */
	public void setCapacidadTotal(double capacidadTotal) {
		this.capacidadTotal = capacidadTotal;
	}

	/**
	 * @return the capacidadActual
	 */
	public double getCapacidadActual() {
		// The three capacity columns are NUMBER(19,2), so stored values keep two decimals; 7.456
		// reads back as 7.46 after a reload.
		return capacidadActual;
	}

	/**
	 * @param capacidadActual
	 *            the capacidadActual to set
	 */
	public void setCapacidadActual(double capacidadActual) {
		// aumentarCapacidadActualServidor sets this to the current value plus its increment, then
		// merges the entity.
		this.capacidadActual = capacidadActual;
	}

	/**
	 * @return the umbral
	 */
	public double getUmbral() {
		return umbral;
	}

	/**
	 * @param umbral
	 *            the umbral to set
	 */
	public void setUmbral(double umbral) {
		this.umbral = umbral;
	}
}
