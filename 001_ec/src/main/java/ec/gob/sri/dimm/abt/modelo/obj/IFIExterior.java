/*
 * Models one foreign financial institution under ExoneracionesISD: an owned InformacionIFIExterior
 * with its name and fiscal-domicile country, and a list of foreign credits that each hold their
 * own transfers. Import and export work on single transfer rows. importar builds one credit
 * carrying one transfer from an element. exportar flattens every credit–transfer pair into one
 * exoneracionISDCreditoExterior element that repeats the institution and credit data.
 * exportarDetalle gives only the institution's name and country as detail rows.
 */
package ec.gob.sri.dimm.abt.modelo.obj;

import ec.gob.sri.anexo.prepersistencia.modelo.RigTmpArchivoDetalle;
import ec.gob.sri.dimm.abt.modelo.obj.util.AyudanteImportacionExportacion;
import ec.gob.sri.dimm.abt.modelo.obj.validable.InformacionIFIExterior;
import ec.gob.sri.dimm.abt.modelo.obj.validable.TransferenciaExterior;
import ec.gob.sri.dimm.abt.modelo.valores.ModeloValoresExoneracionesISD;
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

public class IFIExterior extends ObjetoModeloSucesor<ExoneracionesISD> implements Importable, Exportable, DetalleExportable
{

  private static final long serialVersionUID = -4725144041165244512L;

  public static final String CC_CREDITOS_EXTERIOR = "creditosExterior";

  /**
   * Final and set in the constructor with this object as owner, so it is never null.
   */
  private final InformacionIFIExterior informacionIFIExterior;
  private final List<CreditoExterior> creditosExterior;


  public IFIExterior() 
  {
    informacionIFIExterior = new InformacionIFIExterior();
    informacionIFIExterior.setPropietario(this);
    creditosExterior = new ArrayList<>();
  }


  public InformacionIFIExterior getInformacionIFIExterior() 
  {
    return informacionIFIExterior;
  }


  public List<CreditoExterior> getCreditosExterior() 
  {
    return creditosExterior;
  }


  /**
   * Accepts duplicates; a null credit fails at setPropietario before the list changes. The list
   * itself is passed as the new value of the CC_CREDITOS_EXTERIOR event.
   */
  public void agregarCreditoExterior(CreditoExterior credito) 
  {
    credito.setPropietario(this);
    creditosExterior.add(credito);
    firePropertyChange(CC_CREDITOS_EXTERIOR, null, creditosExterior);
  }


  /**
   * Matches by equality, removes only the first match and fires the event only when something was
   * removed.
   */
  public boolean eliminarCreditoExterior(CreditoExterior credito) 
  {
    boolean eliminado = creditosExterior.remove(credito);
    if(eliminado) 
    {
      firePropertyChange(CC_CREDITOS_EXTERIOR, null, creditosExterior);
    }
    return eliminado;
  }


  /**
   * Each call creates a new CreditoExterior, even when numCreditoBCE equals that of a credit
   * already held, so two rows for one credit number become two credits with one transfer each.
   * Every tag is read from its first occurrence under elemento. A missing tag throws
   * NullPointerException and bad numbers NumberFormatException, before either object is attached.
   */
  @Override
  public Object importar(Element elemento, Map<String, Element> mapaData) 
  {
    CreditoExterior ce = new CreditoExterior();
    NodeList valorList = elemento.getElementsByTagName("numCreditoBCE");
    Element eValor = (Element) valorList.item(0);
    ce.getInformacionCreditoExterior().setNumeroBCE(eValor.getTextContent());

    valorList = elemento.getElementsByTagName("fechaCredito");
    eValor = (Element) valorList.item(0);
    ce.getInformacionCreditoExterior().setFechaRegistro(AyudanteImportacionExportacion.importarFecha(eValor));

    valorList = elemento.getElementsByTagName("tasa");
    eValor = (Element) valorList.item(0);
    ce.getInformacionCreditoExterior().setInteres(Double.parseDouble(eValor.getTextContent()));

    valorList = elemento.getElementsByTagName("plazo");
    eValor = (Element) valorList.item(0);
    ce.getInformacionCreditoExterior().setPlazo(Integer.parseInt(eValor.getTextContent()));


    TransferenciaExterior txExterior = new TransferenciaExterior();
    valorList = elemento.getElementsByTagName("mes");
    eValor = (Element) valorList.item(0);
    txExterior.setMes(eValor.getTextContent());
    // The month text is stored as read but trimmed before obtenerNombreMes looks up its name, so
    // surrounding spaces affect only the stored value.
    txExterior.setDescripcionMes(ModeloValoresExoneracionesISD.obtenerNombreMes(eValor.getTextContent().trim()));


    valorList = elemento.getElementsByTagName("amortizacionCapital");
    eValor = (Element) valorList.item(0);
    txExterior.setMontoPagoCapital(Double.parseDouble(eValor.getTextContent()));

    valorList = elemento.getElementsByTagName("pagoIntereses");
    eValor = (Element) valorList.item(0);
    txExterior.setMontoPagoInteres(Double.parseDouble(eValor.getTextContent()));

    // The transfer is attached to the credit before the credit joins this institution, so the
    // CC_CREDITOS_EXTERIOR event already sees a complete credit.
    ce.agregarTransferenciaExterior(txExterior);
    agregarCreditoExterior(ce);
    return this;
  }


