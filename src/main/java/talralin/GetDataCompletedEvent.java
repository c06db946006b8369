package talralin;

import java.util.EventObject;

/**
 * Fired by a connector when a get-data talk has ended.
 */
public class GetDataCompletedEvent extends EventObject {
	/**
	 * Set once, so every listener sees the same outcome.
	 */
	private final boolean success_;

	/**
	 * @param source the connector
	 * @param success whether the data was read
	 */
	public GetDataCompletedEvent(Object source, boolean success) {
		// EventObject rejects a null source.
		super(source);
		success_ = success;
	}

	/** @return whether the data was read */
	public boolean isSuccess() {
		return success_;
	}
}
