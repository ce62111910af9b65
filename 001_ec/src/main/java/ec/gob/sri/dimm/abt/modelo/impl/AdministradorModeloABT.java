/*
 * Converts a tax benefits annex between its XML DOM form and a ModeloBeneficiosTributarios, and
 * flattens the model into numbered detail rows for validation. importar reads the sections in a
 * fixed order: header, contracts, IR exemptions, additional deductions, advance-payment benefits,
 * deferrals and ISD exemptions. Along the way it regroups flat XML records into fund, worker,
 * supplier and bank groups, and into province, canton and parish trees. exportar writes the same
 * sections in the same order, but only when the matching existen* check finds data, so an empty
 * section leaves no element. obtenerDatosValidacion maps each section path to rows keyed "1", "2"
 * and so on, one per leaf item, prefixed by its parents' fields. Several sections also depend on
 * the informant's ZEDE administrator or operator flag, and that condition recurs in the check,
 * export, row and validation code.
 */
package ec.gob.sri.dimm.abt.modelo.impl;

import ec.gob.sri.anexo.prepersistencia.modelo.RigTmpArchivoDetalle;
import ec.gob.sri.dimm.abt.modelo.NemonicoCatalogoEnum;
import ec.gob.sri.dimm.abt.modelo.obj.CreditoExterior;
import ec.gob.sri.dimm.abt.modelo.obj.FideicomisoFondo;
import ec.gob.sri.dimm.abt.modelo.obj.IFIExterior;
import ec.gob.sri.dimm.abt.modelo.obj.InversionSectorSustitucion;
import ec.gob.sri.dimm.abt.modelo.obj.LugarRealizacion;
import ec.gob.sri.dimm.abt.modelo.obj.ModeloBeneficiosTributarios;
import ec.gob.sri.dimm.abt.modelo.obj.ProveedorProduccionLimpia;
import ec.gob.sri.dimm.abt.modelo.obj.SectorEconomicoInversion;
import ec.gob.sri.dimm.abt.modelo.obj.Trabajador;
import ec.gob.sri.dimm.abt.modelo.obj.UbicacionZona;
import ec.gob.sri.dimm.abt.modelo.obj.confirmable.AgroSilviCultura;
import ec.gob.sri.dimm.abt.modelo.obj.confirmable.ComercializacionDistribucionCombustible;
import ec.gob.sri.dimm.abt.modelo.obj.confirmable.DesarrolloSoftware;
import ec.gob.sri.dimm.abt.modelo.obj.confirmable.ExoneracionCincoAnios;
import ec.gob.sri.dimm.abt.modelo.obj.confirmable.RebajaIRZEDE;
import ec.gob.sri.dimm.abt.modelo.obj.util.NivelAnexoEnum;
import ec.gob.sri.dimm.abt.modelo.obj.validable.ContratoInversion;
import ec.gob.sri.dimm.abt.modelo.obj.validable.CreditoCapitalAccionario;
import ec.gob.sri.dimm.abt.modelo.obj.validable.DeduccionAdicional;
import ec.gob.sri.dimm.abt.modelo.obj.validable.DiferimientoPagoIR;
import ec.gob.sri.dimm.abt.modelo.obj.validable.ExclusionCalculoAnticipoCOPCI;
import ec.gob.sri.dimm.abt.modelo.obj.validable.GastoProduccionLimpia;
import ec.gob.sri.dimm.abt.modelo.obj.validable.ImportacionZEDE;
import ec.gob.sri.dimm.abt.modelo.obj.validable.InversionFideicomisoFondo;
import ec.gob.sri.dimm.abt.modelo.obj.validable.InversionPagoTrabajador;
import ec.gob.sri.dimm.abt.modelo.obj.validable.TransferenciaExterior;
import ec.gob.sri.dimm.api.logger.PluginLogger;
import ec.gob.sri.dimm.api.modelo.persistencia.AdministradorModelo;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.data.impl.DataCatalogos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Works only on ModeloBeneficiosTributarios. The three overridden entry points take or return the
 * model, and the private helpers take the model plus the DOM document or the row map being built.
 */
public class AdministradorModeloABT extends AdministradorModelo<ModeloBeneficiosTributarios> {

	public static final String RAIZ = "abt";

	/**
	 * Key of the header section in the validation map. Its inner map holds a single list, stored
	 * under this same key rather than under a row number.
	 */
	public static final String RUTA_DETALLE_CABECERA = "";
	
	/**
	 * Each section path comes from NivelAnexoEnum, so the keys of the validation map follow
	 * whatever path each annex level declares there.
	 */
	public static final String RUTA_DETALLE_CONTRATO_INVERSION = NivelAnexoEnum.contrato.getRuta();
	
	/**
	 * IR exemption paths: fund benefits, worker credits, productive investments, and the
	 * investment subitems, whose row numbers match the investment rows.
	 */
	public static final String RUTA_DETALLE_EXONERACIONESIR_BENEFICIO_FONDO = NivelAnexoEnum.beneficioFondo.getRuta();
	public static final String RUTA_DETALLE_EXONERACIONESIR_CREDITO = NivelAnexoEnum.credito.getRuta();
	public static final String RUTA_DETALLE_EXONERACIONESIR_INVERSION = NivelAnexoEnum.inversion.getRuta();
	public static final String RUTA_DETALLE_EXONERACIONESIR_INVERSION_SUBPART = NivelAnexoEnum.subpartida.getRuta();
	/**
	 * Additional deduction paths: deductions, clean production expenses, payments in zones, and
	 * the ZEDE rebate.
	 */
	public static final String RUTA_DETALLE_DEDUCCADICIONALES_DEDUCCION = NivelAnexoEnum.deduccion.getRuta();
	public static final String RUTA_DETALLE_DEDUCCADICIONALES_DEDUCCIONPROD_LIMPIA = NivelAnexoEnum.deduccionProduccionLimpia.getRuta();
	public static final String RUTA_DETALLE_DEDUCCADICIONALES_PAGO = NivelAnexoEnum.pago.getRuta();
	public static final String RUTA_DETALLE_DEDUCCADICIONALES_REBAJA = NivelAnexoEnum.rebaja.getRuta();
	/**
	 * Advance-payment benefit paths: four single-valued benefits followed by the list of
	 * exclusions.
	 */
	public static final String RUTA_DETALLE_BENEFICIOANTICIPO_IR_EX5ANIOS= NivelAnexoEnum.exoneracionCincoAnios.getRuta();
	public static final String RUTA_DETALLE_BENEFICIOANTICIPO_COMCOMBUSTIBLE = NivelAnexoEnum.comercializacionCombustible.getRuta();
	public static final String RUTA_DETALLE_BENEFICIOANTICIPO_AGROSILVICULTURA = NivelAnexoEnum.agrosilvicultura.getRuta();
	public static final String RUTA_DETALLE_BENEFICIOANTICIPO_DESARROLLOSW = NivelAnexoEnum.desarrolloSoftware.getRuta();
	public static final String RUTA_DETALLE_BENEFICIOANTICIPO_EXCLUSION = NivelAnexoEnum.exclusion.getRuta();
	/**
	 * Deferral rows are built inline in obtenerDatosValidacion rather than in a helper.
	 */
	public static final String RUTA_DETALLE_DIFERIMIENTOPAGOS_IR_DIFERIMIENTO = NivelAnexoEnum.diferimiento.getRuta();
	/**
	 * ISD exemption paths: credits abroad, keyed one row per transfer, and ZEDE imports.
	 */
	public static final String RUTA_DETALLE_EXOERACIONES_ISD_EXISDCREDEXTERIOR = NivelAnexoEnum.exoneracionISDCreditoExterior.getRuta();
	public static final String RUTA_DETALLE_EXOERACIONES_ISD_EXONERAZEDE = NivelAnexoEnum.exoneracionISDZede.getRuta();