  /**
   * Emits one element per transfer, not per credit: two credits with three and one transfers give
   * four elements, and a credit with no transfers gives none.
   */
  @Override
  public Element exportar(Document documento, Element elemento) 
  {

    List<CreditoExterior> listace = getCreditosExterior();

    for (CreditoExterior creditoExterior : listace) {

      List<TransferenciaExterior> listatxExterior = creditoExterior.getTransferenciasExterior();

      for (TransferenciaExterior transferenciaExterior : listatxExterior) {
        Element exoneracionISDCreditoExterior = documento.createElement("exoneracionISDCreditoExterior");
        Element ifiExterior = documento.createElement("ifiExterior");
        ifiExterior.setTextContent(getInformacionIFIExterior().getNombre());

        Element pais = documento.createElement("pais");
        pais.setTextContent(getInformacionIFIExterior().getPaisDomicilioFiscal());

        Element numCreditoBCE = documento.createElement("numCreditoBCE");
        numCreditoBCE.setTextContent(creditoExterior.getInformacionCreditoExterior().getNumeroBCE());

        Element fechaCredito = documento.createElement("fechaCredito");
        AyudanteImportacionExportacion.exportarFecha(creditoExterior.getInformacionCreditoExterior().getFechaRegistro(), fechaCredito);

        Element tasa = documento.createElement("tasa");
        // The rate goes to exportarDouble with 4, the two payment amounts below with 2.
        AyudanteImportacionExportacion.exportarDouble(creditoExterior.getInformacionCreditoExterior().getInteres(), tasa, 4);

        Element plazo = documento.createElement("plazo");
        plazo.setTextContent(String.valueOf(creditoExterior.getInformacionCreditoExterior().getPlazo()));

        Element mes = documento.createElement("mes");
        mes.setTextContent(transferenciaExterior.getMes());

        Element amortizacionCapital = documento.createElement("amortizacionCapital");
        Double montoPagoCapital = transferenciaExterior.getMontoPagoCapital();
        // A null amount is exported as 0 instead of being passed on as null.
        AyudanteImportacionExportacion.exportarDouble(montoPagoCapital == null ? 0 : montoPagoCapital, amortizacionCapital, 2);

        Element pagoIntereses = documento.createElement("pagoIntereses");
        Double montoPagoInteres = transferenciaExterior.getMontoPagoInteres();
        AyudanteImportacionExportacion.exportarDouble(montoPagoInteres == null ? 0 : montoPagoInteres, pagoIntereses, 2);

        // Append order, not creation order, fixes the child order in the output: credit fields
        // first, then institution name and country, then month and the two payments.
        exoneracionISDCreditoExterior.appendChild(numCreditoBCE);
        exoneracionISDCreditoExterior.appendChild(fechaCredito);
        exoneracionISDCreditoExterior.appendChild(tasa);
        exoneracionISDCreditoExterior.appendChild(plazo);
        exoneracionISDCreditoExterior.appendChild(ifiExterior);
        exoneracionISDCreditoExterior.appendChild(pais);
        exoneracionISDCreditoExterior.appendChild(mes);
        exoneracionISDCreditoExterior.appendChild(amortizacionCapital);
        exoneracionISDCreditoExterior.appendChild(pagoIntereses);
        elemento.appendChild(exoneracionISDCreditoExterior);
      }
    }
    return elemento;
  }


  /**
   * Returns a fresh two-row list with the institution name and country, each row with 0 as its
   * Long and null as its last argument, regardless of how many credits exist.
   */
  @Override
  public List<RigTmpArchivoDetalle> exportarDetalle(List<RigTmpArchivoDetalle> dataDetalle) 
  {
    List<RigTmpArchivoDetalle> dd = new ArrayList<>();
    dd.add(new RigTmpArchivoDetalle("ifiExterior", getInformacionIFIExterior().getNombre(), Long.valueOf(0), null));
    dd.add(new RigTmpArchivoDetalle("pais", getInformacionIFIExterior().getPaisDomicilioFiscal(), Long.valueOf(0), null));
    return dd;
  }

}
