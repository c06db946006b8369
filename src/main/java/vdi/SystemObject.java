package vdi;

import framework.MethodReference;
import framework.PropertyReference;

/**
 * Device-level object such as the camera: it has its own properties and methods (Refresh first)
 * and no task.
 */
public abstract class SystemObject extends Runnable1
{
    /**
     * Starts with only the refresh method. A subclass that adds methods replaces the array and
     * keeps Refresh first.
     */
    protected MethodReference[] methodsImpl_;
    /**
     * Empty by default, so a subclass that adds no properties still returns an array rather than
     * null.
     */
    protected PropertyReference[] propertiesImpl_ = new PropertyReference[0];

    /**
     * Create a system object.
     * @param reference object's reference
     * @param type object's type
     * @param readOnly true when no port can be set (display only)
     */
    protected SystemObject(Runnable1.Reference reference, SystemObject.ToolType type, boolean readOnly)
    {
        super(reference, type, readOnly);
        // Runs after super(), so the inherited refreshMethod_ is already set.
        methodsImpl_ = new MethodReference[] { refreshMethod_.getReference() };
    }

    @Override
    public MethodReference[] getMethodReferences()
    {
        return methodsImpl_;
    }

    @Override
    protected PropertyReference[] getPropertyReferencesImpl()
    {
        return propertiesImpl_;
    }

    @Override
    protected Patch[] refreshAllPatches()
    {
        // A system object has no task, so it has no patches. A new empty array is returned each
        // time.
        return new Patch[0];
    }

    /**
     * Type of a system object.
     */
    public static class ToolType extends vdi.ToolType
    {
        /**
         * Create a system object type.
         * @param name type's name
         * @param iconPath icon path, relative to package vdi
         * @param toolType device tool type
         */
        public ToolType(String name, String iconPath, vdm.ToolType toolType)
        {
            // System objects have no tool tip, so an empty one is passed.
            super(name, iconPath, toolType, "");
        }
    }
}
