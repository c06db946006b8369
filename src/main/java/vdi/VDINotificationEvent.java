package vdi;

import framework.ElementReference;

import java.util.EventObject;

/**
 * Device notification that a method stands for: 101 task run, 102 task snap, 112 call-task resync,
 * 114 camera snap. The source is the reference of the element that notifies.
 */
public class VDINotificationEvent extends EventObject
{
    /**
     * The id is stored as given and is not checked against the listed ids.
     */
    private int eventId_;

    /**
     * Create a notification event.
     * @param eventId event id
     * @param source reference of the notifying element
     */
    public VDINotificationEvent(int eventId, ElementReference source)
    {
        // EventObject rejects a null source with IllegalArgumentException.
        super(source);
        eventId_ = eventId;
    }

    /** @return the event id */
    public int getEventId()
    {
        return eventId_;
    }
}