	/**
	 * Builds a fresh model from the whole document. Every section is found with
	 * getElementsByTagName on the document, which searches the whole tree in document order, so a
	 * tag is picked up wherever it is nested.
	 */
	@Override
	public ModeloBeneficiosTributarios importar(Document documento) {
		
		
		ModeloBeneficiosTributarios mbt = new ModeloBeneficiosTributarios();
		Map<String, Element> mapaTemp = new HashMap<>();
		
		// Header tags are read one at a time. Each tag maps to its first occurrence in the
		// document, and a tag missing from the document maps to null because NodeList.item(0)
		// returns null on an empty list.
		String[] etiqCabecera = { 
				  "TipoIDInformante", "IdInformante", "Anio", "Mes", "codigoOperativo" 
				, "razonSocial", "fechaConstitucion", "tipoCopci", "contratosVigentes" 
				, "esFondoFideicomiso", "esFFExcentoIR", "rolZede" 
				, "numActoAdmin", "fechaAutorizacion"
		};
		
		// The map keeps the tag name as key, so the informant's importar can look up each header
		// field by the same names listed above.
		for (String etiqueta : etiqCabecera) {
			NodeList nl = documento.getElementsByTagName(etiqueta);
			Element eDato = (Element) nl.item(0);
			mapaTemp.put(etiqueta, eDato);
		}
		// The informant object receives no parent element, only the map of header elements.
		mbt.getDatosInformante().importar(null, mapaTemp);
		
		// Each contrato element becomes a new ContratoInversion, and the object returned by
		// importar, not the one created here, is the one added to the informant.
		NodeList nl = documento.getElementsByTagName("contrato");
		mapaTemp = new HashMap<>();
		for (int i = 0; i < nl.getLength(); i++) {
			Node nodo = nl.item(i);
			// getElementsByTagName only yields elements, so this check serves to guard the cast
			// that follows.
			if (nodo.getNodeType() == Node.ELEMENT_NODE) {
				Element elem = (Element) nodo;
				ContratoInversion ci = new ContratoInversion();
				ci = (ContratoInversion) ci.importar(elem, null);
				mbt.getDatosInformante().agregarContratoInversion(ci);
			}
		}
		
		// Section helpers run in the same order that exportar writes the sections, and each helper
		// adds to the same model object.
		importarExoneracionesIR(documento, mbt);
		importarDeduccionesAdicionales(documento, mbt);
		importarBeneficiosAnticipoIR(documento, mbt);
		
		// Deferrals are flat: each diferimiento element becomes its own DiferimientoPagoIR, with
		// no grouping or key.
		nl = documento.getElementsByTagName("diferimiento");
		for (int i = 0; i < nl.getLength(); i++) {
			Node nodo = nl.item(i);
			if (nodo.getNodeType() == Node.ELEMENT_NODE) {
				Element elem = (Element) nodo;
				DiferimientoPagoIR dpIR = new DiferimientoPagoIR();
				dpIR = (DiferimientoPagoIR) dpIR.importar(elem, null);
				mbt.getDiferimientosIR().agregarDiferimientoPagoIR(dpIR);
			}
		}
		
		// ISD exemptions are read last, after the deferrals, to match the export order.
		importarExoneracionesISD(documento, mbt);
		
		return mbt;
	}

	
	/**
	 * Creates a new document whose root is the informant element, then appends each non-empty
	 * section under that root in a fixed order.
	 */
	@SuppressWarnings("unused")
	@Override
	public Document exportar(ModeloBeneficiosTributarios modelo) {

		Document documento = obtenerDoc();
		// Every section below is attached to the element returned here, so the informant export
		// must produce the root before anything else is written.
		Element rootElement = modelo.getDatosInformante().exportar(documento, null);

		// Contracts are written only when the list has entries and the informant's general
		// information says it has investment contracts; a filled list with that flag off is left
		// out of the XML.
		if (existenContratos(modelo) && modelo.getDatosInformante().getInformacionGeneral().isTieneContratosInversion()) {
			Element contratosInversion = documento.createElement("contratosDeInversion");
			for (ContratoInversion contrato : modelo.getDatosInformante().getContratosInversion()) {
				Element eContrato = contrato.exportar(documento, null);
				contratosInversion.appendChild(eContrato);
			}
			rootElement.appendChild(contratosInversion);
		}

		if (existenExoneracionesIR(modelo)) {
			exportarExoneracionesIR(modelo, documento, rootElement);
		}

		if (existenDeduccionesAdicionales(modelo)) {
			exportarDeduccionesAdicionales(modelo, documento, rootElement);
		}
		
		if(existenBeneficiosAnticipoIR(modelo)) {
			exportarBeneficiosAnticipoIR(modelo, documento, rootElement);
		}
		
		// Each deferral's exportar receives the container and returns the element kept as the
		// container for the next deferral, so all deferrals end up under one diferimientoPagosIR
		// element.
		if (!modelo.getDiferimientosIR().getDiferimientosPagoIR().isEmpty()) {
			Element diferimientoPagosIR = documento.createElement("diferimientoPagosIR");
			for (DiferimientoPagoIR dpIR : modelo.getDiferimientosIR().getDiferimientosPagoIR()) {
				diferimientoPagosIR = dpIR.exportar(documento, diferimientoPagosIR);
			}
			rootElement.appendChild(diferimientoPagosIR);
		}
		
		// The ISD section also honours the ZEDE flag through existenExoneracionesISD, and is
		// written last.
		if (existenExoneracionesISD(modelo)) {
			exportarExoneracionesISD(modelo, documento, rootElement);
		}
		return documento;
	}
	
	/**
	 * Returns a map from section path to an inner map from row number to that row's detail fields.
	 * Numbers restart at "1" in each section and count leaf items in model order. Sections with no
	 * data are left out here, and some helpers also leave out a path whose condition fails.
	 */
	@SuppressWarnings({ "unused", "null" })
	@Override
	public Hashtable<String, Hashtable<String, List<RigTmpArchivoDetalle>>> obtenerDatosValidacion(
			ModeloBeneficiosTributarios modelo) {

		Hashtable<String, Hashtable<String, List<RigTmpArchivoDetalle>>> dataValidacion = new Hashtable<>();

		Hashtable<String, List<RigTmpArchivoDetalle>> dataDetalle = new Hashtable<>();
		// Header rows start from no list; the informant's exportarDetalle supplies the whole list.
		List<RigTmpArchivoDetalle> datos = modelo.getDatosInformante().exportarDetalle(null);
		dataDetalle.put(RUTA_DETALLE_CABECERA, datos);
		dataValidacion.put(RUTA_DETALLE_CABECERA, dataDetalle);
		
		dataDetalle = new Hashtable<>();

		// Contracts are numbered in list order, so three contracts give rows "1", "2" and "3".
		int i = 0;
		// The condition is the same pair as in exportar, only written in the other order, so
		// validation rows exist exactly when the contracts element is exported.
		if (modelo.getDatosInformante().getInformacionGeneral().isTieneContratosInversion() && existenContratos(modelo)) {
			for (ContratoInversion contrato : modelo.getDatosInformante().getContratosInversion()) {
				datos = contrato.exportarDetalle(null);
				i++;
				dataDetalle.put(String.valueOf(i), datos);
			}
			dataValidacion.put(RUTA_DETALLE_CONTRATO_INVERSION, dataDetalle);
		}

		if (existenExoneracionesIR(modelo)) {
			obtenerDatosExoneracionesIR(modelo, dataValidacion);
		}
		
		if(existenDeduccionesAdicionales(modelo)) {
			obtenerDatosDeduccionesAdicionales(modelo, dataValidacion);
		}
		
		if(existenBeneficiosAnticipoIR(modelo)) {
			obtenerDatosBeneficiosAnticipoIR(modelo, dataValidacion);
		}
		
		if(existenDiferimientosIR(modelo)) {
			// A new inner map and counter keep the deferral rows apart from the contract rows
			// built above.
			dataDetalle = new Hashtable<>();
			i = 0;
			for (DiferimientoPagoIR dpIR : modelo.getDiferimientosIR().getDiferimientosPagoIR()) {
				List<RigTmpArchivoDetalle> listadpIR = dpIR.exportarDetalle(null);
				i++;
				dataDetalle.put(String.valueOf(i), listadpIR);
			}
			dataValidacion.put(RUTA_DETALLE_DIFERIMIENTOPAGOS_IR_DIFERIMIENTO, dataDetalle);
		}
		
		if(existenExoneracionesISD(modelo)) {
			obtenerDatosExoneracionesISD(modelo, dataValidacion);
		}
		return dataValidacion;
	}

