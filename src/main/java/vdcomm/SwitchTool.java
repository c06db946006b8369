package vdcomm;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.ITool;

/** A tool that runs the tool of the case matching a value. */
public class SwitchTool extends Tool {

    SwitchTool(ITool ref, String address) {
        super(ref, address);
    }

    /** @return the tool of a case */
    public String getTool(String caseName, ErrorTypeHolder eh) {
        // A case's tool is the setting "Case:" plus the case name, as in MultiBranchTool.
        return setting("Case:" + caseName, eh);
    }

    /** Renames a case. */
    public ErrorType renameCaseNode(String oldName, String newName) {
        // Cases are renamed through the "Cases" list, which removeCaseNode also uses.
        return call(() -> tool_.RenameInList("Cases", oldName, newName));
    }

    /** Removes a case, with its port and its tool. */
    public ErrorType removeCaseNode(String caseName) {
        return call(() -> tool_.RemoveFromList("Cases", caseName));
    }
}
