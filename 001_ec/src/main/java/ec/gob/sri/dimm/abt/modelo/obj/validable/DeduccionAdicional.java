/*
 * Holds one additional income-tax deduction entry owned by a DeduccionesRebajasIR: the deduction
 * type, the supplier's identification type and number, and a taxable base amount. Values arrive
 * through the setters, from an XML element via importar, or from an edited copy via
 * actualizarInformacion. They leave as an XML deduccion element through exportar or as tag/value
 * rows through exportarDetalle. Setters of the four coded fields fire property-change events under
 * the C_ names, while the two description fields change silently. validarObjeto checks the fields
 * in a fixed order and reports only the first failure.
 */
package ec.gob.sri.dimm.abt.modelo.obj.validable;

import ec.gob.sri.anexo.prepersistencia.modelo.RigTmpArchivoDetalle;
import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.abt.modelo.NemonicoCatalogoEnum;
import ec.gob.sri.dimm.abt.modelo.obj.DeduccionesRebajasIR;
import ec.gob.sri.dimm.abt.modelo.obj.util.AyudanteImportacionExportacion;
import ec.gob.sri.dimm.abt.modelo.validacion.ValidacionIdentificacion;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidable;
import ec.gob.sri.dimm.api.modelo.persistencia.DetalleExportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Exportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;
import ec.gob.sri.dimm.api.modelo.validacion.EstadoValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.data.impl.DataCatalogos;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DeduccionAdicional extends ObjetoModeloSucesorValidable<DeduccionesRebajasIR>
        implements InformacionEditable<DeduccionAdicional>, Importable, Exportable, DetalleExportable {

    private static final long serialVersionUID = 1200955186134128146L;
    /**
     * Property names passed to firePropertyChange; they name bean properties, not XML tags, so
     * only tipoDeduccion has the same text as its TAG_ counterpart.
     */
    public static final String C_TIPO_DEDUCCION = "tipoDeduccion";
    public static final String C_TIPO_IDENTIFICACION = "tipoIdentificacion";
    public static final String C_IDENTIFICACION = "identificacion";
    public static final String C_BASE_IMPONIBLE = "baseImponible";
    /**
     * XML element names read by importar and used as row keys by exportarDetalle; exportar writes
     * the same names as literals, so a rename must be made in both places for exported XML to
     * import again.
     */
    private static final String TAG_TIPO_DEDUCCION = "tipoDeduccion";
    private static final String TAG_TIPO_IDENTIFICACION = "tipoIdProveedor";
    private static final String TAG_IDENTIFICACION = "idProveedor";
    private static final String TAG_BASE_IMPONIBLE = "baseImponibleGasto";

    private String tipoDeduccion;
    /**
     * Human-readable label for tipoDeduccion, filled from the catalog during import; it is neither
     * validated nor exported.
     */
    private String descripcionTipoDeduccion;
    private String tipoIdentificacion;
    /**
     * Label for tipoIdentificacion, set during import only for the letter codes C, P and R.
     */
    private String descripcionTipoIdentificacion;
    private String identificacion;
    /**
     * Boxed so that null can mean the base has not been entered, which validarObjeto rejects.
     */
    private Double baseImponible;

    /**
     * Obtiene el tipoDeduccion de esta clase.
     *
     * @return El tipoDeduccion de esta clase.
     */
    public String getTipoDeduccion() {
        return tipoDeduccion;
    }

    /**
     * Modifica el tipoDeduccion de esta clase.
     *
     * @param tipoDeduccion Nuevo tipoDeduccion de esta clase.
     */
    public void setTipoDeduccion(String tipoDeduccion) {
        // The old value is captured before assignment so listeners receive both the previous and
        // the new value.
        String oldTipoDeduccion = this.tipoDeduccion;
        this.tipoDeduccion = tipoDeduccion;
        firePropertyChange(C_TIPO_DEDUCCION, oldTipoDeduccion, this.tipoDeduccion);
    }

    /**
     * Obtiene el descripcionTipoDeduccion de esta clase.
     *
     * @return El descripcionTipoDeduccion de esta clase.
     */
    public String getDescripcionTipoDeduccion() {
        return descripcionTipoDeduccion;
    }

    /**
     * Modifica el descripcionTipoDeduccion de esta clase.
     *
     * @param descripcionTipoDeduccion Nuevo descripcionTipoDeduccion de esta clase.
     */
    public void setDescripcionTipoDeduccion(String descripcionTipoDeduccion) {
        // Unlike the coded setters, this one fires no event, so listeners see changes to the code
        // but not to its label.
        this.descripcionTipoDeduccion = descripcionTipoDeduccion;
    }

    /**
     * Obtiene el tipoIdentificacion de esta clase.
     *
     * @return El tipoIdentificacion de esta clase.
     */
    public String getTipoIdentificacion() {
        return tipoIdentificacion;
    }

    /**
     * Modifica el tipoIdentificacion de esta clase.
     *
     * @param tipoIdentificacion Nuevo tipoIdentificacion de esta clase.
     */
    public void setTipoIdentificacion(String tipoIdentificacion) {
        String oldTipoIdentificacion = this.tipoIdentificacion;
        this.tipoIdentificacion = tipoIdentificacion;
        firePropertyChange(C_TIPO_IDENTIFICACION, oldTipoIdentificacion, this.tipoIdentificacion);
    }

    /**
     * Obtiene el descripcionTipoIdentificacion de esta clase.
     *
     * @return El descripcionTipoIdentificacion de esta clase.
     */
    public String getDescripcionTipoIdentificacion() {
        return descripcionTipoIdentificacion;
    }

    /**
     * Modifica el descripcionTipoIdentificacion de esta clase.
     *
     * @param descripcionTipoIdentificacion Nuevo descripcionTipoIdentificacion de esta clase.
     */
    public void setDescripcionTipoIdentificacion(String descripcionTipoIdentificacion) {
        this.descripcionTipoIdentificacion = descripcionTipoIdentificacion;
    }

    /**
     * Obtiene el identificacion de esta clase.
     *
     * @return El identificacion de esta clase.
     */
    public String getIdentificacion() {
        return identificacion;
    }

    /**
     * Modifica el identificacion de esta clase.
     *
     * @param identificacion Nuevo identificacion de esta clase.
     */
    public void setIdentificacion(String identificacion) {
        String oldIdentificacion = this.identificacion;
        this.identificacion = identificacion;
        firePropertyChange(C_IDENTIFICACION, oldIdentificacion, this.identificacion);
    }

    /**
     * Obtiene el baseImponible de esta clase.
     *
     * @return El baseImponible de esta clase.
     */
    public Double getBaseImponible() {
        return baseImponible;
    }

    /**
     * Modifica el baseImponible de esta clase.
     *
     * @param baseImponible Nuevo baseImponible de esta clase.
     */
    public void setBaseImponible(Double baseImponible) {
        Double oldBaseImponible = this.baseImponible;
        this.baseImponible = baseImponible;
        firePropertyChange(C_BASE_IMPONIBLE, oldBaseImponible, this.baseImponible);
    }

    /**
     * Checks deduction type, identification type, identification, then base, returning at the
     * first failure; for example, with tipoDeduccion set but tipoIdentificacion empty, the result
     * carries only the identification-type message and the number is never examined.
     */
    @Override
    protected ResultadoValidacion validarObjeto() {
        ResultadoValidacion resultado = new ResultadoValidacion();

        if (StringUtil.isNullOrEmpty(tipoDeduccion)) {
            return resultado.fallarValidacion("Debe seleccionar el tipo de deducción.");
        }
        if (StringUtil.isNullOrEmpty(tipoIdentificacion)) {
            return resultado.fallarValidacion("Debe seleccionar el tipo de identificación del proveedor.");
        }
        if (StringUtil.isNullOrEmpty(identificacion)) {
            return resultado.fallarValidacion("Es necesario registrar la identificación del proveedor.");
        }
        // The number is checked against its type only after both are known to be non-empty; the
        // helper's result replaces the local one, and a FALLIDO state stops validation before the
        // base is checked.
        resultado = ValidacionIdentificacion.validarTodaIdentificacion(tipoIdentificacion, identificacion, resultado);
        if (resultado.getEstado() == EstadoValidacion.FALLIDO) {
            return resultado;
        }
        if (baseImponible == null) {
            return resultado.fallarValidacion("No ha ingresado la base imponible para la deducción.");
        }

        // Reached only when every check passes; a base of 0.0 is accepted, since only null is
        // rejected.
        return resultado.pasarValidacion();
    }

    /* (non-Javadoc)
     * @see ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable#crearCopiaEdicion()
     */
    @Override
    public DeduccionAdicional crearCopiaEdicion() {
        // Builds a separate object for editing by copying all six fields through the setters, then
        // sets the same owner on it.
        DeduccionAdicional copia = new DeduccionAdicional();
        copia.setTipoDeduccion(this.tipoDeduccion);
        copia.setDescripcionTipoDeduccion(this.descripcionTipoDeduccion);
        copia.setTipoIdentificacion(this.tipoIdentificacion);
        copia.setDescripcionTipoIdentificacion(this.descripcionTipoIdentificacion);
        copia.setIdentificacion(this.identificacion);
        copia.setBaseImponible(this.baseImponible);

        copia.setPropietario(this.propietario);
        return copia;
    }

    /* (non-Javadoc)
     * @see ec.gob.sri.dimm.api.modelo.validacion.InformacionEditable#actualizarInformacion(java.lang.Object)
     */
    @Override
    public void actualizarInformacion(DeduccionAdicional copiaEdicion) {
        // Writes the edited values back through the setters, so this instance fires change events
        // for the coded fields; the owner is not taken from the copy and stays as it was.
        this.setTipoDeduccion(copiaEdicion.getTipoDeduccion());
        this.setDescripcionTipoDeduccion(copiaEdicion.getDescripcionTipoDeduccion());
        this.setTipoIdentificacion(copiaEdicion.getTipoIdentificacion());
        this.setDescripcionTipoIdentificacion(copiaEdicion.getDescripcionTipoIdentificacion());
        this.setIdentificacion(copiaEdicion.getIdentificacion());
        this.setBaseImponible(copiaEdicion.getBaseImponible());

    }

    /**
     * Takes the first element of each tag found anywhere below elemento, so the tags may appear in
     * any order; mapaData is not consulted.
     */
    @Override
    public Object importar(Element elemento, Map<String, Element> mapaData) {

        NodeList valorList = elemento.getElementsByTagName(TAG_TIPO_DEDUCCION);
        Element eValor = (Element) valorList.item(0);
        this.setTipoDeduccion(eValor.getTextContent());
        // The label is looked up in the TIPO_DEDUCCION catalog with trimmed text, while the stored
        // code keeps the text as read, including any surrounding spaces.
        this.setDescripcionTipoDeduccion(DataCatalogos.obtenerNombreDetalleCatalogo(NemonicoCatalogoEnum.TIPO_DEDUCCION.getNemonico(), eValor.getTextContent().trim()));

        valorList = elemento.getElementsByTagName(TAG_TIPO_IDENTIFICACION);
        eValor = (Element) valorList.item(0);
        this.setTipoIdentificacion(eValor.getTextContent());
        // Maps the letter codes C, P and R, compared after trimming and ignoring case, to fixed
        // labels; any other code leaves the previous description unchanged, so on a new object it
        // stays null.
        if (eValor != null && eValor.getTextContent().trim().equalsIgnoreCase("C")) {
            this.setDescripcionTipoIdentificacion("CEDULA");
        } else if (eValor != null && eValor.getTextContent().trim().equalsIgnoreCase("P")) {
            this.setDescripcionTipoIdentificacion("PASAPORTE");
        } else if (eValor != null && eValor.getTextContent().trim().equalsIgnoreCase("R")) {
            this.setDescripcionTipoIdentificacion("RUC");
        }

        valorList = elemento.getElementsByTagName(TAG_IDENTIFICACION);
        eValor = (Element) valorList.item(0);
        this.setIdentificacion(eValor.getTextContent());

        valorList = elemento.getElementsByTagName(TAG_BASE_IMPONIBLE);
        eValor = (Element) valorList.item(0);
        // Double.parseDouble tolerates surrounding whitespace but throws NumberFormatException for
        // empty or non-numeric text, and that exception reaches the caller.
        this.setBaseImponible(Double.parseDouble(eValor.getTextContent()));

        // Returns this same instance, now filled in, rather than a new object.
        return this;
    }

    /* (non-Javadoc)
     * @see ec.gob.sri.dimm.api.modelo.persistencia.Exportable#exportar(org.w3c.dom.Document, org.w3c.dom.Element)
     */
    @Override
    public Element exportar(Document documento, Element elemento) {

        // Creates a deduccion element with four children in the order type, supplier id type,
        // supplier id, base; descriptions are not written, so importar rebuilds them from the
        // codes.
        Element deduccion = documento.createElement("deduccion");
        Element tipoDeduccion = documento.createElement("tipoDeduccion");
        tipoDeduccion.setTextContent(this.getTipoDeduccion());
        Element tipoIdProveedor = documento.createElement("tipoIdProveedor");
        tipoIdProveedor.setTextContent(this.getTipoIdentificacion());
        Element idProveedor = documento.createElement("idProveedor");
        idProveedor.setTextContent(this.getIdentificacion());
        Element baseImponibleGasto = documento.createElement("baseImponibleGasto");
        // The base goes through the shared helper with precision 2 instead of setTextContent;
        // exportarDetalle uses the same precision.
        AyudanteImportacionExportacion.exportarDouble(this.baseImponible, baseImponibleGasto, 2);

        deduccion.appendChild(tipoDeduccion);
        deduccion.appendChild(tipoIdProveedor);
        deduccion.appendChild(idProveedor);
        deduccion.appendChild(baseImponibleGasto);

        elemento.appendChild(deduccion);
        // Returns the parent that was passed in, not the new deduccion element, so several entries
        // can be appended to one parent.
        return elemento;
    }
    
    /**
     * Produces a new list of four rows, one per exported field, keyed by the same tag names used
     * in the XML; the incoming list is not read or modified.
     */
    public List<RigTmpArchivoDetalle> exportarDetalle(List<RigTmpArchivoDetalle> dataDetalle){
        List<RigTmpArchivoDetalle> da = new ArrayList<>();
        da.add(new RigTmpArchivoDetalle(TAG_TIPO_DEDUCCION, this.getTipoDeduccion(), Long.valueOf(0) , null));
        da.add(new RigTmpArchivoDetalle(TAG_TIPO_IDENTIFICACION, this.getTipoIdentificacion(), Long.valueOf(0), null));
        da.add(new RigTmpArchivoDetalle(TAG_IDENTIFICACION, this.getIdentificacion(), Long.valueOf(0), null));
        // The base is formatted with the helper's precision-2 formatter, matching the precision
        // exportar uses.
        da.add(new RigTmpArchivoDetalle(TAG_BASE_IMPONIBLE, AyudanteImportacionExportacion.getFormatoDouble(2).format(this.baseImponible), Long.valueOf(0), null));
        return da;
    }
    
}
