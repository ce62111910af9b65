package ec.gob.sri.dimm.api.modelo.persistencia;

import ec.gob.sri.anexo.prepersistencia.modelo.RigTmpArchivoDetalle;

import java.util.List;

/**
 * Objeto del modelo que se aplana en filas de detalle para la validación del
 * servidor.
 */
public interface DetalleExportable
{
  /**
   * Agregar las filas de detalle del objeto.
   * 
   * @param detalles Las filas ya generadas (puede ser null).
   * @return Las filas con las del objeto.
   */
  List<RigTmpArchivoDetalle> exportarDetalle(List<RigTmpArchivoDetalle> detalles);
}
