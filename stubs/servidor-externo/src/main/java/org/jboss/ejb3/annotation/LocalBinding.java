/*
 * STUB (stubs/servidor-externo): replacement of the application server's annotation
 * org.jboss.ejb3.annotation.LocalBinding (the served jar's parent POM cannot be resolved).
 * It only carries the local JNDI name; META-INF/openejb-jar.xml of 002_anexo binds the same names.
 */
package org.jboss.ejb3.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Nombre JNDI local con el que se publica un EJB de sesion.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LocalBinding {

	/**
	 * @return nombre JNDI de la vista local
	 */
	String jndiBinding();
}