	/**
	 * Imports three IR exemption groups: funds grouped by tipoFF and rucFF, workers grouped by
	 * tipoIdTrabajador and idTrabajador, and investments placed in a province, canton and parish tree.
	 */
	private void importarExoneracionesIR(Document documento, ModeloBeneficiosTributarios mbt) {

		// Fund benefit records are grouped into FideicomisoFondo objects; mapaBenefFondo holds
		// every group seen so far, keyed by type and RUC.
		NodeList nl = documento.getElementsByTagName("beneficioFondo");
		Map<String, FideicomisoFondo> mapaBenefFondo = new HashMap<>();
		
		// Los registros se agrupan por fondo (tipo y RUC); el grupo anterior se agrega al cambiar de fondo
		boolean estado = false;
		// tipoIdentAnterior holds the key of the previous record. Together with estado, which is
		// true only when the current record opened a new group, it decides when a group is handed
		// to the model.
		String tipoIdentAnterior = null;
		for (int i = 0; i < nl.getLength(); i++) {
			Node nodo = nl.item(i);
			if (nodo.getNodeType() == Node.ELEMENT_NODE) {
				Element elem = (Element) nodo;
				FideicomisoFondo bFondo = null;
				
				NodeList valorList = elem.getElementsByTagName("tipoFF");
				Element eValor = (Element) valorList.item(0);
				// The key joins the trimmed tipoFF and rucFF text with a bar. For example, type "
				// X" and RUC "123 " give "X|123". Both tags must be present in the record, because
				// item(0) is used without a check.
				String clave = eValor.getTextContent().trim() + "|" + elem.getElementsByTagName("rucFF").item(0).getTextContent().trim();
				
				// The map key is the trimmed type and RUC. An existing group has the record merged
				// into it. A new group is first given its type, the catalog description and the
				// RUC, and then the record is imported.
				if (mapaBenefFondo.containsKey(clave)) {
					bFondo = mapaBenefFondo.get(clave);
					bFondo = (FideicomisoFondo) bFondo.importar(elem, null);
					mapaBenefFondo.put(clave, bFondo);
					estado = false;
				} else {
					bFondo = new FideicomisoFondo();
					// The stored type and RUC keep the raw text, while the key and the catalog
					// lookup for the description use the trimmed value.
					bFondo.getInformacionFideicomisoFondo().setTipo(eValor.getTextContent());
					bFondo.getInformacionFideicomisoFondo().setDescripcionTipo(DataCatalogos.obtenerNombreDetalleCatalogo(
							NemonicoCatalogoEnum.TIPO_FIDEICOMISO.getNemonico(), eValor.getTextContent().trim()));
					valorList = elem.getElementsByTagName("rucFF");
					Element eRucFF = (Element) valorList.item(0);
					bFondo.getInformacionFideicomisoFondo().setRuc(eRucFF.getTextContent());
					bFondo = (FideicomisoFondo) bFondo.importar(elem, null);
					mapaBenefFondo.put(clave, bFondo);					
					estado = true;
				}
				
				// The key is kept before the add step so that the next record compares against
				// this record's group.
				String tipoBenFondoAntTemp = clave;

				// Groups are added to the model only when the fund changes, plus once for the last
				// record, so the records are expected to arrive sorted by fund. Example with funds
				// A, A, B: group A is added when B is read, and B is added because it is the last
				// record. A single record has no previous fund and is added as the last one.
				if (tipoIdentAnterior != null
						&& !tipoIdentAnterior.equals(clave)) {
					bFondo = mapaBenefFondo.get(tipoIdentAnterior);
					mbt.getExoneracionesIR().agregarFideicomisoFondo(bFondo);
					// When the fund changes on the very last record and that record opened a new
					// group, that group is added here after the previous one. No later iteration
					// remains to add it.
					if (i == nl.getLength() - 1 && estado == true) {
						bFondo = mapaBenefFondo.get(clave);
						mbt.getExoneracionesIR().agregarFideicomisoFondo(bFondo);
					}
				} else {
					// The record belongs to the same fund as the one before it, or it is the first
					// record, so a group is added only when this is the last record.
					if (i == nl.getLength() - 1) {
						mbt.getExoneracionesIR().agregarFideicomisoFondo(bFondo);
					}
				}
				tipoIdentAnterior = tipoBenFondoAntTemp;

			}
		}
		
		// Worker credits use the same sorted grouping as the funds, with estado and
		// tipoIdentAnterior reset so that state from the fund pass does not carry over.
		nl = documento.getElementsByTagName("credito");
		Map<String, Trabajador> mapaTrabajador = new HashMap<>();
		
		estado = false;
		tipoIdentAnterior = null;
		for (int i = 0; i < nl.getLength(); i++) {
			Node nodo = nl.item(i);
			if (nodo.getNodeType() == Node.ELEMENT_NODE) {
				Element elem = (Element) nodo;
				Trabajador trabajador = null;
				
				NodeList valorList = elem.getElementsByTagName("tipoIdTrabajador");
				Element eValor = (Element) valorList.item(0);
				// The key is built from the trimmed tipoIdTrabajador and idTrabajador, joined by a
				// bar, and both tags must exist in the record.
				String clave = eValor.getTextContent().trim() + "|" + elem.getElementsByTagName("idTrabajador").item(0).getTextContent().trim();
				
				// Workers use the same grouping as the funds, keyed by the trimmed id type and id.
				if (mapaTrabajador.containsKey(clave)) {
					trabajador = mapaTrabajador.get(clave);
					trabajador = (Trabajador) trabajador.importar(elem, null);
					mapaTrabajador.put(clave, trabajador);
					estado = false;
				} else {
					trabajador = new Trabajador();
					trabajador.getInformacionTrabajador().setTipo(eValor.getTextContent());
					// Only "C" and "P", trimmed and in any case, get a description. Any other id
					// type leaves the description unset.
					if (eValor != null && eValor.getTextContent().trim().equalsIgnoreCase("C")) {
						trabajador.getInformacionTrabajador().setDescripcionTipo("CEDULA");
					} else if (eValor != null && eValor.getTextContent().trim().equalsIgnoreCase("P")) {
						trabajador.getInformacionTrabajador().setDescripcionTipo("PASAPORTE");
					}						
					valorList = elem.getElementsByTagName("idTrabajador");
					Element eIdTrabajador = (Element) valorList.item(0);
					trabajador.getInformacionTrabajador().setIdentificacion(eIdTrabajador.getTextContent());
					trabajador = (Trabajador) trabajador.importar(elem, null);
					mapaTrabajador.put(clave, trabajador);	
					estado = true;
				}
				
				String tipoIdentAntTemp = clave;

				// Trace with workers X, Y, Y. Group X is added when the first Y is read. At the
				// last record Y matches the previous key, so the else branch adds group Y.
				if (tipoIdentAnterior != null
						&& !tipoIdentAnterior.equals(clave)) {
					trabajador = mapaTrabajador.get(tipoIdentAnterior);
					mbt.getExoneracionesIR().agregarTrabajador(trabajador);
					if (i == nl.getLength() - 1  && estado == true) {
						trabajador = mapaTrabajador.get(clave);
						mbt.getExoneracionesIR().agregarTrabajador(trabajador);
					}
				} else {
					// This also covers a single credit record: with no previous key it goes
					// through this branch and is added as the last record.
					if (i == nl.getLength() - 1) {
						mbt.getExoneracionesIR().agregarTrabajador(trabajador);
					}
				}
				tipoIdentAnterior = tipoIdentAntTemp;

			}
		}
		
		// Investment records build a province, canton and parish tree. A province node is added to
		// the model only when it is first seen; cantons and parishes are attached to their parent
		// node, and every record adds one economic sector to its parish.
		nl = documento.getElementsByTagName("inversion");
		Map<String, LugarRealizacion> mapaProvincias = new HashMap<>();
		Map<String, LugarRealizacion> mapaCantones = new HashMap<>();
		Map<String, LugarRealizacion> mapaParroquias = new HashMap<>();
		
		// Unlike the grouped sections, this pass has no ordering requirement, because nodes are
		// found through their maps instead of by comparing with the previous record.
		for (int i = 0; i < nl.getLength(); i++) {
			Node nodo = nl.item(i);
			if (nodo.getNodeType() == Node.ELEMENT_NODE) {
				Element elem = (Element) nodo;
				
				NodeList valorList = elem.getElementsByTagName("provincia");
				Element eValor = (Element) valorList.item(0);

				LugarRealizacion lrProv;				
				// The node maps are keyed by the raw, untrimmed text of each code, unlike the
				// trimmed group keys used above.
				if (mapaProvincias.containsKey(eValor.getTextContent()) ) {
					lrProv = mapaProvincias.get(eValor.getTextContent());
				} else {
					lrProv = new LugarRealizacion(LugarRealizacion.TipoLugar.PROVINCIA);
					lrProv.importar(elem, null);
					mapaProvincias.put(eValor.getTextContent(), lrProv);
					mbt.getExoneracionesIR().agregarLugar(lrProv);
				}

				valorList = elem.getElementsByTagName("canton");
				eValor = (Element) valorList.item(0);

				LugarRealizacion lrCanton;				
				if (mapaCantones.containsKey(eValor.getTextContent())) {
					lrCanton = mapaCantones.get(eValor.getTextContent());
				} else {
					lrCanton = new LugarRealizacion(LugarRealizacion.TipoLugar.CANTON);
					// A new canton starts with its province's id before the record is imported
					// into it; a parish below likewise starts with its canton's id.
					lrCanton.setId(lrProv.getId());
					lrCanton.importar(elem, null);
					mapaCantones.put(eValor.getTextContent(), lrCanton);
					lrProv.agregarLugarInterno(lrCanton);
				}

				valorList = elem.getElementsByTagName("parroquia");
				eValor = (Element) valorList.item(0);

				LugarRealizacion lrParroquia;				
				if (mapaParroquias.containsKey(eValor.getTextContent())) {
					lrParroquia = mapaParroquias.get(eValor.getTextContent());
				} else {
					lrParroquia = new LugarRealizacion(LugarRealizacion.TipoLugar.PARROQUIA);
					lrParroquia.setId(lrCanton.getId());
					lrParroquia.importar(elem, null);
					mapaParroquias.put(eValor.getTextContent(), lrParroquia);
					lrCanton.agregarLugarInterno(lrParroquia);
				}

				// Each record always creates a new sector, so two records for the same parish and
				// sector give two separate sector entries.
				SectorEconomicoInversion sei = new SectorEconomicoInversion();
				sei.importar(elem, null);

				lrParroquia.agregarSectorEconomicoInversion(sei);
				// Logs the amount, the first income year and the sector name of every imported
				// investment.
				PluginLogger.logInfo("importarExoneracionesIR() --> Monto:"+sei.getInversionSectorEconomico().getMontoInversion()+", Anio:"+sei.getInversionSectorEconomico().getPrimerAnioIngresos()+", Nombre:"+sei.getNombre(), "ec.gob.sri.dimm.abt.modelo");
			}
		}
	}
	
