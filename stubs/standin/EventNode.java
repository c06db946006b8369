package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.omg.CORBA.StringHolder;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.IEventCallback;

/** A device event (IEvent): its callbacks, called when it fires, and the values of its last firing. */
class EventNode extends Node {

    private final Map<Integer, IEventCallback> callbacks_ = new LinkedHashMap<Integer, IEventCallback>();
    private final Map<Integer, Boolean> once_ = new HashMap<Integer, Boolean>();
    private final Map<String, String> data_ = new HashMap<String, String>();
    private int nextId_;

    EventNode(VisionDeviceStandIn dev, Node parent, String name) {
        super(dev, parent, name, vdm.IEventOperations.class);
    }

    public int AddCallback(IEventCallback cb, boolean once, ErrorTypeHolder e) {
        callbacks_.put(++nextId_, cb);
        once_.put(nextId_, once);
        return nextId_;
    }

    public ErrorType RemoveCallback(int id) {
        once_.remove(id);
        return callbacks_.remove(id) != null ? ErrorType.kOk : ErrorType.kNotFound;
    }

    public ErrorType GetEventData(String name, StringHolder value) {
        value.value = data_.get(name);
        return value.value != null ? ErrorType.kOk : ErrorType.kNotFound;
    }

    /** Fires the event with names and values; callbacks registered once are dropped. */
    void fire(String... namesAndValues) {
        String[] names = new String[namesAndValues.length / 2], values = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = namesAndValues[2 * i];
            values[i] = namesAndValues[2 * i + 1];
            data_.put(names[i], values[i]);
        }
        vdm.IEvent me = vdm.IEventHelper.unchecked_narrow(ref());
        for (Map.Entry<Integer, IEventCallback> c : new ArrayList<>(callbacks_.entrySet())) {
            if (once_.get(c.getKey())) {
                RemoveCallback(c.getKey());
            }
            dev_.callbacks_.execute(() -> {
                try {
                    c.getValue().EventOccured(me, names, values);
                } catch (org.omg.CORBA.SystemException gone) {
                    synchronized (dev_) {
                        RemoveCallback(c.getKey());
                    }
                }
            });
        }
    }
}
