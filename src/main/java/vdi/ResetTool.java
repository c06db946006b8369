package vdi;

import framework.ElementReference;
import framework.ValueType;

import vdcomm.Task;
import vdcomm.Tool;

/**
 * Reset tool: resets the tool named by its Tool To Reset property.
 */
public class ResetTool extends Tool1
{
    ResetTool(Runnable1.Reference reference, vdi.ToolType type, Task vdcommTask, Tool vdcommTool)
    {
        // Package-private, so these tools are made only within vdi; the device task and tool pass
        // straight on to Tool1.
        super(reference, type, vdcommTask, vdcommTool, false);
    }

    /**
     * Type of these tools.
     */
    public static class ToolType extends vdi.ToolType
    {
        /**
         * Create the type.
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
     * The tool to reset, "program.task.tool".
     */
    public abstract static class ResetProperty extends VDIAbstractProperty
    {
        /**
         * Subclasses supply the value; the target tool is named by its full "program.task.tool"
         * path, not by the tool name alone.
         */
        protected ResetProperty(String name, ElementReference parent, ElementReference owner, ValueType type,
                     boolean isGettable, boolean isSettable)
        {
            super(name, parent, owner, type, isGettable, isSettable);
        }
    }
}
