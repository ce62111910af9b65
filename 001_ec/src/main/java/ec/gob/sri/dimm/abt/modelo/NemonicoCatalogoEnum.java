/*
 * Maps each catalog kind to the short code string it is stored under; getNemonico returns that
 * code, so TIPO_GASTO gives "TIPOGASTO".
 */
package ec.gob.sri.dimm.abt.modelo;

public enum NemonicoCatalogoEnum {

    TIPO_EMPRESA("TIPOEMP"),
    TIPO_FIDEICOMISO("TIPOFIDECO"),
    SECTOR_ECONOMICO("SECTORECON"),
    TIPO_GASTO("TIPOGASTO"),
    DESTINO_GASTO("DESTINOGASTO"),
    ROL_ZEDE("ROLZEDE"),
    BENEFICIOS_ANTICIPOS("BENANTICIPOS"),
    GASTO_ANTICIPO("GASTOEXANTICIPO"),
    OBLIGACION_DIFERIMIENTO("OBLIGDIFER"),
    TIPO_DEDUCCION("TIPODEDUC"),
    SECTORES_EXPORTACIONES("SECTORSUSEXTIMP"),
    CUOTA_DIFERIMIENTO("CUOTAOBLIGDIFER"),
    TARIFA_IR("TARIFAIR"),
    TARIFA_ISD("TARIFAISD");

    /**
     * Set once per constant by the private constructor, and enum constants cannot be created
     * anywhere else.
     */
    private final String nemonico;

    private NemonicoCatalogoEnum(String nemonico) {
        this.nemonico = nemonico;
    }

    public String getNemonico() {
        return nemonico;
    }
}