	/**
	 * Imports additional deductions. Deductions form a flat list, clean production suppliers are
	 * grouped by id type and id, worker payments go into a location tree, and the ZEDE rebate is a single
	 * object.
	 */
	private void importarDeduccionesAdicionales(Document documento, ModeloBeneficiosTributarios mbt) {
		
		// Each deduccion element becomes its own DeduccionAdicional, added to a flat list without
		// grouping.
		NodeList nl = documento.getElementsByTagName("deduccion");
		for (int i = 0; i < nl.getLength(); i++) {
			Node nodo = nl.item(i);
			if (nodo.getNodeType() == Node.ELEMENT_NODE) {
				Element elem = (Element) nodo;
				DeduccionAdicional da = new DeduccionAdicional();
				da = (DeduccionAdicional) da.importar(elem, null);
				mbt.getDeduccionesRebajasIR().agregarDeduccionAdicional(da);
			}			
		}
		
		// Clean production records are grouped into suppliers using the same sorted, last-record
		// grouping as the funds.
		nl = documento.getElementsByTagName("deduccionProduccionLimpia");
		Map<String, ProveedorProduccionLimpia> mapaProvProdLimpia = new HashMap<>();		
		
		boolean estado = false;
		String tipoIdentAnterior = null;
		for (int i = 0; i < nl.getLength(); i++) {
			Node nodo = nl.item(i);
			if (nodo.getNodeType() == Node.ELEMENT_NODE) {
				Element elem = (Element) nodo;
				ProveedorProduccionLimpia pdl = null;
				
				NodeList valorList = elem.getElementsByTagName("tipoIdProveedor");
				Element eValor = (Element) valorList.item(0);
				// The key is the trimmed tipoIdProveedor and idProveedor joined by a bar, for
				// example "R|0999".
				String clave = eValor.getTextContent().trim() + "|" + elem.getElementsByTagName("idProveedor").item(0).getTextContent().trim();
				
				if (mapaProvProdLimpia.containsKey(clave)) {
					pdl = mapaProvProdLimpia.get(clave);
					pdl = (ProveedorProduccionLimpia) pdl.importar(elem, null);
					mapaProvProdLimpia.put(clave, pdl);
					estado = false;
				} else {
					pdl = new ProveedorProduccionLimpia();
					pdl.getInformacionProveedor().setTipoIdentificacion(eValor.getTextContent());
					// "C", "P" and "R" get a description; any other id type leaves it unset.
					if (eValor != null && eValor.getTextContent().trim().equalsIgnoreCase("C")) {
						pdl.getInformacionProveedor().setDescripcionTipoIdentificacion("CEDULA");
					} else if (eValor != null && eValor.getTextContent().trim().equalsIgnoreCase("P")) {
						pdl.getInformacionProveedor().setDescripcionTipoIdentificacion("PASAPORTE");
					} else if (eValor != null && eValor.getTextContent().trim().equalsIgnoreCase("R")) {
						pdl.getInformacionProveedor().setDescripcionTipoIdentificacion("RUC");
					}						
					valorList = elem.getElementsByTagName("idProveedor");
					Element eIdProveedor = (Element) valorList.item(0);
					pdl.getInformacionProveedor().setIdentificacion(eIdProveedor.getTextContent());
					pdl = (ProveedorProduccionLimpia) pdl.importar(elem, null);
					mapaProvProdLimpia.put(clave, pdl);					
					estado = true;
				}
				
				String tipoIdentAntTemp = clave;

				// Same grouping as the funds: records are expected to be sorted by supplier (id
				// type and id), and the last record closes the final group.
				if (tipoIdentAnterior != null
						&& !tipoIdentAnterior.equals(clave)) {
					pdl = mapaProvProdLimpia.get(tipoIdentAnterior);
					mbt.getDeduccionesRebajasIR().agregarProveedorProduccionLimpia(pdl);
					if (i == nl.getLength() - 1 && estado == true) {
						pdl = mapaProvProdLimpia.get(clave);
						mbt.getDeduccionesRebajasIR().agregarProveedorProduccionLimpia(pdl);
					}
				} else {
					// The same supplier as the previous record, or the first record, is added only
					// if this is the final record.
					if (i == nl.getLength() - 1) {
						mbt.getDeduccionesRebajasIR().agregarProveedorProduccionLimpia(pdl);
					}
				}
				tipoIdentAnterior = tipoIdentAntTemp;

			}
		}
		
		// Payment records build their own tree of UbicacionZona nodes, separate from the
		// investment tree, though they use the LugarRealizacion level types.
		Map<String, UbicacionZona> mapaProvincias = new HashMap<>();
		Map<String, UbicacionZona> mapaCantones = new HashMap<>();
		Map<String, UbicacionZona> mapaParroquias = new HashMap<>();
		
		nl = documento.getElementsByTagName("pago");
		for (int i = 0; i < nl.getLength(); i++) {
			Node nodo = nl.item(i);
			if (nodo.getNodeType() == Node.ELEMENT_NODE) {
				Element elem = (Element) nodo;
				
				NodeList valorList = elem.getElementsByTagName("provincia");
				Element eValor = (Element) valorList.item(0);

				UbicacionZona uzProv;				
				// The map lookups use the raw text of the code, as in the investment tree.
				if (mapaProvincias.containsKey(eValor.getTextContent())) {
					uzProv = mapaProvincias.get(eValor.getTextContent());
				} else {
					uzProv = new UbicacionZona(LugarRealizacion.TipoLugar.PROVINCIA);
					uzProv.importar(elem, null);
					mapaProvincias.put(eValor.getTextContent(), uzProv);
					mbt.getDeduccionesRebajasIR().agregarUbicacionZona(uzProv);
				}

				valorList = elem.getElementsByTagName("canton");
				eValor = (Element) valorList.item(0);

				UbicacionZona uzCanton;
				if (mapaCantones.containsKey(eValor.getTextContent())) {
					uzCanton = mapaCantones.get(eValor.getTextContent());
				} else {
					uzCanton = new UbicacionZona(LugarRealizacion.TipoLugar.CANTON);
					// As with the investment tree, each new child node starts with its parent's id
					// before the record is imported into it.
					uzCanton.setId(uzProv.getId());
					uzCanton.importar(elem, null);
					mapaCantones.put(eValor.getTextContent(), uzCanton);
					uzProv.agregarUbicacionInterna(uzCanton);
				}

				valorList = elem.getElementsByTagName("parroquia");
				eValor = (Element) valorList.item(0);

				UbicacionZona uzParroquia;
				if (mapaParroquias.containsKey(eValor.getTextContent())) {
					uzParroquia = mapaParroquias.get(eValor.getTextContent());
				} else {
					uzParroquia = new UbicacionZona(LugarRealizacion.TipoLugar.PARROQUIA);
					uzParroquia.setId(uzCanton.getId());
					uzParroquia.importar(elem, null);
					mapaParroquias.put(eValor.getTextContent(), uzParroquia);
					uzCanton.agregarUbicacionInterna(uzParroquia);
				}

				// Each payment record yields exactly one InversionPagoTrabajador, attached under
				// its parish.
				InversionPagoTrabajador ipt = new InversionPagoTrabajador();				
				ipt =  (InversionPagoTrabajador) ipt.importar(elem, null);
				
				uzParroquia.agregarInversionPagoTrabajador(ipt);
				
			}
		}
		
		// Every rebaja element is imported into the model's single RebajaIRZEDE, so with several
		// elements each later import works on that same object.
		nl = documento.getElementsByTagName("rebaja");
		for (int i = 0; i < nl.getLength(); i++) {
			Node nodo = nl.item(i);
			if (nodo.getNodeType() == Node.ELEMENT_NODE) {
				Element elem = (Element) nodo;
				mbt.getDeduccionesRebajasIR().getRebajaIRZEDE().importar(elem, null);
			}
		}
	}
	
	/**
	 * Each of the four single-valued benefits is imported into the model's existing object, and
	 * its tiene flag is set to true. Export and row building later require that flag together with
	 * each benefit's key field. Exclusions form a list with one object per element.
	 */
	private void importarBeneficiosAnticipoIR(Document documento, ModeloBeneficiosTributarios mbt) {
		
		NodeList nl = documento.getElementsByTagName("exoneracionCincoAnios");
		for (int i = 0; i < nl.getLength(); i++) {
			Node nodo = nl.item(i);
			if (nodo.getNodeType() == Node.ELEMENT_NODE) {
				Element elem = (Element) nodo;
				// Several elements with this tag would all import into the same object rather than
				// create new ones.
				mbt.getBeneficiosIR().getExoneracionCincoAnios().importar(elem, null);
				mbt.getBeneficiosIR().setTieneExoneracionCincoAnios(true);
			}
		}
		
		nl = documento.getElementsByTagName("comercializacionCombustible");
		for (int i = 0; i < nl.getLength(); i++) {
			Node nodo = nl.item(i);
			if (nodo.getNodeType() == Node.ELEMENT_NODE) {
				Element elem = (Element) nodo;
				mbt.getBeneficiosIR().getComercializacionDistribucionCombustible().importar(elem, null);
				mbt.getBeneficiosIR().setTieneComercializacionDistribucionCombustible(true);
			}
		}
		
		nl = documento.getElementsByTagName("agrosilvicultura");
		for (int i = 0; i < nl.getLength(); i++) {
			Node nodo = nl.item(i);
			if (nodo.getNodeType() == Node.ELEMENT_NODE) {
				Element elem = (Element) nodo;
				mbt.getBeneficiosIR().getAgroSilviCultura().importar(elem, null);
				mbt.getBeneficiosIR().setTieneAgroSilvicultura(true);
			}
		}
		
		nl = documento.getElementsByTagName("desarrolloSoftware");
		for (int i = 0; i < nl.getLength(); i++) {
			Node nodo = nl.item(i);
			if (nodo.getNodeType() == Node.ELEMENT_NODE) {
				Element elem = (Element) nodo;
				mbt.getBeneficiosIR().getDesarrolloSoftware().importar(elem, null);
				mbt.getBeneficiosIR().setTieneDesarrolloSoftware(true);
			}
		}
		
		// Each exclusion element gets its own object, and the flag is set once per element, which
		// has the same effect as setting it once.
		nl = documento.getElementsByTagName("exclusion");
		for (int i = 0; i < nl.getLength(); i++) {
			Node nodo = nl.item(i);
			if (nodo.getNodeType() == Node.ELEMENT_NODE) {
				Element elem = (Element) nodo;
				ExclusionCalculoAnticipoCOPCI ecaCOPCI = new ExclusionCalculoAnticipoCOPCI();				
				ecaCOPCI = (ExclusionCalculoAnticipoCOPCI) ecaCOPCI.importar(elem, null);
				mbt.getBeneficiosIR().agregarExclusionCalculoAnticipoCOPCI(ecaCOPCI);
				mbt.getBeneficiosIR().setTieneExclusionesCalculoAnticipoCOPCI(true);
			}
		}
		
	}
	
	/**
	 * Credits abroad are grouped by country code and bank name, using the same sorted grouping as
	 * the funds. The country name is looked up in the countries catalog by the trimmed code.
	 */
	private void importarExoneracionesISD(Document documento, ModeloBeneficiosTributarios mbt) {

		// Credits abroad are grouped into IFIExterior banks; mapaIfis holds every bank seen so
		// far, and paisAnterior holds the previous record's key.
		NodeList nl = documento.getElementsByTagName("exoneracionISDCreditoExterior");
		Map<String, IFIExterior> mapaIfis = new HashMap<>();
		String paisAnterior = null;
		boolean estado = false;
		
		for (int i = 0; i < nl.getLength(); i++) {
			Node nodo = nl.item(i);
			if (nodo.getNodeType() == Node.ELEMENT_NODE) {
				Element elem = (Element) nodo;
				IFIExterior ifiExt = null;
				
				NodeList valorList = elem.getElementsByTagName("pais");
				Element eValor = (Element) valorList.item(0);
				// The key joins the trimmed pais and ifiExterior text with a bar, so the same bank
				// name in two countries forms two groups.
				String clave = eValor.getTextContent().trim() + "|" + elem.getElementsByTagName("ifiExterior").item(0).getTextContent().trim();
				
				if (mapaIfis.containsKey(clave)) {
					ifiExt = mapaIfis.get(clave);
					ifiExt = (IFIExterior) ifiExt.importar(elem, null);
					mapaIfis.put(clave, ifiExt);
					estado = false;
				} else {
					ifiExt = new IFIExterior();
					ifiExt.getInformacionIFIExterior().setPaisDomicilioFiscal(eValor.getTextContent());
					// A new DataCatalogos is created for each new bank, and its country map is
					// read with the trimmed code to find the country name.
					DataCatalogos dc = new DataCatalogos();					
					ifiExt.getInformacionIFIExterior().setNombrePaisDomicilioFiscal(dc.obtenerPaises().get(eValor.getTextContent().trim()));
					valorList = elem.getElementsByTagName("ifiExterior");
					Element eIfiExterior = (Element) valorList.item(0);
					ifiExt.getInformacionIFIExterior().setNombre(eIfiExterior.getTextContent());
					ifiExt = (IFIExterior) ifiExt.importar(elem, null);
					mapaIfis.put(clave, ifiExt);					
					estado = true;
				}				
				// Logs the previous key, the bank's country, the record count, the whole map and
				// the index on every record.
				PluginLogger.logInfo("importarExoneracionesISD()-->paisAnterior:"+paisAnterior +", getPaisDomicilioFiscal()"+ ifiExt.getInformacionIFIExterior().getPaisDomicilioFiscal() +", nl.getLength():"+ nl.getLength()+", mapaIfis.toString:"+ mapaIfis+", I=="+  i, "ec.gob.sri.dimm.abt.modelo");

				// The full key is what gets saved, not only the country, despite the variable's
				// name.
				String paisAntTemp = clave;
				if (paisAnterior != null
						&& !paisAnterior.equals(clave)) {
					ifiExt = mapaIfis.get(paisAnterior);
					mbt.getExoneracionesISD().agregarIFIExterior(ifiExt);
					// This is the same last-record case as for the funds. A bank that is new on
					// the final record is added here as well, after the previous one.
					if (i == nl.getLength() - 1  && estado == true) {
						ifiExt = mapaIfis.get(clave);
						mbt.getExoneracionesISD().agregarIFIExterior(ifiExt);
					}
				} else {
					// The same bank as the previous record, or the first record, is added only
					// when this is the final record.
					if (i == nl.getLength() - 1) {
						mbt.getExoneracionesISD().agregarIFIExterior(ifiExt);
					}
				}
				paisAnterior = paisAntTemp;
			}
		}
		
		// ZEDE imports are flat and are read without checking the ZEDE flag; the export and row
		// code apply that check later.
		nl = documento.getElementsByTagName("exoneracionISDZede");
		for (int i = 0; i < nl.getLength(); i++) {
			Node nodo = nl.item(i);
			if (nodo.getNodeType() == Node.ELEMENT_NODE) {
				Element elem = (Element) nodo;
				ImportacionZEDE impZEDE = new ImportacionZEDE();
				impZEDE = (ImportacionZEDE) impZEDE.importar(elem, null);
				mbt.getExoneracionesISD().agregarImportacionZEDE(impZEDE);
			}
		}
	}
	
