package vdi;

import framework.ElementReference;
import framework.ValueType;

import vdcomm.Task;
import vdcomm.Tool;

/**
 * Multiple data instance tool: holds several values, each with its destination.
 */
public class MultiDataTool2 extends Tool1
{
    /**
     * Package-private, so these tools are made only within vdi; the device task and tool pass
     * straight on to Tool1.
     */
    MultiDataTool2(Runnable1.Reference reference, vdi.ToolType type, Task vdcommTask, Tool vdcommTool)
    {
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
     * Destination of one of the tool's values.
     */
    public abstract static class DestinationProperty extends VDIAbstractProperty
    {
        /**
         * Name, parent, owner, value type and the get and set flags all pass through to the base
         * unchanged.
         */
        protected DestinationProperty(String name, ElementReference parent, ElementReference owner, ValueType type,
                     boolean isGettable, boolean isSettable)
        {
            super(name, parent, owner, type, isGettable, isSettable);
        }

        /** @return the name of the port whose value goes to the destination */
        public abstract String getPortName();
    }
}
