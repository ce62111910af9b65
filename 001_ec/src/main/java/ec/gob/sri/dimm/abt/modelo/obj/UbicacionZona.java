/*
 * Defines a node in a tree of provinces, cantons and parishes under DeduccionesRebajasIR. The
 * TipoLugar given at construction decides which list exists: a PARROQUIA holds worker payment
 * investments and any other type holds inner locations. Each add, remove and getter checks that
 * type first. Children added with agregarUbicacionInterna share this node's owner and point back
 * through elementoSuperior. importar fills id and nombre from the XML node matching the type and
 * looks the name up through DataCatalogos.
 */
package ec.gob.sri.dimm.abt.modelo.obj;

import ec.gob.sri.dimm.abt.modelo.obj.validable.InversionPagoTrabajador;
import ec.gob.sri.dimm.api.modelo.ElementoJerarquico;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesor;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;
import ec.gob.sri.dimm.data.impl.DataCatalogos;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UbicacionZona extends ObjetoModeloSucesor<DeduccionesRebajasIR> implements ElementoJerarquico<UbicacionZona>, Importable {

    private static final long serialVersionUID = 3748619616997613692L;
    public static final String CC_UBICACIONES_INTERNAS = "ubicacionesInternas";
    public static final String CC_INVERSIONES_PAGOS_TRABAJADORES = "inversionesPagosTrabajadores";
    private String id;
    private String nombre;
    private final LugarRealizacion.TipoLugar tipo;
    /**
     * Null for a PARROQUIA; created for every other type.
     */
    private List<UbicacionZona> ubicacionesInternas;
    /**
     * Null for every type but PARROQUIA.
     */
    private List<InversionPagoTrabajador> inversionesPagosTrabajadores;
    private UbicacionZona elementoSuperior;

    public UbicacionZona(LugarRealizacion.TipoLugar tipo) {
        this.tipo = tipo;
        if (tipo == LugarRealizacion.TipoLugar.PARROQUIA) {
            inversionesPagosTrabajadores = new ArrayList<>();
        } else {
            ubicacionesInternas = new ArrayList<>();
        }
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

    public LugarRealizacion.TipoLugar getTipo() {
        return tipo;
    }

    /**
     * A PARROQUIA gets a new empty list, so anything added to it is not kept and fires nothing;
     * other types get the live list.
     */
    public List<UbicacionZona> getUbicacionesInternas() {
        if (tipo == LugarRealizacion.TipoLugar.PARROQUIA) {
            return new ArrayList<>();
        }
        return ubicacionesInternas;
    }

    /**
     * Non-parish types get a fresh empty list rather than null, so callers can iterate any node
     * without checking its type.
     */
    public List<InversionPagoTrabajador> getInversionesPagosTrabajadores() {
        if (tipo != LugarRealizacion.TipoLugar.PARROQUIA) {
            return new ArrayList<>();
        }
        return inversionesPagosTrabajadores;
    }

    @Override
    public void setElementoSuperior(UbicacionZona elementoSuperior) {
        this.elementoSuperior = elementoSuperior;
    }

    @Override
    public UbicacionZona getElementoSuperior() {
        return elementoSuperior;
    }

    public String getLeyenda() {
        return getNombre();
    }

    /* - - - Operaciones - - - */
    public void agregarUbicacionInterna(UbicacionZona ubicacion) {
        if (tipo == LugarRealizacion.TipoLugar.PARROQUIA) {
            return;
        }

        ubicacion.setPropietario(getPropietario());
        ubicacion.setElementoSuperior(this);
        ubicacionesInternas.add(ubicacion);
        firePropertyChange(CC_UBICACIONES_INTERNAS, null, ubicacionesInternas);
    }

    public boolean quitarUbicacionInterna(UbicacionZona ubicacion) {
        if (tipo == LugarRealizacion.TipoLugar.PARROQUIA) {
            return false;
        }

        boolean eliminado = ubicacionesInternas.remove(ubicacion);
        if (eliminado) {
            firePropertyChange(CC_UBICACIONES_INTERNAS, null, ubicacionesInternas);
        }
        return eliminado;
    }

    /**
     * Only a PARROQUIA accepts payments, and the payment's owner is this zone itself, unlike inner
     * locations, which take the zone's owner.
     */
    public void agregarInversionPagoTrabajador(InversionPagoTrabajador inversionPago) {
        if (tipo != LugarRealizacion.TipoLugar.PARROQUIA) {
            return;
        }

        inversionPago.setPropietario(this);
        inversionesPagosTrabajadores.add(inversionPago);
        firePropertyChange(CC_INVERSIONES_PAGOS_TRABAJADORES, null, inversionesPagosTrabajadores);
    }

    /**
     * Returns false without changing anything for a non-parish node or a payment not in the list.
     */
    public boolean quitarInversionPagoTrabajador(InversionPagoTrabajador inversionPago) {
        if (tipo != LugarRealizacion.TipoLugar.PARROQUIA) {
            return false;
        }

        boolean eliminado = inversionesPagosTrabajadores.remove(inversionPago);
        if (eliminado) {
            firePropertyChange(CC_INVERSIONES_PAGOS_TRABAJADORES, null, inversionesPagosTrabajadores);
        }
        return eliminado;
    }
    @Override
    public Object importar(Element elemento, Map<String, Element> mapaData) {
        NodeList valorList = null;
        Element eValor = null;
        
        if ( tipo == LugarRealizacion.TipoLugar.PROVINCIA ) {
            // si tipo provincia obtiene nodo provincia
            valorList = elemento.getElementsByTagName("provincia");
            eValor = (Element) valorList.item(0);
            id = eValor.getTextContent();
            DataCatalogos dc = new DataCatalogos();
            nombre = dc.obtenerProvincias().get(getId());
        }else
        if ( tipo == LugarRealizacion.TipoLugar.CANTON ) {
            // si tipo canton obtiene nodo canton
            valorList = elemento.getElementsByTagName("canton");
            eValor = (Element) valorList.item(0);
            DataCatalogos dc = new DataCatalogos();
            nombre = dc.obtenerCantonesPorProvincia(getId()).get(eValor.getTextContent());
            id = eValor.getTextContent();
        }else
        if ( tipo == LugarRealizacion.TipoLugar.PARROQUIA ) {
            // si tipo parroquia obtiene nodo parroquia
            valorList = elemento.getElementsByTagName("parroquia");
            eValor = (Element) valorList.item(0);
            DataCatalogos dc = new DataCatalogos();
            nombre = dc.obtenerParroquiasPorCanton(getId()).get(eValor.getTextContent());
            id = eValor.getTextContent();
        }
        
        // Stores the node text again, so id ends as the untrimmed text of whichever node the
        // branch read.
        id = eValor.getTextContent();
        return this;
    }
}
