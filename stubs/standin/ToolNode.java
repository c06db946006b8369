package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import vdm.Command;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.IMultiDataCallback;
import vdm.ResolveType;
import vdm.ToolType;

/**
 * A tool (ITool) with its settings and lists. Running it: an aggregate tool runs its ToolList, a branch its
 * TrueTool or FalseTool by its boolean port Condition, a data tool copies its ports to its Destinations
 * ("port:Tool:Port"; with a setting Source, "Program.Task[.Tool]:Port", that port's value instead), a call-task
 * tool runs the task TaskName ("Program.Task", or a task of its own program), a multiple-data tool sends its ports
 * to its callbacks; other tools keep their port values.
 */
class ToolNode extends Node {

    final ToolType type_;
    final Map<String, String> settings_ = new HashMap<String, String>();
    final Map<String, List<String>> lists_ = new HashMap<String, List<String>>();
    private final Map<Integer, IMultiDataCallback> callbacks_ = new LinkedHashMap<Integer, IMultiDataCallback>();
    private final Map<Integer, Boolean> once_ = new HashMap<Integer, Boolean>();
    private int nextId_;

    ToolNode(VisionDeviceStandIn dev, Node parent, String name, ToolType type, Class<?> operations) {
        super(dev, parent, name, operations);
        type_ = type;
    }

    TaskNode task() {
        return (TaskNode) parent_;
    }

    List<String> list(String key) {
        return lists_.computeIfAbsent(key, k -> new ArrayList<String>());
    }

    public vdm.ToolClassInfo GetToolInfo(ErrorTypeHolder e) {
        return new vdm.ToolClassInfo(type_, vdm.ToolSupportType.kToolSupported, type_.toString());
    }

    public ErrorType Run(boolean wait) {
        TaskNode task = task();
        switch (type_.value()) {
        case ToolType._kAggregateTool:
            list("ToolList").forEach(t -> task.run(t));
            break;
        case ToolType._kBranchTool:
            Port c = ports_.get("Condition");
            task.run(settings_.get(c != null && c.value_ != null && c.value_.extract_boolean() ? "TrueTool" : "FalseTool"));
            break;
        case ToolType._kDataTool:
            for (String d : list("Destinations")) {
                String[] s = d.split(":", 2);
                Port from = settings_.containsKey("Source") ? dev_.manager_.tasks_.port(settings_.get("Source"))
                        : ports_.get(s[0]);
                if (from != null && from.value_ != null) {
                    write(dev_.manager_.tasks_.port(task.fullName() + "." + s[1]), from.type_, from.value_);
                }
            }
            break;
        case ToolType._kCallTaskTool:
            String[] name = settings_.getOrDefault("TaskName", "").split("\\.", 2);
            AppNode app = name.length < 2 ? (AppNode) task.parent_ : dev_.manager_.tasks_.apps_.get(name[0]);
            TaskNode called = app == null ? null : app.tasks_.get(name[name.length - 1]);
            return called == null ? ErrorType.kNotFound : called.Run(wait);
        case ToolType._kMultiDataTool:
            List<Command> data = new ArrayList<Command>();
            ports_.forEach((n, p) -> {
                if (p.value_ != null) {
                    data.add(new Command(fullName() + ":" + n, p.type_, false, p.writeCount_, ErrorType.kOk,
                            new vdm.WTImageList(true, new vdm.WTImage[0]), p.value_));
                }
            });
            Command[] cmds = data.toArray(new Command[0]);
            for (Map.Entry<Integer, IMultiDataCallback> cb : new ArrayList<>(callbacks_.entrySet())) {
                if (once_.get(cb.getKey())) {
                    RemoveMultiDataCallback(cb.getKey());
                }
                dev_.callbacks_.execute(() -> {
                    try {
                        cb.getValue().DataOccured(cmds);
                    } catch (org.omg.CORBA.SystemException gone) {
                        synchronized (dev_) {
                            RemoveMultiDataCallback(cb.getKey());
                        }
                    }
                });
            }
            break;
        default:
        }
        return ErrorType.kOk;
    }

    /** A stand-in tool runs to its end at once, so there is nothing to abort. */
    public ErrorType Abort(boolean wait) {
        return ErrorType.kOk;
    }

    public String GetSetting(String key, ErrorTypeHolder e) {
        String v = settings_.get(key);
        e.value = v == null ? ErrorType.kNotFound : ErrorType.kOk;
        return v;
    }

    public ErrorType SetSetting(String key, String value) {
        settings_.put(key, value);
        return ErrorType.kOk;
    }

    public String[] GetList(String key, ErrorTypeHolder e) {
        return list(key).toArray(new String[0]);
    }

    public ErrorType AddToList(String key, String item, String before) {
        List<String> l = list(key);
        if (l.contains(item)) {
            return ErrorType.kDuplicateName;
        }
        int i = before.isEmpty() ? l.size() : l.indexOf(before);
        if (i < 0) {
            return ErrorType.kNotFound;
        }
        l.add(i, item);
        return ErrorType.kOk;
    }

    /** Removes a list item; removing a case of a switch removes its port and its tool too. */
    public ErrorType RemoveFromList(String key, String item) {
        if (key.equals("Cases") && list(key).contains(item)) {
            ports_.remove(item);
            task().RemoveFromList("Tools", settings_.remove("Case:" + item));
        }
        return list(key).remove(item) ? ErrorType.kOk : ErrorType.kNotFound;
    }

    /** Renames a list item; the setting Case:&lt;item&gt; of a branch moves with it, and the port of a case too. */
    public ErrorType RenameInList(String key, String oldName, String newName) {
        List<String> l = list(key);
        int i = l.indexOf(oldName);
        if (i < 0 || l.contains(newName)) {
            return i < 0 ? ErrorType.kNotFound : ErrorType.kDuplicateName;
        }
        l.set(i, newName);
        String tool = settings_.remove("Case:" + oldName);
        if (tool != null) {
            settings_.put("Case:" + newName, tool);
        }
        if (key.equals("Cases")) {
            Map<String, Port> ports = new LinkedHashMap<String, Port>(ports_);
            ports_.clear();
            ports.forEach((n, p) -> ports_.put(n.equals(oldName) ? newName : n, p));
        }
        return ErrorType.kOk;
    }

    /** Retrain and Reset: a stand-in tool keeps no trained or counted state, so both just succeed. */
    public ErrorType Invoke(String action) {
        return action.equals("Retrain") || action.equals("Reset") ? ErrorType.kOk : ErrorType.kFailed;
    }

    /** @return the destinations "port:Tool:Port", all or those whose Tool:Port (does not) exist in the task */
    public String[] GetAllDestinations(ResolveType resolve, ErrorTypeHolder e) {
        List<String> l = new ArrayList<String>();
        for (String d : list("Destinations")) {
            boolean resolved = dev_.manager_.tasks_.port(task().fullName() + "." + d.split(":", 2)[1]) != null;
            if (resolve == ResolveType.kAll || resolved == (resolve == ResolveType.kResolvedOnly)) {
                l.add(d);
            }
        }
        return l.toArray(new String[0]);
    }

    public ErrorType RemoveDest(String src, String dest) {
        return RemoveFromList("Destinations", src + ":" + dest);
    }

    public int AddMultiDataCallback(IMultiDataCallback cb, boolean once, ErrorTypeHolder e) {
        callbacks_.put(++nextId_, cb);
        once_.put(nextId_, once);
        return nextId_;
    }

    public ErrorType RemoveMultiDataCallback(int id) {
        once_.remove(id);
        return callbacks_.remove(id) != null ? ErrorType.kOk : ErrorType.kNotFound;
    }
}
