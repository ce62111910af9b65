/*
 * Defines a node in a two-level tree of tariff entries. A SUBPARTIDA holds CODIGO_TNAN children,
 * and a CODIGO_TNAN is a leaf that points back to its SUBPARTIDA through elementoSuperior. Both
 * kinds share the owning InversionSectorSustitucion and keep their code in
 * InformacionSubpartidaTNAN, which getLeyenda returns as the display text.
 */
package ec.gob.sri.dimm.abt.modelo.obj;

import ec.gob.sri.dimm.abt.modelo.obj.validable.InformacionSubpartidaTNAN;
import ec.gob.sri.dimm.api.modelo.ElementoJerarquico;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesor;

import java.util.ArrayList;
import java.util.List;

public class SubpartidaTNAN extends ObjetoModeloSucesor<InversionSectorSustitucion> implements ElementoJerarquico<SubpartidaTNAN> {

    private static final long serialVersionUID = 5727256867543166826L;
    public static final String CC_CODIGOS_TNAN = "codigosTNAN";
    private final TipoSubpartidaTNAN tipo;
    private final InformacionSubpartidaTNAN informacionSubpartidaTNAN;
    /**
     * Created only for SUBPARTIDA; for CODIGO_TNAN it stays null, and getCodigosTNAN returns that
     * null.
     */
    private List<SubpartidaTNAN> codigosTNAN;
    private SubpartidaTNAN elementoSuperior;

    public enum TipoSubpartidaTNAN {

        SUBPARTIDA, CODIGO_TNAN;
    }

    public SubpartidaTNAN(TipoSubpartidaTNAN tipo) {
        this.tipo = tipo;
        informacionSubpartidaTNAN = new InformacionSubpartidaTNAN();
        informacionSubpartidaTNAN.setPropietario(this);
        if (tipo == TipoSubpartidaTNAN.SUBPARTIDA) {
            codigosTNAN = new ArrayList<>();
        }
    }

    /* - - - Getters - - - */
    public TipoSubpartidaTNAN getTipo() {
        return tipo;
    }

    /* - - - Sub objetos - - - */
    public InformacionSubpartidaTNAN getInformacionSubpartidaTNAN() {
        return informacionSubpartidaTNAN;
    }

    public List<SubpartidaTNAN> getCodigosTNAN() {
        return codigosTNAN;
    }

    @Override
    public void setElementoSuperior(SubpartidaTNAN elementoSuperior) {
        this.elementoSuperior = elementoSuperior;
    }

    @Override
    public SubpartidaTNAN getElementoSuperior() {
        return elementoSuperior;
    }

    public String getLeyenda() {
        return informacionSubpartidaTNAN.getCodigo();
    }

    /**
     * Ignored for a leaf. The child takes the owner this node has at call time, so this node
     * should already be attached to its InversionSectorSustitucion before codes are added.
     */
    public void agregarCodigoTNAN(SubpartidaTNAN codigoTNAN) {
        if (tipo == TipoSubpartidaTNAN.CODIGO_TNAN) {
            return;
        }

        codigoTNAN.setPropietario(getPropietario());
        codigoTNAN.setElementoSuperior(this);
        codigosTNAN.add(codigoTNAN);
        firePropertyChange(CC_CODIGOS_TNAN, null, codigosTNAN);
    }

    /**
     * Returns false for a leaf or for a child not in the list, and fires only on an actual
     * removal; the removed child keeps its owner and elementoSuperior.
     */
    public boolean eliminarCodigoTNAN(SubpartidaTNAN codigoTNAN) {
        if (tipo == TipoSubpartidaTNAN.CODIGO_TNAN) {
            return false;
        }

        boolean eliminado = codigosTNAN.remove(codigoTNAN);
        if (eliminado) {
            firePropertyChange(CC_CODIGOS_TNAN, null, codigosTNAN);
        }
        return eliminado;
    }
}
