package standin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.omg.CORBA.Any;
import org.omg.CORBA.IntHolder;

import vdm.Command;
import vdm.CommandListHolder;
import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.ToolType;

/**
 * The task manager (ITaskManager): the loaded programs, batches of port reads and writes on paths
 * "Program.Task[.Tool]:Port", the events, the online state and the start-up programs. The system program
 * "Vision System" (task "System", port "CPU Temperature") is always there and not listed.
 */
class TaskManagerNode extends Node {

    final Map<String, AppNode> apps_ = new LinkedHashMap<String, AppNode>();
    private final AppNode system_;
    private final Map<String, EventNode> events_ = new LinkedHashMap<String, EventNode>();
    final List<String> startup_ = new ArrayList<String>();
    private boolean online_;

    TaskManagerNode(VisionDeviceStandIn dev, Node parent) {
        super(dev, parent, "Task Manager", vdm.ITaskManagerOperations.class);
        for (String e : new String[] {"OnlineEvent", "AppOpenedEvent", "AppClosedEvent", "PDMClosedEvent", "ImageInEvent"}) {
            events_.put(e, new EventNode(dev, this, e));
        }
        system_ = new AppNode(dev, this, "Vision System");
        TaskNode sys = new TaskNode(dev, system_, "System", ToolType.kTask);
        system_.tasks_.put(sys.name_, sys);
        Port t = new Port(DataType.kInteger, true, false);
        t.value_ = ProgramFile.value(dev, DataType.kInteger, "40");
        sys.ports_.put("CPU Temperature", t);
    }

    /** @return the port of a path, or null */
    Port port(String path) {
        int colon = path.lastIndexOf(':');
        if (colon < 0) {
            return null;
        }
        String[] names = path.substring(0, colon).split("\\.");
        AppNode app = names[0].equals(system_.name_) ? system_ : apps_.get(names[0]);
        TaskNode task = app == null || names.length < 2 ? null : app.tasks_.get(names[1]);
        Node owner = task == null || names.length < 3 ? task : task.tools_.get(names[2]);
        return owner == null || names.length > 3 ? null : owner.ports_.get(path.substring(colon + 1));
    }

    ErrorType writeImage(String path, vdm.WTImage img) {
        Any a = dev_.orb_.create_any();
        vdm.WTImageHelper.insert(a, img);
        Port p = port(path);
        return write(p, p == null ? DataType.kImage : p.type_, a);
    }

    void imageIn(vdm.WTImage img) {
        for (AppNode app : apps_.values()) {
            for (TaskNode task : app.tasks_.values()) {
                if (task.list("TriggerEvents").contains("ImageInEvent")) {
                    String port = img.pixType == vdm.PixelType.kRGBPixel ? "Color Image" : "Image";
                    writeImage(task.fullName() + ":" + port, img);
                    task.Run(true);
                }
            }
        }
        events_.get("ImageInEvent").fire();
    }

    /** Runs the reads and writes in order; the result is the first error, kOk when there is none. */
    public ErrorType ExecuteCommands(CommandListHolder commands, IntHolder processingTime) {
        long start = System.nanoTime();
        ErrorType result = ErrorType.kOk;
        for (Command c : commands.value) {
            Port p = port(c.path);
            if (c.isSet) {
                Any v = c.data;
                if (c.imageList.list.length > 0) {
                    v = dev_.orb_.create_any();
                    if (isImage(c.type)) {
                        vdm.WTImageHelper.insert(v, c.imageList.list[0]);
                    } else {
                        vdm.WTImageListHelper.insert(v, c.imageList);
                    }
                }
                c.err = write(p, c.type, v);
            } else {
                c.err = p == null ? ErrorType.kNotFound : !p.readable_ || !compatible(p.type_, c.type) ? ErrorType.kFailed
                        : p.value_ == null ? ErrorType.kNullDataRef
                        : p.writeCount_ == c.writeCount ? ErrorType.kNoChange : ErrorType.kOk;
                if (c.err == ErrorType.kOk) {
                    c.writeCount = p.writeCount_;
                    if (isImage(p.type_)) {
                        c.imageList = new vdm.WTImageList(false, new vdm.WTImage[] {vdm.WTImageHelper.extract(p.value_)});
                    } else if (p.type_ == DataType.kImageList || p.type_ == DataType.kColorImageList) {
                        c.imageList = vdm.WTImageListHelper.extract(p.value_);
                    } else {
                        c.data = p.value_;
                    }
                }
            }
            if (result == ErrorType.kOk && c.err != ErrorType.kOk && c.err != ErrorType.kNoChange) {
                result = c.err;
            }
        }
        processingTime.value = (int) ((System.nanoTime() - start) / 1000000);
        return result;
    }

