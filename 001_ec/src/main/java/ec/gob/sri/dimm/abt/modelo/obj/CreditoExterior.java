/*
 * Represents one foreign credit held under an IFIExterior owner: one credit-information object
 * created with this instance as owner, plus a list of outbound transfers. Transfers added through
 * agregarTransferenciaExterior get this instance as owner and fire a change event, and removals
 * fire one only when an element was actually removed. exportarDetalle writes the credit
 * information as name-value detail rows.
 */
package ec.gob.sri.dimm.abt.modelo.obj;

import ec.gob.sri.anexo.prepersistencia.modelo.RigTmpArchivoDetalle;
import ec.gob.sri.dimm.abt.modelo.obj.util.AyudanteImportacionExportacion;
import ec.gob.sri.dimm.abt.modelo.obj.validable.InformacionCreditoExterior;
import ec.gob.sri.dimm.abt.modelo.obj.validable.TransferenciaExterior;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesor;
import ec.gob.sri.dimm.api.modelo.persistencia.DetalleExportable;

import java.util.ArrayList;
import java.util.List;

public class CreditoExterior extends ObjetoModeloSucesor<IFIExterior> implements DetalleExportable {
    private static final long serialVersionUID = 5566597032602950754L;
    
    public static final String CC_TRANSFERENCIAS_EXTERIOR = "transferenciasExterior";

    /**
     * Created once in the constructor, so exportarDetalle never finds this object missing.
     */
    private final InformacionCreditoExterior informacionCreditoExterior;
    private final List<TransferenciaExterior> transferenciasExterior;

    public CreditoExterior() {
        informacionCreditoExterior = new InformacionCreditoExterior();
        informacionCreditoExterior.setPropietario(this);
        transferenciasExterior = new ArrayList<>();
    }

    public InformacionCreditoExterior getInformacionCreditoExterior() {
        return informacionCreditoExterior;
    }

    public List<TransferenciaExterior> getTransferenciasExterior() {
        return transferenciasExterior;
    }
    
    public void agregarTransferenciaExterior(TransferenciaExterior transferencia){
        // The owner is set before the add. The old value is null and the new value is the changed
        // list itself, since no earlier copy is kept.
        transferencia.setPropietario(this);
        this.transferenciasExterior.add(transferencia);
        firePropertyChange(CC_TRANSFERENCIAS_EXTERIOR, null, transferenciasExterior);
    }
    
    public boolean eliminarTransferenciaExterior(TransferenciaExterior transferencia){
        boolean eliminado = transferenciasExterior.remove(transferencia);
        if(eliminado){
            firePropertyChange(CC_TRANSFERENCIAS_EXTERIOR, null, transferenciasExterior);
        }
        return eliminado;
    }

    @Override
    public List<RigTmpArchivoDetalle> exportarDetalle(List<RigTmpArchivoDetalle> dataDetalle) {
        dataDetalle.add(new RigTmpArchivoDetalle("numCreditoBCE", getInformacionCreditoExterior().getNumeroBCE(), 0L, null));
        dataDetalle.add(new RigTmpArchivoDetalle("fechaCredito", AyudanteImportacionExportacion.getFormatoFecha().format(
                informacionCreditoExterior.getFechaRegistro()), 0L, null));
        dataDetalle.add(new RigTmpArchivoDetalle("tasa", AyudanteImportacionExportacion.getFormatoDouble(4).format(
                informacionCreditoExterior.getInteres()), 0L, null));
        dataDetalle.add(new RigTmpArchivoDetalle("plazo", String.valueOf(getInformacionCreditoExterior().getPlazo()), 0L, null));
        return dataDetalle;
    }

}
