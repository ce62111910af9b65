package ec.gob.sri.anexo.catalogo.api.ubicacion;

/**
 * Interfaz con la funcionalidad para administrar la información de las divisiones
 * geográficas
 *
 */
public interface AdministradorUbicacionGeograficaDIMM {
}
