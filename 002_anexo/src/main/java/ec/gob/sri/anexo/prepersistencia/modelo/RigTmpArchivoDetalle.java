/*
 * JPA entity for one row of RIG_TMP_ARCHIVO_DETALLE, holding one attribute/value pair of an anexo.
 * Each row is linked to its header through CODIGO_TMP_ARCHIVO_CABECERA and placed by its path, its
 * record number within the level and its load sequence. It also carries the hash of the record
 * unit it belongs to. The named queries read a header's rows by path and record range, by parent,
 * the level-one rows, and the hashes present under a previous header but missing under a new one.
 */
package ec.gob.sri.anexo.prepersistencia.modelo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * The persistent class for the RIG_TMP_ARCHIVO_DETALLE database table.
 * 
 */
@Entity
@Table(name="RIG_TMP_ARCHIVO_DETALLE")
@NamedQueries({
    // The rutaValorDetalle argument is matched with LIKE, so it may carry wildcards. The BETWEEN
    // range is inclusive: numeroDesde 1 and numeroHasta 100 return records 1 through 100 of the
    // level. Rows are ordered by record number and then secuencialAnexo, so the attributes of one
    // record come back together in load order. The query builds partial objects through the
    // four-argument constructor.
    @NamedQuery(name="RigTmpArchivoDetalle.consultarPorRutaCodOperativo",
    query="SELECT new ec.gob.sri.anexo.prepersistencia.modelo.RigTmpArchivoDetalle(c.atributoDetalle, c.valorDetalle, c.numeroRegistroNivel, c.hashRegistroDetalle) FROM RigTmpArchivoDetalle c WHERE c.archivoCabecera.codigoTmpArchivoCabecera = :codigoCabecera and c.rutaValorDetalle like :rutaValorDetalle and c.numeroRegistroNivel between :numeroDesde and :numeroHasta order by c.numeroRegistroNivel,c.secuencialAnexo"),
    @NamedQuery(name="consultarPorRutaNivel",
	query="SELECT c FROM RigTmpArchivoDetalle c WHERE c.archivoCabecera.codigoTmpArchivoCabecera = :codigoCabecera and c.rutaValorDetalle like :rutaValorDetalle and c.padre > :padre order by c.padre"),
	@NamedQuery(name="RigTmpArchivoDetalle.consultarHijosNivel1Cabecera",
    query="SELECT  new ec.gob.sri.anexo.prepersistencia.modelo.RigTmpArchivoDetalle(c.atributoDetalle, c.valorDetalle, c.numeroRegistroNivel, c.hashRegistroDetalle)  FROM RigTmpArchivoDetalle c WHERE c.archivoCabecera.codigoTmpArchivoCabecera = :codigoCabecera and c.padre=1 order by c.secuencialAnexo"),
	@NamedQuery(name = "consultarRegistrosEliminadosEnRecarga", query = "SELECT distinct c.hashRegistroDetalle FROM RigTmpArchivoDetalle c WHERE not exists (select p.hashRegistroDetalle from RigTmpArchivoDetalle p where p.archivoCabecera.codigoTmpArchivoCabecera = :codigoCabecera and c.hashRegistroDetalle = p.hashRegistroDetalle)and c.archivoCabecera.codigoTmpArchivoCabecera = :codigoCabeceraAnterior and c.rutaValorDetalle like :rutaValorDetalle")})