    public vdm.IInspectionApp GetInspectionApp(String name, ErrorTypeHolder e) {
        AppNode app = apps_.get(name);
        e.value = app == null ? ErrorType.kNotFound : ErrorType.kOk;
        return app == null ? null : vdm.IInspectionAppHelper.unchecked_narrow(app.ref());
    }

    public String[] GetInspectionApps(ErrorTypeHolder e) {
        return apps_.keySet().toArray(new String[0]);
    }

    public ErrorType LoadInspectionApp(String fileName, long timeoutMs) {
        File f = dev_.file(fileName);
        if (f == null || !f.isFile()) {
            return ErrorType.kNotFound;
        }
        try {
            AppNode app = ProgramFile.read(dev_, this, f);
            if (apps_.containsKey(app.name_)) {
                return ErrorType.kDuplicateName;
            }
            app.filename_ = fileName;
            apps_.put(app.name_, app);
            events_.get("AppOpenedEvent").fire("appName", app.name_);
            for (TaskNode t : app.tasks_.values()) {
                if ("true".equals(t.settings_.get("RunOnLoad"))) {
                    t.Run(true);
                }
            }
            return ErrorType.kOk;
        } catch (IOException | RuntimeException ex) {
            System.err.println("stand-in: " + fileName + ": " + ex);
            return ErrorType.kError11;
        }
    }

    public ErrorType RemoveInspectionApp(String name, boolean force) {
        if (apps_.remove(name) == null) {
            return ErrorType.kNotFound;
        }
        events_.get("AppClosedEvent").fire("appName", name);
        return ErrorType.kOk;
    }

    void unloadAll() {
        new ArrayList<>(apps_.keySet()).forEach(a -> RemoveInspectionApp(a, true));
    }

    void loadStartupApps() {
        startup_.forEach(f -> LoadInspectionApp(f, 0));
    }

    public String[] GetAppsToLoadOnStartup(ErrorTypeHolder e) {
        return startup_.toArray(new String[0]);
    }

    public ErrorType SetAppsToLoadOnStartup(String[] apps) {
        startup_.clear();
        startup_.addAll(Arrays.asList(apps));
        return ErrorType.kOk;
    }

    public vdm.IEvent GetEvent(String name, ErrorTypeHolder e) {
        EventNode ev = events_.get(name);
        e.value = ev == null ? ErrorType.kNotFound : ErrorType.kOk;
        return ev == null ? null : vdm.IEventHelper.unchecked_narrow(ev.ref());
    }

    public boolean IsOnline(ErrorTypeHolder e) {
        return online_;
    }

    public ErrorType Online(boolean online) {
        if (online_ != online) {
            online_ = online;
            events_.get("OnlineEvent").fire("online", String.valueOf(online));
        }
        return ErrorType.kOk;
    }

    public vdm.ToolClassInfo[] GetAvailableTools(ErrorTypeHolder e) {
        List<vdm.ToolClassInfo> l = new ArrayList<vdm.ToolClassInfo>();
        try {
            for (int i = 0;; i++) {
                ToolType t = ToolType.from_int(i);
                l.add(new vdm.ToolClassInfo(t, vdm.ToolSupportType.kToolSupported, t.toString()));
            }
        } catch (org.omg.CORBA.BAD_PARAM end) {
            return l.toArray(new vdm.ToolClassInfo[0]);
        }
    }

    ErrorType rename(Node child, String name) {
        return rename(apps_, (AppNode) child, name);
    }
}
