package talralin;

import java.util.EventListener;

/**
 * Listens for data pushed to a connector's data transfer patches.
 */
public interface DataTransferOccurredListener extends EventListener {
	/** @param e the event */
	void dataTransferOccurred(DataTransferOccurredEvent e);
}
