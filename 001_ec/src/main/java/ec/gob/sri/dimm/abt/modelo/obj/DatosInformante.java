/*
 * Holds the informant's identification, business name, general-information and ZEDE-administrator
 * sections and its investment contracts, and moves them between the object model and two flat
 * forms: a list of name/value detail rows, and a DOM element tree under an abt root.
 * exportarDetalle and exportar write the same fields in the same order with the same fallback
 * values. importar reads them back from a map of elements keyed by tag name. The year is read from
 * and written to the owning model, so an owner must be set before any export or import. importar
 * ends by marking both sections confirmed, and validarObjeto checks that state together with the
 * contract list.
 */
package ec.gob.sri.dimm.abt.modelo.obj;

import ec.gob.sri.anexo.prepersistencia.modelo.RigTmpArchivoDetalle;
import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.abt.modelo.obj.confirmable.AdministradorZEDE;
import ec.gob.sri.dimm.abt.modelo.obj.confirmable.InformacionGeneral;
import ec.gob.sri.dimm.abt.modelo.obj.util.AyudanteImportacionExportacion;
import ec.gob.sri.dimm.abt.modelo.obj.validable.ContratoInversion;
import ec.gob.sri.dimm.api.logger.PluginLogger;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesorValidable;
import ec.gob.sri.dimm.api.modelo.persistencia.DetalleExportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Exportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;
import ec.gob.sri.dimm.api.modelo.validacion.MensajeValidacion;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DatosInformante
        extends ObjetoModeloSucesorValidable<ModeloBeneficiosTributarios>
        implements Exportable, DetalleExportable, Importable {

    private static final long serialVersionUID = 4230882700673218870L;
    /**
     * Tag name of the root element that exportar creates and appends to the document.
     */
    public static final String RAIZ = "abt";
    /**
     * Code written as tipoCopci whenever the identification type is not R, in place of the stored
     * company type.
     */
    private static final String COPCI_NA = "04";
    /**
     * Property name used for the change events fired when the contract list gains or loses an
     * entry.
     */
    public static final String CC_CONTRATOS_INVERSION = "contratosInversion";
    /**
     * Tag names shared by both export methods and by importar, so each field has one spelling on
     * every path.
     */
    private static final String TAG_FECHA_CONSTITUCION = "fechaConstitucion";
    private static final String TAG_TIPO_COPCI = "tipoCopci";
    private static final String TAG_ROL_ZEDE = "rolZede";
    private static final String TAG_NUMERO_ACTO_ADMIN = "numActoAdmin";
    private static final String TAG_FECHA_AUTORIZACION = "fechaAutorizacion";

    private String tipoIdentificacion;
    private String numeroIdentificacion;
    private String razonSocial;
    /**
     * Created once in the constructor and never replaced, since the field is final; its setters
     * change this informant's data in place.
     */
    private final InformacionGeneral informacionGeneral;
    private final AdministradorZEDE administradorZEDE;
    private final List<ContratoInversion> contratosInversion;

    /**
     * Builds both sections and links each one back to this informant as its owner, so they are
     * connected before any data arrives.
     */
    public DatosInformante() {
        this.informacionGeneral = new InformacionGeneral();
        this.informacionGeneral.setPropietario(this);
        this.administradorZEDE = new AdministradorZEDE();
        this.administradorZEDE.setPropietario(this);
        this.contratosInversion = new ArrayList<ContratoInversion>();
    }

    public String getTipoIdentificacion() {
        return tipoIdentificacion;
    }

    public void setTipoIdentificacion(String tipoIdentificacion) {
        this.tipoIdentificacion = tipoIdentificacion;
    }

    public String getNumeroIdentificacion() {
        return numeroIdentificacion;
    }

    public void setNumeroIdentificacion(String numeroIdentificacion) {
        this.numeroIdentificacion = numeroIdentificacion;
    }

    public String getRazonSocial() {
        return razonSocial;
    }

    public void setRazonSocial(String razonSocial) {
        this.razonSocial = razonSocial;
    }

    public InformacionGeneral getInformacionGeneral() {
        return informacionGeneral;
    }

    public AdministradorZEDE getAdministradorZEDE() {
        return administradorZEDE;
    }

    /**
     * Returns the internal list itself; adding or removing through it skips the owner assignment
     * and the change event that the two methods below perform.
     */
    public List<ContratoInversion> getContratosInversion() {
        return contratosInversion;
    }

    /**
     * Sets this informant as the contract's owner before adding it, then fires the event with a
     * null old value, because the list is changed in place and there is no separate earlier list.
     * A null argument fails on the owner call before the list is touched.
     */
    public void agregarContratoInversion(ContratoInversion contratoInversion) {
        contratoInversion.setPropietario(this);
        this.contratosInversion.add(contratoInversion);
        this.firePropertyChange(CC_CONTRATOS_INVERSION, null, this.contratosInversion);
    }

    /**
     * Removes the first element equal to the argument and fires the event only if something was
     * removed, so a miss just returns false.
     */
    public boolean eliminarContratoInversion(ContratoInversion contratoInversion) {
        boolean eliminado = this.contratosInversion.remove(contratoInversion);

        if (eliminado) {
            this.firePropertyChange(CC_CONTRATOS_INVERSION, null, this.contratosInversion);
        }

        return eliminado;
    }

    /**
     * Builds and returns a fresh list of detail rows, each holding a field name, its text value,
     * 0L and null, in the same order as the XML export.
     */
    @Override
    public List<RigTmpArchivoDetalle> exportarDetalle(List<RigTmpArchivoDetalle> dataDetalle) {

        List<RigTmpArchivoDetalle> dInformante = new ArrayList<RigTmpArchivoDetalle>();

        dInformante.add(new RigTmpArchivoDetalle("TipoIDInformante", this.getTipoIdentificacion(), 0L, null));
        dInformante.add(new RigTmpArchivoDetalle("IdInformante", this.getNumeroIdentificacion(), 0L, null));
        dInformante.add(new RigTmpArchivoDetalle("Anio", String.valueOf(this.getPropietario().getPeriodoInformado()), 0L, null));
        // Month and operative code are fixed texts and are not taken from the object.
        dInformante.add(new RigTmpArchivoDetalle("Mes", "01", 0L, null));
        dInformante.add(new RigTmpArchivoDetalle("codigoOperativo", "ABT", 0L, null));
        dInformante.add(new RigTmpArchivoDetalle("razonSocial", this.getRazonSocial(), 0L, null));

        // A missing constitution date is exported as the text NA, which importar recognises and
        // turns back into null.
        if (this.getInformacionGeneral().getFechaConstitucion() == null) {
            dInformante.add(new RigTmpArchivoDetalle(TAG_FECHA_CONSTITUCION, "NA", 0L, null));
        } else {
            dInformante.add(new RigTmpArchivoDetalle(TAG_FECHA_CONSTITUCION, AyudanteImportacionExportacion.getFormatoFecha().format(this.getInformacionGeneral().getFechaConstitucion()), 0L, null));
        }

        // The stored COPCI type is exported only when the identification type is exactly R
        // (case-sensitive); any other type, null included, exports COPCI_NA.
        if ("R".equals(this.tipoIdentificacion)) {
            dInformante.add(new RigTmpArchivoDetalle(TAG_TIPO_COPCI, this.getInformacionGeneral().getTipoEmpresaCOPCI(), 0L, null));
        } else {
            dInformante.add(new RigTmpArchivoDetalle(TAG_TIPO_COPCI, COPCI_NA, 0L, null));
        }

        // Each boolean flag goes through the shared helper, so importar can decode it with the
        // matching importarBoolean.
        String valor = AyudanteImportacionExportacion.exportarBoolean(this.getInformacionGeneral().isTieneContratosInversion());
        dInformante.add(new RigTmpArchivoDetalle("contratosVigentes", valor, 0L, null));

        valor = AyudanteImportacionExportacion.exportarBoolean(this.getInformacionGeneral().isEsFideicomisoFondo());
        dInformante.add(new RigTmpArchivoDetalle("esFondoFideicomiso", valor, 0L, null));

        valor = AyudanteImportacionExportacion.exportarBoolean(this.getInformacionGeneral().isEsFideicomisoFondoExentoIR());
        dInformante.add(new RigTmpArchivoDetalle("esFFExcentoIR", valor, 0L, null));

        // The role is written only when the admin/operator flag is on and a role is stored;
        // otherwise 03 is written. Example: flag on with an empty role gives 03, which importar
        // then treats as no role unless the act number or date is set.
        if (this.getInformacionGeneral().isEsAdminOperZEDE() && !StringUtil.isNullOrEmpty(this.getAdministradorZEDE().getTipoAdminOperZEDE())) {
            dInformante.add(new RigTmpArchivoDetalle(TAG_ROL_ZEDE, this.getAdministradorZEDE().getTipoAdminOperZEDE(), 0L, null));
        } else {
            dInformante.add(new RigTmpArchivoDetalle(TAG_ROL_ZEDE, "03", 0L, null));
        }

        // Act number and authorization date depend on the admin flag too, so values kept after the
        // flag is turned off are exported as NA.
        if (this.getAdministradorZEDE().getNumeroActoAdmin() != null && this.getInformacionGeneral().isEsAdminOperZEDE()) {
            dInformante.add(new RigTmpArchivoDetalle(TAG_NUMERO_ACTO_ADMIN, this.getAdministradorZEDE().getNumeroActoAdmin(), 0L, null));
        } else {
            dInformante.add(new RigTmpArchivoDetalle(TAG_NUMERO_ACTO_ADMIN, "NA", 0L, null));
        }

        if (this.administradorZEDE.getFechaCalificacionAutorizacion() != null && this.getInformacionGeneral().isEsAdminOperZEDE()) {
            dInformante.add(new RigTmpArchivoDetalle(TAG_FECHA_AUTORIZACION,
                    AyudanteImportacionExportacion.getFormatoFecha().format(this.administradorZEDE.getFechaCalificacionAutorizacion()), 0L, null));
        } else {
            dInformante.add(new RigTmpArchivoDetalle(TAG_FECHA_AUTORIZACION, "NA", 0L, null));
        }

        return dInformante;
    }

    /**
     * Expects data to map every tag that the exports write to its element; a missing key makes
     * getTextContent throw a NullPointerException.
     */
    @Override
    public Object importar(Element elemento, Map<String, Element> data) {

        this.setTipoIdentificacion(data.get("TipoIDInformante").getTextContent());
        this.setNumeroIdentificacion(data.get("IdInformante").getTextContent());
        // Writes the year onto the owning model, not onto this object; a non-numeric Anio makes
        // parseInt throw NumberFormatException.
        this.getPropietario().setPeriodoInformado(Integer.parseInt(data.get("Anio").getTextContent()));
        this.setRazonSocial(data.get("razonSocial").getTextContent());

        // Only the two date fields are inside the try. A DOMException is logged and the import
        // goes on with the remaining fields, leaving any date not yet reached unchanged.
        try {
            // NA, compared without regard to case, clears the date; any other text sets the
            // has-date flag and parses the element.
            if (data.get(TAG_FECHA_CONSTITUCION).getTextContent().equalsIgnoreCase("NA")) {
                this.getInformacionGeneral().setFechaConstitucion(null);
            } else {
                this.getInformacionGeneral().setTieneFechaConstitucion(true);
                this.getInformacionGeneral().setFechaConstitucion(AyudanteImportacionExportacion.importarFecha(data.get(TAG_FECHA_CONSTITUCION)));
            }

            if (data.get(TAG_FECHA_AUTORIZACION).getTextContent().equalsIgnoreCase("NA")) {
                this.getAdministradorZEDE().setFechaCalificacionAutorizacion(null);
            } else {
                this.getAdministradorZEDE().setFechaCalificacionAutorizacion(AyudanteImportacionExportacion.importarFecha(data.get(TAG_FECHA_AUTORIZACION)));
            }
        } catch (DOMException e) {
            PluginLogger.logError("Error al importar el elemento", "ec.gob.sri.dimm.abt.modelo", e);
        }

        // The COPCI type is stored exactly as read, including the COPCI_NA code that is exported
        // for informants whose type is not R.
        this.getInformacionGeneral().setTipoEmpresaCOPCI(data.get(TAG_TIPO_COPCI).getTextContent());
        boolean valor = AyudanteImportacionExportacion.importarBoolean(data.get("contratosVigentes").getTextContent());
        this.getInformacionGeneral().setTieneContratosInversion(valor);
        valor = AyudanteImportacionExportacion.importarBoolean(data.get("esFondoFideicomiso").getTextContent());
        this.getInformacionGeneral().setEsFideicomisoFondo(valor);

        valor = AyudanteImportacionExportacion.importarBoolean(data.get("esFFExcentoIR").getTextContent());
        this.getInformacionGeneral().setEsFideicomisoFondoExentoIR(valor);

        // The role text is stored unchanged even when it is 03; the flag computed next decides
        // whether it counts.
        this.getAdministradorZEDE().setTipoAdminOperZEDE(data.get(TAG_ROL_ZEDE).getTextContent());

        // The admin/operator flag is set when any of the role, act number or authorization date
        // carries a real value, and reset otherwise.
        boolean esAdmin = !"03".equals(data.get(TAG_ROL_ZEDE).getTextContent())
                || !data.get(TAG_NUMERO_ACTO_ADMIN).getTextContent().equalsIgnoreCase("NA")
                || !data.get(TAG_FECHA_AUTORIZACION).getTextContent().equalsIgnoreCase("NA");
        this.getInformacionGeneral().setEsAdminOperZEDE(esAdmin);
        // NA becomes a null act number, which matches the null check in both export methods.
        if (data.get(TAG_NUMERO_ACTO_ADMIN).getTextContent().equalsIgnoreCase("NA")) {
            this.getAdministradorZEDE().setNumeroActoAdmin(null);
        } else {
            this.getAdministradorZEDE().setNumeroActoAdmin(data.get(TAG_NUMERO_ACTO_ADMIN).getTextContent());
        }

        // Marks both sections confirmed only after all their fields have been set from the
        // imported data.
        this.getInformacionGeneral().confirmacionRealizada();
        this.getAdministradorZEDE().confirmacionRealizada();

        return this;
    }

    /**
     * Creates the abt root and appends it directly to the document, so the document must not
     * already have a root element, because a DOM document accepts only one. The root gets one
     * child per field, in the same order as exportarDetalle.
     */
    @Override
    public Element exportar(Document document, Element elemento) {
        Element em;
        Element raiz = document.createElement(RAIZ);

        document.appendChild(raiz);

        em = document.createElement("TipoIDInformante");
        em.setTextContent(this.getTipoIdentificacion());
        raiz.appendChild(em);

        em = document.createElement("IdInformante");
        em.setTextContent(this.getNumeroIdentificacion());
        raiz.appendChild(em);

        em = document.createElement("Anio");
        em.setTextContent(String.valueOf(this.getPropietario().getPeriodoInformado()));
        raiz.appendChild(em);

        em = document.createElement("Mes");
        em.setTextContent("01");
        raiz.appendChild(em);

        em = document.createElement("codigoOperativo");
        em.setTextContent("ABT");
        raiz.appendChild(em);

        em = document.createElement("razonSocial");
        em.setTextContent(this.getRazonSocial());
        raiz.appendChild(em);

        em = document.createElement(TAG_FECHA_CONSTITUCION);

        // Dates go through exportarFecha, which fills the element itself, while exportarDetalle
        // formats them to a string; NA is used for null in both.
        if (this.getInformacionGeneral().getFechaConstitucion() == null) {
            em.setTextContent("NA");
        } else {
            AyudanteImportacionExportacion.exportarFecha(this.getInformacionGeneral().getFechaConstitucion(), em);
        }

        raiz.appendChild(em);

        em = document.createElement(TAG_TIPO_COPCI);
        if ("R".equals(this.getTipoIdentificacion())) {
            em.setTextContent(this.getInformacionGeneral().getTipoEmpresaCOPCI());
        } else {
            em.setTextContent(COPCI_NA);
        }
        raiz.appendChild(em);

        //para si o para no
        String valor = AyudanteImportacionExportacion.exportarBoolean(this.getInformacionGeneral().isTieneContratosInversion());
        em = document.createElement("contratosVigentes");
        em.setTextContent(valor);
        raiz.appendChild(em);

        valor = AyudanteImportacionExportacion.exportarBoolean(this.getInformacionGeneral().isEsFideicomisoFondo());
        em = document.createElement("esFondoFideicomiso");
        em.setTextContent(valor);
        raiz.appendChild(em);

        valor = AyudanteImportacionExportacion.exportarBoolean(this.getInformacionGeneral().isEsFideicomisoFondoExentoIR());
        em = document.createElement("esFFExcentoIR");
        em.setTextContent(valor);
        raiz.appendChild(em);

        em = document.createElement(TAG_ROL_ZEDE);

        // Uses the same rule as the detail export: the admin flag and a non-empty role are both
        // needed, otherwise 03 is written.
        if (this.getInformacionGeneral().isEsAdminOperZEDE() && !StringUtil.isNullOrEmpty(this.administradorZEDE.getTipoAdminOperZEDE())) {
            em.setTextContent(this.administradorZEDE.getTipoAdminOperZEDE());
        } else {
            em.setTextContent("03");
        }

        raiz.appendChild(em);

        em = document.createElement(TAG_NUMERO_ACTO_ADMIN);

        if (this.administradorZEDE.getNumeroActoAdmin() != null && this.getInformacionGeneral().isEsAdminOperZEDE()) {
            em.setTextContent(this.administradorZEDE.getNumeroActoAdmin());
        } else {
            em.setTextContent("NA");
        }

        raiz.appendChild(em);

        em = document.createElement(TAG_FECHA_AUTORIZACION);
        if (this.getAdministradorZEDE().getFechaCalificacionAutorizacion() != null && this.getInformacionGeneral().isEsAdminOperZEDE()) {
            AyudanteImportacionExportacion.exportarFecha(this.getAdministradorZEDE().getFechaCalificacionAutorizacion(), em);
        } else {
            em.setTextContent("NA");
        }
        raiz.appendChild(em);

        return raiz;
    }

    /**
     * Adds each failed rule as an ERROR message instead of stopping at the first one, so an
     * informant can get up to three messages.
     */
    @Override
    protected ResultadoValidacion validarObjeto() {

        ResultadoValidacion resultado = new ResultadoValidacion();

        // Confirmation of the general information is required only for identification type R,
        // matched here without regard to case.
        if ("R".equalsIgnoreCase(this.tipoIdentificacion) && !this.informacionGeneral.isInformacionConfirmada()) {
            resultado.agregarMensajeValidacion(MensajeValidacion.NivelMensaje.ERROR, "La información general no ha sido confirmada, "
                    + "No se puede generar el archivo XML");
        }

        // Declaring current investment contracts requires at least one entry in the contract list.
        if (this.informacionGeneral.isTieneContratosInversion() && this.contratosInversion.isEmpty()) {
            resultado.agregarMensajeValidacion(MensajeValidacion.NivelMensaje.ERROR, "Debe ingresar al menos un contrato de inversión");
        }

        // The ZEDE section must be confirmed only while the admin/operator flag is on.
        if (this.informacionGeneral.isEsAdminOperZEDE() && !this.administradorZEDE.isInformacionConfirmada()) {

            resultado.agregarMensajeValidacion(MensajeValidacion.NivelMensaje.ERROR, "La información de Administrador u Operador de "
                    + "ZEDE no ha sido confirmada ");
        }

        return resultado;
    }
}
