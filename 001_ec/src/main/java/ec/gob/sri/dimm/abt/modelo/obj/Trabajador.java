/*
 * Holds one worker under ExoneracionesIR together with that worker's share-capital credits, and
 * moves them between the model, XML and a flat detail list. importar turns one credit XML node
 * into a CreditoCapitalAccionario and appends it. A worker with several credits is therefore built
 * by calling importar once per node on the same instance. exportar goes the other way, writing one
 * credito element per stored credit and repeating the worker's identification in each. The
 * worker's type and identification are not set by importar.
 */
package ec.gob.sri.dimm.abt.modelo.obj;

import ec.gob.sri.anexo.prepersistencia.modelo.RigTmpArchivoDetalle;
import ec.gob.sri.dimm.abt.modelo.obj.util.AyudanteImportacionExportacion;
import ec.gob.sri.dimm.abt.modelo.obj.validable.CreditoCapitalAccionario;
import ec.gob.sri.dimm.abt.modelo.obj.validable.InformacionTrabajador;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesor;
import ec.gob.sri.dimm.api.modelo.persistencia.DetalleExportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Exportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Importable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Trabajador extends ObjetoModeloSucesor<ExoneracionesIR> implements Exportable, DetalleExportable, Importable {

    private static final long serialVersionUID = -8088133830204246749L;
    public static final String CC_CREDITOS_CAPITAL_ACCIONARIO = "creditosCapitalAccionario";
    private final InformacionTrabajador informacionTrabajador;
    /**
     * Meant to be filled through agregarCreditoCapitalAccionario, so each credit gets this worker
     * as owner and listeners are told.
     */
    private final List<CreditoCapitalAccionario> creditosCapitalAccionario;

    public Trabajador() {
        informacionTrabajador = new InformacionTrabajador();
        informacionTrabajador.setPropietario(this);
        creditosCapitalAccionario = new ArrayList<>();
    }

    /* - - - Sub objetos - - - */
    public InformacionTrabajador getInformacionTrabajador() {
        return informacionTrabajador;
    }

    public List<CreditoCapitalAccionario> getCreditosCapitalAccionario() {
        return creditosCapitalAccionario;
    }

    /**
     * A null old value makes the event fire even though the same list object is passed as the new
     * value.
     */
    public void agregarCreditoCapitalAccionario(CreditoCapitalAccionario credito) {
        credito.setPropietario(this);
        creditosCapitalAccionario.add(credito);
        firePropertyChange(CC_CREDITOS_CAPITAL_ACCIONARIO, null, creditosCapitalAccionario);
    }

    /**
     * Returns false and fires nothing when the credit is not in the list.
     */
    public boolean eliminarCreditoCapitalAccionario(CreditoCapitalAccionario credito) {
        boolean eliminado = creditosCapitalAccionario.remove(credito);
        if (eliminado) {
            firePropertyChange(CC_CREDITOS_CAPITAL_ACCIONARIO, null, creditosCapitalAccionario);
        }
        return eliminado;
    }

    @Override
    public List<RigTmpArchivoDetalle> exportarDetalle(List<RigTmpArchivoDetalle> dataDetalle) {
        List<RigTmpArchivoDetalle> dTrabajador = new ArrayList<>();
        dTrabajador.add(new RigTmpArchivoDetalle("tipoIdTrabajador", this.getInformacionTrabajador().getTipo(), 0L, null));
        dTrabajador.add(new RigTmpArchivoDetalle("idTrabajador", this.getInformacionTrabajador().getIdentificacion(), 0L, null));
        return dTrabajador;
    }

    /**
     * For each credit, appends a credito element with nine children in fixed order:
     * tipoIdTrabajador, idTrabajador, fecha, monto, tasaInt, numAcciones, fechaCompra,
     * totalCompra, rendimientoExcento. Two credits give two credito elements carrying the same
     * worker identification, and with no credits elemento comes back unchanged.
     */
    public Element exportar(Document documento, Element elemento) {
        List<CreditoCapitalAccionario> creditosCaA = this.getCreditosCapitalAccionario();
        for (CreditoCapitalAccionario creditoCapitalAccionario : creditosCaA) {
            Element credito = documento.createElement("credito");

            Element tipoIdTrabajador = documento.createElement("tipoIdTrabajador");
            tipoIdTrabajador.setTextContent(this.getInformacionTrabajador().getTipo());

            Element idTrabajador = documento.createElement("idTrabajador");
            idTrabajador.setTextContent(this.getInformacionTrabajador().getIdentificacion());

            Element fecha = documento.createElement("fecha");
            AyudanteImportacionExportacion.exportarFecha(creditoCapitalAccionario.getFecha(), fecha);

            Element monto = documento.createElement("monto");
            AyudanteImportacionExportacion.exportarDouble(creditoCapitalAccionario.getMonto(), monto, 2);

            Element tasaInt = documento.createElement("tasaInt");
            // The rate is passed 4 as its digit argument, while the money amounts pass 2.
            AyudanteImportacionExportacion.exportarDouble(creditoCapitalAccionario.getInteres(), tasaInt, 4);

            Element numAcciones = documento.createElement("numAcciones");
            // Plain String.valueOf, matching the Integer.parseInt that importar uses to read it
            // back.
            numAcciones.setTextContent(String.valueOf(creditoCapitalAccionario.getNumeroAcciones()));

            Element fechaCompra = documento.createElement("fechaCompra");
            AyudanteImportacionExportacion.exportarFecha(creditoCapitalAccionario.getFechaCompra(), fechaCompra);

            Element totalCompra = documento.createElement("totalCompra");
            AyudanteImportacionExportacion.exportarDouble(creditoCapitalAccionario.getTotal(), totalCompra, 2);

            // importar reads this same tag spelling, rendimientoExcento, so the two must change
            // together.
            Element rendimientoExcento = documento.createElement("rendimientoExcento");
            AyudanteImportacionExportacion.exportarDouble(creditoCapitalAccionario.getRendimientoExento(), rendimientoExcento, 2);

            credito.appendChild(tipoIdTrabajador);
            credito.appendChild(idTrabajador);
            credito.appendChild(fecha);
            credito.appendChild(monto);
            credito.appendChild(tasaInt);
            credito.appendChild(numAcciones);
            credito.appendChild(fechaCompra);
            credito.appendChild(totalCompra);
            credito.appendChild(rendimientoExcento);

            elemento.appendChild(credito);
        }
        return elemento;
    }

    @Override
    public Object importar(Element elemento, Map<String, Element> mapaData) {
        NodeList valorList = null;
        Element eValor = null;
        CreditoCapitalAccionario cca = new CreditoCapitalAccionario();
        // obtiene fecha
        valorList = elemento.getElementsByTagName("fecha");
        eValor = (Element) valorList.item(0);
        cca.setFecha(AyudanteImportacionExportacion.importarFecha(eValor));
        // obtiene monto
        valorList = elemento.getElementsByTagName("monto");
        eValor = (Element) valorList.item(0);
        cca.setMonto(Double.parseDouble(eValor.getTextContent()));
        // obtiene tasaInt
        valorList = elemento.getElementsByTagName("tasaInt");
        eValor = (Element) valorList.item(0);
        cca.setInteres(Double.parseDouble(eValor.getTextContent()));
        // obtiene numAcciones
        valorList = elemento.getElementsByTagName("numAcciones");
        eValor = (Element) valorList.item(0);
        cca.setNumeroAcciones(Integer.parseInt(eValor.getTextContent()));
        // obtiene fechaCompra
        valorList = elemento.getElementsByTagName("fechaCompra");
        eValor = (Element) valorList.item(0);
        cca.setFechaCompra(AyudanteImportacionExportacion.importarFecha(eValor));
        // obtiene totalCompra
        valorList = elemento.getElementsByTagName("totalCompra");
        eValor = (Element) valorList.item(0);
        cca.setTotal(Double.parseDouble(eValor.getTextContent()));
        // obtiene rendimientoExcento
        valorList = elemento.getElementsByTagName("rendimientoExcento");
        eValor = (Element) valorList.item(0);
        cca.setRendimientoExento(Double.parseDouble(eValor.getTextContent()));

        //agrega credito al trabajador
        agregarCreditoCapitalAccionario(cca);

        return this;
    }
}
