package vdcomm;

import java.util.EventObject;

/** A device event as passed to listeners. */
public class VDEventOccuredEvent extends EventObject {

    private static final long serialVersionUID = 1L;
    /**
     * Transient: the data is not serialized, so a deserialized event returns null.
     */
    private final transient EventData data_;

    /** Creates the event. */
    public VDEventOccuredEvent(Object src, EventData d) {
        super(src);
        data_ = d;
    }

    /** @return what the device sent */
    public EventData getVDEvent() {
        return data_;
    }
}
