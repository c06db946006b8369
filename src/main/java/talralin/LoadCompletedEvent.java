package talralin;

import java.util.EventObject;

/**
 * Fired by LoadVisionProgram when a load has ended; its loadSuccessful property tells the outcome.
 */
public class LoadCompletedEvent extends EventObject {
	/** @param source the object that fires the event */
	public LoadCompletedEvent(Object source) {
		// EventObject rejects a null source with IllegalArgumentException.
		super(source);
	}
}
