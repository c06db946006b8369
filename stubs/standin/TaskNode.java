package standin;

import java.util.LinkedHashMap;
import java.util.Map;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.ToolType;
import vdm.ToolTypeHolder;

/**
 * A task (ITask): its tools, run tool and promoted ports. Promoting "Tool:Port" as Name lists "Name:Tool:Port"
 * and gives the task a port Name that is the tool's port. Removing or renaming a tool updates the tool lists. A
 * created tool gets the ports (without values) of a tool of its type in the loaded programs.
 */
class TaskNode extends ToolNode {

    final Map<String, ToolNode> tools_ = new LinkedHashMap<String, ToolNode>();

    TaskNode(VisionDeviceStandIn dev, Node parent, String name, ToolType type) {
        super(dev, parent, name, type, vdm.ITaskOperations.class);
    }

    TaskNode task() {
        return this;
    }

    void run(String tool) {
        ToolNode t = tool == null ? null : tools_.get(tool);
        if (t != null) {
            t.Run(true);
        }
    }

    /** Runs the run tool, or every tool in order when there is none. */
    public ErrorType Run(boolean wait) {
        String runTool = settings_.get("RunTool");
        if (runTool != null) {
            run(runTool);
        } else {
            tools_.values().forEach(t -> t.Run(wait));
        }
        return ErrorType.kOk;
    }

    /** A task with no abort task answers "" for AbortTask, one not run on load "false" for RunOnLoad. */
    public String GetSetting(String key, ErrorTypeHolder e) {
        String v = super.GetSetting(key, e);
        if (v == null && (key.equals("AbortTask") || key.equals("RunOnLoad"))) {
            e.value = ErrorType.kOk;
            v = key.equals("AbortTask") ? "" : "false";
        }
        return v;
    }

    public vdm.ITool GetTool(String name, ToolTypeHolder type, ErrorTypeHolder e) {
        ToolNode t = tools_.get(name);
        if (t == null) {
            e.value = ErrorType.kNotFound;
            return null;
        }
        type.value = t.type_;
        return vdm.IToolHelper.unchecked_narrow(t.ref());
    }

    ToolNode addTool(String name, ToolType type) {
        ToolNode t = type == ToolType.kTask ? new TaskNode(dev_, this, name, type)
                : new ToolNode(dev_, this, name, type, vdm.IToolOperations.class);
        tools_.put(name, t);
        return t;
    }

    public vdm.ITool CreateTool(String name, ToolType type, ErrorTypeHolder e) {
        if (tools_.containsKey(name)) {
            e.value = ErrorType.kDuplicateName;
            return null;
        }
        ToolNode t = addTool(name, type);
        dev_.manager_.tasks_.apps_.values().stream().flatMap(a -> a.tasks_.values().stream())
                .flatMap(k -> k.tools_.values().stream()).filter(o -> o.type_ == type && !o.ports_.isEmpty()).findFirst()
                .ifPresent(o -> o.ports_.forEach((n, p) -> t.ports_.put(n, new Port(p.type_, p.readable_, p.writeable_))));
        return vdm.IToolHelper.unchecked_narrow(t.ref());
    }

    public String[] GetList(String key, ErrorTypeHolder e) {
        return key.equals("Tools") ? tools_.keySet().toArray(new String[0]) : super.GetList(key, e);
    }

    public ErrorType RemoveFromList(String key, String item) {
        if (key.equals("Tools")) {
            tools_.values().forEach(t -> t.list("ToolList").remove(item));
            return tools_.remove(item) != null ? ErrorType.kOk : ErrorType.kNotFound;
        }
        return super.RemoveFromList(key, item);
    }

    public ErrorType PromotePort(String address, String name, boolean isInput) {
        String[] a = address.split(":", 2);
        ToolNode tool = tools_.get(a[0]);
        Port p = tool == null || a.length < 2 ? null : tool.ports_.get(a[1]);
        if (p == null) {
            return ErrorType.kNotFound;
        } else if (ports_.containsKey(name)) {
            return ErrorType.kDuplicateName;
        }
        ports_.put(name, p);
        list(isInput ? "PromotedInPorts" : "PromotedOutPorts").add(name + ":" + address);
        return ErrorType.kOk;
    }

    public ErrorType DemotePort(String name) {
        if (ports_.remove(name) == null) {
            return ErrorType.kNotFound;
        }
        list("PromotedInPorts").removeIf(s -> s.startsWith(name + ":"));
        list("PromotedOutPorts").removeIf(s -> s.startsWith(name + ":"));
        return ErrorType.kOk;
    }

    public ErrorType RenamePromotedPort(String oldName, String newName) {
        if (ports_.containsKey(newName)) {
            return ErrorType.kDuplicateName;
        }
        Port p = ports_.remove(oldName);
        if (p == null) {
            return ErrorType.kNotFound;
        }
        ports_.put(newName, p);
        for (String key : new String[] {"PromotedInPorts", "PromotedOutPorts"}) {
            list(key).replaceAll(s -> s.startsWith(oldName + ":") ? newName + s.substring(oldName.length()) : s);
        }
        return ErrorType.kOk;
    }

    /** Renames a tool, and the tool lists and settings that name it. */
    ErrorType rename(Node child, String name) {
        String old = child.name_;
        ErrorType e = rename(tools_, (ToolNode) child, name);
        if (e == ErrorType.kOk) {
            settings_.replaceAll((k, v) -> v.equals(old) ? name : v);
            for (ToolNode t : tools_.values()) {
                t.list("ToolList").replaceAll(s -> s.equals(old) ? name : s);
                t.settings_.replaceAll((k, v) -> v.equals(old) ? name : v);
            }
        }
        return e;
    }
}
