package vdcomm;

import vdm.ErrorTypeHolder;
import vdm.ITool;

/** A tool that runs one of two tools depending on a condition. */
public class BranchTool extends Tool {

    BranchTool(ITool ref, String address) {
        super(ref, address);
    }

    /** @return the tool run when the condition is true */
    public String getTrueTool(ErrorTypeHolder eh) {
        // These return tool names. The holder gets the device's result.
        return setting("TrueTool", eh);
    }

    /** @return the tool run when the condition is false */
    public String getFalseTool(ErrorTypeHolder eh) {
        return setting("FalseTool", eh);
    }
}
