package pptbeansupport;

import java.beans.PropertyChangeSupport;

/**
 * A virtual property of a bean: an object that holds one value, described by a
 * PPTPropertyDescriptor, and announces its changes under its name.
 */
public interface ListenableProperty {

	/**
	 * Get the property's name.
	 * @return name
	 */
	String getName();

	/**
	 * Get the support that fires the property's changes.
	 * @return property change support
	 */
	PropertyChangeSupport getPropertyChangeSupport();

}
