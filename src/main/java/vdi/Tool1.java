package vdi;

import framework.MethodReference;
import framework.PropertyReference;

import vdcomm.Task;
import vdcomm.Tool;

/**
 * A tool in a task, standing for a device tool. Subclasses add their own properties, methods and
 * refresh through the *Impl1 hooks.
 */
public class Tool1 extends Runnable1
{
    /**
     * The device tool this runnable stands for. Subclasses cast it to their own device type, as
     * SwitchTool does.
     */
    protected Tool vdcommTool_;

    /**
     * Create a tool.
     * @param reference tool's reference
     * @param type tool's type
     * @param vdcommTask device task holding the tool
     * @param vdcommTool device tool
     * @param readOnly true when no port can be set
     */
    public Tool1(Runnable1.Reference reference, ToolType type, Task vdcommTask, Tool vdcommTool, boolean readOnly)
    {
        super(reference, type, readOnly);
        vdcommTool_ = vdcommTool;
    }

    /** @return the device tool */
    public Tool getVdcommBaseTool()
    {
        return vdcommTool_;
    }

    @Override
    protected Tool getVdcommTool()
    {
        return vdcommTool_;
    }

    /** @return the task holding the tool */
    public Task1 getTask()
    {
        return runnableRef_.getTask();
    }

    @Override
    protected void refreshImpl(boolean deviceStateChanged)
    {
        // Subclasses hook in through refreshImpl1 and leave refreshImpl as it is.
        refreshImpl1(deviceStateChanged);
    }

    /**
     * Re-read the tool's own state from the device.
     * @param deviceStateChanged whether the device state changed
     */
    protected void refreshImpl1(boolean deviceStateChanged)
    {
    }

    @Override
    protected PropertyReference[] getPropertyReferencesImpl()
    {
        // Subclasses supply properties through getPropertyReferencesImpl1.
        return getPropertyReferencesImpl1();
    }

    /** @return the tool's own properties */
    protected PropertyReference[] getPropertyReferencesImpl1()
    {
        // A new empty array on every call, never null.
        return new PropertyReference[0];
    }

    @Override
    protected MethodReference[] getMethodReferencesImpl()
    {
        // Subclasses supply methods through getMethodReferencesImpl1.
        return getMethodReferencesImpl1();
    }

    /** @return the tool's own methods */
    protected MethodReference[] getMethodReferencesImpl1()
    {
        return new MethodReference[0];
    }

    /**
     * Whether a port's name is shown localized.
     * @param portName port's name
     * @return false
     */
    protected boolean isPortNameLocalizable(String portName)
    {
        // By default names are shown as the device gives them. A subclass returning true here also
        // overrides localizePortName.
        return false;
    }

    /**
     * Localize a port's name.
     * @param portName port's name
     * @return the name itself
     */
    protected String localizePortName(String portName)
    {
        return portName;
    }
}
