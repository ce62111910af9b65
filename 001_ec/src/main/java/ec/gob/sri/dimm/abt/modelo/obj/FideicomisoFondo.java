/*
 * Models one trust or fund entry under ExoneracionesIR: one InformacionFideicomisoFondo created
 * with the object and owned by it, plus a list of investments. exportar turns each investment into
 * a beneficioFondo element that repeats the shared type and RUC. exportarDetalle supplies only
 * those two shared fields as detail rows. importar reads one investment from an element and
 * appends it through agregarInversion, so each imported element also fires one CC_INVERSIONES
 * change.
 */
package ec.gob.sri.dimm.abt.modelo.obj;

import ec.gob.sri.anexo.prepersistencia.modelo.RigTmpArchivoDetalle;
import ec.gob.sri.dimm.abt.modelo.obj.util.AyudanteImportacionExportacion;
import ec.gob.sri.dimm.abt.modelo.obj.validable.InformacionFideicomisoFondo;
import ec.gob.sri.dimm.abt.modelo.obj.validable.InversionFideicomisoFondo;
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

public class FideicomisoFondo extends ObjetoModeloSucesor<ExoneracionesIR> implements Exportable, DetalleExportable, Importable
{

  private static final long serialVersionUID = -1382262951875580237L;

  public static final String CC_INVERSIONES = "inversiones";


  /**
   * Final and assigned in the constructor, so getInformacionFideicomisoFondo never returns null
   * and its owner is this object.
   */
  private final InformacionFideicomisoFondo informacionFideicomisoFondo;
  private final List<InversionFideicomisoFondo> inversiones;


  public FideicomisoFondo() 
  {
    informacionFideicomisoFondo = new InformacionFideicomisoFondo(); 
    informacionFideicomisoFondo.setPropietario(this);
    inversiones = new ArrayList<>();
  }


  public InformacionFideicomisoFondo getInformacionFideicomisoFondo() 
  {
    return informacionFideicomisoFondo;
  }


  public List<InversionFideicomisoFondo> getInversiones() 
  {
    return inversiones;
  }


  /**
   * The list object itself is passed as the new value, so listeners read its current contents
   * rather than a snapshot.
   */
  public void agregarInversion(InversionFideicomisoFondo inversion) 
  {
    inversion.setPropietario(this);
    inversiones.add(inversion);
    firePropertyChange(CC_INVERSIONES, null, inversiones);
  }


  /**
   * Equality decides the match; when nothing matched, no event is fired and false is returned.
   */
  public boolean eliminarInversion(InversionFideicomisoFondo inversion) 
  {
    boolean eliminado = inversiones.remove(inversion);
    if(eliminado) 
    {
      firePropertyChange(CC_INVERSIONES, null, inversiones);
    }
    return eliminado;
  }


  /**
   * Returns a fresh two-row list of tipoFF and rucFF whatever the number of investments, each row
   * carrying 0 as its Long and null as its last argument.
   */
  @Override
  public List<RigTmpArchivoDetalle> exportarDetalle(List<RigTmpArchivoDetalle> dataDetalle) 
  {
    List<RigTmpArchivoDetalle> dBeneficioFondo = new ArrayList<>();
    dBeneficioFondo.add(new RigTmpArchivoDetalle("tipoFF", getInformacionFideicomisoFondo().getTipo(), Long.valueOf(0), null));
    dBeneficioFondo.add(new RigTmpArchivoDetalle("rucFF", getInformacionFideicomisoFondo().getRuc(), Long.valueOf(0), null));
    return dBeneficioFondo;
  }


  /**
   * Appends one beneficioFondo per investment in list order: three investments give three blocks,
   * each repeating the same tipoFF and rucFF. An empty list leaves elemento unchanged. Children go
   * in the order tipoFF, rucFF, monto, plazo, valorRendExcento.
   */
  @Override
  public Element exportar(Document documento, Element elemento) 
  {
    List<InversionFideicomisoFondo> inversiones = getInversiones();
    for (InversionFideicomisoFondo inversionFideicomisoFondo : inversiones) {
      Element beneficioFondo = documento.createElement("beneficioFondo");
      Element tipo = documento.createElement("tipoFF");
      tipo.setTextContent(getInformacionFideicomisoFondo().getTipo());
      Element ruc = documento.createElement("rucFF");
      ruc.setTextContent(getInformacionFideicomisoFondo().getRuc());
      Element monto = documento.createElement("monto");
      // Amount and exempt yield both go through exportarDouble with 2, while plazo is written as
      // plain String.valueOf text.
      AyudanteImportacionExportacion.exportarDouble(inversionFideicomisoFondo.getMonto(), monto, 2);
      Element plazo = documento.createElement("plazo");
      plazo.setTextContent(String.valueOf(inversionFideicomisoFondo.getPlazo()));
      Element valorRendExcento = documento.createElement("valorRendExcento");
      AyudanteImportacionExportacion.exportarDouble(inversionFideicomisoFondo.getRendimientoExento(), valorRendExcento, 2);
      beneficioFondo.appendChild(tipo);
      beneficioFondo.appendChild(ruc);
      beneficioFondo.appendChild(monto);
      beneficioFondo.appendChild(plazo);
      beneficioFondo.appendChild(valorRendExcento);
      elemento.appendChild(beneficioFondo);
    }
    return elemento;
  }


  /**
   * Reads one investment per call from the first monto, plazo and valorRendExcento found anywhere
   * under elemento. A missing tag gives a null item and a NullPointerException, and non-numeric
   * text a NumberFormatException, both before anything is added.
   */
  @Override
  public Object importar(Element elemento, Map<String, Element> mapaData) 
  {
    InversionFideicomisoFondo iff = new InversionFideicomisoFondo();

    NodeList valorList = elemento.getElementsByTagName("monto");
    Element eValor = (Element) valorList.item(0);
    iff.setMonto(Double.parseDouble(eValor.getTextContent()));

    valorList = elemento.getElementsByTagName("plazo");
    eValor = (Element) valorList.item(0);
    iff.setPlazo(Integer.parseInt(eValor.getTextContent()));

    valorList = elemento.getElementsByTagName("valorRendExcento");
    eValor = (Element) valorList.item(0);
    iff.setRendimientoExento(Double.parseDouble(eValor.getTextContent()));

    // Returning this rather than the new investment leaves the caller holding the owning fund.
    agregarInversion(iff);
    return this;
  }

}
