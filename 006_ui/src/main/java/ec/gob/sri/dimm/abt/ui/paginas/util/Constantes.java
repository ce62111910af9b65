package ec.gob.sri.dimm.abt.ui.paginas.util;

/**
 * 
 * Constantes para la implementación de la interfaz de usuario del editor de beneficios tributarios.
 *
 */
public final class Constantes {

    // Propiedades de botones.
    public static final String CONFIRMAR_ICONO = "iconos/tick_16.png";
    public static final String CONFIRMAR_TEXTO = "Confirmar";
    /**
     * Toolbar button labels; PaginaDiferimientos uses these three for its items.
     */
    public static final String ETIQUETA_NUEVO = "Nuevo";
    public static final String ETIQUETA_EDITAR = "Editar";
    public static final String ETIQUETA_ELIMINAR = "Eliminar";

    // Otros
    public static final String COLUMNA_MONTO = "Monto";
    /**
     * Shown before deleting; the record is removed only if the user confirms.
     */
    public static final String MENSAJE_CONFIRMACION_ELIMINACION =
            "¿Está seguro de que desea eliminar el registro seleccionado?";

    private Constantes() {
    }

}
