package talralin;

import java.util.EventObject;

/**
 * Fired by LoadVisionProgram when a load starts.
 */
public class LoadStartedEvent extends EventObject {
	/** @param source the object that fires the event */
	public LoadStartedEvent(Object source) {
		// EventObject rejects a null source with an IllegalArgumentException.
		super(source);
	}
}
