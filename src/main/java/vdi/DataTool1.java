package vdi;

import vdcomm.Task;
import vdcomm.Tool;

/**
 * Data instance tool: holds one value, of the type of its first port.
 */
public class DataTool1 extends Tool1
{
    DataTool1(Runnable1.Reference reference, vdi.ToolType type, Task vdcommTask, Tool vdcommTool)
    {
        // The value type is not stored; getDataType reads it from the ports on each call.
        super(reference, type, vdcommTask, vdcommTool, false);
    }

    /** @return the type of the value held */
    public VTDataType getDataType()
    {
        // Needs at least one port; the type comes from the first port alone.
        return new VTDataType(VDIValueType.getTypeFor(getPortDescriptions()[0].getType()));
    }

    /**
     * Type of data tools: a data instance, or a data set.
     */
    public static class ToolType extends vdi.ToolType
    {
        /**
         * Create a data instance type.
         * @param nameKey type's name
         * @param iconKey icon path
         * @param toolType device tool type
         * @param toolTip tool tip
         */
        public ToolType(String nameKey, String iconKey, vdm.ToolType toolType, String toolTip)
        {
            // A data instance is the data type with isDataSet false.
            this(nameKey, iconKey, toolType, false, toolTip);
        }

        /**
         * Create a data type.
         * @param nameKey type's name
         * @param iconKey icon path
         * @param toolType device tool type
         * @param isDataSet true for a data set
         * @param toolTip tool tip
         */
        public ToolType(String nameKey, String iconKey, vdm.ToolType toolType, boolean isDataSet, String toolTip)
        {
            super(nameKey, iconKey, toolType, toolTip);
        }
    }
}
