/*
 * Models one investment owned by a SectorEconomicoInversion: an owned
 * InformacionInversionSectorSustitucion with amount and first year of income, plus a list of
 * subpartidas that may each carry nested TNAN codes. agregarSubpartida and eliminarSubpartida
 * refuse entries whose type is CODIGO_TNAN, so while changes go through them such entries appear
 * only nested under a subpartida. Both export methods write the amount and year, then each
 * subpartida's num followed by its codigoTNAN values.
 */
package ec.gob.sri.dimm.abt.modelo.obj;

import ec.gob.sri.anexo.prepersistencia.modelo.RigTmpArchivoDetalle;
import ec.gob.sri.dimm.abt.modelo.obj.util.AyudanteImportacionExportacion;
import ec.gob.sri.dimm.abt.modelo.obj.validable.InformacionInversionSectorSustitucion;
import ec.gob.sri.dimm.api.logger.PluginLogger;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesor;
import ec.gob.sri.dimm.api.modelo.persistencia.DetalleExportable;
import ec.gob.sri.dimm.api.modelo.persistencia.Exportable;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class InversionSectorSustitucion extends ObjetoModeloSucesor<SectorEconomicoInversion> 
implements Exportable, DetalleExportable
{

  private static final long serialVersionUID = -3922740679413546139L;

  public static final String CC_SUBPARTIDAS = "subpartidas";
  /**
   * Final and owned by this object from construction, so both export methods read it without a
   * null check.
   */
  private final InformacionInversionSectorSustitucion informacionInversionSectorSustitucion;
  private final List<SubpartidaTNAN> subpartidas;


  public InversionSectorSustitucion() 
  {
    informacionInversionSectorSustitucion = new InformacionInversionSectorSustitucion();
    informacionInversionSectorSustitucion.setPropietario(this);
    subpartidas = new ArrayList<>();
  }


  public InformacionInversionSectorSustitucion getInformacionInversionSectorSustitucion() 
  {
    return informacionInversionSectorSustitucion;
  }


  public List<SubpartidaTNAN> getSubpartidas() 
  {
    return subpartidas;
  }


  /**
   * A CODIGO_TNAN entry is dropped silently with no event; a null argument fails at getTipo.
   */
  public void agregarSubpartida(SubpartidaTNAN subpartida) 
  {
    if(subpartida.getTipo() == SubpartidaTNAN.TipoSubpartidaTNAN.CODIGO_TNAN) 
    {
      return;
    }
    subpartida.setPropietario(this);
    subpartidas.add(subpartida);
    firePropertyChange(CC_SUBPARTIDAS, null, subpartidas);
  }


  /**
   * A CODIGO_TNAN entry returns false without searching the list, in line with agregarSubpartida
   * never storing one.
   */
  public boolean eliminarSubpartida(SubpartidaTNAN subpartida) 
  {
    if(subpartida.getTipo() == SubpartidaTNAN.TipoSubpartidaTNAN.CODIGO_TNAN) 
    {
      return false;
    }
    boolean eliminado = subpartidas.remove(subpartida);
    if(eliminado) 
    {
      firePropertyChange(CC_SUBPARTIDAS, null, subpartidas);
    }
    return eliminado;
  }


  /**
   * The monto and anio rows are appended to the caller's dataDetalle, but the returned list is a
   * new one holding only subpartida rows. For two subpartidas, the first with codes A and B and
   * the second with none, the returned rows are num, codigoTNAN, codigoTNAN, num. With no
   * subpartidas an empty list comes back while dataDetalle still gains two rows.
   */
  @Override
  public List<RigTmpArchivoDetalle> exportarDetalle(List<RigTmpArchivoDetalle> dataDetalle) 
  {
    // The amount is formatted with getFormatoDouble(2) here, while exportar passes it to
    // exportarDouble with the same 2.
    dataDetalle.add(new RigTmpArchivoDetalle("monto", 
        AyudanteImportacionExportacion.getFormatoDouble(2).format(informacionInversionSectorSustitucion.getMontoInversion()), 
        Long.valueOf(0), 
        null));
    dataDetalle.add(new RigTmpArchivoDetalle("anio", String.valueOf(getInformacionInversionSectorSustitucion().getPrimerAnioIngresos()), Long.valueOf(0), null));

    List<SubpartidaTNAN> subPartTNAN = getSubpartidas();
    List<RigTmpArchivoDetalle> subpartida = new ArrayList<>();
    if(!subPartTNAN.isEmpty()){
      for (SubpartidaTNAN subpartidaTNAN : subPartTNAN){ 
        String num = subpartidaTNAN.getInformacionSubpartidaTNAN().getCodigo();
        subpartida.add(new RigTmpArchivoDetalle("num", num, Long.valueOf(0), null));
        List<SubpartidaTNAN> codigosTNAN = subpartidaTNAN.getCodigosTNAN();       
        if(!codigosTNAN.isEmpty())
        {       
          for (SubpartidaTNAN subpartidaTNAN2 : codigosTNAN) {
            String codigo = subpartidaTNAN2.getInformacionSubpartidaTNAN().getCodigo();
            subpartida.add(new RigTmpArchivoDetalle("codigoTNAN", codigo, Long.valueOf(0), null)); 
          }      
        }
      }
      return subpartida;   
    }
    return subpartida;
  }


  /**
   * monto and anio are added straight under elemento, not wrapped, and always precede any
   * subpartida elements.
   */
  @Override
  public Element exportar(Document documento, Element elemento) 
  {
    Element monto = documento.createElement("monto");
    AyudanteImportacionExportacion.exportarDouble(informacionInversionSectorSustitucion.getMontoInversion(), monto, 2);
    Element anio = documento.createElement("anio");
    anio.setTextContent(String.valueOf(getInformacionInversionSectorSustitucion().getPrimerAnioIngresos()));
    elemento.appendChild(monto);
    elemento.appendChild(anio);

    List<SubpartidaTNAN> subPartTNAN = getSubpartidas();
    // The subpartida count is logged on every export, even when it is zero.
    PluginLogger.logInfo("exportar():: subPartTNAN.size(), --> "+subPartTNAN.size(), "ec.gob.sri.dimm.abt.modelo");
    Element subpartida = null ;
    if(!subPartTNAN.isEmpty())
    {
      // Each iteration builds a fresh subpartida element whose first child is num, followed by one
      // codigoTNAN per nested code in list order.
      for (SubpartidaTNAN subpartidaTNAN : subPartTNAN) {      
        subpartida = documento.createElement("subpartida");
        String num = subpartidaTNAN.getInformacionSubpartidaTNAN().getCodigo();
        Element eEnum = documento.createElement("num");
        eEnum.setTextContent(num);             
        subpartida.appendChild(eEnum);     
        List<SubpartidaTNAN> codigosTNAN = subpartidaTNAN.getCodigosTNAN();
        if(!codigosTNAN.isEmpty()){
          for (SubpartidaTNAN subpartidaTNAN2 : codigosTNAN) {                
            String codigo = subpartidaTNAN2.getInformacionSubpartidaTNAN().getCodigo();
            Element eCodigo = documento.createElement("codigoTNAN");
            eCodigo.setTextContent(codigo);
            subpartida.appendChild(eCodigo);
          }
        }
        elemento.appendChild(subpartida);
      }   
      return elemento;
    }
    return elemento;
  }

}
