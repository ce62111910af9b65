/*
 * Holds whether the partial exemption for software-development income applies and, if it does, the
 * length of the project's development stage. The two values travel to and from XML and detail
 * rows. Setters fire property-change events, and switching the exemption off also resets the term
 * to null through its own setter. validarObjeto insists on a positive term only while the
 * exemption applies. importar reads the flag, then the term, then calls confirmacionRealizada;
 * exportar nests both values in a desarrolloSoftware element, and exportarDetalle emits them as
 * two rows.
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
 * POJO con la informaci&oacute;n de desarrollo de software.
 */
public class DesarrolloSoftware extends
        ObjetoModeloSucesorValidableConfirmable<BeneficiosIR> implements
        Importable, Exportable, DetalleExportable {

    private static final long serialVersionUID = 2146350456477257636L;

    public static final String C_APLICA_EXONERACION = "aplicaExoneracion";
    public static final String C_PLAZO_ETAPA_DESARROLLO = "plazoEtapaDesarrollo";

    /**
     * The term is written under the short tag "plazo", while events use "plazoEtapaDesarrollo".
     */
    private static final String TAG_APLICA_EXONERACION = "aplicaExoneracion";
    private static final String TAG_PLAZO_ETAPA_DESARROLLO = "plazo";

    /**
     * While the flag is false, setAplicaExoneracion keeps the term at null.
     */
    private boolean aplicaExoneracion;
    private Integer plazoEtapaDesarrollo;

    /**
     * Determina si aplica exoneraci&oacute;n parcial del impuesto causado por
     * los ingresos derivados del desarrollo de software.
     *
     * @return <code>true</code> si aplica.
     */
    public boolean isAplicaExoneracion() {
        return aplicaExoneracion;
    }

    /**
     * Define si aplica exoneraci&oacute;n parcial del impuesto causado por los
     * ingresos derivados del desarrollo de software.
     *
     * @param aplicaExoneracion
     *            el estado a definir.
     */
    public void setAplicaExoneracion(boolean aplicaExoneracion) {
        boolean oldAplicaExoneracion = this.aplicaExoneracion;
        this.aplicaExoneracion = aplicaExoneracion;
        firePropertyChange(C_APLICA_EXONERACION, oldAplicaExoneracion,
                this.aplicaExoneracion);

        // Runs after the flag's event, so listeners see the flag change first and then the term
        // reset. Passing true does not touch the term.
        if (!aplicaExoneracion) {
            setPlazoEtapaDesarrollo(null);
        }
    }

    /**
     * Obtiene el plazoEtapaDesarrollo.
     *
     * @return la propiedad plazoEtapaDesarrollo.
     */
    public Integer getPlazoEtapaDesarrollo() {
        return plazoEtapaDesarrollo;
    }

    /**
     * Modifica el plazoEtapaDesarrollo.
     *
     * @param plazoEtapaDesarrollo
     *            el nuevo plazoEtapaDesarrollo.
     */
    public void setPlazoEtapaDesarrollo(Integer plazoEtapaDesarrollo) {
        Integer oldPlazoEtapaDesarrollo = this.plazoEtapaDesarrollo;
        this.plazoEtapaDesarrollo = plazoEtapaDesarrollo;
        firePropertyChange(C_PLAZO_ETAPA_DESARROLLO, oldPlazoEtapaDesarrollo,
                this.plazoEtapaDesarrollo);
    }

    @Override
    protected ResultadoValidacion validarObjeto() {

        ResultadoValidacion resultado = new ResultadoValidacion();

        // A null term or one of 0 or below, such as -1, yields the error. With the flag false, no
        // check applies and the result has no messages.
        if (aplicaExoneracion && (plazoEtapaDesarrollo == null
                || plazoEtapaDesarrollo <= 0)) {
            resultado.agregarMensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
                    "Debe indicar el plazo de la etapa de desarrollo del proyecto.");
        }

        return resultado.completarValidacionVariosMensajes();
    }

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

    @Override
    public Object importar(Element elemento,
            Map<String, Element> mapaData) {

        // Only the first descendant with the tag is read. Without it, eValor is null and
        // getTextContent throws a NullPointerException.
        NodeList valorList = elemento
                .getElementsByTagName(TAG_APLICA_EXONERACION);
        Element eValor = (Element) valorList.item(0);
        this.setAplicaExoneracion(AyudanteImportacionExportacion
                .importarBoolean(eValor.getTextContent()));

        // The term must be read after the flag, because a false flag resets the term to null and
        // would otherwise wipe the imported value. Integer.parseInt throws NumberFormatException
        // on non-integer text.
        valorList = elemento
                .getElementsByTagName(TAG_PLAZO_ETAPA_DESARROLLO);
        eValor = (Element) valorList.item(0);
        this.setPlazoEtapaDesarrollo(
                Integer.parseInt(eValor.getTextContent()));

        // confirmacionRealizada is called only after both values are in place.
        this.confirmacionRealizada();

        return this;
    }

    @Override
    public Element exportar(Document documento, Element elemento) {

        // The flag and the term are appended in that order under a desarrolloSoftware element.
        // That element is attached to the given parent, and the parent is returned.
        Element desarrolloSoftware = documento
                .createElement("desarrolloSoftware");

        Element aplicaExoneracion = documento
                .createElement(TAG_APLICA_EXONERACION);
        aplicaExoneracion.setTextContent(
                AyudanteImportacionExportacion
                        .exportarBoolean(this.aplicaExoneracion));

        Element plazo = documento.createElement(TAG_PLAZO_ETAPA_DESARROLLO);
        plazo.setTextContent(String.valueOf(this.getPlazoEtapaDesarrollo()));

        desarrolloSoftware.appendChild(aplicaExoneracion);
        desarrolloSoftware.appendChild(plazo);
        elemento.appendChild(desarrolloSoftware);

        return elemento;
    }

    @Override
    public List<RigTmpArchivoDetalle> exportarDetalle(
            List<RigTmpArchivoDetalle> dataDetalle) {

        // A new list is built with the flag row first and the term row second, using the same tags
        // and conversions as exportar.
        List<RigTmpArchivoDetalle> lista = new ArrayList<>();

        lista.add(new RigTmpArchivoDetalle(TAG_APLICA_EXONERACION,
                AyudanteImportacionExportacion
                        .exportarBoolean(this.aplicaExoneracion),
                Long.valueOf(0), null));

        lista.add(new RigTmpArchivoDetalle(TAG_PLAZO_ETAPA_DESARROLLO,
                String.valueOf(this.getPlazoEtapaDesarrollo()),
                Long.valueOf(0), null));

        return lista;

    }

}
