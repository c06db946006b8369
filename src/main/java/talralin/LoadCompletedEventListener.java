package talralin;

import java.util.EventListener;

/**
 * Listens for the end of a LoadVisionProgram load.
 */
public interface LoadCompletedEventListener extends EventListener {
	/** @param e the event */
	void loadCompleted(LoadCompletedEvent e);
}
