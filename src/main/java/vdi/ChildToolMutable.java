package vdi;

import vdcomm.AggregateTool;

/**
 * An element whose child tools can be removed and added through its device run tool.
 */
public interface ChildToolMutable
{
    /**
     * Remove a child tool from the device.
     * @param childToolRef the child tool
     * @return true when removed
     */
    boolean removeChildTool(Runnable1.Reference childToolRef);

    /** @return the device aggregate tool holding the children */
    AggregateTool getVdcommRunTool();
}
