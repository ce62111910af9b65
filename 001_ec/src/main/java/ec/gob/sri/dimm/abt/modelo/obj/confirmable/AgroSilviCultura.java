/*
 * Holds whether the partial exemption for agroforestry activities applies and, if it does, the
 * length of the growth stage, and moves these two values to and from XML and detail rows. Turning
 * the exemption off also clears the term through its setter, so the two fields stay consistent and
 * listeners hear both changes. validarObjeto requires a positive term only while the exemption
 * applies. importar reads the flag before the term and then calls confirmacionRealizada. exportar
 * and exportarDetalle write the same two tags.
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
 * POJO con la informaci&oacute;n de la exoneraci&oacute;n por actividades
 * agroforestales.
 */
public class AgroSilviCultura extends
        ObjetoModeloSucesorValidableConfirmable<BeneficiosIR> implements
        Importable, Exportable, DetalleExportable {

    private static final long serialVersionUID = 8743973414864284861L;

    public static final String C_APLICA_EXONERACION = "aplicaExoneracion";
    public static final String C_PLAZO_ETAPA_CRECIMIENTO = "plazoEtapaCrecimiento";

    /**
     * Tag names for XML and detail rows. The term uses the short tag "plazo", which differs from
     * its property name C_PLAZO_ETAPA_CRECIMIENTO.
     */
    private static final String TAG_APLICA_EXONERACION = "aplicaExoneracion";
    private static final String TAG_PLAZO_ETAPA_CRECIMIENTO = "plazo";

    private boolean aplicaExoneracion;
    private Integer plazoEtapaCrecimiento;

    /**
     * Determina si aplica exoneraci&oacute;n parcial del impuesto causado por
     * las actividades agroforestales.
     *
     * @return <code>true</code> si aplica.
     */
    public boolean isAplicaExoneracion() {
        return aplicaExoneracion;
    }

    /**
     * Define si aplica exoneraci&oacute;n parcial del impuesto causado por las
     * actividades agroforestales.
     *
     * @param aplicaExoneracion
     *            el estado a definir.
     */
    public void setAplicaExoneracion(boolean aplicaExoneracion) {
        boolean oldAplicaExoneracion = this.aplicaExoneracion;
        this.aplicaExoneracion = aplicaExoneracion;
        firePropertyChange(C_APLICA_EXONERACION, oldAplicaExoneracion,
                this.aplicaExoneracion);
        // The term is cleared after the flag's own event fires, so listeners first see the flag
        // become false and then the term become null. Setting the flag to true leaves any earlier
        // term in place.
        if (!aplicaExoneracion) {
            setPlazoEtapaCrecimiento(null);
        }
    }

    /**
     * Obtiene el plazoEtapaCrecimiento.
     *
     * @return la propiedad plazoEtapaCrecimiento.
     */
    public Integer getPlazoEtapaCrecimiento() {
        return plazoEtapaCrecimiento;
    }

    /**
     * Modifica el plazoEtapaCrecimiento.
     *
     * @param plazoEtapaCrecimiento
     *            el nuevo plazoEtapaCrecimiento.
     */
    public void setPlazoEtapaCrecimiento(Integer plazoEtapaCrecimiento) {
        Integer oldPlazoEtapaCrecimiento = this.plazoEtapaCrecimiento;
        this.plazoEtapaCrecimiento = plazoEtapaCrecimiento;
        firePropertyChange(C_PLAZO_ETAPA_CRECIMIENTO,
                oldPlazoEtapaCrecimiento, this.plazoEtapaCrecimiento);
    }

    @Override
    protected ResultadoValidacion validarObjeto() {

        ResultadoValidacion resultado = new ResultadoValidacion();

        // Both null and non-positive terms fail, for example 0 or -3. When the exemption does not
        // apply, the term is not checked.
        if (aplicaExoneracion && (plazoEtapaCrecimiento == null
                || plazoEtapaCrecimiento <= 0)) {
            resultado.agregarMensajeValidacion(MensajeValidacion.NivelMensaje.ERROR,
                    "Debe indicar el plazo de la etapa de crecimiento de especies forestales y similares.");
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

        // getElementsByTagName searches all descendants, and only the first match is used. If the
        // tag is absent, eValor is null and getTextContent throws a NullPointerException.
        NodeList valorList = elemento
                .getElementsByTagName(TAG_APLICA_EXONERACION);
        Element eValor = (Element) valorList.item(0);
        this.setAplicaExoneracion(AyudanteImportacionExportacion
                .importarBoolean(eValor.getTextContent()));

        // The term must be read after the flag. A false flag clears the term inside
        // setAplicaExoneracion, so reading the term second keeps the value that came from the XML.
        // Integer.parseInt accepts only integer text and throws NumberFormatException otherwise.
        valorList = elemento
                .getElementsByTagName(TAG_PLAZO_ETAPA_CRECIMIENTO);
        eValor = (Element) valorList.item(0);
        this.setPlazoEtapaCrecimiento(
                Integer.parseInt(eValor.getTextContent()));

        // confirmacionRealizada from the base class runs only after both setters, so whatever it
        // does sees the imported values.
        this.confirmacionRealizada();

        return this;
    }

    @Override
    public Element exportar(Document documento, Element elemento) {

        // Builds an agrosilvicultura wrapper holding the flag and then the term. It appends the
        // wrapper to the given element and returns that parent element, not the new wrapper.
        Element agrosilvicultura = documento
                .createElement("agrosilvicultura");

        Element aplicaExoneracion = documento
                .createElement(TAG_APLICA_EXONERACION);
        aplicaExoneracion.setTextContent(
                AyudanteImportacionExportacion
                        .exportarBoolean(this.aplicaExoneracion));

        Element plazo = documento.createElement(TAG_PLAZO_ETAPA_CRECIMIENTO);
        plazo.setTextContent(String.valueOf(this.getPlazoEtapaCrecimiento()));

        agrosilvicultura.appendChild(aplicaExoneracion);
        agrosilvicultura.appendChild(plazo);
        elemento.appendChild(agrosilvicultura);

        return elemento;
    }

    @Override
    public List<RigTmpArchivoDetalle> exportarDetalle(
            List<RigTmpArchivoDetalle> dataDetalle) {

        // Builds a fresh list with two rows, the flag and then the term, using the same tags and
        // text conversions as exportar.
        List<RigTmpArchivoDetalle> lista = new ArrayList<>();

        lista.add(new RigTmpArchivoDetalle(TAG_APLICA_EXONERACION,
                AyudanteImportacionExportacion
                        .exportarBoolean(this.aplicaExoneracion),
                Long.valueOf(0), null));

        lista.add(new RigTmpArchivoDetalle(TAG_PLAZO_ETAPA_CRECIMIENTO,
                String.valueOf(this.getPlazoEtapaCrecimiento()),
                Long.valueOf(0), null));

        return lista;

    }

}
