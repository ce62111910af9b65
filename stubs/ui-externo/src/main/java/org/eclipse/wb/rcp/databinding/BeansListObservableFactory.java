/*
 * Stand-in for outside code: WindowBuilder's RCP databinding helper BeansListObservableFactory is
 * not served by any registry. This is the project's own small replacement, written from its
 * callers (the children of tree nodes for an ObservableListTreeContentProvider).
 */
package org.eclipse.wb.rcp.databinding;

import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.databinding.observable.masterdetail.IObservableFactory;

/**
 * Fábrica de listas observables: para la entrada del árbol (ya observable) la devuelve tal cual;
 * para un bean de la clase indicada observa su propiedad de lista; para cualquier otro objeto no
 * hay hijos.
 */
@SuppressWarnings({ "rawtypes", "deprecation" })
public class BeansListObservableFactory implements IObservableFactory
{
  private final Class<?> beanClass;
  private final String propertyName;

  public BeansListObservableFactory(Class<?> beanClass, String propertyName)
  {
    this.beanClass = beanClass;
    this.propertyName = propertyName;
  }

  @Override
  public IObservable createObservable(Object target)
  {
    if (target instanceof IObservable)
    {
      return (IObservable) target;
    }
    if (beanClass.isInstance(target))
    {
      return BeansObservables.observeList(Realm.getDefault(), target, propertyName);
    }
    return null;
  }
}
