package vdcomm;

import org.omg.CORBA.StringHolder;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.IEvent;

/** An event of a device; registered callbacks are called when it fires. */
public class Event extends VdmObject {

    private final IEvent event_;

    Event(IEvent ref, String address) {
        super(ref, address);
        event_ = ref;
    }

    /** Registers a callback, for one firing only when asked; @return its id */
    public int addCallback(EventCallback cb, boolean once, ErrorTypeHolder eh) {
        // cb.ref_ is the reference the device can call, made when the callback was constructed.
        return callInt(eh, () -> event_.AddCallback(cb.ref_, once, eh));
    }

    /** Removes a callback. */
    public ErrorType removeCallback(int id) {
        return call(() -> event_.RemoveCallback(id));
    }

    /** Reads a value of the event's last firing (e.g. "appName"). */
    public ErrorType getData(String name, WTString out) {
        StringHolder v = new StringHolder();
        ErrorType e = call(() -> event_.GetEventData(name, v));
        // out changes only on kOk. On kNoChange or an error it keeps its old value.
        if (e == ErrorType.kOk) {
            out.setStr(v.value);
        }
        return e;
    }
}
