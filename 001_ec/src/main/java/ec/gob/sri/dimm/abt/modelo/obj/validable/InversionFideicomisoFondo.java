/*
 * Holds and validates one investment made through a trust or fund for a FideicomisoFondo owner:
 * the amount, the term in months and the exempt yield. Each setter fires a property-change event
 * under its public constant. validarObjeto requires all three values and a term of at least twelve
 * months. crearCopiaEdicion and actualizarInformacion support editing on a copy, and
 * exportarDetalle turns the three values into keyed detail rows appended to an export list.
 */
package ec.gob.sri.dimm.abt.modelo.obj.validable;

import ec.gob.sri.anexo.prepersistencia.modelo.RigTmpArchivoDetalle;
import ec.gob.sri.dimm.abt.modelo.obj.FideicomisoFondo;
import ec.gob.sri.dimm.abt.modelo.obj.util.AyudanteImportacionExportacion;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidable;
import ec.gob.sri.dimm.api.modelo.persistencia.DetalleExportable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;

import java.util.List;

/**
 * inversion del fideicomiso con sus validaciones correspondientes
 */
public class InversionFideicomisoFondo
        extends ObjetoModeloSucesorValidable<FideicomisoFondo>
        implements DetalleExportable, InformacionEditable<InversionFideicomisoFondo> {

    private static final long serialVersionUID = -3182444886256985231L;

    /**
     * Property names fired by the setters; the first two are also used as row keys in
     * exportarDetalle, while the yield row uses its own key.
     */
    public static final String C_MONTO = "monto";
    public static final String C_PLAZO = "plazo";
    public static final String C_RENDIMIENTO_EXENTO = "rendimientoExento";

    private Double monto;
    private Integer plazo;
    private Double rendimientoExento;

    /**
     * @return the monto
     */
    public Double getMonto() {
        return monto;
    }

    /**
     * @param monto the monto to set
     */
    public void setMonto(Double monto) {
        Double oldMonto = this.monto;
        this.monto = monto;
        firePropertyChange(C_MONTO, oldMonto, this.monto);
    }

    /**
     * @return the plazo en meses
     */
    public Integer getPlazo() {
        return plazo;
    }

    /**
     * @param plazo the plazo to set
     */
    public void setPlazo(Integer plazo) {
        Integer oldPlazo = this.plazo;
        this.plazo = plazo;
        firePropertyChange(C_PLAZO, oldPlazo, this.plazo);
    }

    /**
     * @return the rendimientoExento
     */
    public Double getRendimientoExento() {
        return rendimientoExento;
    }

    /**
     * @param rendimientoExento the rendimientoExento to set
     */
    public void setRendimientoExento(Double rendimientoExento) {
        Double oldRendimientoExento = this.rendimientoExento;
        this.rendimientoExento = rendimientoExento;
        firePropertyChange(C_RENDIMIENTO_EXENTO, oldRendimientoExento, this.rendimientoExento);
    }

    /**
     * Checks stop at the first failure: amount, then term present, then minimum term, then exempt
     * yield. Only null is rejected for the amount and the yield, so zero or negative values pass
     * here.
     */
    @Override
    protected ResultadoValidacion validarObjeto() {
        ResultadoValidacion resultado = new ResultadoValidacion();

        if (monto == null) {
            return resultado.fallarValidacion("Debe ingresar el monto de la inversión.");
        } else if (plazo == null) {
            return resultado.fallarValidacion("Debe ingresar el plazo de la inversión.");
        } else if (plazo.intValue() < 12) {
            // The term is counted in months, so twelve months is one year: a plazo of 11 fails,
            // and 12 or more passes.
            return resultado.fallarValidacion("El beneficio aplica sobre inversiones o depósitos que originalmente hayan sido emitidos a un plazo de un año o más.");
        } else if (rendimientoExento == null) {
            return resultado.fallarValidacion("Es necesario registrar el valor del rendimiento exento.");
        }

        return resultado.pasarValidacion();
    }

    /**
     * The copy keeps the same owner.
     */
    @Override
    public InversionFideicomisoFondo crearCopiaEdicion() {
        InversionFideicomisoFondo copiaEdicion = new InversionFideicomisoFondo();
        copiaEdicion.setMonto(monto);
        copiaEdicion.setPlazo(plazo);
        copiaEdicion.setRendimientoExento(rendimientoExento);
        copiaEdicion.setPropietario(propietario);
        return copiaEdicion;
    }

    /**
     * Writes the edited amount, term and yield back through the setters, firing an event for each;
     * the owner is not changed.
     */
    @Override
    public void actualizarInformacion(InversionFideicomisoFondo copiaEdicion) {
        setMonto(copiaEdicion.getMonto());
        setPlazo(copiaEdicion.getPlazo());
        setRendimientoExento(copiaEdicion.getRendimientoExento());
    }

    /**
     * Appends three rows to the given list in the order amount, term, yield, and returns that same
     * list rather than a new one, so several exportable details can fill a single list.
     */
    @Override
    public List<RigTmpArchivoDetalle> exportarDetalle(List<RigTmpArchivoDetalle> dataDetalle) {
        // Both amounts go through the getFormatoDouble(2) formatter of
        // AyudanteImportacionExportacion, while the term is written with String.valueOf.
        dataDetalle.add(
                new RigTmpArchivoDetalle(C_MONTO, AyudanteImportacionExportacion.getFormatoDouble(2).
                                format(monto),
                        Long.valueOf(0), null));
        dataDetalle.add(
                new RigTmpArchivoDetalle(C_PLAZO, String.valueOf(getPlazo()),
                        Long.valueOf(0), null));
        // The yield row is keyed "valorRendExcento" rather than C_RENDIMIENTO_EXENTO, so for this
        // field the export key and the property name differ.
        dataDetalle.add(
                new RigTmpArchivoDetalle("valorRendExcento",
                        AyudanteImportacionExportacion.getFormatoDouble(2).
                                format(rendimientoExento),
                        Long.valueOf(0), null));
        return dataDetalle;
    }

}
