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

/**
 * Etiquetas de los nodos de un árbol tomadas de una propiedad de texto de cada bean conocido; al
 * cambiar esa propiedad se avisa al visor. Los llamadores no dan propiedad de imagen (null).
 */
@SuppressWarnings({ "rawtypes", "unchecked", "deprecation" })
public class TreeObservableLabelProvider extends LabelProvider
{
  private final IObservableMap textos;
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
  }

  @Override
  public String getText(Object element)
  {
    Object texto = textos.get(element);
    return texto == null ? "" : texto.toString();
  }

  @Override
  public void dispose()
  {
    textos.removeMapChangeListener(oyente);
    textos.dispose();
    super.dispose();
  }
}
