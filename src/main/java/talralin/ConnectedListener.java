package talralin;

import java.util.EventListener;

/**
 * Listens for a connector's successful connection.
 */
public interface ConnectedListener extends EventListener {
	/** @param e the event */
	void connected(ConnectedEvent e);
}
