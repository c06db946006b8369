package vdcomm;

import vdm.ErrorTypeHolder;
import vdm.ITool;

/** A tool that runs its body tool for each element of a list. */
public class ForEachTool extends Tool {

    ForEachTool(ITool ref, String address) {
        super(ref, address);
    }

    /** @return the body tool */
    public String getTool(ErrorTypeHolder eh) {
        // The body tool is read from the tool's "Tool" setting on the device.
        return setting("Tool", eh);
    }
}
