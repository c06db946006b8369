package common;

import java.util.EventObject;

/**
 * Sent when an object becomes unselected.
 */
public class UnselectedEvent extends EventObject
{
    /**
     * @param source the object that became unselected
     */
    public UnselectedEvent(Object source)
    {
        // EventObject rejects a null source with IllegalArgumentException.
        super(source);
    }
}
