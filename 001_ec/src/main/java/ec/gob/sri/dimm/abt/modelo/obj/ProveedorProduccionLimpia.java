package ec.gob.sri.dimm.abt.modelo.obj;

import ec.gob.sri.anexo.prepersistencia.modelo.RigTmpArchivoDetalle;
import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.abt.modelo.NemonicoCatalogoEnum;
import ec.gob.sri.dimm.abt.modelo.obj.util.AyudanteImportacionExportacion;
import ec.gob.sri.dimm.abt.modelo.obj.validable.GastoProduccionLimpia;
import ec.gob.sri.dimm.abt.modelo.obj.validable.InformacionProveedor;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesor;
import ec.gob.sri.dimm.api.modelo.persistencia.DetalleExportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Exportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;
import ec.gob.sri.dimm.data.impl.DataCatalogos;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A supplier together with its clean-production expenses. Each import adds one expense. Export
 * writes one deduccionProduccionLimpia element per expense and repeats the supplier's
 * identification in each.
 */
public class ProveedorProduccionLimpia extends ObjetoModeloSucesor<DeduccionesRebajasIR> implements Importable, Exportable, DetalleExportable {

	/** Constante serialVersionUID */
	private static final long serialVersionUID = 1547799244647689751L;

	/** Propiedad gastosProduccionLimpia */
	public static final String CC_GASTOS_PRODUCCION_LIMPIA = "gastosProduccionLimpia";

	/** Atributo informacionProveedor */
	private final InformacionProveedor informacionProveedor;

	/** Lista de detalles de los gastos de produccion limpia */
	private final List<GastoProduccionLimpia> gastosProduccionLimpia;

	/**
	 * The supplier information belongs to this object from construction. Only the expense list
	 * changes afterwards.
	 */
	public ProveedorProduccionLimpia() {
		super();
		this.informacionProveedor = new InformacionProveedor();
		this.informacionProveedor.setPropietario(this);
		this.gastosProduccionLimpia = new ArrayList<>();
	}

	/**
	 * @return valor de la propiedad informacionProveedor{@link #informacionProveedor}
	 */
	public InformacionProveedor getInformacionProveedor() {
		return this.informacionProveedor;
	}

	/**
	 * @return valor de la propiedad gastosProduccionLimpia{@link #gastosProduccionLimpia}
	 */
	public List<GastoProduccionLimpia> getGastosProduccionLimpia() {
		return this.gastosProduccionLimpia;
	}

	/**
	 * Agrega un gasto de produccion limpia a la coleccion de gastos asociados al proveedor
	 * @param gasto
	 */
	public void agregarGastoProduccionLimpia(final GastoProduccionLimpia gasto) {
		// The owner is set before adding, so listeners notified below see an expense already
		// linked to this supplier.
		gasto.setPropietario(this);
		this.gastosProduccionLimpia.add(gasto);
		firePropertyChange(CC_GASTOS_PRODUCCION_LIMPIA, null, this.gastosProduccionLimpia);
	}

	/**
	 * Elimina el gasto seleccionado incluyendo una notificacion de listener para refrescar automaticamente la pantalla
	 *
	 * @param gasto gasto a eliminar
	 * @return true, si se eliminó el gasto de la lista.
	 */
	public boolean eliminarGastoProduccionLimpia(final GastoProduccionLimpia gasto) {
		final boolean eliminado = this.gastosProduccionLimpia.remove(gasto);
		if (eliminado) {
			firePropertyChange(CC_GASTOS_PRODUCCION_LIMPIA, null, this.gastosProduccionLimpia);
		}
		return eliminado;
	}

