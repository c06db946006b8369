package common;

import java.util.EventListener;

/**
 * Receives UnselectedEvents.
 */
public interface UnselectedEventListener extends EventListener
{
    /**
     * @param e the event
     */
    void unselected(UnselectedEvent e);
}
