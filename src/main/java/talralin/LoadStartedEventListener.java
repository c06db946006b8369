package talralin;

import java.util.EventListener;

/**
 * Listens for the start of a LoadVisionProgram load.
 */
public interface LoadStartedEventListener extends EventListener {
	/** @param e the event */
	void loadStarted(LoadStartedEvent e);
}
