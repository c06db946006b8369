package vdcomm;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import vdm.IEvent;
import vdm.IEventCallback;
import vdm.IEventCallbackHelper;
import vdm.IEventCallbackPOA;

/** Receives device events of a session and passes them to its listeners. */
public class EventCallback extends IEventCallbackPOA {

    final IEventCallback ref_;
    private final String address_;
    /**
     * Copy-on-write lets listeners be added or removed while an event is being passed out.
     */
    private final List<VDEventOccuredListener> listeners_ = new CopyOnWriteArrayList<VDEventOccuredListener>();

    /** Creates the callback for a session and makes it reachable for the device. */
    public EventCallback(UserSession us) {
        address_ = us.getVdmAddress();
        // Activation makes this object callable by the device. unchecked_narrow casts the
        // reference without asking the remote side.
        ref_ = IEventCallbackHelper.unchecked_narrow(Orb.activate(this));
    }

    /** Adds a listener. */
    public void addVDEventOccuredListener(VDEventOccuredListener l) {
        listeners_.add(l);
    }

    /** Removes a listener. */
    public void removeVDEventOccuredListener(VDEventOccuredListener l) {
        listeners_.remove(l);
    }

    /** Called by the device when an event fires. */
    public void EventOccured(IEvent ev, String[] names, String[] values) {
        // Each firing gets a new Event wrapping the device's reference, with this session's
        // address.
        VDEventOccuredEvent e = new VDEventOccuredEvent(this, new EventData(new Event(ev, address_), names, values));
        for (VDEventOccuredListener l : listeners_) {
            l.vdEventOccured(e);
        }
    }
}
