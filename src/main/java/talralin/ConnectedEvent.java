package talralin;

import java.util.EventObject;

/**
 * Fired by a connector once it is connected to its device.
 */
public class ConnectedEvent extends EventObject {
	/** @param source the object that fires the event */
	public ConnectedEvent(Object source) {
		// EventObject rejects a null source with IllegalArgumentException.
		super(source);
	}
}
