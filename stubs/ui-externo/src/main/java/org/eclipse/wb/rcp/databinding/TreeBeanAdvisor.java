/*
 * Stand-in for outside code: WindowBuilder's RCP databinding helper TreeBeanAdvisor is not served
 * by any registry. This is the project's own small replacement, written from its callers.
 */
package org.eclipse.wb.rcp.databinding;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

import org.eclipse.jface.databinding.viewers.TreeStructureAdvisor;

/**
 * Estructura de un árbol de beans leída de sus propiedades: el padre, los hijos y, si se indica,
 * una propiedad booleana que dice si hay hijos. Una propiedad null deja la respuesta al proveedor
 * de contenido (null).
 */
@SuppressWarnings("rawtypes")
public class TreeBeanAdvisor extends TreeStructureAdvisor
{
  private final Class<?> beanClass;
  private final String parentProperty;
  private final String childrenProperty;
  private final String hasChildrenProperty;

  public TreeBeanAdvisor(Class<?> beanClass, String parentProperty, String childrenProperty,
      String hasChildrenProperty)
  {
    this.beanClass = beanClass;
    this.parentProperty = parentProperty;
    this.childrenProperty = childrenProperty;
    this.hasChildrenProperty = hasChildrenProperty;
  }

  @Override
  public Object getParent(Object element)
  {
    if (parentProperty == null || !beanClass.isInstance(element))
    {
      return null;
    }
    return leerPropiedad(element, parentProperty);
  }

  @Override
  public Boolean hasChildren(Object element)
  {
    if (!beanClass.isInstance(element))
    {
      return null;
    }
    if (hasChildrenProperty != null)
    {
      Object valor = leerPropiedad(element, hasChildrenProperty);
      return valor instanceof Boolean ? (Boolean) valor : null;
    }
    if (childrenProperty != null)
    {
      Object hijos = leerPropiedad(element, childrenProperty);
      if (hijos == null)
        return Boolean.FALSE;
      if (hijos instanceof Collection)
        return !((Collection) hijos).isEmpty();
      if (hijos.getClass().isArray())
        return Array.getLength(hijos) > 0;
    }
    return null;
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
