package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.omg.CORBA.Any;

import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.PortInfo;

/** An object of the stand-in device (IVdmObject): a name, typed ports holding values, and user data. */
class Node {

    /** A port: its type, access, value (null = none yet) and how often it was written. */
    static class Port {
        final DataType type_;
        final boolean readable_;
        final boolean writeable_;
        Any value_;
        int writeCount_;

        Port(DataType type, boolean readable, boolean writeable) {
            type_ = type;
            readable_ = readable;
            writeable_ = writeable;
        }
    }

    final VisionDeviceStandIn dev_;
    final Node parent_;
    String name_;
    final Map<String, Port> ports_ = new LinkedHashMap<String, Port>();
    final Map<String, byte[]> chunks_ = new HashMap<String, byte[]>();
    private final Class<?> operations_;
    private org.omg.CORBA.Object ref_;

    Node(VisionDeviceStandIn dev, Node parent, String name, Class<?> operations) {
        dev_ = dev;
        parent_ = parent;
        name_ = name;
        operations_ = operations;
    }

    org.omg.CORBA.Object ref() {
        if (ref_ == null) {
            ref_ = dev_.serve(this, operations_);
        }
        return ref_;
    }

    String fullName() {
        return parent_ instanceof AppNode || parent_ instanceof TaskNode ? parent_.fullName() + "." + name_ : name_;
    }

    /** Renames a child; the containers override it. */
    ErrorType rename(Node child, String name) {
        return ErrorType.kFailed;
    }

    static <T extends Node> ErrorType rename(Map<String, T> children, T child, String name) {
        if (children.containsKey(name)) {
            return ErrorType.kDuplicateName;
        }
        children.remove(child.name_);
        child.name_ = name;
        children.put(name, child);
        return ErrorType.kOk;
    }

    /** Stores a value in a port, checking its type and the device lock. */
    ErrorType write(Port p, DataType type, Any value) {
        if (p == null) {
            return ErrorType.kNotFound;
        } else if (!p.writeable_ || !compatible(p.type_, type)) {
            return ErrorType.kFailed;
        } else if (dev_.manager_.lockedBy_ != null) {
            return ErrorType.kDeviceLocked;
        }
        p.value_ = value;
        p.writeCount_++;
        return ErrorType.kOk;
    }

    static boolean compatible(DataType a, DataType b) {
        return a == b || isImage(a) && isImage(b);
    }

    static boolean isImage(DataType t) {
        return t == DataType.kImage || t == DataType.kColorImage;
    }

    public String GetName(ErrorTypeHolder e) {
        return name_;
    }

    public ErrorType SetName(String name) {
        return parent_ == null ? ErrorType.kFailed : parent_.rename(this, name);
    }

    public String GetFullName(ErrorTypeHolder e) {
        return fullName();
    }

    public Any GetData(String port, DataType type, ErrorTypeHolder e) {
        Port p = ports_.get(port);
        e.value = p == null ? ErrorType.kNotFound : !compatible(p.type_, type) ? ErrorType.kFailed
                : p.value_ == null ? ErrorType.kNullDataRef : ErrorType.kOk;
        return e.value == ErrorType.kOk ? p.value_ : null;
    }

    public ErrorType SetData(String port, DataType type, Any value) {
        return write(ports_.get(port), type, value);
    }

    public PortInfo[] GetDataPorts(ErrorTypeHolder e) {
        List<PortInfo> l = new ArrayList<PortInfo>();
        ports_.forEach((n, p) -> l.add(new PortInfo(n, p.type_, p.readable_, p.writeable_)));
        return l.toArray(new PortInfo[0]);
    }

    public int GetWriteCount(String port, ErrorTypeHolder e) {
        Port p = ports_.get(port);
        e.value = p == null ? ErrorType.kNotFound : ErrorType.kOk;
        return p == null ? 0 : p.writeCount_;
    }

    public byte[] GetUserChunk(String key, ErrorTypeHolder e) {
        byte[] c = chunks_.get(key);
        e.value = c == null ? ErrorType.kNotFound : ErrorType.kOk;
        return c;
    }

    public ErrorType SetUserChunk(String key, byte[] data) {
        chunks_.put(key, data);
        return ErrorType.kOk;
    }

    public ErrorType AddUserChunk(String key, byte[] data) {
        return chunks_.putIfAbsent(key, data) == null ? ErrorType.kOk : ErrorType.kDuplicateName;
    }
}
