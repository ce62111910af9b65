package ec.gob.sri.dimm.abt.modelo.obj.validable;

import ec.gob.sri.anexo.prepersistencia.modelo.RigTmpArchivoDetalle;
import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.abt.modelo.obj.ExoneracionesISD;
import ec.gob.sri.dimm.abt.modelo.obj.util.AyudanteImportacionExportacion;
import ec.gob.sri.dimm.abt.modelo.valores.ModeloValoresExoneracionesISD;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidable;
import ec.gob.sri.dimm.api.modelo.persistencia.DetalleExportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Exportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Representa la información de una certificación de importaciones realizadas
 * desde una Zona Especial de Desarrollo Económico.
 *
 *
 */
public class ImportacionZEDE extends ObjetoModeloSucesorValidable<ExoneracionesISD> implements InformacionEditable<ImportacionZEDE>, Importable, Exportable, DetalleExportable {

    private static final long serialVersionUID = 7363260402205984694L;

    public static final String C_MES_OPERACION = "mesOperacion";

    public static final String C_MONTO_PAGO_BIENES = "montoPagoBienes";

    public static final String C_MONTO_PAGO_SERVICIOS = "montoPagoServicios";

    /**
     * Mes en el que se realizó la operación.
     */
    private String mesOperacion;

    /**
     * Descripción del mes en que se realizó la operación.
     */
    private String descripcionMesOperacion;

    /**
     * Monto pagado por la importación de bienes.
     */
    private Double montoPagoBienes;

    /**
     * Monto pagado por la importación de servicios.
     */
    private Double montoPagoServicios;

    /**
     * Indica el mes en que se realizó la operación.
     *
     * @return @see #mesOperacion
     */
    public String getMesOperacion() {
        return mesOperacion;
    }

    /**
     * Establece el mes en que se realizó la operación.
     *
     * @param mesOperacion @see #mesOperacion
     */
    public void setMesOperacion(String mesOperacion) {
        String oldMesOperacion = this.mesOperacion;
        this.mesOperacion = mesOperacion;
        firePropertyChange(C_MES_OPERACION, oldMesOperacion, this.mesOperacion);
    }

    /**
     * Indica la descripción del mes en que se realizó la operación.
     *
     * @return @see #descripcionMesOperacion
     */
    public String getDescripcionMesOperacion() {
        return descripcionMesOperacion;
    }

    /**
     * Establece la descripción del mes en que se realizó la operación.
     *
     * @param descripcionMesOperacion @see #descripcionMesOperacion
     */
    public void setDescripcionMesOperacion(String descripcionMesOperacion) {
        this.descripcionMesOperacion = descripcionMesOperacion;
    }

    /**
     * Indica el monto pagado por la importación de bienes.
     *
     * @return @see #montoPagoBienes
     */
    public Double getMontoPagoBienes() {
        return montoPagoBienes;
    }

    /**
     * Establece el monto pagado por la importación de bienes.
     *
     * @param montoPagoBienes @see #montoPagoBienes
     */
    public void setMontoPagoBienes(Double montoPagoBienes) {
        Double oldMontoPagoBienes = this.montoPagoBienes;
        this.montoPagoBienes = montoPagoBienes;
        firePropertyChange(C_MONTO_PAGO_BIENES, oldMontoPagoBienes, this.montoPagoBienes);
    }

    /**
     * Indica el monto pagado por la importación de servicios.
     *
     * @return @see #montoPagoServicios
     */
    public Double getMontoPagoServicios() {
        return montoPagoServicios;
    }

    /**
     * Establece el monto pagado por la importación de servicios.
     *
     * @param montoPagoServicios @see #montoPagoServicios
     */
    public void setMontoPagoServicios(Double montoPagoServicios) {
        Double oldMontoPagoServicios = this.montoPagoServicios;
        this.montoPagoServicios = montoPagoServicios;
        firePropertyChange(C_MONTO_PAGO_SERVICIOS, oldMontoPagoServicios, this.montoPagoServicios);
    }

    /**
     * Only presence is checked. Zero or negative amounts and any month code pass. The month is
     * tested first, so an object missing everything reports only the month.
     */
    @Override
    protected ResultadoValidacion validarObjeto() {
        ResultadoValidacion resultado = new ResultadoValidacion();
        if (StringUtil.isNullOrEmpty(mesOperacion)) {
            return resultado.fallarValidacion("Seleccione el mes en el que se realizó la transferencia.");
        }
        if (montoPagoBienes == null) {
            return resultado.fallarValidacion("Debe registrar un valor correspondiente al pago por importación de bienes.");
        }
        if (montoPagoServicios == null) {
            return resultado.fallarValidacion("Debe registrar un valor correspondiente al pago por importación de servicios.");
        }
        return resultado.pasarValidacion();
    }

