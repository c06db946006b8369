package vdi;

/**
 * Holds the type of list sorter tools, which ToolSet names; such a tool is a plain Tool1.
 */
class ListSorterTool1
{
    /**
     * Type of list sorter tools.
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
            // Passes all four values unchanged; the nested class only gives this kind a type of
            // its own.
            super(nameKey, iconKey, toolType, toolTip);
        }
    }
}
