package vdcomm;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.ITool;
import vdm.ToolType;

/**
 * A tool of a task. Its kinds (AggregateTool, BranchTool, ...) are the subclasses; the actions without
 * arguments (retrain, reset, ...) are run by name on the device.
 */
public class Tool extends VdmObject {

    /**
     * This field is package-visible so subclasses can make calls the base class has no method for.
     */
    final ITool tool_;

    Tool(ITool ref, String address) {
        super(ref, address);
        tool_ = ref;
    }

    /** @return the wrapper of the right kind for a tool of a type */
    static Tool wrap(ITool t, ToolType type, String address) {
        // The switch uses the int value because CORBA enum constants are objects; each _k constant
        // is the matching int.
        switch (type.value()) {
        case ToolType._kAggregateTool: return new AggregateTool(t, address);
        case ToolType._kBranchTool: return new BranchTool(t, address);
        case ToolType._kConditionLoopTool: return new ConditionLoopTool(t, address);
        case ToolType._kCountedLoopTool: return new CountedLoopTool(t, address);
        case ToolType._kForEachTool: return new ForEachTool(t, address);
        case ToolType._kMultiBranchTool: return new MultiBranchTool(t, address);
        case ToolType._kSwitchTool: return new SwitchTool(t, address);
        case ToolType._kCallTaskTool: return new CallTaskTool(t, address);
        case ToolType._kDataTool: return new DataTool(t, address);
        case ToolType._kMultiDataTool: return new MultiDataTool(t, address);
        // A task also needs the task interface, so the reference is narrowed without a remote
        // check.
        case ToolType._kTask: return new Task(vdm.ITaskHelper.unchecked_narrow(t), address);
        // Unlisted types still get a general wrapper with all the base calls.
        default: return new Tool(t, address);
        }
    }

    /** @return a setting, such as the tool a branch, loop or case runs (an error when the tool has none) */
    public String setting(String key, ErrorTypeHolder eh) {
        return call(eh, () -> tool_.GetSetting(key, eh));
    }

    /** Sets a setting. */
    public ErrorType setSetting(String key, String value) {
        return call(() -> tool_.SetSetting(key, value));
    }

    /** @return a list, such as the tools of an aggregate, the cases of a switch or the destinations of a data tool */
    public String[] list(String key, ErrorTypeHolder eh) {
        return call(eh, () -> tool_.GetList(key, eh));
    }

    /** Appends to a list. */
    public ErrorType addToList(String key, String item) {
        return call(() -> tool_.AddToList(key, item, ""));
    }

    ErrorType invoke(String action) {
        // The action string is passed to the device unchanged, and the device's error type comes
        // back as the result.
        return call(() -> tool_.Invoke(action));
    }

    /** @return the tool's type and support */
    public ToolClassInfo getToolInfo(ErrorTypeHolder eh) {
        vdm.ToolClassInfo i = call(eh, () -> tool_.GetToolInfo(eh));
        return i == null ? null : new ToolClassInfo(i);
    }

    /** Runs the tool, waiting for it to finish when asked. */
    public ErrorType run(boolean wait) {
        return call(() -> tool_.Run(wait));
    }

    /** Aborts the tool. */
    public ErrorType abort(boolean wait) {
        return call(() -> tool_.Abort(wait));
    }

    /** Retrains the tool. */
    public ErrorType retrain() {
        return invoke("Retrain");
    }

    /** Resets the tool. */
    public ErrorType reset() {
        return invoke("Reset");
    }

    /** Adds the current image to the tool. */
    public ErrorType addImage() {
        return invoke("AddImage");
    }

    /** Runs the tool's manager. */
    public ErrorType runManager() {
        return invoke("RunManager");
    }

    /** Loads the tool's database. */
    public ErrorType loadDatabase() {
        return invoke("LoadDatabase");
    }

    /** Renames a font (font tools). */
    public ErrorType RenameFont() {
        return invoke("RenameFont");
    }

    /** Deletes a font (font tools). */
    public ErrorType DeleteFont() {
        return invoke("DeleteFont");
    }

    /** Deletes all fonts (font tools). */
    public ErrorType DeleteAll() {
        return invoke("DeleteAll");
    }

    /** Sets the golden character (font tools). */
    public ErrorType SetGoldChar() {
        return invoke("SetGoldChar");
    }

    /** Saves the font library (font tools). */
    public ErrorType SaveFontLib() {
        return invoke("SaveFontLib");
    }

    /** Loads the font library (font tools). */
    public ErrorType LoadFontLib() {
        return invoke("LoadFontLib");
    }
}
