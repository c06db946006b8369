package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.omg.CORBA.Any;

import vdm.DataType;
import vdm.ToolType;
import vdm.WTOrigin;
import vdm.WTPoint;
import vdm.WTSize;

/** Reads and writes the stand-in's program files (format: see VisionDeviceStandIn). */
final class ProgramFile {

    static final int VERSION = 1;
    private static final String HEADER = "vision-program " + VERSION;

    private ProgramFile() {
    }

    /** @return the program name of a program file, or null when the file is not one */
    static String appName(File f) {
        try {
            List<String> lines = Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
            for (String l : lines.subList(1, lines.size())) {
                if (l.startsWith("app ")) {
                    return lines.get(0).trim().equals(HEADER) ? l.substring(4).trim() : null;
                }
            }
        } catch (IOException | RuntimeException e) {
            // not a program file
        }
        return null;
    }

    static AppNode read(VisionDeviceStandIn dev, TaskManagerNode tm, File f) throws IOException {
        List<String> lines = Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
        if (lines.isEmpty() || !lines.get(0).trim().equals(HEADER)) {
            throw new IOException("not a program file");
        }
        AppNode app = null;
        TaskNode task = null;
        ToolNode current = null;
        for (String line : lines.subList(1, lines.size())) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] w = line.split(" ", 2);
            String rest = w.length > 1 ? w[1] : "";
            String[] kv = rest.split(" = ", 2);
            switch (w[0]) {
            case "app":
                app = new AppNode(dev, tm, rest);
                break;
            case "task":
                task = new TaskNode(dev, app, rest, ToolType.kTask);
                app.tasks_.put(rest, task);
                current = task;
                break;
            case "tool":
                String[] t = rest.split(" ", 2);
                current = task.addTool(t[1], constant(ToolType.class, t[0]));
                break;
            case "port":
                String[] p = kv[0].split(" ", 3);
                DataType type = constant(DataType.class, p[0]);
                Node.Port port = new Node.Port(type, p[1].contains("r"), p[1].contains("w"));
                port.value_ = kv.length > 1 ? value(dev, type, kv[1]) : null;
                current.ports_.put(p[2], port);
                break;
            case "set":
                current.settings_.put(kv[0], kv[1]);
                break;
            case "list":
                current.list(kv[0]).add(kv[1]);
                break;
            case "chunk":
                String[] c = rest.split(" =", 2);
                (current != null ? current : app).chunks_.put(c[0], Base64.getDecoder().decode(c[1].trim()));
                break;
            default:
                throw new IOException("unknown statement: " + line);
            }
        }
        for (TaskNode tk : app.tasks_.values()) {
            for (String key : new String[] {"PromotedInPorts", "PromotedOutPorts"}) {
                for (String s : tk.list(key)) {
                    String[] a = s.split(":", 3);
                    tk.ports_.put(a[0], tk.tools_.get(a[1]).ports_.get(a[2]));
                }
            }
        }
        return app;
    }

    private static <T> T constant(Class<T> c, String name) throws IOException {
        try {
            return c.cast(c.getField(name).get(null));
        } catch (ReflectiveOperationException e) {
            throw new IOException("unknown " + c.getSimpleName() + " " + name);
        }
    }

    static void write(AppNode app, File f) throws IOException {
        StringBuilder sb = new StringBuilder(HEADER).append("\napp ").append(app.name_).append('\n');
        writeChunks(app, sb);
        for (TaskNode task : app.tasks_.values()) {
            sb.append("task ").append(task.name_).append('\n');
            write(task, sb);
            for (ToolNode tool : task.tools_.values()) {
                sb.append("tool ").append(tool.type_).append(' ').append(tool.name_).append('\n');
                write(tool, sb);
            }
        }
        Files.write(f.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void writeChunks(Node n, StringBuilder sb) {
        n.chunks_.forEach((k, v) -> sb.append("chunk ").append(k).append(" = ")
                .append(Base64.getEncoder().encodeToString(v)).append('\n'));
    }

    private static void write(ToolNode n, StringBuilder sb) {
        writeChunks(n, sb);
        n.settings_.forEach((k, v) -> sb.append("set ").append(k).append(" = ").append(v).append('\n'));
        for (Map.Entry<String, List<String>> l : n.lists_.entrySet()) {
            l.getValue().forEach(i -> sb.append("list ").append(l.getKey()).append(" = ").append(i).append('\n'));
        }
        n.ports_.forEach((name, p) -> {
            boolean promoted = n instanceof TaskNode && ((TaskNode) n).tools_.values().stream()
                    .anyMatch(t -> t.ports_.containsValue(p));
            if (!promoted) {
                sb.append("port ").append(p.type_).append(' ').append(p.readable_ ? "r" : "")
                        .append(p.writeable_ ? "w" : "").append(' ').append(name);
                String v = p.value_ == null ? null : text(p.type_, p.value_);
                sb.append(v != null ? " = " + v : "").append('\n');
            }
        });
    }

    /** @return the value of a port type written as text */
    static Any value(VisionDeviceStandIn dev, DataType t, String text) {
        Any a = dev.orb_.create_any();
        String[] v = text.trim().split("\\s+");
        double[] d = new double[v.length];
        boolean numbers = t != DataType.kString && t != DataType.kBoolean && t != DataType.kStringList
                && t != DataType.kBooleanList;
        for (int i = 0; i < v.length && numbers; i++) {
            d[i] = Double.parseDouble(v[i]);
        }
        switch (t.value()) {
        case DataType._kInteger:
            vdm.WTIntegerHelper.insert(a, new vdm.WTInteger((int) d[0], v.length > 2 ? (int) d[1] : Integer.MIN_VALUE,
                    v.length > 2 ? (int) d[2] : Integer.MAX_VALUE));
            break;
        case DataType._kReal: a.insert_double(d[0]); break;
        case DataType._kBoolean: a.insert_boolean(Boolean.parseBoolean(v[0])); break;
        case DataType._kString: a.insert_string(text); break;
        case DataType._kIntegerList: org.omg.CORBA.LongSeqHelper.insert(a, Arrays.stream(d).mapToInt(x -> (int) x).toArray()); break;
        case DataType._kRealList: org.omg.CORBA.DoubleSeqHelper.insert(a, d); break;
        case DataType._kStringList: org.omg.CORBA.StringSeqHelper.insert(a, v); break;
        case DataType._kPoint: vdm.WTPointHelper.insert(a, new WTPoint(d[0], d[1])); break;
        case DataType._kSize: vdm.WTSizeHelper.insert(a, new WTSize(d[0], d[1])); break;
        case DataType._kOrigin: vdm.WTOriginHelper.insert(a, new WTOrigin(false, new WTPoint(d[0], d[1]), d[2])); break;
        case DataType._kRect:
            vdm.WTRectHelper.insert(a, new vdm.WTRect(false, new WTOrigin(false, new WTPoint(d[0], d[1]), d[2]),
                    new WTSize(d[3], d[4])));
            break;
        default:
            throw new IllegalArgumentException("no text value for " + t);
        }
        return a;
    }

    /** @return a port value as text, or null for the types without a text form */
    static String text(DataType t, Any a) {
        switch (t.value()) {
        case DataType._kInteger:
            vdm.WTInteger i = vdm.WTIntegerHelper.extract(a);
            return i.val + " " + i.min + " " + i.max;
        case DataType._kReal: return Double.toString(a.extract_double());
        case DataType._kBoolean: return Boolean.toString(a.extract_boolean());
        case DataType._kString: return a.extract_string();
        case DataType._kIntegerList: return Arrays.toString(org.omg.CORBA.LongSeqHelper.extract(a)).replaceAll("[\\[\\],]", "");
        case DataType._kRealList: return Arrays.toString(org.omg.CORBA.DoubleSeqHelper.extract(a)).replaceAll("[\\[\\],]", "");
        case DataType._kStringList: return String.join(" ", org.omg.CORBA.StringSeqHelper.extract(a));
        case DataType._kPoint: WTPoint p = vdm.WTPointHelper.extract(a); return p.x + " " + p.y;
        case DataType._kSize: WTSize s = vdm.WTSizeHelper.extract(a); return s.width + " " + s.height;
        case DataType._kOrigin:
            WTOrigin o = vdm.WTOriginHelper.extract(a);
            return o.point.x + " " + o.point.y + " " + o.angle;
        case DataType._kRect:
            vdm.WTRect r = vdm.WTRectHelper.extract(a);
            return r.org.point.x + " " + r.org.point.y + " " + r.org.angle + " " + r.size.width + " " + r.size.height;
        default:
            return null;
        }
    }
}
