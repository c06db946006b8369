package vdcomm;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.ITool;

/** A tool that sends the values of its ports to registered callbacks each time it runs. */
public class MultiDataTool extends Tool {

    MultiDataTool(ITool ref, String address) {
        super(ref, address);
    }

    /** Registers a callback, for one run only when asked; @return its id */
    public int addCallback(MultiDataCallback cb, boolean once, ErrorTypeHolder eh) {
        // The device gets the callback's activated reference, not the servant; removeCallback
        // takes the id returned here.
        return callInt(eh, () -> tool_.AddMultiDataCallback(cb.ref_, once, eh));
    }

    /** Removes a callback. */
    public ErrorType removeCallback(int callbackId) {
        return call(() -> tool_.RemoveMultiDataCallback(callbackId));
    }
}
