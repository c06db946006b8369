package pptbeansupport;

import java.beans.PropertyDescriptor;

/**
 * A bean whose instances have properties beyond its class's (data series, script variables,
 * device data patches): PPTBeanSupport.getBeanInfo adds them to the class's. Such a bean fires
 * "BasicToolPropChange" when one of them changes its descriptor.
 */
public interface VirtualProperties {

	/**
	 * @return the descriptors of this instance's own properties; each one's "propertyObject"
	 *         holds the getter and setter
	 */
	PropertyDescriptor[] virtualPropertyDescriptors();

}