    /**
     * Contract presence depends on the list alone; callers add the informant's contracts flag
     * themselves.
     */
    private boolean existenContratos(ModeloBeneficiosTributarios modelo) {
        return !modelo.getDatosInformante().getContratosInversion().isEmpty();
    }
    
    /**
     * Returns true when any of the funds, workers or places lists has an entry.
     */
    private boolean existenExoneracionesIR (ModeloBeneficiosTributarios modelo) {
    	if(modelo.getExoneracionesIR().getFideicomisosFondos().isEmpty()
    	   && modelo.getExoneracionesIR().getTrabajadores().isEmpty()
    	   && modelo.getExoneracionesIR().getLugares().isEmpty()) {
    		return false;
    	}
    	return true;
    }
    
    /**
     * The exoneracionesIR wrapper is appended first and then filled. existenExoneracionesIR makes
     * sure at least one of the three lists below is non-empty.
     */
    private void exportarExoneracionesIR(ModeloBeneficiosTributarios modelo,Document documento, Element rootElement) {
    	Element exoneracionesIR = documento.createElement("exoneracionesIR");
		rootElement.appendChild(exoneracionesIR);
		
		if (!modelo.getExoneracionesIR().getFideicomisosFondos().isEmpty()) {
			Element beneficiosPorFondo = documento.createElement("beneficiosPorFondo");
			for (FideicomisoFondo fondo : modelo.getExoneracionesIR().getFideicomisosFondos()) {
				// The element returned by each fund's exportar becomes the container for the next
				// fund.
				beneficiosPorFondo = fondo.exportar(documento, beneficiosPorFondo);
			}
			exoneracionesIR.appendChild(beneficiosPorFondo);
		}
		
		if (!modelo.getExoneracionesIR().getTrabajadores().isEmpty()) {
			Element interesesCreditos = documento.createElement("interesesCreditos");
			for (Trabajador trab : modelo.getExoneracionesIR().getTrabajadores()) {	
				interesesCreditos =trab.exportar(documento,interesesCreditos);
			}
			exoneracionesIR.appendChild(interesesCreditos);
		}

		// Logs how many provinces are about to be flattened.
		PluginLogger.logInfo("exportarExoneracionesIR() :: Tamanio de Lugares --> "+modelo.getExoneracionesIR().getLugares().size(), "ec.gob.sri.dimm.abt.modelo");
		if (!modelo.getExoneracionesIR().getLugares().isEmpty()) {
			// The place tree is flattened back into one inversion element per leaf, repeating the
			// province, canton and parish codes in each, which mirrors the flat records that
			// importar reads.
			Element inversionesProductivas = documento.createElement("inversionesProductivas");						
			for (LugarRealizacion lugar : modelo.getExoneracionesIR().getLugares()) {
				List<LugarRealizacion> lugarProv = lugar.getLugaresInternos();
				String provincia = lugar.getId();
				PluginLogger.logInfo("exportarExoneracionesIR() :: provincia --> "+provincia, "ec.gob.sri.dimm.abt.modelo");

				// These variables are declared once per province and reassigned for every element
				// built below.
				Element eSectorSustitucion = null;
				Element eSectorInversion = null;
				Element eProvincia = null;
				Element eCanton = null;
				Element eParroquia = null;
				for (LugarRealizacion lugarRealizacion : lugarProv) {
					String canton = lugarRealizacion.getId();
					PluginLogger.logInfo("exportarExoneracionesIR() :: canton --> "+canton, "ec.gob.sri.dimm.abt.modelo");
					List<LugarRealizacion> lugarParroquia = lugarRealizacion.getLugaresInternos();
					for (LugarRealizacion lugarRealizacion3 : lugarParroquia) {
						String parroquia = lugarRealizacion3.getId();
						PluginLogger.logInfo("exportarExoneracionesIR() :: parroquia --> "+parroquia, "ec.gob.sri.dimm.abt.modelo");
						List<SectorEconomicoInversion> sectEconInv = lugarRealizacion3.getSectoresEconomicosInversion();
						PluginLogger.logInfo("exportarExoneracionesIR() :: sectEconInv.size() --> "+sectEconInv.size(), "ec.gob.sri.dimm.abt.modelo");
						for (SectorEconomicoInversion sectorEconomicoInversion : sectEconInv) {
							String sectorInversion = sectorEconomicoInversion.getId();
							PluginLogger.logInfo("exportarExoneracionesIR() :: sectorInversion --> "+sectorInversion, "ec.gob.sri.dimm.abt.modelo");
							// El sector "10" se exporta por cada inversion en sector de sustitucion
							if (sectorInversion != null
									&& sectorInversion.trim().equals("10")) {
								// A sector whose trimmed id is "10" yields one element per
								// substitution investment. For example, two substitution
								// investments give two inversion elements, each with its own
								// sectorSustitucion, and an empty list gives none.
								List<InversionSectorSustitucion> invSectSust = sectorEconomicoInversion.getInversionesSectorSustitucion();								
								for (InversionSectorSustitucion inversionSectorSustitucion : invSectSust) {
									Element inversion = documento.createElement("inversion");
									eProvincia = documento.createElement("provincia");
									eProvincia.setTextContent(provincia);
									eCanton = documento.createElement("canton");
									eCanton.setTextContent(canton);
									eParroquia = documento.createElement("parroquia");
									eParroquia.setTextContent(parroquia);
									String sectorSustitucion = inversionSectorSustitucion.getInformacionInversionSectorSustitucion().getSectorSustitucion();
									eSectorSustitucion = documento.createElement("sectorSustitucion");
									eSectorSustitucion.setTextContent(sectorSustitucion);
									eSectorInversion = documento.createElement("sectorInversion");
									eSectorInversion.setTextContent(sectorInversion);

									// Children are written in the order sectorSustitucion,
									// sectorInversion, provincia, canton, parroquia, followed by
									// whatever the item's exportar appends.
									inversion.appendChild(eSectorSustitucion);
									inversion.appendChild(eSectorInversion);
									inversion.appendChild(eProvincia);
									inversion.appendChild(eCanton);
									inversion.appendChild(eParroquia);
									inversion = inversionSectorSustitucion.exportar(documento, inversion);
									inversionesProductivas.appendChild(inversion);
								}

							} else {
								// Any other sector, including one with a null id, yields exactly
								// one inversion element.
								Element inversion = documento.createElement("inversion");
								eProvincia = documento.createElement("provincia");
								eProvincia.setTextContent(provincia);
								eCanton = documento.createElement("canton");
								eCanton.setTextContent(canton);
								eParroquia = documento.createElement("parroquia");
								eParroquia.setTextContent(parroquia);
								eSectorSustitucion = documento.createElement("sectorSustitucion");
								// The literal "10" is written as the substitution sector for every
								// non-"10" sector.
								eSectorSustitucion.setTextContent("10");
								eSectorInversion = documento.createElement("sectorInversion");
								eSectorInversion.setTextContent(sectorInversion);

								inversion.appendChild(eSectorSustitucion);
								inversion.appendChild(eSectorInversion);
								inversion.appendChild(eProvincia);
								inversion.appendChild(eCanton);
								inversion.appendChild(eParroquia);
								// For these sectors the sector itself exports its fields, instead
								// of a substitution investment doing so.
								inversion = sectorEconomicoInversion.exportar(documento, inversion);
								inversionesProductivas.appendChild(inversion);
							}
						}
					}
				}
			}
			exoneracionesIR.appendChild(inversionesProductivas);
		}
    }
    
    /**
     * Returns false only when deductions, suppliers and zones are all empty and the ZEDE rebate
     * would not be exported, because it has no value or the informant is not a ZEDE administrator
     * or operator. Example: all three lists empty, rebate value set and ZEDE flag true gives true.
     */
    private boolean existenDeduccionesAdicionales(ModeloBeneficiosTributarios modelo) {
    	if(modelo.getDeduccionesRebajasIR().getDeduccionesAdicionales().isEmpty()
    		&& modelo.getDeduccionesRebajasIR().getProveedoresProduccionLimpia().isEmpty()
    		&& modelo.getDeduccionesRebajasIR().getUbicacionesZonas().isEmpty()
    		&& (modelo.getDeduccionesRebajasIR().getRebajaIRZEDE().getValorIRConRebaja() == null 
    		 ||	!(modelo.getDatosInformante().getInformacionGeneral().isEsAdminOperZEDE()))) {
    		return false;
    	}
    	return true;
    }
    
