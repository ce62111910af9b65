package ec.gob.sri.dimm.abt.modelo.obj;

import ec.gob.sri.dimm.api.logger.PluginLogger;
import ec.gob.sri.dimm.api.modelo.ElementoJerarquico;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesor;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;
import ec.gob.sri.dimm.data.impl.DataCatalogos;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Clase que representa el objeto de negocio cuyo elemento superior, puede ser un objeto de negocio del mismo tipo, por
 * lo cual implementa la interface {@link ElementoJerarquico}
 * <p>
 * Las provincias y cantones contienen lugares internos; las parroquias contienen sectores económicos de inversión.
 */
public class LugarRealizacion extends ObjetoModeloSucesor<ExoneracionesIR> implements ElementoJerarquico<LugarRealizacion>, Importable {

	/** Constante serialVersionUID */
	private static final long serialVersionUID = 7558864172748433534L;

	/** Constante CC_LUGARES_INTERNOS */
	public static final String CC_LUGARES_INTERNOS = "lugaresInternos";

	/** Constante CC_SECTORES_ECONOMICOS_INVERSION */
	public static final String CC_SECTORES_ECONOMICOS_INVERSION = "sectoresEconomicosInversion";

	/**
	 * The type decides which child list exists: PROVINCIA and CANTON hold inner places, PARROQUIA
	 * holds investment economic sectors.
	 */
	public static enum TipoLugar {
		PROVINCIA, CANTON, PARROQUIA
	}

	/** Propiedad id */
	private String id;
	/** Propiedad nombre */
	private String nombre;
	/** Propiedad # Lista de lugares internos de la provincia o cantón */
	private List<LugarRealizacion> lugaresInternos;
	/** Codigo sectores Economicos Inversion */
	private List<SectorEconomicoInversion> sectoresEconomicosInversion;

	/** Propiedad tipo lugar */
	private final TipoLugar tipo;
	/** Atributo elementoSuperior */
	private LugarRealizacion elementoSuperior;

	/**
	 * Construye un objeto de tipo LugarRealizacion
	 *
	 * @param tipo tipo de lugar
	 */
	public LugarRealizacion(final TipoLugar tipo) {
		super();
		this.tipo = tipo;
		// Only one of the two lists is created, and the other stays null. The getters and the
		// add/remove methods check the type first so they never touch the null list.
		if (this.tipo == TipoLugar.PARROQUIA) {
			this.sectoresEconomicosInversion = new ArrayList<SectorEconomicoInversion>();
		} else {
			this.lugaresInternos = new ArrayList<LugarRealizacion>();
		}
	}

	/**
	 * @return valor de la propiedad id{@link #id}
	 */
	public String getId() {
		return this.id;
	}

	/**
	 * @param id el id a establecer
	 */
	public void setId(final String id) {
		this.id = id;
	}

	/**
	 * @return valor de la propiedad nombre{@link #nombre}
	 */
	public String getNombre() {
		return this.nombre;
	}

	/**
	 * @param nombre el nombre a establecer
	 */
	public void setNombre(final String nombre) {
		this.nombre = nombre;
	}

	/**
	 * @return valor de la propiedad tipo{@link #tipo}
	 */
	public TipoLugar getTipo() {
		return this.tipo;
	}

	/**
	 * @return valor de la propiedad lugaresInternos{@link #lugaresInternos}
	 */
	public List<LugarRealizacion> getLugaresInternos() {
		// A parish gets a new empty list on every call. Adding to it changes nothing in this
		// object.
		if (this.tipo == TipoLugar.PARROQUIA) {
			return new ArrayList<LugarRealizacion>();
		}
		return this.lugaresInternos;
	}

	/**
	 * @return valor de la propiedad sectoresEconomicosInversion{@link #sectoresEconomicosInversion}
	 */
	public List<SectorEconomicoInversion> getSectoresEconomicosInversion() {
		// Same rule as the inner places: any type other than PARROQUIA gets a throwaway empty
		// list.
		if (this.tipo != TipoLugar.PARROQUIA) {
			return new ArrayList<SectorEconomicoInversion>();
		}
		return this.sectoresEconomicosInversion;
	}

	/**
	 * @param elementoSuperior el elementoSuperior a establecer
	 */
	@Override
	public void setElementoSuperior(final LugarRealizacion elementoSuperior) {
		this.elementoSuperior = elementoSuperior;
	}

	/**
	 * @return valor de la propiedad elementoSuperior{@link #elementoSuperior}
	 */
	@Override
	public LugarRealizacion getElementoSuperior() {
		return this.elementoSuperior;
	}

	/**
	 * @return nombre del objeto modelo para la capa de presentación
	 */
	public String getLeyenda() {
		return getNombre();
	}

