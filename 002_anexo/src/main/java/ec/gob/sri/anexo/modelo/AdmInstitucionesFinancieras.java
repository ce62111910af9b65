/*
 * JPA entity for the ADM_INSTITUCIONES_FINANCIERAS table, one financial institution per row keyed
 * by its String codigo. Four named queries declared on the class read it: active rows, all rows,
 * rows matching a description pattern, and rows with a given codigoIfiSuperBancos. The class has
 * only field accessors and no logic of its own.
 */
package ec.gob.sri.anexo.modelo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * Fields without an explicit column name, such as codigo, descripcion, activo, abreviacion and
 * convenio, map to columns of the same name under JPA default naming.
 */
@Entity
@Table(name = "ADM_INSTITUCIONES_FINANCIERAS")
@NamedQueries({
        // obtenerTodos keeps only rows whose activo is exactly 'S', while buscarTodas also returns
        // inactive rows. buscarPorDescripcion uppercases the stored descripcion but not the
        // parameter, so callers must pass an uppercase LIKE pattern with their own wildcards, e.g.
        // "%BANCO%". The list queries sort by codigo.
        @NamedQuery(name = "AdmInstitucionesFinancieras.obtenerTodos", query = "select o from AdmInstitucionesFinancieras o where o.activo='S' order by o.codigo"),
        @NamedQuery(name = "AdmInstitucionesFinancieras.buscarTodas", query = "select o from AdmInstitucionesFinancieras o order by o.codigo"),
        @NamedQuery(name = "AdmInstitucionesFinancieras.buscarPorDescripcion", query = "select o from AdmInstitucionesFinancieras o where upper(o.descripcion) like :descripcion order by o.codigo"),
        @NamedQuery(name = "AdmInstitucionesFinancieras.findByCodigoSuperBancos", query = "select o from AdmInstitucionesFinancieras o where o.codigoIfiSuperBancos=:codigo") })
public class AdmInstitucionesFinancieras implements Serializable {

    // A fixed serialVersionUID keeps serialized instances readable across recompiles as long as
    // this value stays unchanged.
    private static final long serialVersionUID = -4099913300072556424L;

    // Primary key. Because it is a String, sorting by codigo is textual, so "10" comes before "9".
    @Id
    @Column(nullable = false)
    private String codigo;

    // This is an Integer wrapper, so a row without this code maps to null. findByCodigoSuperBancos
    // filters on it by equality, and because it is not the key, this mapping does not keep it
    // unique.
    @Column(name = "CODIGO_IFI_SUPER_BANCOS")
    private Integer codigoIfiSuperBancos;

    @Column(nullable = false)
    private String descripcion;

    // Compared against 'S' by obtenerTodos. Any other value, including a lowercase 's', counts as
    // inactive there.
    @Column(nullable = false)
    private String activo;

    // The only field without @Column, so it takes every default, including being nullable.
    private String abreviacion;

    @Column(nullable = false)
    private String convenio;

    @Column(name = "NUMERO_RUC", nullable = false)
    private String numeroRuc;

    @Column(name = "TIPO_INSTITUCION_FINANCIERA", nullable = false)
    private String tipoInstitucionFinanciera;

    @Column(name = "CODIGO_DECLARACION")
    private String codigoDeclaracion;

    @Column(name = "CODIGO_BANCO_CENTRAL")
    private String codigoBancoCentral;

    // This is an Integer, unlike the String codigoBancoCentral, so it can be null when the column
    // is empty.
    @Column(name = "CODIGO_BANCO_ADUANA")
    private Integer codigoBancoAduana;

    /**
     * @return the codigo
     */
    public String getCodigo() {
        return codigo;
    }

    /**
     * @param codigo
     *            the codigo to set
     */
    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    /**
     * @return the descripcion
     */
    public String getDescripcion() {
        return descripcion;
    }

    /**
     * @param descripcion
     *            the descripcion to set
     */
    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    /**
     * @return the activo
     */
    public String getActivo() {
        return activo;
    }

    /**
     * @param activo
     *            the activo to set
     */
    public void setActivo(String activo) {
        this.activo = activo;
    }

    /**
     * @return the abreviacion
     */
    public String getAbreviacion() {
        return abreviacion;
    }

    /**
     * @param abreviacion
     *            the abreviacion to set
     */
    public void setAbreviacion(String abreviacion) {
        this.abreviacion = abreviacion;
    }

    /**
     * @return the convenio
     */
    public String getConvenio() {
        return convenio;
    }

    /**
     * @param convenio
     *            the convenio to set
     */
    public void setConvenio(String convenio) {
        this.convenio = convenio;
    }

    /**
     * @return the numeroRuc
     */
    public String getNumeroRuc() {
        return numeroRuc;
    }

    /**
     * @param numeroRuc
     *            the numeroRuc to set
     */
    public void setNumeroRuc(String numeroRuc) {
        this.numeroRuc = numeroRuc;
    }

    /**
     * @return the tipoInstitucionFinanciera
     */
    public String getTipoInstitucionFinanciera() {
        return tipoInstitucionFinanciera;
    }

    /**
     * @param tipoInstitucionFinanciera
     *            the tipoInstitucionFinanciera to set
     */
    public void setTipoInstitucionFinanciera(String tipoInstitucionFinanciera) {
        this.tipoInstitucionFinanciera = tipoInstitucionFinanciera;
    }

    /**
     * @return the codigoDeclaracion
     */
    public String getCodigoDeclaracion() {
        return codigoDeclaracion;
    }

    /**
     * @param codigoDeclaracion
     *            the codigoDeclaracion to set
     */
    public void setCodigoDeclaracion(String codigoDeclaracion) {
        this.codigoDeclaracion = codigoDeclaracion;
    }

    /**
     * @return the codigoBancoCentral
     */
    public String getCodigoBancoCentral() {
        return codigoBancoCentral;
    }

    /**
     * @param codigoBancoCentral
     *            the codigoBancoCentral to set
     */
    public void setCodigoBancoCentral(String codigoBancoCentral) {
        this.codigoBancoCentral = codigoBancoCentral;
    }

    /**
     * @return the codigoBancoAduana
     */
    public Integer getCodigoBancoAduana() {
        // May return null, so unboxing it to int needs a null check first.
        return codigoBancoAduana;
    }

    /**
     * @param codigoBancoAduana
     *            the codigoBancoAduana to set
     */
    public void setCodigoBancoAduana(Integer codigoBancoAduana) {
        this.codigoBancoAduana = codigoBancoAduana;
    }

    /**
     * @return the codigoIfiSuperBancos
     */
    public Integer getCodigoIfiSuperBancos() {
        // May return null for rows without this code, so unboxing it needs the same null check as
        // codigoBancoAduana.
        return codigoIfiSuperBancos;
    }

    /**
     * @param codigoIfiSuperBancos
     *            the codigoIfiSuperBancos to set
     */
    public void setCodigoIfiSuperBancos(Integer codigoIfiSuperBancos) {
        this.codigoIfiSuperBancos = codigoIfiSuperBancos;
    }

}
