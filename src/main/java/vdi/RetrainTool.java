package vdi;

import framework.ElementReference;
import framework.ValueType;

import vdcomm.Task;
import vdcomm.Tool;

/**
 * Retrain tool: retrains the tool named by its Tool To Retrain property.
 */
public class RetrainTool extends Tool1
{
    RetrainTool(Runnable1.Reference reference, vdi.ToolType type, Task vdcommTask, Tool vdcommTool)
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
     * The tool to retrain, "program.task.tool".
     */
    public abstract static class RetrainProperty extends VDIAbstractProperty
    {
        /**
         * Subclasses supply the value; the target tool is named by its full "program.task.tool"
         * path, not by the tool name alone.
         */
        protected RetrainProperty(String name, ElementReference parent, ElementReference owner, ValueType type,
                     boolean isGettable, boolean isSettable)
        {
            super(name, parent, owner, type, isGettable, isSettable);
        }
    }
}
