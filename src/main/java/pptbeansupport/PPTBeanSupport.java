package pptbeansupport;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.Arrays;

/**
 * Bean introspection for the designer.
 */
public class PPTBeanSupport {

	/**
	 * Only static methods; no instances.
	 */
	private PPTBeanSupport() {
	}

	/**
	 * Get the bean information of a bean: its class's, plus the properties of the instance when
	 * it has VirtualProperties.
	 * @param bean the bean
	 * @return the bean information of the bean
	 * @throws IllegalArgumentException when the bean's class cannot be introspected
	 */
	public static BeanInfo getBeanInfo(Object bean) {
		final BeanInfo info;
		try {
			// The class is introspected. Virtual properties belong to the instance, so they are
			// added per call.
			info = Introspector.getBeanInfo(bean.getClass());
		} catch (IntrospectionException e) {
			throw new IllegalArgumentException(e);
		}
		// A bean without virtual properties gets the class's information unchanged.
		if (!(bean instanceof VirtualProperties)) {
			return info;
		}
		PropertyDescriptor[] own = info.getPropertyDescriptors();
		PropertyDescriptor[] virtual = ((VirtualProperties) bean).virtualPropertyDescriptors();
		// Own descriptors come first and keep their indices, so getDefaultPropertyIndex stays
		// valid. For example, 3 own plus 2 virtual give 5, with the virtual ones at 3 and 4.
		final PropertyDescriptor[] all = Arrays.copyOf(own, own.length + virtual.length);
		System.arraycopy(virtual, 0, all, own.length, virtual.length);
		// Everything except the property list is delegated to the class's information.
		return new SimpleBeanInfo() {
			public BeanDescriptor getBeanDescriptor() {
				return info.getBeanDescriptor();
			}

			public PropertyDescriptor[] getPropertyDescriptors() {
				return all;
			}

			public EventSetDescriptor[] getEventSetDescriptors() {
				return info.getEventSetDescriptors();
			}

			public MethodDescriptor[] getMethodDescriptors() {
				return info.getMethodDescriptors();
			}

			public int getDefaultEventIndex() {
				return info.getDefaultEventIndex();
			}

			public int getDefaultPropertyIndex() {
				return info.getDefaultPropertyIndex();
			}

			public Image getIcon(int kind) {
				return info.getIcon(kind);
			}
		};
	}

}
