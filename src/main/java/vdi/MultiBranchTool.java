package vdi;

import framework.ElementReference;
import framework.ValueType;

import vdcomm.Task;
import vdcomm.Tool;

/**
 * Multiple branch tool: runs the branch whose BASIC expression holds.
 */
public class MultiBranchTool extends Tool1
{
    MultiBranchTool(Runnable1.Reference reference, vdi.ToolType type, Task vdcommTask, Tool vdcommTool)
    {
        // The last argument is false, as for BranchTool1.
        super(reference, type, vdcommTask, vdcommTool, false);
    }

    /**
     * Type of multiple branch tools.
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
         * Unlike BranchTool1's property of the same name, each subclass must also provide
         * deleteBranch.
         */
        protected BASICExpressionProperty(String name, ElementReference parent, ElementReference owner, ValueType type,
                                          boolean isGettable, boolean isSettable)
        {
            super(name, parent, owner, type, isGettable, isSettable);
        }

        /** Delete the branch. */
        public abstract void deleteBranch();
    }
}
