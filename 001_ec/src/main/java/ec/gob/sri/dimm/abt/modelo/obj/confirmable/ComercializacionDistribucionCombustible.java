/*
 * Holds the annual total marketing margin reported for fuel distribution in the automotive sector,
 * and converts it to and from XML and detail rows. The setter fires a property-change event, and
 * validarObjeto only requires the margin to be present. importar reads the tag "totalMargenAnual"
 * before calling confirmacionRealizada. Both export paths format the margin through
 * AyudanteImportacionExportacion with the same argument, 2.
 */
package ec.gob.sri.dimm.abt.modelo.obj.confirmable;

import ec.gob.sri.anexo.prepersistencia.modelo.RigTmpArchivoDetalle;
import ec.gob.sri.dimm.abt.modelo.obj.BeneficiosIR;
import ec.gob.sri.dimm.abt.modelo.obj.util.AyudanteImportacionExportacion;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidableConfirmable;
import ec.gob.sri.dimm.api.modelo.persistencia.DetalleExportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Exportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;
import ec.gob.sri.dimm.api.modelo.validacion.MensajeValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * POJO con la informaci&oacute;n de participantes en la comercializaci&oacute;n
 * y distribuci&oacute;n de combust&iacute;ble en el sector automotor.
 */
public class ComercializacionDistribucionCombustible extends
        ObjetoModeloSucesorValidableConfirmable<BeneficiosIR> implements
        Importable, Exportable, DetalleExportable {

    private static final long serialVersionUID = 2508823473848745573L;

    public static final String C_MARGEN_TOTAL = "margenTotal";

    /**
     * Nullable. Null means no margin was entered, which validarObjeto reports as an error; any
     * number, including zero or a negative value, passes.
     */
    private Double margenTotal;

    /**
     * Obtiene el margen total de comercializaci&oacute;n anual.
     *
     * @return el margen referencial anual.
     */
    public Double getMargenTotal() {
        return margenTotal;
    }

    /**
     * Define el margen total de comercializaci&oacute;n anual.
     *
     * @param referenciaAnual
     *            el margen a definir.
     */
    public void setMargenTotal(Double referenciaAnual) {
        Double oldReferenciaAnual = this.margenTotal;
        this.margenTotal = referenciaAnual;
        firePropertyChange(C_MARGEN_TOTAL, oldReferenciaAnual,
                this.margenTotal);
    }

    @Override
    protected ResultadoValidacion validarObjeto() {

        ResultadoValidacion resultado = new ResultadoValidacion();

        if (this.margenTotal == null) {
            resultado.agregarMensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
                    "Debe registrar el valor del margen total de comercializaci\u00f3n anual en la comercializaci\u00f3n y distribuci\u00f3n de combustible en el sector automotor.");
        }

        return resultado.completarValidacionVariosMensajes();
    }

    /**
     * Confirmation flag kept separate from the margin. Its setter fires no event.
     */
    private boolean informacionConfirmada;

    /**
     * Define el estado de confirmaci&oacute;n de la informaci&oacute;n.
     * @param informacionConfirmada el estado a definir.
     */
    public void setInformacionConfirmada(boolean informacionConfirmada) {
        this.informacionConfirmada = informacionConfirmada;
    }

    /**
     * Obtiene el estado de confirmaci&oacute;n de la informaci&oacute;n.
     *
     * @return el estado de confirmaci&oacute;n.
     */
    public boolean isInformacionConfirmada() {
        return this.informacionConfirmada;
    }

    /**
     * XML tag name, which is different from the property name C_MARGEN_TOTAL used in events.
     */
    private static final String TAG_TOTAL_MARGEN_ANUAL = "totalMargenAnual";

    @Override
    public Object importar(Element elemento,
            Map<String, Element> mapaData) {

        // Takes the first descendant named totalMargenAnual. A missing tag leaves eValor null, so
        // the next line throws, and Double.parseDouble throws NumberFormatException on text that
        // is not a number.
        NodeList valorList = elemento
                .getElementsByTagName(TAG_TOTAL_MARGEN_ANUAL);
        Element eValor = (Element) valorList.item(0);
        this.setMargenTotal(Double.parseDouble(eValor.getTextContent()));

        // Called after the margin is set, so the base class sees the imported value.
        this.confirmacionRealizada();

        return this;
    }

    @Override
    public Element exportar(Document documento, Element elemento) {

        // Wraps the margin in a comercializacionCombustible element and fills the child through
        // exportarDouble rather than setTextContent. It then appends the wrapper to the given
        // element and returns that parent.
        Element comercializacionCombustible = documento
                .createElement("comercializacionCombustible");

        Element totalMargenAnual = documento
                .createElement(TAG_TOTAL_MARGEN_ANUAL);
        AyudanteImportacionExportacion.exportarDouble(this.margenTotal,
                totalMargenAnual, 2);

        comercializacionCombustible.appendChild(totalMargenAnual);
        elemento.appendChild(comercializacionCombustible);

        return elemento;
    }

    @Override
    public List<RigTmpArchivoDetalle> exportarDetalle(
            List<RigTmpArchivoDetalle> dataDetalle) {

        List<RigTmpArchivoDetalle> lista = new ArrayList<>();

        // Formats the margin with getFormatoDouble and the same argument 2 that exportar passes to
        // exportarDouble, and puts it under the same tag.
        lista.add(new RigTmpArchivoDetalle(TAG_TOTAL_MARGEN_ANUAL,
                AyudanteImportacionExportacion.getFormatoDouble(2).format(this.margenTotal),
                Long.valueOf(0), null));

        return lista;

    }

}
