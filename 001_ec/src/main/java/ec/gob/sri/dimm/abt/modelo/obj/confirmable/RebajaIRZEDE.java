/*
 * Holds two income tax amounts owned by a DeduccionesRebajasIR: the tax computed without the
 * reduction and with it. Validation only requires both amounts to be present and does not compare
 * them. Import, export and detail export map the with-reduction value to the tag valorRentaRebaja
 * and the without-reduction value to valorRentaSinRebaja, writing both with two decimals. importar
 * sets both values through the setters, which fire property-change events, before calling
 * confirmacionRealizada.
 */
package ec.gob.sri.dimm.abt.modelo.obj.confirmable;

import ec.gob.sri.anexo.prepersistencia.modelo.RigTmpArchivoDetalle;
import ec.gob.sri.dimm.abt.modelo.obj.DeduccionesRebajasIR;
import ec.gob.sri.dimm.abt.modelo.obj.util.AyudanteImportacionExportacion;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidableConfirmable;
import ec.gob.sri.dimm.api.modelo.persistencia.DetalleExportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Exportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;
import ec.gob.sri.dimm.api.modelo.validacion.MensajeValidacion.NivelMensaje;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RebajaIRZEDE
        extends ObjetoModeloSucesorValidableConfirmable<DeduccionesRebajasIR>
        implements Importable, Exportable, DetalleExportable {

    private static final long serialVersionUID = -8746180413349077750L;

    public static final String C_VALOR_IR_SIN_REBAJA = "valorIRSinRebaja";
    public static final String C_VALOR_IR_CON_REBAJA = "valorIRConRebaja";

    /**
     * Boxed so that "not entered" (null) can be told apart from zero; validation reports null but
     * accepts 0.0.
     */
    private Double valorIRSinRebaja;
    private Double valorIRConRebaja;

    private boolean informacionConfirmada;

    public Double getValorIRSinRebaja() {
        return valorIRSinRebaja;
    }

    public void setValorIRSinRebaja(Double valorIRSinRebaja) {
        final Double oldValorIRSinRebaja = this.valorIRSinRebaja;
        this.valorIRSinRebaja = valorIRSinRebaja;
        firePropertyChange(C_VALOR_IR_SIN_REBAJA, oldValorIRSinRebaja, this.valorIRSinRebaja);
    }

    public Double getValorIRConRebaja() {
        return valorIRConRebaja;
    }

    public void setValorIRConRebaja(Double valorIRConRebaja) {
        final Double oldValorIRConRebaja = this.valorIRConRebaja;
        this.valorIRConRebaja = valorIRConRebaja;
        firePropertyChange(C_VALOR_IR_CON_REBAJA, oldValorIRConRebaja, this.valorIRConRebaja);
    }

    /**
     * Both null checks always run, so an empty object gets two error messages.
     */
    @Override
    protected ResultadoValidacion validarObjeto() {
        ResultadoValidacion resultado = new ResultadoValidacion();
        if (valorIRSinRebaja == null) {
            resultado.agregarMensajeValidacion(NivelMensaje.ERROR, "Debe registrar el valor de impuesto a la renta causado sin rebaja.");
        }
        if (valorIRConRebaja == null) {
            resultado.agregarMensajeValidacion(NivelMensaje.ERROR, "Debe registrar el valor de impuesto a la renta causado con rebaja.");
        }
        return resultado.completarValidacionVariosMensajes();
    }

    /**
     * Both elements are required and are read with Double.parseDouble; for example "1500.25" sets
     * 1500.25, while blank or non-numeric text throws NumberFormatException and the object is not
     * confirmed.
     */
    @Override
    public Object importar(Element elemento, Map<String, Element> mapaData) {
        NodeList valorList = elemento.getElementsByTagName("valorRentaRebaja");
        Element eValor = (Element) valorList.item(0);
        setValorIRConRebaja(Double.parseDouble(eValor.getTextContent()));
        valorList = elemento.getElementsByTagName("valorRentaSinRebaja");
        eValor = (Element) valorList.item(0);
        setValorIRSinRebaja(Double.parseDouble(eValor.getTextContent()));
        confirmacionRealizada();
        return this;
    }

    /**
     * Wraps the two amounts in a rebaja element appended to the given parent, which is what gets
     * returned. Both are written with the precision argument 2.
     */
    @Override
    public Element exportar(Document documento, Element elemento) {
        Element rebaja = documento.createElement("rebaja");

        Element valorRentaRebaja = documento.createElement("valorRentaRebaja");
        AyudanteImportacionExportacion.exportarDouble(valorIRConRebaja, valorRentaRebaja, 2);

        Element valorRentaSinRebaja = documento.createElement("valorRentaSinRebaja");
        AyudanteImportacionExportacion.exportarDouble(valorIRSinRebaja, valorRentaSinRebaja, 2);

        rebaja.appendChild(valorRentaRebaja);
        rebaja.appendChild(valorRentaSinRebaja);
        elemento.appendChild(rebaja);
        return elemento;
    }

    /**
     * Ignores the incoming list and returns a new one with the two amounts, formatted with the
     * same two-decimal setting and keyed by the same tag names that exportar uses.
     */
    @Override
    public List<RigTmpArchivoDetalle> exportarDetalle(List<RigTmpArchivoDetalle> dataDetalle) {
        List<RigTmpArchivoDetalle> lista = new ArrayList<>();
        lista.add(new RigTmpArchivoDetalle("valorRentaRebaja", AyudanteImportacionExportacion.getFormatoDouble(2).format(valorIRConRebaja), 0L, null));
        lista.add(new RigTmpArchivoDetalle("valorRentaSinRebaja", AyudanteImportacionExportacion.getFormatoDouble(2).format(valorIRSinRebaja), 0L, null));
        return lista;
    }

    /**
     * Plain accessors for the confirmation flag required by the base class.
     */
    @Override
    public void setInformacionConfirmada(boolean informacionConfirmada) {
        this.informacionConfirmada = informacionConfirmada;
    }

    @Override
    public boolean isInformacionConfirmada() {
        return informacionConfirmada;
    }
}