	/**
	 *  Genera el objeto de GastoProduccionLimpia de acuerdo al elemento ingresado
	 *
	 *  @param elemento
	 *  @param mapaData
	 */
	@Override
	public Object importar(final Element elemento, final Map<String, Element> mapaData) {

		// Each call builds one expense from the element and appends it. Supplier identification is
		// not read here.
		final GastoProduccionLimpia gpl = new GastoProduccionLimpia();
		Element eValor = null;

		// Importo tipoGasto
		NodeList valorList = elemento.getElementsByTagName("tipoGasto");
		// tipoGasto, destinoGasto, baseImponibleGasto and valorDepreciacion are required. If any
		// is missing, item(0) is null and getTextContent throws NullPointerException.
		eValor = (Element) (valorList.item(0));
		// The code is stored untrimmed, while the catalogue description is looked up with the
		// trimmed text.
		gpl.setTipoGasto(eValor.getTextContent());

		// Descripcion tipoGasto
		gpl.setDescripcionTipoGasto(DataCatalogos.obtenerNombreDetalleCatalogo(NemonicoCatalogoEnum.TIPO_GASTO.getNemonico(),
				eValor.getTextContent().trim()));

		// Importo destinoGasto
		valorList = elemento.getElementsByTagName("destinoGasto");
		eValor = (Element) (valorList.item(0));
		gpl.setDestinoGasto(eValor.getTextContent());

		// Descripcion destinoGasto
		gpl.setDescripcionDestinoGasto(DataCatalogos.obtenerNombreDetalleCatalogo(NemonicoCatalogoEnum.DESTINO_GASTO.getNemonico(),
				eValor.getTextContent().trim()));

		// Importo baseImponibleGasto
		valorList = elemento.getElementsByTagName("baseImponibleGasto");
		eValor = (Element) (valorList.item(0));
		// Double.parseDouble expects a dot as the decimal separator. "1500.50" gives 1500.5, and
		// "1500,50" throws NumberFormatException.
		gpl.setBaseImponible(Double.parseDouble(eValor.getTextContent()));

		// Importo valorDepreciacion
		valorList = elemento.getElementsByTagName("valorDepreciacion");
		eValor = (Element) (valorList.item(0));
		// The valorDepreciacion tag is stored as deduccionAdicional, and export writes it back
		// under the same tag.
		gpl.setDeduccionAdicional(Double.parseDouble(eValor.getTextContent()));

		// Optional tags: when one is absent, item(0) returns null and the field keeps its default.
		valorList = elemento.getElementsByTagName("numeroAutorizacion");
		// Valida si la etiqueta existe en el xml
		if (valorList != null) {
			eValor = (Element) (valorList.item(0));
			// Importo el numero de autorizacion
			if (eValor != null) {
				gpl.setNumeroAutorizacion(eValor.getTextContent());
			}
		}
		valorList = elemento.getElementsByTagName("fechaAutorizacion");
		// Valida si la etiqueta existe en el xml
		if (valorList != null) {
			final Element eFecha = (Element) (valorList.item(0));
			// Importo la fecha de Autorizacion
			if (eFecha != null && !StringUtil.isNullOrEmpty(eFecha.getTextContent())) {
				gpl.setFechaAutorizacion(AyudanteImportacionExportacion.importarFecha(eFecha));
			}
		}
		// This sets the owner and fires the list-change event. The supplier is returned, not the
		// new expense.
		agregarGastoProduccionLimpia(gpl);
		return this;
	}