    /**
     * Each subsection is appended only when it has content. The deducciones element is created up
     * front but attached only when there are deductions.
     */
    private void exportarDeduccionesAdicionales(ModeloBeneficiosTributarios modelo,Document documento, Element rootElement) {
    	Element deduccionesAdicionales = documento.createElement("deduccionesAdicionales");
		rootElement.appendChild(deduccionesAdicionales);
		
		Element deducciones = documento.createElement("deducciones");
		if (!modelo.getDeduccionesRebajasIR().getDeduccionesAdicionales().isEmpty()) {
			for (DeduccionAdicional dAdicional : modelo.getDeduccionesRebajasIR().getDeduccionesAdicionales()) {
				deducciones = dAdicional.exportar(documento, deducciones);
			}
			deduccionesAdicionales.appendChild(deducciones);
		}
		
		if (!modelo.getDeduccionesRebajasIR().getProveedoresProduccionLimpia().isEmpty()) {
			Element deduccionesDeProduccionLimpia = documento.createElement("deduccionesDeProduccionLimpia");
			for (ProveedorProduccionLimpia ppLimpia : modelo.getDeduccionesRebajasIR().getProveedoresProduccionLimpia()) {
				deduccionesDeProduccionLimpia = ppLimpia.exportar(documento, deduccionesDeProduccionLimpia);
			}
			deduccionesAdicionales.appendChild(deduccionesDeProduccionLimpia);
		}
		
		// Payments are flattened back into one pago element per payment, each carrying its
		// province, canton and parish codes before the payment's own fields.
		if (!modelo.getDeduccionesRebajasIR().getUbicacionesZonas().isEmpty()) {
			Element pagosTrabajadoresZonasDeprimidas = documento.createElement("pagosTrabajadoresZonasDeprimidas");
			for (UbicacionZona uz : modelo.getDeduccionesRebajasIR().getUbicacionesZonas()) {				
				String provincia = uz.getId();
				Element eProvincia = null;
				Element eCanton = null;
				Element eParroquia = null;

				List<UbicacionZona> listaCanton = uz.getUbicacionesInternas();
				for (UbicacionZona ubicacionZona2 : listaCanton) {
					String canton = ubicacionZona2.getId();
					
					List<UbicacionZona> listaParroq = ubicacionZona2.getUbicacionesInternas();
					for (UbicacionZona ubicacionZona3 : listaParroq) {
						String parroquia = ubicacionZona3.getId();
						List<InversionPagoTrabajador> listaipt = ubicacionZona3.getInversionesPagosTrabajadores();
						for (InversionPagoTrabajador inversionPagoTrabajador : listaipt) {
							Element pago = documento.createElement("pago");
							eProvincia = documento.createElement("provincia");
							eProvincia.setTextContent(provincia);
							eCanton = documento.createElement("canton");
							eCanton.setTextContent(canton);
							eParroquia = documento.createElement("parroquia");
							eParroquia.setTextContent(parroquia);
							
							pago.appendChild(eProvincia);
							pago.appendChild(eCanton);
							pago.appendChild(eParroquia);
							pago = inversionPagoTrabajador.exportar(documento, pago);
							pagosTrabajadoresZonasDeprimidas.appendChild(pago);
						}					
					}
				}
								
			}
			deduccionesAdicionales.appendChild(pagosTrabajadoresZonasDeprimidas);
		}
		
		// This uses the same rebate condition as existenDeduccionesAdicionales, so the rebate
		// element appears exactly when that check counts it.
		if (modelo.getDeduccionesRebajasIR().getRebajaIRZEDE().getValorIRConRebaja() != null 
			&&	modelo.getDatosInformante().getInformacionGeneral().isEsAdminOperZEDE() ) {
			Element rebajaTarifaRentaZede = documento.createElement("rebajaTarifaRentaZede");			
			rebajaTarifaRentaZede = modelo.getDeduccionesRebajasIR().getRebajaIRZEDE().exportar(documento, rebajaTarifaRentaZede);
			deduccionesAdicionales.appendChild(rebajaTarifaRentaZede);
		}
    }
    
    /**
     * Looks at each benefit's key field and at the exclusion list, but not at the tiene flags that
     * the export also requires.
     */
    private boolean existenBeneficiosAnticipoIR(ModeloBeneficiosTributarios modelo) {
    	if( modelo.getBeneficiosIR().getExoneracionCincoAnios().getFechaInicioOperacion() == null
    		&& modelo.getBeneficiosIR().getComercializacionDistribucionCombustible().getMargenTotal() == null
    		&& modelo.getBeneficiosIR().getAgroSilviCultura().getPlazoEtapaCrecimiento() == null
    		&& modelo.getBeneficiosIR().getDesarrolloSoftware().getPlazoEtapaDesarrollo() == null
    		&& modelo.getBeneficiosIR().getExclusionesCalculoAnticipoCOPCI().isEmpty()) {
    		return false;
    	}
    	return true;
    }
    
    /**
     * Each single-valued benefit needs both its flag and its key field. Its exportar receives the
     * wrapper and returns the element kept as the wrapper from then on.
     */
    private void exportarBeneficiosAnticipoIR(ModeloBeneficiosTributarios modelo,Document documento, Element rootElement) {
    	Element beneficiosAnticipoIR = documento.createElement("beneficiosAnticipoIR");
    	if(modelo.getBeneficiosIR().isTieneExoneracionCincoAnios()
    	   && modelo.getBeneficiosIR().getExoneracionCincoAnios().getFechaInicioOperacion() != null) {
    		beneficiosAnticipoIR = modelo.getBeneficiosIR().getExoneracionCincoAnios().exportar(documento, beneficiosAnticipoIR);
    	}
    	
    	if(modelo.getBeneficiosIR().isTieneComercializacionDistribucionCombustible()
    	   && modelo.getBeneficiosIR().getComercializacionDistribucionCombustible().getMargenTotal() != null) {
    		beneficiosAnticipoIR = modelo.getBeneficiosIR().getComercializacionDistribucionCombustible().exportar(documento, beneficiosAnticipoIR);
    	}
    	
    	if( modelo.getBeneficiosIR().isTieneAgroSilvicultura()
    		&& modelo.getBeneficiosIR().getAgroSilviCultura().getPlazoEtapaCrecimiento() != null) {
    		beneficiosAnticipoIR = modelo.getBeneficiosIR().getAgroSilviCultura().exportar(documento, beneficiosAnticipoIR);
    	}
    	
    	if(modelo.getBeneficiosIR().isTieneDesarrolloSoftware()
    	   && modelo.getBeneficiosIR().getDesarrolloSoftware().getPlazoEtapaDesarrollo() != null) {
    		beneficiosAnticipoIR = modelo.getBeneficiosIR().getDesarrolloSoftware().exportar(documento, beneficiosAnticipoIR);
    	}
    	
		// The wrapper is attached before the exclusions are added. Because DOM nodes are live, the
		// later appendChild still places the exclusions inside the document.
		rootElement.appendChild(beneficiosAnticipoIR);
    	
    	if(modelo.getBeneficiosIR().isTieneExclusionesCalculoAnticipoCOPCI() 
    	   && !modelo.getBeneficiosIR().getExclusionesCalculoAnticipoCOPCI().isEmpty()) {
    		Element exclusiones = documento.createElement("exclusiones");
    		for(ExclusionCalculoAnticipoCOPCI exclusionCalculoAnticipoCOPCI : modelo.getBeneficiosIR().getExclusionesCalculoAnticipoCOPCI()) {
    			exclusiones = exclusionCalculoAnticipoCOPCI.exportar(documento, exclusiones);
    		}
    		beneficiosAnticipoIR.appendChild(exclusiones);
    	}
    }
    
    /**
     * Returns true when there are banks abroad, or when there are ZEDE imports and the informant
     * is a ZEDE administrator or operator. Example: no banks, imports present and the flag false
     * gives false.
     */
    public boolean existenExoneracionesISD(ModeloBeneficiosTributarios modelo) {
    	if(modelo.getExoneracionesISD().getIfisExterior().isEmpty()
    	   && (modelo.getExoneracionesISD().getImportacionesZEDEs().isEmpty()
    	   ||  !modelo.getDatosInformante().getInformacionGeneral().isEsAdminOperZEDE())) {
    		return false;
    	}
    	return true;
    }
    
    /**
     * This is a public form of the emptiness test that exportar writes inline.
     */
    public boolean existenDiferimientosIR(ModeloBeneficiosTributarios modelo)
    {
        return !modelo.getDiferimientosIR().getDiferimientosPagoIR().isEmpty();
    }
    
    /**
     * Credits abroad are written whenever banks exist. ZEDE imports also need the ZEDE flag,
     * matching existenExoneracionesISD.
     */
    private void exportarExoneracionesISD(ModeloBeneficiosTributarios modelo, Document documento, Element rootElement) {
    	Element exoneracionesISD = documento.createElement("exoneracionesISD");
		rootElement.appendChild(exoneracionesISD);
		
		if (!modelo.getExoneracionesISD().getIfisExterior().isEmpty()) {
			Element exoneracionesISDCreditosExterior = documento.createElement("exoneracionesISDCreditosExterior");
			for (IFIExterior ifiExterior : modelo.getExoneracionesISD().getIfisExterior()) {
				exoneracionesISDCreditosExterior = ifiExterior.exportar(documento, exoneracionesISDCreditosExterior);
			}
			exoneracionesISD.appendChild(exoneracionesISDCreditosExterior);
		}
		
		if (!modelo.getExoneracionesISD().getImportacionesZEDEs().isEmpty()
			&& modelo.getDatosInformante().getInformacionGeneral().isEsAdminOperZEDE()) {
			Element exoneracionesISDImportacionesZede = documento.createElement("exoneracionesISDImportacionesZede");			
			for (ImportacionZEDE iZEDE : modelo.getExoneracionesISD().getImportacionesZEDEs()) {
				exoneracionesISDImportacionesZede = iZEDE.exportar(documento, exoneracionesISDImportacionesZede);
			}
			exoneracionesISD.appendChild(exoneracionesISDImportacionesZede);
		}
    }
    
