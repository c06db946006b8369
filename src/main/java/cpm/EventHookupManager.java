package cpm;

/**
 * Creates and removes method bindings (the actions of CreateMethodBindingCommand).
 */
public class EventHookupManager
{
	private EventHookupManager()
	{
	}

	/**
	 * Binds a listener method to a method, unless they are bound already.
	 * @param source the source listener method
	 * @param destination the destination method
	 * @return the binding
	 */
	public static EventHookup createHookup(MethodBindEndPt source, MethodBindEndPt destination)
	{
		// Reusing an equal binding keeps a second listener from being registered for the same
		// pair.
		EventHookup h = findHookup(source, destination);
		return (h != null) ? h : new EventHookup(source, destination);
	}

	/**
	 * Removes the binding of a listener method to a method.
	 * @param source the source listener method
	 * @param destination the destination method
	 */
	public static void removeHookup(MethodBindEndPt source, MethodBindEndPt destination)
	{
		EventHookup h = findHookup(source, destination);
		// Nothing happens when no such binding exists.
		if (h != null)
			h.disconnect();
	}

	private static EventHookup findHookup(MethodBindEndPt source, MethodBindEndPt destination)
	{
		// Bindings live on their source control, so only its list is searched, with both ends
		// compared by equals.
		EventHookup[] hookups = source.getControl().getEventHookups();
		for (int i = 0; i < hookups.length; i++)
		{
			if (hookups[i].getSource().equals(source) && hookups[i].getDestination().equals(destination))
				return hookups[i];
		}
		return null;
	}
}
