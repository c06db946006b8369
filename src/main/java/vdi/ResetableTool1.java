package vdi;

/**
 * Holds the type of resettable tools (counters, image archiving); such a tool is a
 * TrainableTool1 with only Reset.
 */
class ResetableTool1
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
            // false, then true: these tools have no Train, only Reset. ResetableTrainableTool
            // passes true for both flags.
            super(nameKey, iconKey, toolType, toolTip, false, true);
        }
    }
}