public class RigTmpArchivoDetalle implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@SequenceGenerator(name="RIG_TMP_ARCHIVO_DETALLE_CODIGOTMPARCHIVODETALLE_GENERATOR", sequenceName="RIG_SEQ_TMP_ARCHIVO_DETALLE")
	@GeneratedValue(strategy=GenerationType.SEQUENCE, generator="RIG_TMP_ARCHIVO_DETALLE_CODIGOTMPARCHIVODETALLE_GENERATOR")
	@Column(name="CODIGO_TMP_ARCHIVO_DETALLE")
	private Long codigoArchivoDetalle;

	@Column(name="ATRIBUTO_DETALLE")
	private String atributoDetalle;

	// Detalle.adicionarElementoLista sets this from the unit's sequential number, so every
	// attribute of one record shares it and the range queries filter on it.
	@Column(name="NUMERO_REGISTRO_NIVEL")
	private Long numeroRegistroNivel;

	// No column name is given, so this maps to the default column. The level-one query selects
	// rows whose padre equals 1, and consultarPorRutaNivel selects rows above a given value.
	private Long padre;

	@Column(name="RUTA_VALOR_DETALLE")
	private String rutaValorDetalle;

	@Column(name="SECUENCIAL_ANEXO")
	private Long secuencialAnexo;

	@Column(name="VALOR_DETALLE")
	private String valorDetalle;
	
	// Detalle copies the unit's MD5 onto each of its rows. consultarRegistrosEliminadosEnRecarga
	// returns the distinct hashes at a path under the previous header that no row of the new
	// header carries.
	@Column(name="HASH_REGISTRO_DETALLE")
	private String hashRegistroDetalle;

	//many-to-one association to RigTmpArchivoCabecera
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name="CODIGO_TMP_ARCHIVO_CABECERA")
	private RigTmpArchivoCabecera archivoCabecera;
	
	@Transient
	private StringBuffer bufferValor;

	public RigTmpArchivoDetalle() {
	}
	
	// Fills only the four columns the constructor queries select, in that order; the id, parent,
	// path, sequence and header stay null.
	public RigTmpArchivoDetalle(String atributoDetalle,String valorDetalle,Long numeroRegistroNivel, String hashRegistroDetalle) {
		this.atributoDetalle = atributoDetalle;
		this.valorDetalle = valorDetalle;
		this.numeroRegistroNivel = numeroRegistroNivel;
		this.hashRegistroDetalle = hashRegistroDetalle; 
	}

	public Long getCodigoArchivoDetalle() {
		return this.codigoArchivoDetalle;
	}

	public void setCodigoArchivoDetalle(Long codigoArchivoDetalle) {
		this.codigoArchivoDetalle = codigoArchivoDetalle;
	}

	public String getAtributoDetalle() {
		return this.atributoDetalle;
	}

	public void setAtributoDetalle(String atributoDetalle) {
		this.atributoDetalle = atributoDetalle;
	}

	

	public Long getNumeroRegistroNivel() {
		return numeroRegistroNivel;
	}

	public void setNumeroRegistroNivel(Long numeroRegistroNivel) {
		this.numeroRegistroNivel = numeroRegistroNivel;
	}

	public Long getPadre() {
		return this.padre;
	}

	public void setPadre(Long padre) {
		this.padre = padre;
	}

	public String getRutaValorDetalle() {
		return this.rutaValorDetalle;
	}

	public void setRutaValorDetalle(String rutaValorDetalle) {
		this.rutaValorDetalle = rutaValorDetalle;
	}

	public Long getSecuencialAnexo() {
		return this.secuencialAnexo;
	}

	public void setSecuencialAnexo(Long secuencialAnexo) {
		this.secuencialAnexo = secuencialAnexo;
	}

	public String getValorDetalle() {
		return this.valorDetalle;
	}

	public void setValorDetalle(String valorDetalle) {
		this.valorDetalle = valorDetalle;
	}

	// Because archivoCabecera is mapped LAZY, the header may be fetched only on first access; on
	// rows built by the constructor queries it is null.
	public RigTmpArchivoCabecera getArchivoCabecera() {
		return this.archivoCabecera;
	}
	
	public void setArchivoCabecera(RigTmpArchivoCabecera archivoCabecera) {
		this.archivoCabecera = archivoCabecera;
	}

	public String getHashRegistroDetalle() {
		return hashRegistroDetalle;
	}

	public void setHashRegistroDetalle(String hashRegistroDetalle) {
		this.hashRegistroDetalle = hashRegistroDetalle;
	}

	public StringBuffer getBufferValor() {
		return bufferValor;
	}

	public void setBufferValor(StringBuffer bufferValor) {
		this.bufferValor = bufferValor;
	}

	

}
