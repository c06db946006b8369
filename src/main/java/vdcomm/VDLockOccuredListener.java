package vdcomm;

import java.util.EventListener;

/** Listens to lock changes of a device. */
public interface VDLockOccuredListener extends EventListener {

    /** Called when a client locks or unlocks the device. */
    void vdLockOccured(VDLockOccuredEvent e);
}