	/**
	 * Agrega el lugar a su colección de lugares
	 *
	 * @param lugar Lugar a agregar
	 */
	public void agregarLugarInterno(final LugarRealizacion lugar) {
		// Parishes ignore the call silently, and the child is left without an owner or parent.
		if (this.tipo == TipoLugar.PARROQUIA) {
			return;
		}
		// The child shares this place's owner rather than having this place as owner. Its
		// hierarchical parent is set to this place.
		lugar.setPropietario(getPropietario());
		lugar.setElementoSuperior(this);
		this.lugaresInternos.add(lugar);
		// The list is changed in place, so there is no earlier copy to pass as the old value.
		firePropertyChange(CC_LUGARES_INTERNOS, null, this.lugaresInternos);
	}

	/**
	 * Elimina el lugar de su lista de lugares
	 *
	 * @param lugar Lugar a eliminar
	 * @return true, si se eliminó el lugar de la lista.
	 */
	public boolean quitarLugarInterno(final LugarRealizacion lugar) {
		if (this.tipo == TipoLugar.PARROQUIA) {
			return false;
		}
		// remove relies on equals, which compares ids only. The first entry with the same id is
		// removed, even if it is a different instance.
		final boolean eliminado = this.lugaresInternos.remove(lugar);
		if (eliminado) {
			firePropertyChange(CC_LUGARES_INTERNOS, null, this.lugaresInternos);
		}
		return eliminado;
	}

	/**
	 * Agrega el sector economico al lugar
	 *
	 * @param sectorEconomico Sector a agregar
	 */
	public void agregarSectorEconomicoInversion(final SectorEconomicoInversion sectorEconomico) {
		if (this.tipo != TipoLugar.PARROQUIA) {
			return;
		}
		// Unlike inner places, a sector's owner is this parish itself.
		sectorEconomico.setPropietario(this);
		this.sectoresEconomicosInversion.add(sectorEconomico);
		firePropertyChange(CC_SECTORES_ECONOMICOS_INVERSION, null, this.sectoresEconomicosInversion);
	}

	/**
	 * Elimina el sector economico de la lista de sectores
	 *
	 * @param sectorEconomico Sector a eliminar
	 * @return true, si se eliminó el sector de la lista.
	 */
	public boolean quitarSectorEconomicoInversion(final SectorEconomicoInversion sectorEconomico) {
		if (this.tipo != TipoLugar.PARROQUIA) {
			return false;
		}
		final boolean eliminado = this.sectoresEconomicosInversion.remove(sectorEconomico);
		if (eliminado) {
			firePropertyChange(CC_SECTORES_ECONOMICOS_INVERSION, null, this.sectoresEconomicosInversion);
		}
		return eliminado;
	}

	/**
	 * For CANTON and PARROQUIA, id must already hold the parent's code (province or canton) before
	 * this is called. That code is used for the catalogue lookup and then overwritten with the
	 * element's own code.
	 */
	@Override
	public Object importar(final Element elemento, final Map<String, Element> mapaData) {
		Element eValor = null;

		if (this.tipo == TipoLugar.PROVINCIA) {
			// Obtengo el Id
			final NodeList valorList = elemento.getElementsByTagName("provincia");
			// If the tag is missing, item(0) returns null and the next line throws
			// NullPointerException.
			eValor = (Element) (valorList.item(0));
			// The province id is assigned first because it is the key for the name lookup below.
			this.id = eValor.getTextContent();

			final DataCatalogos dc = new DataCatalogos();
			// Obtengo las descripciones
			this.nombre = dc.obtenerProvincias().get(this.getId());
		} else if (this.tipo == TipoLugar.CANTON) {

			// Obtengo el Id
			final NodeList valorList = elemento.getElementsByTagName("canton");
			eValor = (Element) (valorList.item(0));

			// Obtengo las descripciones
			final DataCatalogos dc = new DataCatalogos();
			// This must run before id is replaced. After the swap, getId() would return the
			// canton's own code instead of its province's.
			this.nombre = dc.obtenerCantonesPorProvincia(this.getId()).get(eValor.getTextContent());

			this.id = eValor.getTextContent();

		} else if (this.tipo == TipoLugar.PARROQUIA) {

			// Obtengo el Id
			final NodeList valorList = elemento.getElementsByTagName("parroquia");
			eValor = (Element) (valorList.item(0));

			// Obtengo las descripciones
			final DataCatalogos dc = new DataCatalogos();
			// Same order as CANTON: the parent canton code in id selects the parish catalogue.
			this.nombre = dc.obtenerParroquiasPorCanton(this.getId()).get(eValor.getTextContent());

			this.id = eValor.getTextContent();

		}
		return this;
	}

	/**
	 * Método que compara la identidad para los elemnentos de lugar donde se aplicaron los beneficios.
	 *
	 * @param obj
	 * @return resultado de la comparación.
	 */
	@Override
	public boolean equals(final Object obj) {
		boolean respuesta = false;

		// Identity is the id alone; the name, type and parent are ignored.
		if (obj instanceof LugarRealizacion && obj != null) {
			respuesta = this == obj || (this.getId() != null && this.getId().equals(((LugarRealizacion) obj).getId()));

		} else {
			respuesta = false;
		}

		// This logs on every comparison, including each element that List.remove compares.
		PluginLogger.logInfo("equals() --> respuesta:" + respuesta, "ec.gob.sri.dimm.abt.modelo");
		return respuesta;
	}

}
