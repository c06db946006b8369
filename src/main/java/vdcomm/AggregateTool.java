package vdcomm;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.ITool;

/** A tool that runs a list of tools in order. */
public class AggregateTool extends Tool {

    AggregateTool(ITool ref, String address) {
        super(ref, address);
    }

    /** @return the names of the tools, in order */
    public String[] getToolList(ErrorTypeHolder eh) {
        // appendTool and insertToolBefore change this same "ToolList" setting.
        return list("ToolList", eh);
    }

    /** Appends a tool of the task. */
    public ErrorType appendTool(String toolName) {
        return addToList("ToolList", toolName);
    }

    /** Inserts a tool of the task before another. */
    public ErrorType insertToolBefore(String beforeTool, String toolName) {
        // The third argument names the tool that the new one goes in front of.
        return call(() -> tool_.AddToList("ToolList", toolName, beforeTool));
    }

    /** Takes a tool out of the list. */
    public ErrorType removeTool(String toolName) {
        return call(() -> tool_.RemoveFromList("ToolList", toolName));
    }
}
