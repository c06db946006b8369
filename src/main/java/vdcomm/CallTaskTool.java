package vdcomm;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.ITool;

/** A tool that runs another task. */
public class CallTaskTool extends Tool {

    CallTaskTool(ITool ref, String address) {
        super(ref, address);
    }

    /** @return the called task (an error when none is set) */
    public String getTaskName(ErrorTypeHolder eh) {
        return setting("TaskName", eh);
    }

    /** Sets the called task. */
    public ErrorType setTaskName(String taskName) {
        return setSetting("TaskName", taskName);
    }

    /** Takes over the called task's promoted ports. */
    public ErrorType syncWithTask() {
        return invoke("SyncWithTask");
    }
}
