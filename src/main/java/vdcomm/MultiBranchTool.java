package vdcomm;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.ITool;

/** A tool that runs the tool of one of its named branches. */
public class MultiBranchTool extends Tool {

    MultiBranchTool(ITool ref, String address) {
        super(ref, address);
    }

    /** @return the branch names */
    public String[] getBranchNames(ErrorTypeHolder eh) {
        return list("Branches", eh);
    }

    /** @return the tool of a branch */
    public String getTool(String branchName, ErrorTypeHolder eh) {
        // Each branch's tool is the setting "Case:" plus the branch name, as in "Case:Left".
        return setting("Case:" + branchName, eh);
    }

    /** Renames a branch. */
    public ErrorType renameBranch(String oldName, String newName) {
        // Renaming goes through the same "Branches" list that getBranchNames reads.
        return call(() -> tool_.RenameInList("Branches", oldName, newName));
    }
}
