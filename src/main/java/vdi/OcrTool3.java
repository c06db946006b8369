package vdi;

/**
 * Holds the type of OCR tools of the third kind, which ToolSet names; such a tool is a plain Tool1.
 */
class OcrTool3
{
    /**
     * Type of OCR tools of the third kind.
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
            // Only forwards to the base type; no argument is checked or changed, and nothing is
            // added here.
            super(nameKey, iconKey, toolType, toolTip);
        }
    }
}
