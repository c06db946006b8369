package vdcomm;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.IInspectionApp;

/** A program loaded on a device. */
public class InspectionApp extends VdmObject {

    private final IInspectionApp app_;

    InspectionApp(IInspectionApp ref, String address) {
        super(ref, address);
        // This is the same object the base class holds, kept with its typed interface so the
        // program calls need no narrowing.
        app_ = ref;
    }

    /** @return a task of the program */
    public Task getTask(String taskName, ErrorTypeHolder eh) {
        vdm.ITask t = call(eh, () -> app_.GetTask(taskName, eh));
        // A null result, as when the holder reports an error, gives null instead of a wrapper; the
        // task keeps this object's device address.
        return t == null ? null : new Task(t, address_);
    }

    /** @return the names of the tasks */
    public String[] getTasks(ErrorTypeHolder eh) {
        return call(eh, () -> app_.GetTasks(eh));
    }

    /** Adds a task. */
    public Task createTask(String taskName, ErrorTypeHolder eh) {
        vdm.ITask t = call(eh, () -> app_.CreateTask(taskName, eh));
        return t == null ? null : new Task(t, address_);
    }

    /** Removes a task. */
    public ErrorType removeTask(String taskName) {
        return call(() -> app_.RemoveTask(taskName));
    }

    /** @return the device file the program was loaded from or saved to */
    public String getFilename(ErrorTypeHolder eh) {
        return call(eh, () -> app_.GetFilename(eh));
    }

    /** Sets the program's device file name. */
    public void setFilename(String fileName) {
        // This method returns nothing, so any error the device reports is dropped.
        call(() -> app_.SetFilename(fileName));
    }

    /** Saves the program to a device file. */
    public ErrorType save(String fileName, boolean overwrite, boolean xmlFormat) {
        return call(() -> app_.Save(fileName, overwrite, xmlFormat));
    }
}
