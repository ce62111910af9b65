/*
 * Stand-in for outside code: WindowBuilder's RCP databinding helper TreeObservableLabelProvider is
 * not served by any registry. This is the project's own small replacement, written from its
 * callers.
 */
package org.eclipse.wb.rcp.databinding;

import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.map.IMapChangeListener;
import org.eclipse.core.databinding.observable.map.IObservableMap;
import org.eclipse.core.databinding.observable.map.MapChangeEvent;
import org.eclipse.core.databinding.observable.set.IObservableSet;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.swt.graphics.Image;

/**
 * Etiquetas de los nodos de un árbol tomadas de una propiedad de texto (y, si se indica, de una
 * propiedad de imagen) de cada bean conocido; al cambiar esas propiedades se avisa al visor.
 */
@SuppressWarnings({ "rawtypes", "unchecked", "deprecation" })
public class TreeObservableLabelProvider extends LabelProvider
{
  private final IObservableMap textos;
  private final IObservableMap imagenes;
  private final IMapChangeListener oyente = new IMapChangeListener()
  {
    @Override
    public void handleMapChange(MapChangeEvent event)
    {
      fireLabelProviderChanged(new LabelProviderChangedEvent(TreeObservableLabelProvider.this,
          event.diff.getChangedKeys().toArray()));
    }
  };

  public TreeObservableLabelProvider(IObservableSet allElements, Class<?> beanClass,
      String textProperty, String imageProperty)
  {
    this.textos = BeansObservables.observeMap(allElements, beanClass, textProperty);
    this.textos.addMapChangeListener(oyente);
    if (imageProperty != null)
    {
      this.imagenes = BeansObservables.observeMap(allElements, beanClass, imageProperty);
      this.imagenes.addMapChangeListener(oyente);
    }
    else
    {
      this.imagenes = null;
    }
  }

  @Override
  public String getText(Object element)
  {
    Object texto = textos.get(element);
    return texto == null ? "" : texto.toString();
  }

  @Override
  public Image getImage(Object element)
  {
    if (imagenes == null)
    {
      return null;
    }
    Object imagen = imagenes.get(element);
    return imagen instanceof Image ? (Image) imagen : null;
  }

  @Override
  public void dispose()
  {
    textos.removeMapChangeListener(oyente);
    textos.dispose();
    if (imagenes != null)
    {
      imagenes.removeMapChangeListener(oyente);
      imagenes.dispose();
    }
    super.dispose();
  }
}
