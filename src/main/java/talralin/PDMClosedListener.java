package talralin;

import java.util.EventListener;

/**
 * Listens for the closing of the device's pattern database manager.
 */
public interface PDMClosedListener extends EventListener {
	/** @param e the event */
	void patternDatabaseManagerClosed(PDMClosedEvent e);
}
