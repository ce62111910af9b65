/*
 * Models one economic sector of investment under a LugarRealizacion and moves it between the
 * model, XML and a flat detail list. importar reads a sector node. Depending on the sector id, it
 * fills either the single InversionSectorEconomico or builds one InversionSectorSustitucion with
 * its subpartidas and TNAN codes, and then looks up the sector name in the SECTOR_ECONOMICO
 * catalog. exportar and exportarDetalle write only the amount and first-income year held in
 * inversionSectorEconomico. Changes to the substitution list go through the agregar and eliminar
 * methods, so listeners receive a CC_INVERSIONES_SECTOR_SUSTITUCION event.
 */
package ec.gob.sri.dimm.abt.modelo.obj;

import ec.gob.sri.anexo.prepersistencia.modelo.RigTmpArchivoDetalle;
import ec.gob.sri.dimm.abt.modelo.NemonicoCatalogoEnum;
import ec.gob.sri.dimm.abt.modelo.obj.util.AyudanteImportacionExportacion;
import ec.gob.sri.dimm.abt.modelo.obj.validable.InversionSectorEconomico;
import ec.gob.sri.dimm.api.logger.PluginLogger;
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
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SectorEconomicoInversion extends ObjetoModeloSucesor<LugarRealizacion> implements Importable, Exportable,
        DetalleExportable {

    private static final long serialVersionUID = -3110662237907008514L;
    /**
     * Property name fired to listeners whenever the substitution investment list gains or loses an
     * entry.
     */
    public static final String CC_INVERSIONES_SECTOR_SUSTITUCION = "inversionesSectorSustitucion";
    private String id;
    private String nombre;
    /**
     * Created once in the constructor with this object as owner; importar writes into it only when
     * the sector id is not "10".
     */
    private final InversionSectorEconomico inversionSectorEconomico;
    /**
     * Entries should come in through agregarInversionSectorSustitucion so each gets this object as
     * owner; the getter returns the live list, and adding to it directly fires no event.
     */
    private final List<InversionSectorSustitucion> inversionesSectorSustitucion;

    public SectorEconomicoInversion() {
        inversionSectorEconomico = new InversionSectorEconomico();
        inversionSectorEconomico.setPropietario(this);
        inversionesSectorSustitucion = new ArrayList<>();
    }

    /* - - - Getters - - - */
    public String getId() {
        return id;
    }

    /* - - - Setters - - - */
    public void setId(String id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public InversionSectorEconomico getInversionSectorEconomico() {
        return inversionSectorEconomico;
    }

    public List<InversionSectorSustitucion> getInversionesSectorSustitucion() {
        return inversionesSectorSustitucion;
    }

    /**
     * Sets the owner before storing, then fires with a null old value so listeners see a change
     * even though the list reference passed as new value is the same object.
     */
    public void agregarInversionSectorSustitucion(InversionSectorSustitucion inversion) {
        inversion.setPropietario(this);
        inversionesSectorSustitucion.add(inversion);
        firePropertyChange(CC_INVERSIONES_SECTOR_SUSTITUCION, null, inversionesSectorSustitucion);
    }

    /**
     * Removal relies on the list's equals; the event fires only when something was actually
     * removed, and an absent entry just returns false.
     */
    public boolean eliminarInversionSectorSustitucion(InversionSectorSustitucion inversionSectorSustitucionSeleccionada) {
        boolean eliminado = inversionesSectorSustitucion.remove(inversionSectorSustitucionSeleccionada);
        if (eliminado) {
            firePropertyChange(CC_INVERSIONES_SECTOR_SUSTITUCION, null, inversionesSectorSustitucion);
        }
        return eliminado;
    }

    @Override
    public Object importar(Element elemento, Map<String, Element> mapaData) {
        NodeList valorList = null;
        // obtiene sectorSustitucion
        valorList = elemento.getElementsByTagName("sectorSustitucion");
        Element eSectorSustitucion = (Element) valorList.item(0);

        // obtiene monto inversion
        valorList = elemento.getElementsByTagName("monto");
        Element eMonto = (Element) valorList.item(0);

        // obtiene año primeros ingresos
        valorList = elemento.getElementsByTagName("anio");
        Element eIngresos = (Element) valorList.item(0);

        // obtiene sector económico
        valorList = elemento.getElementsByTagName("sectorInversion");
        Element eSectorInversion = (Element) valorList.item(0);
        // setId
        setId(eSectorInversion.getTextContent().trim());

        PluginLogger.logInfo("importar() -->eSectorInversion::" + getId() + ", eSectorSustitucion:" + eSectorSustitucion.getTextContent(), "ec.gob.sri.dimm.abt.modelo");

        // With id "10" the amount and year go into a new InversionSectorSustitucion and
        // inversionSectorEconomico keeps whatever values it had; any other id writes them into
        // inversionSectorEconomico and adds no substitution entry.
        if (getId() != null && getId().equals("10")) {
            // Si el sector económico es el 10 agrega una inversión sector sustitución
            InversionSectorSustitucion iss = new InversionSectorSustitucion();
            // setSectorSustitucion
            iss.getInformacionInversionSectorSustitucion().setSectorSustitucion(eSectorSustitucion.getTextContent().trim());
            // setMontoInversion
            iss.getInformacionInversionSectorSustitucion().setMontoInversion(Double.parseDouble(eMonto.getTextContent()));
            // setPrimerAnioIngresos
            iss.getInformacionInversionSectorSustitucion().setPrimerAnioIngresos(Integer.parseInt(eIngresos.getTextContent()));
            // Obtiene el sector de sustitución consultando al catálogo SECTORES_EXPORTACIONES
            iss.getInformacionInversionSectorSustitucion().setDescripcionSectorSustitucion(DataCatalogos.obtenerNombreDetalleCatalogo(NemonicoCatalogoEnum.SECTORES_EXPORTACIONES.getNemonico(), eSectorSustitucion.getTextContent().trim()));
            // obtiene lista de subpartidas nodo subpartida
            valorList = elemento.getElementsByTagName("subpartida");
            // getElementsByTagName searches all descendants of elemento, so every subpartida below
            // it is taken, in document order.
            if (valorList != null) {
                for (int j = 0; j < valorList.getLength(); j++) {
                    Node nodoSub = valorList.item(j);
                    if (nodoSub.getNodeType() == Node.ELEMENT_NODE) {
                        SubpartidaTNAN sub = new SubpartidaTNAN(SubpartidaTNAN.TipoSubpartidaTNAN.SUBPARTIDA);
                        Element elemSub = (Element) nodoSub;
                        // The subpartida gets its owner first, so its TNAN codes take that owner.
                        iss.agregarSubpartida(sub);
                        agregarSubPart(elemSub, sub);
                    }
                }
            }
            // Added only after all subpartidas are attached, so the single change event carries
            // the complete entry.
            agregarInversionSectorSustitucion(iss);
        } else {
            // setMontoInversion
            inversionSectorEconomico.setMontoInversion(Double.parseDouble(eMonto.getTextContent()));
            // setPrimerAnioIngresos
            inversionSectorEconomico.setPrimerAnioIngresos(Integer.parseInt(eIngresos.getTextContent()));
        }

        // setNombre Obtiene el sector económico consultando al catálogo SECTOR_ECONOMICO
        setNombre(DataCatalogos.obtenerNombreDetalleCatalogo(NemonicoCatalogoEnum.SECTOR_ECONOMICO.getNemonico(), getId()));
        return this;
    }

    /**
     * Fills one SUBPARTIDA node: its code comes from the first num descendant, untrimmed, and it
     * gets one CODIGO_TNAN child per codigoTNAN descendant; for example, three codigoTNAN tags
     * yield three children, each taking the owner sub has at that moment.
     */
    private void agregarSubPart(Element elemSub, SubpartidaTNAN sub) {
        Element eValor;
        NodeList valorListSub;
        // obtiene num de nodo subpartida
        valorListSub = elemSub.getElementsByTagName("num");
        eValor = (Element) valorListSub.item(0);
        sub.getInformacionSubpartidaTNAN().setCodigo(eValor.getTextContent());

        // obtiene codigoTNAN
        valorListSub = elemSub.getElementsByTagName("codigoTNAN");
        for (int k = 0; k < valorListSub.getLength(); k++) {
            eValor = (Element) valorListSub.item(k);
            SubpartidaTNAN codigoTNAN = new SubpartidaTNAN(SubpartidaTNAN.TipoSubpartidaTNAN.CODIGO_TNAN);
            codigoTNAN.getInformacionSubpartidaTNAN().setCodigo(eValor.getTextContent());
            sub.agregarCodigoTNAN(codigoTNAN);
        }
    }

    /**
     * Writes only monto and then anio from inversionSectorEconomico into the caller's element; id,
     * nombre and substitution entries are not written, so a sector imported with id "10" exports
     * the values inversionSectorEconomico holds.
     */
    public Element exportar(Document documento, Element elemento) {
        // monto
        Element monto = documento.createElement("monto");
        // The amount is passed 2 as the digit argument of the helper.
        AyudanteImportacionExportacion.exportarDouble(inversionSectorEconomico.getMontoInversion(), monto, 2);
        // anio
        Element anio = documento.createElement("anio");
        anio.setTextContent(String.valueOf(inversionSectorEconomico.getPrimerAnioIngresos()));

        elemento.appendChild(monto);
        elemento.appendChild(anio);

        return elemento;
    }

    @Override
    public List<RigTmpArchivoDetalle> exportarDetalle(List<RigTmpArchivoDetalle> dataDetalle) {
        dataDetalle.add(new RigTmpArchivoDetalle("monto", String.valueOf(this.getInversionSectorEconomico().getMontoInversion()), 0L, null));
        dataDetalle.add(new RigTmpArchivoDetalle("anio", String.valueOf(this.getInversionSectorEconomico().getPrimerAnioIngresos()), 0L, null));
        return dataDetalle;
    }
}