    /**
     * The owner reference is shared with the original. actualizarInformacion does not copy it
     * back.
     */
    @Override
    public ImportacionZEDE crearCopiaEdicion() {
        ImportacionZEDE copia = new ImportacionZEDE();
        copia.setMesOperacion(mesOperacion);
        copia.setDescripcionMesOperacion(descripcionMesOperacion);
        copia.setMontoPagoBienes(montoPagoBienes);
        copia.setMontoPagoServicios(montoPagoServicios);
        copia.setPropietario(propietario);
        return copia;
    }

    @Override
    public void actualizarInformacion(ImportacionZEDE copiaEdicion) {
        setMesOperacion(copiaEdicion.getMesOperacion());
        setDescripcionMesOperacion(copiaEdicion.getDescripcionMesOperacion());
        setMontoPagoBienes(copiaEdicion.getMontoPagoBienes());
        setMontoPagoServicios(copiaEdicion.getMontoPagoServicios());
    }

    /**
     * Each tag must exist somewhere under elemento. A missing one makes item(0) return null and
     * the next call throw. getElementsByTagName searches all descendants, so a nested element with
     * the same name can be read first. Amounts must parse as decimals, or a NumberFormatException
     * stops the import partway, with earlier fields already set.
     */
    @Override
    public Object importar(Element elemento, Map<String, Element> mapaData) {
        NodeList valorList;
        Element eValor;
        valorList = elemento.getElementsByTagName("mes");
        eValor = (Element) valorList.item(0);
        // The month is stored as read, surrounding spaces included, while the description lookup
        // uses the trimmed text. So " 03 " is kept with its spaces but still finds a name.
        setMesOperacion(eValor.getTextContent());
        setDescripcionMesOperacion(ModeloValoresExoneracionesISD.obtenerNombreMes(eValor.getTextContent().trim()));
        valorList = elemento.getElementsByTagName("pagosBienes");
        eValor = (Element) valorList.item(0);
        setMontoPagoBienes(Double.parseDouble(eValor.getTextContent()));
        valorList = elemento.getElementsByTagName("pagosServicios");
        eValor = (Element) valorList.item(0);
        setMontoPagoServicios(Double.parseDouble(eValor.getTextContent()));
        return this;
    }

    /**
     * Writes the tags mes, pagosBienes and pagosServicios that importar reads back. Keep both
     * sides in step when renaming. The returned value is the parent element passed in, not the new
     * exoneracionISDZede child.
     */
    @Override
    public Element exportar(Document documento, Element elemento) {
        Element exoneracionISDZede = documento.createElement("exoneracionISDZede");

        Element mes = documento.createElement("mes");
        mes.setTextContent(mesOperacion);
        Element pagosBienes = documento.createElement("pagosBienes");
        // Amounts are written with two decimals, so a value such as 10.005 may not read back as
        // exactly the same Double.
        AyudanteImportacionExportacion.exportarDouble(montoPagoBienes, pagosBienes, 2);
        Element pagosServicios = documento.createElement("pagosServicios");
        AyudanteImportacionExportacion.exportarDouble(montoPagoServicios, pagosServicios, 2);

        exoneracionISDZede.appendChild(mes);
        exoneracionISDZede.appendChild(pagosBienes);
        exoneracionISDZede.appendChild(pagosServicios);
        elemento.appendChild(exoneracionISDZede);

        return elemento;
    }

    /**
     * Unlike the other detail exports, this ignores the incoming list and returns a new one with
     * only these three entries. Callers must keep the returned list. Entries already in
     * dataDetalle are not carried over.
     */
    @Override
    public List<RigTmpArchivoDetalle> exportarDetalle(List<RigTmpArchivoDetalle> dataDetalle) {

        List<RigTmpArchivoDetalle> dd = new ArrayList<>();

        dd.add(new RigTmpArchivoDetalle("mes", mesOperacion, 0L, null));
        dd.add(new RigTmpArchivoDetalle("pagosBienes", AyudanteImportacionExportacion.getFormatoDouble(2).format(montoPagoBienes), 0L, null));
        dd.add(new RigTmpArchivoDetalle("pagosServicios", AyudanteImportacionExportacion.getFormatoDouble(2).format(montoPagoServicios), 0L, null));

        return dd;

    }

}