	/**
	 * Genera el objeto de detalle completo de ProveedorProduccionLimpia de acuerdo al modelo de la aplicacion
	 *
	 * @param documento
	 * @param elemento
	 */
	@Override
	public Element exportar(final Document documento, final Element elemento) {
		// With an empty list, nothing is appended and elemento comes back unchanged.
		final List<GastoProduccionLimpia> listagpl = getGastosProduccionLimpia();

		for (final GastoProduccionLimpia gastoProduccionLimpia : listagpl) {

			final Element deduccionProduccionLimpia = documento.createElement("deduccionProduccionLimpia");

			final Element tipoIdProveedor = documento.createElement("tipoIdProveedor");
			tipoIdProveedor.setTextContent(getInformacionProveedor().getTipoIdentificacion());

			final Element idProveedor = documento.createElement("idProveedor");
			idProveedor.setTextContent(getInformacionProveedor().getIdentificacion());

			final Element tipoGasto = documento.createElement("tipoGasto");
			tipoGasto.setTextContent(gastoProduccionLimpia.getTipoGasto());

			final Element destinoGasto = documento.createElement("destinoGasto");
			destinoGasto.setTextContent(gastoProduccionLimpia.getDestinoGasto());

			final Element baseImponibleGasto = documento.createElement("baseImponibleGasto");
			// Amounts are written with 2 decimals.
			AyudanteImportacionExportacion.exportarDouble(gastoProduccionLimpia.getBaseImponible(), baseImponibleGasto, 2);

			final Element valorDepreciacion = documento.createElement("valorDepreciacion");
			AyudanteImportacionExportacion.exportarDouble(gastoProduccionLimpia.getDeduccionAdicional(), valorDepreciacion, 2);

			// Both optional elements are always created, but they are appended only when their
			// value is non-null.
			final Element fechaAutorizacion = documento.createElement("fechaAutorizacion");
			// Condicion para exportar fechaAutorizacion
			if (existeFecha(gastoProduccionLimpia)) {
				AyudanteImportacionExportacion.exportarFecha(gastoProduccionLimpia.getFechaAutorizacion(), fechaAutorizacion);
			}

			final Element numeroAutorizacion = documento.createElement("numeroAutorizacion");
			// Condicion para exportar numeroAutorizacion
			if (existeNumAuth(gastoProduccionLimpia)) {
				numeroAutorizacion.setTextContent(gastoProduccionLimpia.getNumeroAutorizacion());
			}

			// Children are appended in this fixed order. Reordering these lines changes the XML
			// produced.
			deduccionProduccionLimpia.appendChild(tipoIdProveedor);
			deduccionProduccionLimpia.appendChild(idProveedor);
			deduccionProduccionLimpia.appendChild(tipoGasto);
			deduccionProduccionLimpia.appendChild(destinoGasto);
			deduccionProduccionLimpia.appendChild(baseImponibleGasto);
			deduccionProduccionLimpia.appendChild(valorDepreciacion);
			if (existeFecha(gastoProduccionLimpia)) {
				deduccionProduccionLimpia.appendChild(fechaAutorizacion);
			}
			if (existeNumAuth(gastoProduccionLimpia)) {
				deduccionProduccionLimpia.appendChild(numeroAutorizacion);
			}
			elemento.appendChild(deduccionProduccionLimpia);
		}
		return elemento;
	}
	/**
	 * Verifica si la fecha existe
	 * @param gastoProduccionLimpia
	 * @return
	 */
	private boolean existeFecha(final GastoProduccionLimpia gastoProduccionLimpia) {
		if (gastoProduccionLimpia.getFechaAutorizacion() != null) {
			return true;
		}
		return false;
	}
	/**
	 * Verifica si el numero de autorizacion exite
	 * @param gastoProduccionLimpia
	 * @return
	 */
	private boolean existeNumAuth(final GastoProduccionLimpia gastoProduccionLimpia) {
		if (gastoProduccionLimpia.getNumeroAutorizacion() != null) {
			return true;
		}
		return false;
	}

	@Override
	public List<RigTmpArchivoDetalle> exportarDetalle(final List<RigTmpArchivoDetalle> dataDetalle) {

		// The dataDetalle argument is not used. The result is a new list holding only the
		// supplier's identification type and number, not the expenses.
		final List<RigTmpArchivoDetalle> lista = new ArrayList<>();
		// Agregamos el tipo de identi del proveedor al detalle
		lista.add(new RigTmpArchivoDetalle("tipoIdProveedor", getInformacionProveedor().getTipoIdentificacion(), 0L, null));
		// Agregamos la identidad del proveedor al detalle
		lista.add(new RigTmpArchivoDetalle("idProveedor", getInformacionProveedor().getIdentificacion(), 0L, null));

		return lista;
	}
}
