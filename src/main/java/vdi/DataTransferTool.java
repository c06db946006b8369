package vdi;

import vdcomm.Task;
import vdcomm.Tool;

/**
 * Data transfer tool: a data tool that passes its value on to its destinations.
 */
public class DataTransferTool extends DataTool1
{
    DataTransferTool(Runnable1.Reference reference, vdi.ToolType type, Task vdcommTask, Tool vdcommTool)
    {
        // Built as a DataTool1, so getDataType reads the first port here too.
        super(reference, type, vdcommTask, vdcommTool);
    }

    /**
     * Type of data transfer tools.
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
            // Extends vdi.ToolType directly, not DataTool1.ToolType, so there is no data set form.
            super(nameKey, iconKey, toolType, toolTip);
        }
    }
}
