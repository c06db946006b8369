package pptbeansupport;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

/**
 * Describes a virtual property: its getter and setter are methods of a property object (a
 * ListenableProperty), not of the bean, and its type is one of several possible types, chosen
 * through the property object's type setter. The property object, the possible types and the
 * type setter are kept as the named attributes "propertyObject", "possibleTypes" and
 * "typeSetter" (see getValue(String)).
 */
public class PPTPropertyDescriptor extends PropertyDescriptor {

	/**
	 * Returned in place of the getter's return type. It may be narrower, or null if null was
	 * given.
	 */
	private Class specificType_;

	/**
	 * Create a descriptor.
	 * @param name property's name
	 * @param specificType property's current type
	 * @param possibleTypes types the property may take
	 * @param typeSetter the property object's method that sets the type, or null
	 * @param propertyObject the object that holds the value
	 * @param getter the property object's getter, or null
	 * @param setter the property object's setter, or null
	 * @throws IntrospectionException when the name is empty or the getter and setter do not fit
	 */
	public PPTPropertyDescriptor(String name, Class specificType, Class[] possibleTypes, Method typeSetter,
			Object propertyObject, Method getter, Method setter) throws IntrospectionException {
		super(name, getter, setter);
		specificType_ = specificType;
		// attribute values may not be null
		if (propertyObject != null) {
			setValue("propertyObject", propertyObject);
		}
		// An absent attribute reads back as null from getValue, just as a null one would.
		if (possibleTypes != null) {
			setValue("possibleTypes", possibleTypes);
		}
		if (typeSetter != null) {
			setValue("typeSetter", typeSetter);
		}
	}

	/**
	 * Get the property's current type, which may be narrower than the getter's return type.
	 * @return property's type
	 */
	@Override
	public Class<?> getPropertyType() {
		// The type given at construction is returned, not one derived from the getter.
		return specificType_;
	}

}
