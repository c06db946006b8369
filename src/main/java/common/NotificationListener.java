package common;

import java.util.EventListener;

/**
 * Receives the events of the program-wide Notifier.
 */
public interface NotificationListener extends EventListener
{
    /**
     * @param e the event
     */
    void notification(NotificationEvent e);
}
