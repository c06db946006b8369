package cpm;

/**
 * Creates and removes property bindings (the actions of CreatePropertyBindingCommand).
 */
public class PropertyHookupManager
{
	private PropertyHookupManager()
	{
	}

	/**
	 * Binds two properties, unless they are bound already.
	 * @param source the source property
	 * @param destination the destination property
	 * @return the binding
	 */
	public static PropertyHookup createHookup(PropBindEndPt source, PropBindEndPt destination)
	{
		// Because endpoints compare by value, a repeated request returns the existing binding
		// rather than adding a second listener.
		PropertyHookup h = findHookup(source, destination);
		return (h != null) ? h : new PropertyHookup(source, destination);
	}

	/**
	 * Removes the binding of two properties.
	 * @param source the source property
	 * @param destination the destination property
	 */
	public static void removeHookup(PropBindEndPt source, PropBindEndPt destination)
	{
		PropertyHookup h = findHookup(source, destination);
		// Removing a binding that does not exist does nothing.
		if (h != null)
			h.disconnect();
	}

	private static PropertyHookup findHookup(PropBindEndPt source, PropBindEndPt destination)
	{
		// Only the source control is searched, because each hookup is added to its source control.
		PropertyHookup[] hookups = source.getControl().getPropertyHookups();
		for (int i = 0; i < hookups.length; i++)
		{
			if (hookups[i].getSource().equals(source) && hookups[i].getDestination().equals(destination))
				return hookups[i];
		}
		return null;
	}
}
