/*
 * Model of an investment contract holding a contract number and a celebration date. Setters fire
 * property-change events under the C_ names. validarObjeto checks the fields in a fixed order and
 * stops at the first failure. importar fills the fields from the "numero" and "fecha" child
 * elements. exportar and exportarDetalle write the same two values back out with the shared
 * dd/MM/yyyy format, so exported data reads back in through importar. crearCopiaEdicion and
 * actualizarInformacion support editing a separate copy and then pushing its values back into this
 * object.
 */
package ec.gob.sri.dimm.abt.modelo.obj.validable;

import ec.gob.sri.anexo.prepersistencia.modelo.RigTmpArchivoDetalle;
import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.abt.modelo.obj.DatosInformante;
import ec.gob.sri.dimm.abt.modelo.obj.ModeloBeneficiosTributarios;
import ec.gob.sri.dimm.abt.modelo.obj.util.AyudanteImportacionExportacion;
import ec.gob.sri.dimm.abt.modelo.obj.util.Constantes;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidable;
import ec.gob.sri.dimm.api.modelo.persistencia.DetalleExportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Exportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@SuppressWarnings("rawtypes")
public class ContratoInversion extends ObjetoModeloSucesorValidable<DatosInformante> implements
	InformacionEditable<ContratoInversion>, Exportable, DetalleExportable, Importable {

	private static final long serialVersionUID = -7268239451157832874L;

	/**
	 * Property names passed to firePropertyChange, so listeners can tell which field changed.
	 */
	public static final String C_NUMERO_CONTRATO = "numeroContrato";
	public static final String C_FECHA_CELEBRACION = "fechaCelebracion";
	
	private String numeroContrato;
	private java.util.Date fechaCelebracion;


	public ContratoInversion() {
		/*
		 * Campos sin valores iniciales
		 */

	}

	/**
	 * @return the numeroContrato
	 */
	public String getNumeroContrato() {
		return numeroContrato;
	}

	/**
	 * @param numeroContrato the numeroContrato to set
	 */
	public void setNumeroContrato(String numeroContrato) {
		String oldNumeroContrato = this.numeroContrato;
		this.numeroContrato = numeroContrato;
		// Passes both the old and the new value so listeners can compare them.
		this.firePropertyChange(C_NUMERO_CONTRATO, oldNumeroContrato, this.numeroContrato);
	}

	/**
	 * @return the fechaCelebracion
	 */
	public java.util.Date getFechaCelebracion() {
		return fechaCelebracion;
	}

	/**
	 * @param fechaCelebracion the fechaCelebracion to set
	 */
	public void setFechaCelebracion(Date fechaCelebracion) {
		java.util.Date oldFechaCelebracion = this.fechaCelebracion;
		this.fechaCelebracion = fechaCelebracion;
		this.firePropertyChange(C_FECHA_CELEBRACION, oldFechaCelebracion, this.fechaCelebracion);
	}

	
	

	/***********************************************/
	/*** VALIDACIÓN ******************************/
	/**********************************************/
	@Override
	protected ResultadoValidacion validarObjeto() {
		ResultadoValidacion resultado = new ResultadoValidacion();

		// Each check returns at once, so only one message is reported. With an empty number and a
		// null date, only the number message appears.
		if(StringUtil.isNullOrEmpty(numeroContrato)) {
			return resultado.fallarValidacion("No ha ingresado el número de identificación del "
					+ "contrato.");
		}
		// Letters and digits only, with no spaces or symbols: "ABC12" passes and "ABC 12" fails.
		// The empty string would match the pattern, which is why it is rejected by the check
		// above.
		if(!Pattern.matches(Constantes.REGEX_LETRAS_NUMEROS, numeroContrato)) {
			return resultado.fallarValidacion("El número de identificación del contrato tiene "
					+ "caracteres no válidos.");
		}
		if(fechaCelebracion == null) {
			return resultado.fallarValidacion("Debe registrar la fecha de celebración del contrato.");
		}
		// The check is strict, so a date equal to the limit passes. The message text holds its own
		// date, which must be kept in step with the constant.
		if(fechaCelebracion.before(ModeloBeneficiosTributarios.FECHA_VIGENCIA_CODIGO_PRODUCCION.getTime())) {
			return resultado.fallarValidacion("La fecha ingresada no puede ser anterior a 29/12/2010.");
		}
		// Compared with the current instant, so any date up to now, including today, is accepted.
		if(fechaCelebracion.after(new java.util.Date())) {
			return resultado.fallarValidacion("La fecha ingresada es posterior a la fecha actual.");
		}
				
		return resultado.pasarValidacion();
	}

	@Override
	public ContratoInversion crearCopiaEdicion() {
		// Built through the setters, so the copy fires its own change events. The copy holds the
		// same Date instance as the original.
		ContratoInversion copiaEdicion = new ContratoInversion();

		copiaEdicion.setNumeroContrato(numeroContrato);
		copiaEdicion.setFechaCelebracion(fechaCelebracion);
		// The owner is copied too. actualizarInformacion, however, copies only the two data fields
		// back.
		copiaEdicion.setPropietario(propietario);

		return copiaEdicion;
	}

	@Override
	public void actualizarInformacion(ContratoInversion copiaEdicion) {
		this.setNumeroContrato(copiaEdicion.getNumeroContrato());
		this.setFechaCelebracion(copiaEdicion.getFechaCelebracion());
	}

	@Override
	public Object importar(Element elemento, Map<String, Element> mapaData) {
		// getElementsByTagName searches all descendants and only the first match is used. If no
		// "numero" element exists, item(0) is null and the next line throws.
		NodeList valorList = elemento.getElementsByTagName("numero");
		Element eValor = (Element) valorList.item(0);
		this.setNumeroContrato(eValor.getTextContent());
		
		valorList = elemento.getElementsByTagName("fecha");
		eValor = (Element) valorList.item(0);
		// An unparseable date leaves the field null. validarObjeto then reports it as missing.
		this.setFechaCelebracion(AyudanteImportacionExportacion.importarFecha(eValor));
		
		return this;
	}

	@Override
	public List<RigTmpArchivoDetalle> exportarDetalle(List<RigTmpArchivoDetalle> dataDetalle) {
		// The incoming list is ignored and a new two-entry list is returned. A null
		// fechaCelebracion makes the date formatting throw, so the object should be valid before
		// it is exported.
		List<RigTmpArchivoDetalle> dContrato = new ArrayList<>();
		dContrato.add(new RigTmpArchivoDetalle("numero",this.numeroContrato, 0L, null));
		dContrato.add(new RigTmpArchivoDetalle("fecha",
				AyudanteImportacionExportacion.getFormatoFecha().format(fechaCelebracion), 0L, null));
		
		return dContrato;
	}

	@Override
	public Element exportar(Document documento, Element elemento) {
		// The parameter elemento is not used. The new element is returned without being attached,
		// so the caller must append it.
		Element eContrato = documento.createElement("contrato");
		
		Element eNumero = documento.createElement("numero");
		eNumero.setTextContent(numeroContrato);
		
		Element eFecha = documento.createElement("fecha");
		// Uses the same shared date pattern that importar reads with.
		AyudanteImportacionExportacion.exportarFecha(fechaCelebracion, eFecha);
		
		eContrato.appendChild(eNumero);
		eContrato.appendChild(eFecha);
		
		return eContrato;
	}
	
	
}
