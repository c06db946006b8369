package britenor;

import java.util.EventListener;

/**
 * Receives the NotificationEvents of the editor, its ROIs and its unit conversion.
 */
public interface NotificationListener extends EventListener {
    /** Called for each event sent by a Notifier this listener is registered with. */
    void notification(NotificationEvent event);
}
