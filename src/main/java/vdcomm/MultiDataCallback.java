package vdcomm;

import vdm.IMultiDataCallback;
import vdm.IMultiDataCallbackHelper;
import vdm.IMultiDataCallbackPOA;

/**
 * Receives the values a MultiDataTool sends: subclasses implement DataOccured(Command[]) and read the values
 * with BatchCommand.getData(data, path, type, 1, eh).
 */
public abstract class MultiDataCallback extends IMultiDataCallbackPOA {

    final IMultiDataCallback ref_;

    /** Creates the callback and makes it reachable for devices. */
    protected MultiDataCallback() {
        // Activation happens in this constructor, so the servant is live on the POA before any
        // subclass constructor body runs.
        ref_ = IMultiDataCallbackHelper.unchecked_narrow(Orb.activate(this));
    }
}