    /**
     * Once called, this puts all four IR paths into the map, even those whose inner map stays
     * empty.
     */
    private void obtenerDatosExoneracionesIR(ModeloBeneficiosTributarios modelo,
												Hashtable<String, Hashtable<String, List<RigTmpArchivoDetalle>>> dataValidacion) {
    	
    	Hashtable<String, List<RigTmpArchivoDetalle>> dataDetalle = new Hashtable<>();

		int i = 0;
    	// There is one row per investment of each fund, numbered across all funds. A fund A with
    	// two investments and a fund B with one give rows "1" and "2" for A and "3" for B, and a
    	// fund with no investments gives no row.
    	for (FideicomisoFondo fondo : modelo.getExoneracionesIR().getFideicomisosFondos()) {
    		List<InversionFideicomisoFondo> inversiones = fondo.getInversiones();	
    		for (InversionFideicomisoFondo inversionFideicomisoFondo : inversiones) {
    			// The fund's fields are exported afresh for every investment, so each row starts
    			// with its own copy of the fund fields, followed by that investment's fields.
    			List<RigTmpArchivoDetalle> beneficioFondo =  fondo.exportarDetalle(null);
    			beneficioFondo = inversionFideicomisoFondo.exportarDetalle(beneficioFondo);
    			i++;
    			dataDetalle.put(String.valueOf(i), beneficioFondo);	
			}    		
		}  		
    	
    	dataValidacion.put(RUTA_DETALLE_EXONERACIONESIR_BENEFICIO_FONDO, dataDetalle);
    	
    	i = 0;
    	dataDetalle = new Hashtable<>();
    	// There is one row per capital or equity credit of each worker, built the same way: worker
    	// fields first, then the credit's fields.
    	for (Trabajador trab : modelo.getExoneracionesIR().getTrabajadores()) {

    		List<CreditoCapitalAccionario> creditosCaA = trab.getCreditosCapitalAccionario();   			
    		for (CreditoCapitalAccionario creditoCapitalAccionario : creditosCaA) {
    			List<RigTmpArchivoDetalle> credito = trab.exportarDetalle(null);  
    			credito = creditoCapitalAccionario.exportarDetalle(credito);
    			i++;
    			dataDetalle.put(String.valueOf(i), credito);	
			}    		
		}
    	
    	dataValidacion.put(RUTA_DETALLE_EXONERACIONESIR_CREDITO, dataDetalle);
    	
    	i = 0;
    	dataDetalle = new Hashtable<>();
    	// Subitem rows use the same numbers as the investment rows they come from, so an
    	// investment row and its subitems can be matched by key.
    	Hashtable<String, List<RigTmpArchivoDetalle>> mapSubpartidas = new Hashtable<>();
    	List<RigTmpArchivoDetalle> inversion = null;
    	List<RigTmpArchivoDetalle> subpartida = null;
    	for (LugarRealizacion lugar : modelo.getExoneracionesIR().getLugares()) {
    		List<LugarRealizacion> lugarProv = lugar.getLugaresInternos();
    		// Each row below gets its own list.
    		inversion = new ArrayList<>();
    		// These two starting lists are replaced inside the loops before any row is stored.
    		subpartida = new ArrayList<>();
    		
    		String provincia = lugar.getId();   		    		
    		for (LugarRealizacion lugarRealizacion2 : lugarProv) {
    			
    			String canton = lugarRealizacion2.getId();
    			List<LugarRealizacion> lugarParroquia = lugarRealizacion2.getLugaresInternos();
    			for (LugarRealizacion lugarRealizacion3 : lugarParroquia) {
    				
    				String parroquia = lugarRealizacion3.getId();
    				List<SectorEconomicoInversion> sectEconInv = lugarRealizacion3.getSectoresEconomicosInversion();
    				for (SectorEconomicoInversion sectorEconomicoInversion : sectEconInv) {
    					
    					String sectorInversion = sectorEconomicoInversion.getId();
    					
    					// The sector choice mirrors exportarExoneracionesIR, so the rows match the
    					// inversion elements one to one.
    					if (sectorInversion != null
    							&& sectorInversion.trim().equals("10")) {    						    						
    						// The sector's own fields are exported once into a fresh list and then
    						// copied for each substitution investment, so the rows never share a
    						// list.
    						List<RigTmpArchivoDetalle> datosSector = sectorEconomicoInversion.exportarDetalle(new ArrayList<>());
        					List<InversionSectorSustitucion> invSectSust = sectorEconomicoInversion.getInversionesSectorSustitucion();
        					for (InversionSectorSustitucion inversionSectorSustitucion : invSectSust) {
        						inversion = new ArrayList<>(datosSector);
        						String sectorSustitucion = inversionSectorSustitucion.getInformacionInversionSectorSustitucion().getSectorSustitucion();        						   						
                    			// In this branch the sector's fields come first, followed by
                    			// sectorSustitucion, sectorInversion, provincia, canton and
                    			// parroquia.
                    			inversion.add(new RigTmpArchivoDetalle("sectorSustitucion", sectorSustitucion, 0L, null));
                    			inversion.add(new RigTmpArchivoDetalle("sectorInversion", sectorInversion, 0L, null));
                    			inversion.add(new RigTmpArchivoDetalle("provincia", provincia, 0L, null));
                    			inversion.add(new RigTmpArchivoDetalle("canton", canton, 0L, null));
                    			inversion.add(new RigTmpArchivoDetalle("parroquia", parroquia, 0L, null));
                    			
                    			// Only a non-empty result is stored, under the same number as the
                    			// investment row. For example, investment row "4" with subitems
                    			// gives subitem entry "4", and a row without subitems has no
                    			// subitem key.
                    			subpartida = inversionSectorSustitucion.exportarDetalle(inversion);
                    			i++;
                    			dataDetalle.put(String.valueOf(i), inversion);
                    			
                    			if(!subpartida.isEmpty()) {
                    				mapSubpartidas.put(String.valueOf(i), subpartida);
                    			}	
                    			
        					}            											
						} else {
							// Other sectors place the four location fields first and the sector's
							// fields after them. The return value of exportarDetalle is not kept,
							// so the stored row is the list passed in.
							inversion = new ArrayList<>();
							inversion.add(new RigTmpArchivoDetalle("sectorInversion", sectorInversion, 0L, null));
	            			inversion.add(new RigTmpArchivoDetalle("provincia", provincia, 0L, null));
	            			inversion.add(new RigTmpArchivoDetalle("canton", canton, 0L, null));
	            			inversion.add(new RigTmpArchivoDetalle("parroquia", parroquia, 0L, null));
	            			sectorEconomicoInversion.exportarDetalle(inversion);
	            			
	            			i++;
	            			dataDetalle.put(String.valueOf(i), inversion);	
						}
    					
					}   				
				}	
			}    			
		}
    	
    	// Investments and their subitems are stored under two separate paths.
    	dataValidacion.put(RUTA_DETALLE_EXONERACIONESIR_INVERSION, dataDetalle);
		dataValidacion.put(RUTA_DETALLE_EXONERACIONESIR_INVERSION_SUBPART, mapSubpartidas);
    }
    
    private void obtenerDatosDeduccionesAdicionales(ModeloBeneficiosTributarios modelo,
			Hashtable<String, Hashtable<String, List<RigTmpArchivoDetalle>>> dataValidacion) {
    	
    	Hashtable<String, List<RigTmpArchivoDetalle>> dataDetalle = new Hashtable<>();

		int i = 0;
    	// Deductions give one row each, in list order, starting from no list.
    	for (DeduccionAdicional da : modelo.getDeduccionesRebajasIR().getDeduccionesAdicionales()) {
    		
    		List<RigTmpArchivoDetalle> listda =  da.exportarDetalle(null);
    		i++;
			dataDetalle.put(String.valueOf(i), listda);			   		
		}  		
    	
    	dataValidacion.put(RUTA_DETALLE_DEDUCCADICIONALES_DEDUCCION, dataDetalle);
    	
    	dataDetalle = new Hashtable<>();
    	i = 0;
    	// There is one row per clean production expense, with the supplier's fields exported again
    	// for each expense, followed by the expense's fields.
    	for (ProveedorProduccionLimpia ppl : modelo.getDeduccionesRebajasIR().getProveedoresProduccionLimpia()) {    		  		    		
    		List<GastoProduccionLimpia> listagpl = ppl.getGastosProduccionLimpia();   			
    		for (GastoProduccionLimpia gpl : listagpl) {
    			List<RigTmpArchivoDetalle> deduccionProduccionLimpia =  ppl.exportarDetalle(null); 
    			deduccionProduccionLimpia = gpl.exportarDetalle(deduccionProduccionLimpia);
    			i++;
    			dataDetalle.put(String.valueOf(i), deduccionProduccionLimpia);	
			} 
		}
    	
    	dataValidacion.put(RUTA_DETALLE_DEDUCCADICIONALES_DEDUCCIONPROD_LIMPIA, dataDetalle); 
    	
    	dataDetalle = new Hashtable<>();
    	i = 0;
    	// Payment rows list the province code first, then the canton and parish codes of their
    	// branch, and then the payment fields; each row has its own list.
    	for (UbicacionZona uz : modelo.getDeduccionesRebajasIR().getUbicacionesZonas()) {      		    		
    		List<UbicacionZona> listaProv = uz.getUbicacionesInternas();
    		// lista works as a stack holding the current branch. For province P, canton C, parish
    		// Q1 with two payments and parish Q2 with one, the rows are [P,C,Q1,...] twice and
    		// then [P,C,Q2,...]. Removing the last entry after each parish and again after each
    		// canton brings the stack back to [P].
    		List<RigTmpArchivoDetalle> lista = new ArrayList<>();    		
    		lista.add(new RigTmpArchivoDetalle("provincia", uz.getId(), 0L, null));    		
    		for (UbicacionZona uzCanton : listaProv) {    			    			
    			lista.add(new RigTmpArchivoDetalle("canton", uzCanton.getId(), 0L, null));  
    			List<UbicacionZona> listaParroq = uzCanton.getUbicacionesInternas();
    			for (UbicacionZona uzParroq : listaParroq) {      				
    				lista.add(new RigTmpArchivoDetalle("parroquia", uzParroq.getId(), 0L, null));  
    				List<InversionPagoTrabajador> listaipt = uzParroq.getInversionesPagosTrabajadores();
					for (InversionPagoTrabajador inversionPagoTrabajador : listaipt) {
						// Each payment gets a copy of the branch prefix, so fields added by
						// exportarDetalle never reach the shared stack.
						List<RigTmpArchivoDetalle> fila =  inversionPagoTrabajador.exportarDetalle(new ArrayList<>(lista));
						i++;
		    			dataDetalle.put(String.valueOf(i), fila);
					}
					// Drops this parish's code before the next parish is pushed.
					lista.remove(lista.size() - 1);
				}    			
				// Drops the canton's code, leaving only the province for the next canton.
				lista.remove(lista.size() - 1);
			}			
		}
    	
    	dataValidacion.put(RUTA_DETALLE_DEDUCCADICIONALES_PAGO, dataDetalle); 
    	dataDetalle = new Hashtable<>();
    	i = 0;    	
    	// The ZEDE rebate yields row "1" under the same condition as its export: a value is set
    	// and the informant is a ZEDE administrator or operator.
    	RebajaIRZEDE rZEDE = modelo.getDeduccionesRebajasIR().getRebajaIRZEDE();
    	if (rZEDE.getValorIRConRebaja() != null && modelo.getDatosInformante().getInformacionGeneral().isEsAdminOperZEDE()) {
    	List<RigTmpArchivoDetalle> listaZEDE =  rZEDE.exportarDetalle(null);
    	i++;
	    dataDetalle.put(String.valueOf(i), listaZEDE);
	    // The rebate path is added only when this row exists, so an absent rebate leaves no key
	    // rather than an empty map.
	    dataValidacion.put(RUTA_DETALLE_DEDUCCADICIONALES_REBAJA, dataDetalle);
    	}
    }
    
