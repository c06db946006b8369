package talralin;

import java.util.EventObject;

/**
 * Fired by a connector when a device tool has pushed data to its data transfer patches.
 */
public class DataTransferOccurredEvent extends EventObject {
	/** @param source the object that fires the event */
	public DataTransferOccurredEvent(Object source) {
		// EventObject rejects a null source with IllegalArgumentException.
		super(source);
	}
}
