/*
 * Holds the two child collections of an ISD exemption section, foreign financial institutions and
 * ZEDE imports, each in a final list created once in the constructor. Both adders pass the child
 * to setPropietario before appending it and then fire a change under the matching CC_ name. Both
 * removers fire only when List.remove found an equal element.
 */
package ec.gob.sri.dimm.abt.modelo.obj;

import ec.gob.sri.dimm.abt.modelo.obj.validable.ImportacionZEDE;
import ec.gob.sri.dimm.api.modelo.ObjetoModeloSucesor;

import java.util.ArrayList;
import java.util.List;

public class ExoneracionesISD extends ObjetoModeloSucesor<ModeloBeneficiosTributarios>
{

  private static final long serialVersionUID = -808344831948249307L;

  public static final String CC_IFIS_EXTERIOR = "ifisExterior";
  public static final String CC_IMPORTACIONES_ZEDES = "importacionesZEDEs";

  /**
   * The getters hand out these live lists, so changes made directly through them skip
   * setPropietario and the change events.
   */
  private final List<IFIExterior> ifisExterior;
  private final List<ImportacionZEDE> importacionesZEDEs;


  public ExoneracionesISD() 
  {
    ifisExterior = new ArrayList<>();
    importacionesZEDEs = new ArrayList<>();
  }


  public List<IFIExterior> getIfisExterior() 
  {
    return ifisExterior;
  }


  public List<ImportacionZEDE> getImportacionesZEDEs() 
  {
    return importacionesZEDEs;
  }


  /**
   * Duplicates are accepted; a null argument fails at setPropietario before the list is touched.
   */
  public void agregarIFIExterior(IFIExterior ifi) 
  {
    ifi.setPropietario(this);
    ifisExterior.add(ifi);
    firePropertyChange(CC_IFIS_EXTERIOR, null, ifisExterior);
  }


  /**
   * Removes only the first equal element, so an entry added twice needs two calls to disappear.
   */
  public boolean eliminarIFIExterior(IFIExterior ifi) 
  {
    boolean eliminado = ifisExterior.remove(ifi);
    if(eliminado) 
    {
      firePropertyChange(CC_IFIS_EXTERIOR, null, ifisExterior);
    }
    return eliminado;
  }


  public void agregarImportacionZEDE(ImportacionZEDE importacion) 
  {
    importacion.setPropietario(this);
    importacionesZEDEs.add(importacion);
    firePropertyChange(CC_IMPORTACIONES_ZEDES, null, importacionesZEDEs);
  }


  public boolean eliminarImportacionZEDE(ImportacionZEDE importacion) 
  {
    boolean eliminado = importacionesZEDEs.remove(importacion);
    if(eliminado) 
    {
      firePropertyChange(CC_IMPORTACIONES_ZEDES, null, importacionesZEDEs);
    }
    return eliminado;
  }

}
