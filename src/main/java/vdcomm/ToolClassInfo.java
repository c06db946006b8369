package vdcomm;

import vdm.ToolSupportType;
import vdm.ToolType;

/** What a device tells about a kind of tool: its type and whether it is supported. */
public class ToolClassInfo {

    /**
     * The device's record is kept as given, and both getters read its fields on every call.
     */
    private final vdm.ToolClassInfo info_;

    ToolClassInfo(vdm.ToolClassInfo info) {
        info_ = info;
    }

    /** @return the tool type */
    public ToolType getType() {
        return info_.type;
    }

    /** @return whether the device supports the tool */
    public ToolSupportType getToolSupportType() {
        return info_.support;
    }
}
