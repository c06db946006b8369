package vdi;

import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;

import vdcomm.Task;
import vdcomm.Tool;

import vdm.ErrorTypeHolder;

/**
 * Type of a tool: its name, icon and device tool type. Creates tools of the type on the device
 * and the runnables that stand for them.
 */
public class ToolType
{
    protected String name_;
    protected ImageIcon icon_;
    protected ImageIcon smallIcon_;
    protected vdm.ToolType toolType_;

    /**
     * Create a type with no fields set, for subclasses.
     */
    protected ToolType()
    {
    }

    /**
     * Create a type.
     * @param nameKey type's name
     * @param iconKey path of the type's icon, relative to package vdi, or null
     * @param toolType device tool type
     * @param toolTip tool tip (the toolbox shows it)
     */
    public ToolType(String nameKey, String iconKey, vdm.ToolType toolType, String toolTip)
    {
        name_ = nameKey;
        // With a null key, both icons stay null.
        if (iconKey != null)
            icon_ = smallIcon_ = Localizer.getImageIcon(iconKey);
        toolType_ = toolType;
    }

    /** @return the device tool type */
    public vdm.ToolType getType()
    {
        return toolType_;
    }

    /** @return the device tool type id */
    public Integer getTypeId()
    {
        return Integer.valueOf(toolType_.value());
    }

    /**
     * Make a tool name that no tool in the task has: the type's name, else the name followed by
     * " 1", " 2", and so on.
     * @param visionDevice device
     * @param vdcommTask task
     * @return unique name
     */
    public String generateUniqueToolName(VisionDevice1 visionDevice, Task vdcommTask)
    {
        ErrorTypeHolder eth = new ErrorTypeHolder();
        List<String> names = Arrays.asList(vdcommTask.getTools(eth));
        // Throws if the device reports an error while listing the task's tools.
        VDIException.checkAndThrow(visionDevice, eth);
        String name = name_;
        // Suffixes start at 1, and the bare name comes first. Example: with tools "Blob" and "Blob
        // 1" present, name_ "Blob" gives "Blob 2".
        for (int i = 1; names.contains(name); i++)
            name = name_ + " " + i;
        return name;
    }

    /**
     * Create a tool of this type on the device, in the task that owns the address.
     * @param visionDevice device
     * @param address new tool's address
     * @return the device tool
     */
    Tool createNewTool(VisionDevice1 visionDevice, VDIAddress address)
    {
        // The address's owner names the task, and the address's own name becomes the tool's name.
        Task1 task = Task1.Reference.getReferenceFor(address.getOwnerAddress()).getTask();
        return createNewToolImpl(visionDevice, task.getVdcommTask(), address.getName());
    }

    /**
     * Create a tool of this type in a device task.
     * @param visionDevice device
     * @param vdcommTask task
     * @param toolName tool's name
     * @return the device tool
     */
    protected Tool createNewToolImpl(VisionDevice1 visionDevice, Task vdcommTask, String toolName)
    {
        ErrorTypeHolder eth = new ErrorTypeHolder();
        Tool tool = vdcommTask.createTool(toolName, toolType_, eth);
        // Throws on a device error instead of returning the tool.
        VDIException.checkAndThrow(visionDevice, eth);
        return tool;
    }

    /**
     * Create the runnable that stands for a device tool of this type.
     * @param reference tool's reference
     * @param vdcommTask task of the tool
     * @param vdcommTool the tool
     * @return the runnable
     */
    Runnable1 createTool1(Runnable1.Reference reference, Task vdcommTask, Tool vdcommTool)
    {
        // The default makes a plain Tool1. Types with their own behavior, such as switch tools,
        // override this.
        return new Tool1(reference, this, vdcommTask, vdcommTool, false);
    }

    /**
     * Get the type that fits a device tool more closely than this one.
     * @param visionDevice device
     * @param vdcommTool the tool
     * @return this type
     */
    ToolType getSubType(VisionDevice1 visionDevice, Tool vdcommTool)
    {
        // By default there is no finer type. Subclasses may inspect the device tool to choose one.
        return this;
    }
}
