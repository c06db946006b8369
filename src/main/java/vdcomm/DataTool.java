package vdcomm;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.ITool;
import vdm.ResolveType;

/** A tool that copies its value to destination ports ("source:Tool:Port"). */
public class DataTool extends Tool {

    DataTool(ITool ref, String address) {
        super(ref, address);
    }

    /** @return the destinations, all or only the (un)resolved ones */
    public String[] getAllDestinations(ResolveType resolve, ErrorTypeHolder eh) {
        // resolve picks all destinations, only the resolved ones, or only the unresolved ones.
        return call(eh, () -> tool_.GetAllDestinations(resolve, eh));
    }

    /** Removes a destination ("Tool:Port") of a source port. */
    public ErrorType removeDest(String src, String dest) {
        // src names the source port. dest is given as "Tool:Port", without the source part.
        return call(() -> tool_.RemoveDest(src, dest));
    }
}
