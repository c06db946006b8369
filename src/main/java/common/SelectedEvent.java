package common;

import java.util.EventObject;

/**
 * Sent when an object becomes selected.
 */
public class SelectedEvent extends EventObject
{
    /**
     * @param source the object that became selected
     */
    public SelectedEvent(Object source)
    {
        // Carries no data; the selected object is the event's source.
        super(source);
    }
}
