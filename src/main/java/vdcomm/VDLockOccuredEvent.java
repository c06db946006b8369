package vdcomm;

import java.util.EventObject;

/** A lock change of a device as passed to listeners. */
public class VDLockOccuredEvent extends EventObject {

    private static final long serialVersionUID = 1L;
    /**
     * This is the lock state when the event was made, not a live reading.
     */
    private final boolean locked_;

    /** Creates the event. */
    public VDLockOccuredEvent(Object src, boolean locked) {
        super(src);
        locked_ = locked;
    }

    /** @return true when the device is now locked */
    public boolean getLockState() {
        return locked_;
    }
}
