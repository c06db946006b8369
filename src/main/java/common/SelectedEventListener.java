package common;

import java.util.EventListener;

/**
 * Receives SelectedEvents.
 */
public interface SelectedEventListener extends EventListener
{
    /**
     * @param e the event
     */
    void selected(SelectedEvent e);
}
