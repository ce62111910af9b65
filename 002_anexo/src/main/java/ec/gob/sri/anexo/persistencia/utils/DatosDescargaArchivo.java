package ec.gob.sri.anexo.persistencia.utils;

import java.io.InputStream;
import java.io.Serializable;

/**
 * Archivo de un anexo listo para descargar, con su codigo operativo y su codigo de anexo.
 */
public class DatosDescargaArchivo implements Serializable {

	private static final long serialVersionUID = 1L;

	private transient InputStream archivo;

	private String codigoOperativo;

	private String codigoAnexo;

	public DatosDescargaArchivo(InputStream archivo, String codigoOperativo, String codigoAnexo) {
		this.archivo = archivo;
		this.codigoOperativo = codigoOperativo;
		this.codigoAnexo = codigoAnexo;
	}

	public InputStream getArchivo() {
		return archivo;
	}

	public String getCodigoAnexo() {
		return codigoAnexo;
	}
}
