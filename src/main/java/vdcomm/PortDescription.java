package vdcomm;

import vdm.DataType;
import vdm.PortInfo;

/** The name, data type and access of a port of a device object. */
public class PortDescription {

    private final PortInfo info_;

    PortDescription(PortInfo info) {
        // The struct itself is held, and each getter reads its field at call time.
        info_ = info;
    }

    /** @return the port name */
    public String getName() {
        return info_.name;
    }

    /** @return the data type */
    public DataType getType() {
        return info_.type;
    }

    /** @return true when the port can be read */
    public boolean isReadable() {
        return info_.readable;
    }

    /** @return true when the port can be written */
    public boolean isWriteable() {
        return info_.writeable;
    }
}
