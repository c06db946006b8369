/*
 * Keeps a program's tasks by name in creation order and hands out their references; a duplicate
 * name gives kDuplicateName, and Save records the file name only after the write succeeds.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.ToolType;

/** A loaded program (IInspectionApp): its tasks and the device file it came from. */
class AppNode extends Node {

    final Map<String, TaskNode> tasks_ = new LinkedHashMap<String, TaskNode>();
    String filename_ = "";

    AppNode(VisionDeviceStandIn dev, Node parent, String name) {
        super(dev, parent, name, vdm.IInspectionAppOperations.class);
    }

    public vdm.ITask GetTask(String name, ErrorTypeHolder e) {
        TaskNode t = tasks_.get(name);
        e.value = t == null ? ErrorType.kNotFound : ErrorType.kOk;
        return t == null ? null : vdm.ITaskHelper.unchecked_narrow(t.ref());
    }

    public String[] GetTasks(ErrorTypeHolder e) {
        return tasks_.keySet().toArray(new String[0]);
    }

    public vdm.ITask CreateTask(String name, ErrorTypeHolder e) {
        if (tasks_.containsKey(name)) {
            e.value = ErrorType.kDuplicateName;
            return null;
        }
        TaskNode t = new TaskNode(dev_, this, name, ToolType.kTask);
        tasks_.put(name, t);
        return vdm.ITaskHelper.unchecked_narrow(t.ref());
    }

    public ErrorType RemoveTask(String name) {
        return tasks_.remove(name) != null ? ErrorType.kOk : ErrorType.kNotFound;
    }

    public String GetFilename(ErrorTypeHolder e) {
        return filename_;
    }

    public ErrorType SetFilename(String fileName) {
        filename_ = fileName;
        return ErrorType.kOk;
    }

    /** Writes the program file (always in the plain text format). */
    public ErrorType Save(String fileName, boolean overwrite, boolean xml) {
        File f = dev_.file(fileName);
        if (f == null) {
            return ErrorType.kNotAuthorized;
        } else if (f.exists() && !overwrite) {
            return ErrorType.kDuplicateName;
        }
        try {
            f.getParentFile().mkdirs();
            ProgramFile.write(this, f);
            filename_ = fileName;
            return ErrorType.kOk;
        } catch (IOException ex) {
            return ErrorType.kFailed;
        }
    }

    ErrorType rename(Node child, String name) {
        return rename(tasks_, (TaskNode) child, name);
    }
}
