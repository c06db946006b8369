package vdi;

import vdcomm.Task;
import vdcomm.Tool;

/**
 * Group tool: a device aggregate tool of the raw flavor that holds other tools.
 */
public class GroupTool extends Tool1
{
    GroupTool(Runnable1.Reference reference, vdi.ToolType type, Task vdcommTask, Tool vdcommTool)
    {
        // The last argument is false, as for the other tools built here.
        super(reference, type, vdcommTask, vdcommTool, false);
    }

    /**
     * Type of group tools.
     */
    public static class ToolType extends vdi.ToolType
    {
        /**
         * Create the group type.
         * @param nameKey type's name
         * @param iconKey icon path
         * @param toolType device tool type
         * @param toolTip tool tip
         */
        public ToolType(String nameKey, String iconKey, vdm.ToolType toolType, String toolTip)
        {
            super(nameKey, iconKey, toolType, toolTip);
        }
    }

    /**
     * Reference of a group's body node.
     */
    public static class NodeReference extends Node1.Reference
    {
        NodeReference(VDIAddress address, String nodeName)
        {
            // Address and node name go unchanged to Node1.Reference.
            super(address, nodeName);
        }
    }
}
