package ec.gob.sri.dimm.api.modelo;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

/**
 * Objeto base del modelo de datos: notifica los cambios de sus propiedades a
 * los escuchadores registrados (por ejemplo, los enlaces de la interfaz).
 * Los escuchadores no se serializan; tras leer el objeto de un archivo no
 * queda ninguno registrado.
 */
public abstract class ObjetoModelo implements Serializable
{
  private static final long serialVersionUID = 4476413930911317224L;

  /**
   * Created on first use, so an object read back from a file gets a fresh one.
   */
  private transient PropertyChangeSupport soporteCambios;

  private PropertyChangeSupport obtenerSoporteCambios()
  {
    if (this.soporteCambios == null)
    {
      this.soporteCambios = new PropertyChangeSupport(this);
    }
    return this.soporteCambios;
  }

  /**
   * Notificar el cambio de una propiedad. No se notifica nada si el valor
   * anterior y el nuevo son iguales y no nulos.
   * 
   * @param propiedad     Nombre de la propiedad.
   * @param valorAnterior Valor anterior.
   * @param valorNuevo    Valor nuevo.
   */
  public void firePropertyChange(String propiedad, Object valorAnterior,
      Object valorNuevo)
  {
    obtenerSoporteCambios().firePropertyChange(propiedad, valorAnterior,
        valorNuevo);
  }

  public void addPropertyChangeListener(PropertyChangeListener listener)
  {
    obtenerSoporteCambios().addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener)
  {
    obtenerSoporteCambios().removePropertyChangeListener(listener);
  }
}
