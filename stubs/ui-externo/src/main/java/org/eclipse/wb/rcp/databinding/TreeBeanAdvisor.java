/*
 * Stand-in for outside code: WindowBuilder's RCP databinding helper TreeBeanAdvisor is not served
 * by any registry. This is the project's own small replacement, written from its callers.
 */
package org.eclipse.wb.rcp.databinding;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

import org.eclipse.jface.databinding.viewers.TreeStructureAdvisor;

/**
 * Estructura de un árbol de beans: un bean tiene hijos si su propiedad de hijos (una colección)
 * no está vacía. Los llamadores no dan propiedad de padre ni de "tiene hijos" (null), así que el
 * padre queda a cargo del proveedor de contenido.
 */
@SuppressWarnings("rawtypes")
public class TreeBeanAdvisor extends TreeStructureAdvisor
{
  private final Class<?> beanClass;
  private final String childrenProperty;

  public TreeBeanAdvisor(Class<?> beanClass, String parentProperty, String childrenProperty,
      String hasChildrenProperty)
  {
    this.beanClass = beanClass;
    this.childrenProperty = childrenProperty;
  }

  @Override
  public Boolean hasChildren(Object element)
  {
    if (!beanClass.isInstance(element))
    {
      return null;
    }
    Object hijos = leerPropiedad(element, childrenProperty);
    return hijos instanceof Collection && !((Collection) hijos).isEmpty();
  }

  private Object leerPropiedad(Object bean, String propiedad)
  {
    try
    {
      for (PropertyDescriptor descriptor : Introspector.getBeanInfo(beanClass)
          .getPropertyDescriptors())
      {
        if (descriptor.getName().equals(propiedad))
        {
          Method lectura = descriptor.getReadMethod();
          return lectura == null ? null : lectura.invoke(bean);
        }
      }
      throw new IllegalArgumentException("Propiedad inexistente: " + beanClass.getName() + "."
          + propiedad);
    }
    catch (IntrospectionException | IllegalAccessException e)
    {
      throw new IllegalStateException(e);
    }
    catch (InvocationTargetException e)
    {
      throw new IllegalStateException(e.getCause());
    }
  }
}
