package talralin;

import java.util.EventObject;

/**
 * Fired by a connector when the device's pattern database manager has closed.
 */
public class PDMClosedEvent extends EventObject {
	/** @param source the object that fires the event */
	public PDMClosedEvent(Object source) {
		super(source);
	}
}
