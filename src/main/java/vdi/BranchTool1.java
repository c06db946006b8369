package vdi;

import framework.ElementReference;
import framework.ValueType;

import vdcomm.Task;
import vdcomm.Tool;

/**
 * Branch tool: runs its True or its False tool as a BASIC expression decides.
 */
public class BranchTool1 extends Tool1
{
    BranchTool1(Runnable1.Reference reference, vdi.ToolType type, Task vdcommTask, Tool vdcommTool)
    {
        // The last argument is false here, as for the data, group and multiple branch tools.
        super(reference, type, vdcommTask, vdcommTool, false);
    }

    /**
     * Type of branch tools.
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
            // Passes all four values unchanged to vdi.ToolType.
            super(nameKey, iconKey, toolType, toolTip);
        }
    }

    /**
     * BASIC expression of a branch.
     */
    public abstract static class BASICExpressionProperty extends VDIAbstractProperty
    {
        /**
         * Adds nothing to VDIAbstractProperty's constructor. Unlike MultiBranchTool's property, it
         * has no deleteBranch.
         */
        protected BASICExpressionProperty(String name, ElementReference parent, ElementReference owner, ValueType type,
                                          boolean isGettable, boolean isSettable)
        {
            super(name, parent, owner, type, isGettable, isSettable);
        }

    }
}
