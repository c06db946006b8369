package pptbeansupport;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;

/**
 * Bean introspection for the designer.
 */
public class PPTBeanSupport {

	private PPTBeanSupport() {
	}

	/**
	 * Get the bean information of a bean.
	 * @param bean the bean
	 * @return the bean information of the bean's class
	 * @throws IllegalArgumentException when the bean's class cannot be introspected
	 */
	public static BeanInfo getBeanInfo(Object bean) {
		try {
			return Introspector.getBeanInfo(bean.getClass());
		} catch (IntrospectionException e) {
			throw new IllegalArgumentException(e);
		}
	}

}
