package vdcomm;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import vdm.ILockCallback;
import vdm.ILockCallbackHelper;
import vdm.ILockCallbackPOA;

/** Receives the device's lock changes for a session and passes them to its listeners. */
public class LockCallback extends ILockCallbackPOA {

    final ILockCallback ref_;
    /**
     * The list is copy-on-write so listeners can be added or removed while LockOccured is looping
     * over them.
     */
    private final List<VDLockOccuredListener> listeners_ = new CopyOnWriteArrayList<VDLockOccuredListener>();

    /** Creates the callback for a session and makes it reachable for the device. */
    public LockCallback(UserSession us) {
        ref_ = ILockCallbackHelper.unchecked_narrow(Orb.activate(this));
    }

    /** Adds a listener. */
    public void addVDLockOccuredListener(VDLockOccuredListener l) {
        listeners_.add(l);
    }

    /** Removes a listener. */
    public void removeVDLockOccuredListener(VDLockOccuredListener l) {
        listeners_.remove(l);
    }

    /** Called by the device when a client locks or unlocks it. */
    public void LockOccured(boolean locked) {
        // All listeners share one event object, and each call sees the listener list as it was
        // when the loop began.
        VDLockOccuredEvent e = new VDLockOccuredEvent(this, locked);
        for (VDLockOccuredListener l : listeners_) {
            l.vdLockOccured(e);
        }
    }
}
