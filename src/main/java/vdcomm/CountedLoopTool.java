package vdcomm;

import vdm.ErrorTypeHolder;
import vdm.ITool;

/** A tool that runs its body tool a counted number of times. */
public class CountedLoopTool extends Tool {

    CountedLoopTool(ITool ref, String address) {
        super(ref, address);
    }

    /** @return the body tool */
    public String getTool(ErrorTypeHolder eh) {
        // Returns the name held in setting "Tool". The holder gets the result.
        return setting("Tool", eh);
    }
}
