package vdcomm;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.ITask;
import vdm.ITool;
import vdm.ToolType;
import vdm.ToolTypeHolder;

/** A task of a program: its tools, run tool, trigger events and promoted ports ("Name:Tool:Port"). */
public class Task extends Tool {

    private final ITask task_;

    Task(ITask ref, String address) {
        super(ref, address);
        task_ = ref;
    }

    /** @return a tool of the task, as the wrapper of its kind */
    public Tool getTool(String toolName, ErrorTypeHolder eh) {
        ToolTypeHolder type = new ToolTypeHolder();
        ITool t = call(eh, () -> task_.GetTool(toolName, type, eh));
        return t == null ? null : wrap(t, type.value, address_);
    }

    /** @return the names of all the task's tools */
    public String[] getTools(ErrorTypeHolder eh) {
        return list("Tools", eh);
    }

    /** Deletes a tool of the task. */
    public ErrorType removeTool(String toolName) {
        return call(() -> task_.RemoveFromList("Tools", toolName));
    }

    /** @return a tool of the task as an aggregate tool */
    public AggregateTool getAggregateTool(String toolName, ErrorTypeHolder eh) {
        ITool t = call(eh, () -> task_.GetTool(toolName, new ToolTypeHolder(), eh));
        return t == null ? null : new AggregateTool(t, address_);
    }

    /** @return a tool of the task as a multiple-branch tool */
    public MultiBranchTool getMultiBranchTool(String toolName, ErrorTypeHolder eh) {
        ITool t = call(eh, () -> task_.GetTool(toolName, new ToolTypeHolder(), eh));
        return t == null ? null : new MultiBranchTool(t, address_);
    }

    /** Adds an aggregate tool. */
    public AggregateTool createAggregateTool(String toolName, ErrorTypeHolder eh) {
        ITool t = call(eh, () -> task_.CreateTool(toolName, ToolType.kAggregateTool, eh));
        return t == null ? null : new AggregateTool(t, address_);
    }

    /** Adds a call-task tool. */
    public CallTaskTool createCallTaskTool(String toolName, ErrorTypeHolder eh) {
        ITool t = call(eh, () -> task_.CreateTool(toolName, ToolType.kCallTaskTool, eh));
        return t == null ? null : new CallTaskTool(t, address_);
    }

    /** @return the aggregate tool the task runs */
    public String getRunTool(ErrorTypeHolder eh) {
        return setting("RunTool", eh);
    }

    /** Sets the aggregate tool the task runs. */
    public ErrorType setRunTool(String toolName) {
        return setSetting("RunTool", toolName);
    }

    /** @return the task run when this one is aborted */
    public String getAbortTask(ErrorTypeHolder eh) {
        return setting("AbortTask", eh);
    }

    /** Sets the task run when this one is aborted. */
    public ErrorType setAbortTask(String taskName) {
        return setSetting("AbortTask", taskName);
    }

    /** @return true when the task runs once its program is loaded */
    public boolean runOnLoad(ErrorTypeHolder eh) {
        return "true".equals(setting("RunOnLoad", eh));
    }

    /** Sets whether the task runs once its program is loaded. */
    public ErrorType setRunOnLoad(boolean b) {
        return setSetting("RunOnLoad", String.valueOf(b));
    }

    /** @return the events that run the task */
    public String[] getTriggerEventList(ErrorTypeHolder eh) {
        return list("TriggerEvents", eh);
    }

    /** Adds an event that runs the task. */
    public ErrorType addTriggerEvent(String event) {
        return call(() -> task_.AddToList("TriggerEvents", event, ""));
    }

    /** Removes an event that runs the task. */
    public ErrorType removeTriggerEvent(String event) {
        return call(() -> task_.RemoveFromList("TriggerEvents", event));
    }

    /** Makes a tool port ("Tool:Port") a port of the task; kDuplicateName when the name is taken. */
    public ErrorType promotePort(String portAddress, String promotedName, boolean isInput) {
        return call(() -> task_.PromotePort(portAddress, promotedName, isInput));
    }

    /** Removes a promoted port. */
    public ErrorType demotePort(String promotedName) {
        return call(() -> task_.DemotePort(promotedName));
    }

    /** Renames a promoted port. */
    public ErrorType renamePromotedPort(String oldName, String newName) {
        return call(() -> task_.RenamePromotedPort(oldName, newName));
    }

    /** @return the promoted input ports ("Name:Tool:Port") */
    public String[] getPromotedInPorts(ErrorTypeHolder eh) {
        return list("PromotedInPorts", eh);
    }

    /** @return the promoted output ports ("Name:Tool:Port") */
    public String[] getPromotedOutPorts(ErrorTypeHolder eh) {
        return list("PromotedOutPorts", eh);
    }
}
