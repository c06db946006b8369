package cpm;

import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.lang.invoke.MethodType;

import pptbeansupport.PPTBeanSupport;

/**
 * One end of a property binding: a property of a control's bean, found by name in the bean's
 * BeanInfo. A PPTPropertyDescriptor's getter and setter belong to its "propertyObject".
 */
public class PropBindEndPt
{
	private Control control_;
	private String propertyName_;

	/**
	 * @param control the control
	 * @param propertyName the name of a property of its bean
	 */
	public PropBindEndPt(Control control, String propertyName)
	{
		control_ = control;
		propertyName_ = propertyName;
	}

	/** @return the control */
	public Control getControl()
	{
		return control_;
	}

	/** @return the property name */
	public String getPropertyName()
	{
		return propertyName_;
	}

	/** @return the property's descriptor, or null if the bean has no such property */
	public PropertyDescriptor getDescriptor()
	{
		return getDescriptor(false);
	}

	/**
	 * @param settable whether the descriptor must have a setter (a get and a set patch of one port
	 *     share a name)
	 * @return the first descriptor of the property, or null
	 */
	private PropertyDescriptor getDescriptor(boolean settable)
	{
		// Takes the first descriptor with the name. With settable true, a read-only descriptor of
		// the same name is skipped in favour of a later one that has a setter. A null descriptor
		// array counts as no match.
		PropertyDescriptor[] pds = PPTBeanSupport.getBeanInfo(control_.getBean()).getPropertyDescriptors();
		for (int i = 0; pds != null && i < pds.length; i++)
		{
			if (pds[i].getName().equals(propertyName_) && (!settable || pds[i].getWriteMethod() != null))
				return pds[i];
		}
		return null;
	}

	/**
	 * @param pd the property's descriptor
	 * @return the object whose getter and setter the descriptor names
	 */
	static Object getTarget(Object bean, PropertyDescriptor pd)
	{
		// A PPTPropertyDescriptor stores its owning object under "propertyObject". Without that
		// value, the getter and setter belong to the bean itself.
		Object target = pd.getValue("propertyObject");
		return (target != null) ? target : bean;
	}

	/** @return the object that holds the property */
	Object getTarget()
	{
		PropertyDescriptor pd = getDescriptor();
		// With no descriptor this falls back to the bean, so a binding still has an object to
		// listen to.
		return (pd == null) ? control_.getBean() : getTarget(control_.getBean(), pd);
	}

	/**
	 * @return the property's value
	 * @throws Exception when it cannot be read
	 */
	public Object getValue() throws Exception
	{
		PropertyDescriptor pd = getDescriptor();
		// With no descriptor or no getter this throws a NullPointerException, which callers catch
		// as an Exception.
		return pd.getReadMethod().invoke(getTarget(control_.getBean(), pd));
	}

	/**
	 * Sets the property, converting the value to the property's type where it differs.
	 * @param value the value
	 * @throws Exception when it cannot be set
	 */
	public void setValue(Object value) throws Exception
	{
		PropertyDescriptor pd = getDescriptor(true);
		// Uses a descriptor that has a setter, because a get patch and a set patch can share the
		// name. If there is none, this throws a NullPointerException.
		pd.getWriteMethod().invoke(getTarget(control_.getBean(), pd), convert(value, pd.getPropertyType()));
	}

	/**
	 * Converts a value to a type: numbers between number types, and anything else through the
	 * text of the type's property editor.
	 * @param value the value
	 * @param type the type wanted
	 * @return the converted value, or the value itself when it cannot be converted
	 */
	static Object convert(Object value, Class<?> type)
	{
		// Boxes primitive types, for example int to Integer, so that isInstance accepts a boxed
		// value of the right type.
		Class<?> boxed = type.isPrimitive() ? MethodType.methodType(type).wrap().returnType() : type;
		// Null is passed through unchanged, so a primitive setter then fails inside invoke.
		if (value == null || boxed.isInstance(value))
			return value;
		if (type == String[].class)
			return String.valueOf(value).trim().isEmpty() ? new String[0] : String.valueOf(value).trim().split("\\s*,\\s*");
		if (type == String.class)
			return String.valueOf(value);
		String text = String.valueOf(value);
		// Rounds first because the integer editors reject fractions: 2.6 becomes "3". A value out
		// of range for the type, such as 300 for Byte, fails to parse and the value is returned
		// unchanged.
		if (value instanceof Number && (boxed == Integer.class || boxed == Long.class
										|| boxed == Short.class || boxed == Byte.class))
			text = String.valueOf(Math.round(((Number) value).doubleValue()));
		// If no editor is found, setAsText throws a NullPointerException, the catch below handles
		// it, and the value is returned as it was.
		PropertyEditor editor = PropertyEditorManager.findEditor(type);
		try
		{
			editor.setAsText(text);
			return editor.getValue();
		}
		catch (Exception e)
		{
			return value;
		}
	}

	public boolean equals(Object o)
	{
		// Controls compare by identity and names by value, matching the identityHashCode in
		// hashCode.
		return (o instanceof PropBindEndPt) && ((PropBindEndPt) o).control_ == control_
			&& ((PropBindEndPt) o).propertyName_.equals(propertyName_);
	}

	public int hashCode()
	{
		return System.identityHashCode(control_) ^ propertyName_.hashCode();
	}

	/** @return "control.property" */
	public String toString()
	{
		return control_.getName() + "." + propertyName_;
	}
}
