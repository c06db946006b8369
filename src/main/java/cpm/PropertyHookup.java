package cpm;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

import pptbeansupport.ListenableProperty;

/**
 * A property binding: whenever the source property changes, its value is written to the
 * destination property. It belongs to the source control.
 */
public class PropertyHookup implements PropertyChangeListener
{
	private PropBindEndPt source_;
	private PropBindEndPt destination_;
	private Object listenedTo_;
	private boolean busy_;

	/**
	 * Creates the binding, adds it to the source control and starts listening.
	 * @param source the source property
	 * @param destination the destination property
	 */
	public PropertyHookup(PropBindEndPt source, PropBindEndPt destination)
	{
		source_ = source;
		destination_ = destination;
		// Hookups belong to the source control, which is where PropertyHookupManager looks them
		// up.
		source.getControl().addHookup(this);
		// Kept so that disconnect removes the listener from the same object it was added to.
		listenedTo_ = source.getTarget();
		// A ListenableProperty has its own PropertyChangeSupport. Any other target gets its
		// addPropertyChangeListener method called by name.
		if (listenedTo_ instanceof ListenableProperty)
			((ListenableProperty) listenedTo_).getPropertyChangeSupport().addPropertyChangeListener(this);
		else
			Control.callListenerMethod(listenedTo_, "addPropertyChangeListener", PropertyChangeListener.class, this);
	}

	/** @return the source property */
	public PropBindEndPt getSource()
	{
		return source_;
	}

	/** @return the destination property */
	public PropBindEndPt getDestination()
	{
		return destination_;
	}

	/** Stops listening and removes the binding from its source control. */
	public void disconnect()
	{
		if (listenedTo_ instanceof ListenableProperty)
			((ListenableProperty) listenedTo_).getPropertyChangeSupport().removePropertyChangeListener(this);
		else
			Control.callListenerMethod(listenedTo_, "removePropertyChangeListener", PropertyChangeListener.class, this);
		source_.getControl().removeHookup(this);
	}

	/**
	 * Points the destination at its copy when the destination control was copied too.
	 * @param oldNew old controls mapped to their copies
	 */
	void redirect(Map<Object, Object> oldNew)
	{
		// A destination whose control was not copied keeps pointing at the original.
		Object c = oldNew.get(destination_.getControl());
		if (c instanceof Control)
			destination_ = new PropBindEndPt((Control) c, destination_.getPropertyName());
	}

	/**
	 * Writes the source's value to the destination.
	 */
	public void propertyChange(PropertyChangeEvent e)
	{
		// busy_ stops a binding cycle such as A to B to A from recursing. A plain bean reports
		// every property, so events are filtered by name, ignoring case. Every event from a
		// ListenableProperty counts.
		if (busy_ || (!(listenedTo_ instanceof ListenableProperty)
					  && !source_.getPropertyName().equalsIgnoreCase(e.getPropertyName())))
			return;
		busy_ = true;
		try
		{
			Object value;
			try
			{
				// Reads the current value. If the read fails, the event's new value is used
				// instead.
				value = source_.getValue();
			}
			catch (Exception ex)
			{
				value = e.getNewValue();
			}
			// Failures are swallowed, and the binding stays connected.
			destination_.setValue(value);
		}
		catch (Exception ex)
		{
		}
		finally
		{
			// Always cleared, even after a failure, so the binding never stays blocked.
			busy_ = false;
		}
	}

	/** @return "source -> destination" */
	public String toString()
	{
		return source_ + " -> " + destination_;
	}
}