    /**
     * Each single-valued benefit yields row "1" under its path under the same conditions as its
     * export (flag set and key field filled). Only exclusions can give zero or many rows.
     */
    private void obtenerDatosBeneficiosAnticipoIR(ModeloBeneficiosTributarios modelo,
			Hashtable<String, Hashtable<String, List<RigTmpArchivoDetalle>>> dataValidacion) {
    	
    	// The counter never goes above 1 for the four single benefits; it only counts for the
    	// exclusions.
    	Hashtable<String, List<RigTmpArchivoDetalle>> dataDetalle = new Hashtable<>();	
		int i = 0; 			
    			ExoneracionCincoAnios eca = modelo.getBeneficiosIR().getExoneracionCincoAnios();
    	if (modelo.getBeneficiosIR().isTieneExoneracionCincoAnios() && eca.getFechaInicioOperacion() != null) {
    			List<RigTmpArchivoDetalle> listaeca = eca.exportarDetalle(null);  
    			i++;
    			dataDetalle.put(String.valueOf(i), listaeca);
		
 		
    	// The path is put only inside the condition, so a benefit that is absent or flagged off
    	// leaves no key.
    	dataValidacion.put(RUTA_DETALLE_BENEFICIOANTICIPO_IR_EX5ANIOS, dataDetalle);
    	}
    	
    	dataDetalle = new Hashtable<>();
    	i = 0;    			
    			ComercializacionDistribucionCombustible cdc = modelo.getBeneficiosIR().getComercializacionDistribucionCombustible();
    	if (modelo.getBeneficiosIR().isTieneComercializacionDistribucionCombustible() && cdc.getMargenTotal() != null) {
    			List<RigTmpArchivoDetalle> listacdc = cdc.exportarDetalle(null);  
    			i++;
    			dataDetalle.put(String.valueOf(i), listacdc);    			    		    	
    	
    	dataValidacion.put(RUTA_DETALLE_BENEFICIOANTICIPO_COMCOMBUSTIBLE, dataDetalle);
    	}
    	
    	dataDetalle = new Hashtable<>();
    	i = 0;    			
    			AgroSilviCultura asc = modelo.getBeneficiosIR().getAgroSilviCultura();
    	if (modelo.getBeneficiosIR().isTieneAgroSilvicultura() && asc.getPlazoEtapaCrecimiento() != null) {
    			List<RigTmpArchivoDetalle> listaasc = asc.exportarDetalle(null);  
    			i++;
    			dataDetalle.put(String.valueOf(i), listaasc);    	
    	
    	dataValidacion.put(RUTA_DETALLE_BENEFICIOANTICIPO_AGROSILVICULTURA, dataDetalle);
    	}
    	
    	dataDetalle = new Hashtable<>();
    	i = 0;    			
    			DesarrolloSoftware dsw = modelo.getBeneficiosIR().getDesarrolloSoftware();
    	if (modelo.getBeneficiosIR().isTieneDesarrolloSoftware() && dsw.getPlazoEtapaDesarrollo() != null) {
    			List<RigTmpArchivoDetalle> listadsw = dsw.exportarDetalle(null);  
    			i++;
    			dataDetalle.put(String.valueOf(i), listadsw);
    	
    	dataValidacion.put(RUTA_DETALLE_BENEFICIOANTICIPO_DESARROLLOSW, dataDetalle);
    	}
    	
    	dataDetalle = new Hashtable<>();
    	i = 0;    		
		// Exclusions are numbered in list order and do not check the exclusions flag that the
		// export uses.
		for(ExclusionCalculoAnticipoCOPCI ecaCOPCI : modelo.getBeneficiosIR().getExclusionesCalculoAnticipoCOPCI() )		{
    			List<RigTmpArchivoDetalle> listaecaCOPCI = ecaCOPCI.exportarDetalle(null);  
    			i++;
    			dataDetalle.put(String.valueOf(i), listaecaCOPCI);
		}
		
		// The exclusion path is always added, even with an empty inner map.
		dataValidacion.put(RUTA_DETALLE_BENEFICIOANTICIPO_EXCLUSION, dataDetalle);
    }
    
    private void obtenerDatosExoneracionesISD(ModeloBeneficiosTributarios modelo,
			Hashtable<String, Hashtable<String, List<RigTmpArchivoDetalle>>> dataValidacion) {
    	
    	Hashtable<String, List<RigTmpArchivoDetalle>> dataDetalle = new Hashtable<>();
    	
    	int i = 0;
    	// The credits-abroad path is added only when there are banks.
    	if(!modelo.getExoneracionesISD().getIfisExterior().isEmpty() ) {  	
    		for (IFIExterior dpIR : modelo.getExoneracionesISD().getIfisExterior()) {
    	    				
    			for (CreditoExterior ce : dpIR.getCreditosExterior()) {
    				
    				for (TransferenciaExterior te : ce.getTransferenciasExterior()) {
    					// There is one row per transfer. Bank, credit and transfer fields are
    					// chained, in that order, into a list rebuilt for each transfer. A bank
    					// with two credits holding one and three transfers gives rows "1" to "4".
    					List<RigTmpArchivoDetalle> dd = dpIR.exportarDetalle(null); 
    					dd = ce.exportarDetalle(dd);
    					dd = te.exportarDetalle(dd);
    					
    					i++;
    	    			dataDetalle.put(String.valueOf(i), dd);
					}    				
				}
			}
    		dataValidacion.put(RUTA_DETALLE_EXOERACIONES_ISD_EXISDCREDEXTERIOR, dataDetalle);
		}		
    	  	
    	dataDetalle = new Hashtable<>();
    	i = 0;
    	// ZEDE import rows follow the same flag condition as their export.
    	if(!modelo.getExoneracionesISD().getImportacionesZEDEs().isEmpty() 
    	   && modelo.getDatosInformante().getInformacionGeneral().isEsAdminOperZEDE())	{ 		    	  		
    		for(ImportacionZEDE iZEDE : modelo.getExoneracionesISD().getImportacionesZEDEs()) {
    			List<RigTmpArchivoDetalle> listaecaCOPCI = iZEDE.exportarDetalle(null);
    			i++;
    			dataDetalle.put(String.valueOf(i), listaecaCOPCI);
    		}
    		
    		dataValidacion.put(RUTA_DETALLE_EXOERACIONES_ISD_EXONERAZEDE, dataDetalle);
    	}
	}
	
	/**
	 * Collects validation messages. The informant is always validated, and the additional
	 * deductions only when the ZEDE rebate applies, meaning a value is set and the informant is a
	 * ZEDE administrator or operator. Advance-payment benefits are always validated. The
	 * exemption, deferral and ISD sections have no validation call in this method.
	 */
	public ResultadoValidacion validarAnexo(ModeloBeneficiosTributarios modelo) {
		
		ResultadoValidacion rv = new ResultadoValidacion();
		// The informant's result becomes the collector that the other sections' messages are added
		// to.
		rv = modelo.getDatosInformante().validar();    	
    	if(existenDeduccionesAdicionales(modelo) 
    		&& (modelo.getDeduccionesRebajasIR().getRebajaIRZEDE().getValorIRConRebaja() != null) 
    			&& modelo.getDatosInformante().getInformacionGeneral().isEsAdminOperZEDE()) {
    		rv.incluirMensajesValidacion(modelo.getDeduccionesRebajasIR().validar());
    	}
    	rv.incluirMensajesValidacion(modelo.getBeneficiosIR().validar());
    	
		// The combined messages are finished by completarValidacionVariosMensajes before being
		// returned.
		return rv.completarValidacionVariosMensajes();
	}
	
	/**
	 * Creates an empty DOM document with the default JAXP factory. If the builder cannot be
	 * configured, the stack trace is printed and null is returned.
	 */
	private Document obtenerDoc() {
		Document document = null;
		DocumentBuilder docBuilder = null;
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			docBuilder = docBuilderFactory.newDocumentBuilder();
			document = docBuilder.newDocument();

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		return document;
	}	
}
