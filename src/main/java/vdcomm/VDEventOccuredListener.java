package vdcomm;

import java.util.EventListener;

/** Listens to device events. */
public interface VDEventOccuredListener extends EventListener {

    /** Called when a device event fires. */
    void vdEventOccured(VDEventOccuredEvent e);
}
