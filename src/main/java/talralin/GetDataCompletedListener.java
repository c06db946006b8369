package talralin;

import java.util.EventListener;

/**
 * Listens for the end of a connector's get-data talk.
 */
public interface GetDataCompletedListener extends EventListener {
	/** @param e the event */
	void getDataCompleted(GetDataCompletedEvent e);
}
