package vdi;

/**
 * Holds the type of tools that are both trainable and resettable; such a tool is a
 * TrainableTool1 with Train and Reset.
 */
class ResetableTrainableTool
{
    /**
     * Type of these tools.
     */
    public static class ToolType extends TrainableTool1.ToolType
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
            // true, true: both Train and Reset. ResetableTool1 passes false for the first flag to
            // leave out Train.
            super(nameKey, iconKey, toolType, toolTip, true, true);
        }
    }
}
