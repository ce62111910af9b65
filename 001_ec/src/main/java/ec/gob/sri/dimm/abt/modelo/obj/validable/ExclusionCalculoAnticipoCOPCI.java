/*
 * Models one expense type excluded from the advance calculation as an editable, validatable entry
 * owned by a BeneficiosIR. It holds a catalog code for the expense type, that code's catalog name
 * and a taxable base. validarObjeto requires both the code and the base and returns at the first
 * one that is missing. importar reads the tipo and baseImponible tags, exportar writes them under
 * an exclusion element, and exportarDetalle returns them as two flat detail records.
 */
package ec.gob.sri.dimm.abt.modelo.obj.validable;

import ec.gob.sri.anexo.prepersistencia.modelo.RigTmpArchivoDetalle;
import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.abt.modelo.NemonicoCatalogoEnum;
import ec.gob.sri.dimm.abt.modelo.obj.BeneficiosIR;
import ec.gob.sri.dimm.abt.modelo.obj.util.AyudanteImportacionExportacion;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidable;
import ec.gob.sri.dimm.api.modelo.persistencia.DetalleExportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Exportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.data.impl.DataCatalogos;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Representa las exclusiones de gastos para el cálculo del anticipo COPCI.
 */
public class ExclusionCalculoAnticipoCOPCI extends ObjetoModeloSucesorValidable<BeneficiosIR>
        implements InformacionEditable<ExclusionCalculoAnticipoCOPCI>, Importable, Exportable, DetalleExportable {

    private static final long serialVersionUID = 6192831818450356010L;

    /**
     * Property names passed to firePropertyChange. The XML tags used below are tipo and
     * baseImponible instead.
     */
    public static final String C_TIPO_GASTO_EXCLUIDO = "tipoGastoExcluido";
    public static final String C_BASE_IMPONIBLE_CALCULO = "baseImponibleCalculo";

    /**
     * Catalog code of the excluded expense. Its catalog name is kept separately in
     * descripcionTipoGastoExcluido for display.
     */
    private String tipoGastoExcluido;
    private String descripcionTipoGastoExcluido;
    private Double baseImponibleCalculo;

    public String getTipoGastoExcluido() {
        return tipoGastoExcluido;
    }

    public void setTipoGastoExcluido(String tipoGastoExcluido) {
        String oldTipoGastoExcluido = this.tipoGastoExcluido;
        this.tipoGastoExcluido = tipoGastoExcluido;
        firePropertyChange(C_TIPO_GASTO_EXCLUIDO, oldTipoGastoExcluido, this.tipoGastoExcluido);
    }

    public String getDescripcionTipoGastoExcluido() {
        return descripcionTipoGastoExcluido;
    }

    public void setDescripcionTipoGastoExcluido(String descripcionTipoGastoExcluido) {
        // Fires no change event, unlike the two data setters.
        this.descripcionTipoGastoExcluido = descripcionTipoGastoExcluido;

    }

    public Double getBaseImponibleCalculo() {
        return baseImponibleCalculo;
    }

    public void setBaseImponibleCalculo(Double baseImponibleCalculo) {
        Double oldBaseImponibleCalculo = this.baseImponibleCalculo;
        this.baseImponibleCalculo = baseImponibleCalculo;
        firePropertyChange(C_BASE_IMPONIBLE_CALCULO, oldBaseImponibleCalculo, this.baseImponibleCalculo);
    }

    @Override
    protected ResultadoValidacion validarObjeto() {
        ResultadoValidacion resultado = new ResultadoValidacion();

        // The checks run in this order and return at the first failure, so when both fields are
        // missing only the expense-type message is produced.
        if (StringUtil.isNullOrEmpty(tipoGastoExcluido))
            return resultado.fallarValidacion("Debe seleccionar un tipo de gasto excluido del cálculo.");

        // Only presence is checked here, so zero or negative bases pass.
        if (baseImponibleCalculo == null)
            return resultado.fallarValidacion("Es necesario registrar la base imponible del gasto.");

        return resultado.pasarValidacion();
    }

    @Override
    public ExclusionCalculoAnticipoCOPCI crearCopiaEdicion() {
        // The copy is filled through the setters, so it fires its own change events, and it keeps
        // the same owner.
        ExclusionCalculoAnticipoCOPCI copia = new ExclusionCalculoAnticipoCOPCI();
        copia.setTipoGastoExcluido(tipoGastoExcluido);
        copia.setDescripcionTipoGastoExcluido(descripcionTipoGastoExcluido);
        copia.setBaseImponibleCalculo(baseImponibleCalculo);
        copia.setPropietario(propietario);
        return copia;
    }

    @Override
    public void actualizarInformacion(ExclusionCalculoAnticipoCOPCI copiaEdicion) {
        // Copies the three edited fields back through the setters, firing change events on this
        // instance.
        setTipoGastoExcluido(copiaEdicion.getTipoGastoExcluido());
        setDescripcionTipoGastoExcluido(copiaEdicion.getDescripcionTipoGastoExcluido());
        setBaseImponibleCalculo(copiaEdicion.getBaseImponibleCalculo());
    }

    @Override
    public Object importar(Element elemento, Map<String, Element> mapaData) {
        // Takes the first descendant named tipo. If that tag is missing, item(0) gives null and
        // getTextContent throws NullPointerException. The catalog lookup uses the trimmed code,
        // while the stored code keeps the raw text.
        NodeList valorList = elemento.getElementsByTagName("tipo");
        Element eValor = (Element) valorList.item(0);
        setTipoGastoExcluido(eValor.getTextContent());
        setDescripcionTipoGastoExcluido(DataCatalogos.obtenerNombreDetalleCatalogo(
                NemonicoCatalogoEnum.GASTO_ANTICIPO.getNemonico(), eValor.getTextContent().trim()));

        valorList = elemento.getElementsByTagName("baseImponible");
        eValor = (Element) valorList.item(0);
        // Non-numeric text makes Double.parseDouble throw NumberFormatException.
        setBaseImponibleCalculo(Double.parseDouble(eValor.getTextContent()));
        return this;
    }

    @Override
    public Element exportar(Document documento, Element elemento) {

        // Appends one exclusion element, holding tipo and a baseImponible written with two
        // decimals, to elemento. It returns elemento rather than the new child.
        Element exclusion = documento.createElement("exclusion");
        Element tipo = documento.createElement("tipo");
        tipo.setTextContent(getTipoGastoExcluido());
        Element baseImponible = documento.createElement("baseImponible");
        AyudanteImportacionExportacion.exportarDouble(baseImponibleCalculo, baseImponible, 2);

        exclusion.appendChild(tipo);
        exclusion.appendChild(baseImponible);
        elemento.appendChild(exclusion);

        return elemento;
    }

    @Override
    public List<RigTmpArchivoDetalle> exportarDetalle(List<RigTmpArchivoDetalle> dataDetalle) {
        // Builds a new list with one record per tag, in exportar's order, each built with 0 and
        // null as its last two arguments. The base is formatted with the helper's two-decimal
        // formatter.
        List<RigTmpArchivoDetalle> dd = new ArrayList<RigTmpArchivoDetalle>();
        dd.add(new RigTmpArchivoDetalle("tipo", getTipoGastoExcluido(), Long.valueOf(0), null));
        dd.add(new RigTmpArchivoDetalle("baseImponible",
                AyudanteImportacionExportacion.getFormatoDouble(2)
                        .format(baseImponibleCalculo),
                Long.valueOf(0), null));
        return dd;
    }
}
