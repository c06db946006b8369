package vdi;

import framework.MethodReference;

import java.util.ArrayList;

import vdcomm.Task;
import vdcomm.Tool;

import vdm.ErrorTypeHolder;

/**
 * A tool that the device can retrain, reset, or both, as its type says; its methods Train and
 * Reset ask the device to do so.
 */
public class TrainableTool1 extends Tool1
{
    /**
     * These are built once per tool from the type's flags. The array is empty when the type
     * neither trains nor resets.
     */
    private MethodReference[] methods_;

    TrainableTool1(Runnable1.Reference reference, ToolType type, Task vdcommTask, Tool vdcommTool)
    {
        super(reference, type, vdcommTask, vdcommTool, false);
        ArrayList<MethodReference> methods = new ArrayList<MethodReference>();
        // Train is listed before Reset.
        if (type.trains_)
            methods.add(new ToolMethod("Train", true).getReference());
        if (type.resets_)
            methods.add(new ToolMethod("Reset", false).getReference());
        methods_ = methods.toArray(new MethodReference[methods.size()]);
    }

    @Override
    protected MethodReference[] getMethodReferencesImpl1()
    {
        return methods_;
    }

    private class ToolMethod extends VDIAbstractMethod
    {
        private boolean train_;

        ToolMethod(String nameKey, boolean train)
        {
            // The name is the localized key, and train_ picks which device call execute makes.
            super(Localizer.getString(nameKey), null, runnableRef_, true);
            train_ = train;
        }

        public void execute()
        {
            ErrorTypeHolder eth = new ErrorTypeHolder();
            // The result goes into the holder, so a failure throws before the refresh.
            eth.value = train_ ? vdcommTool_.retrain() : vdcommTool_.reset();
            VDIException.checkAndThrow(runnableRef_, eth);
            // Retrain and reset change the tool on the device, so the tool and its ports are read
            // again.
            refreshRunnableAndPorts();
        }
    }

    /**
     * Type of trainable tools; the types of resettable tools extend it.
     */
    public static class ToolType extends vdi.ToolType
    {
        private boolean trains_;
        private boolean resets_;

        /**
         * Create the type of tools that train.
         * @param nameKey type's name
         * @param iconKey icon path
         * @param toolType device tool type
         * @param toolTip tool tip
         */
        public ToolType(String nameKey, String iconKey, vdm.ToolType toolType, String toolTip)
        {
            // The public constructor makes a type that trains and does not reset. Resettable types
            // use the package constructor.
            this(nameKey, iconKey, toolType, toolTip, true, false);
        }

        ToolType(String nameKey, String iconKey, vdm.ToolType toolType, String toolTip, boolean trains, boolean resets)
        {
            super(nameKey, iconKey, toolType, toolTip);
            trains_ = trains;
            resets_ = resets;
        }

        @Override
        Runnable1 createTool1(Runnable1.Reference reference, Task vdcommTask, Tool vdcommTool)
        {
            // Every tool of this type gets the methods its flags allow.
            return new TrainableTool1(reference, this, vdcommTask, vdcommTool);
        }
    }
}
