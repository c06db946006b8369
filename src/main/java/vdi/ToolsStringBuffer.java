package vdi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import vdcomm.BatchCommand;
import vdcomm.ErrorChecker;
import vdcomm.PortDescription;
import vdcomm.Task;
import vdcomm.Tool;
import vdcomm.WTBase;

import vdm.DataType;
import vdm.ErrorTypeHolder;

/**
 * Tools copied to the clipboard. Each tool is read from the device when it is added: its name,
 * type, flavor, port values, lists and settings, with the tools they name; pasting makes the same
 * tools in another task.
 */
public class ToolsStringBuffer
{
    /**
     * This user integer chunk holds a tool's flavor. It is read with a default of 0 and written on
     * paste only when it is nonzero.
     */
    private static final String TOOL_FLAVOR_CHUNK = "toolFlavor";

    private StringBuffers buffers_;

    /** Create an empty buffer. */
    public ToolsStringBuffer()
    {
        this(new StringBuffers());
    }

    /**
     * This constructor is package-private so that ToolsBuffer can supply its own StringBuffers
     * subclass.
     */
    ToolsStringBuffer(StringBuffers buffers)
    {
        buffers_ = buffers;
    }

    /**
     * Copy a tool of a task.
     * @param toolReference the tool
     */
    public void addTool(Runnable1.Reference toolReference)
    {
        Runnable1 tool = toolReference.getRunnable();
        Task vdcommTask = toolReference.getTask().getVdcommTask();
        // Each add overwrites the source task, so the buffers keep the task of the last tool
        // added.
        buffers_.vdcommTask_ = vdcommTask;
        // The tool is read from the device now, not when it is pasted. A device error throws
        // VDIException before the tool is added.
        buffers_.tools_.add(new ToolCopy(tool.getVisionDevice(), vdcommTask, tool.getVdcommTool()));
    }

    /** @return the copied tools */
    public StringBuffers getBuffers()
    {
        return buffers_;
    }

    /**
     * The copied tools and the task they came from.
     */
    public static class StringBuffers
    {
        private Task vdcommTask_;
        private ArrayList<ToolCopy> tools_ = new ArrayList<ToolCopy>();

        /** @return the device task the tools were copied from */
        public Task getVdcommTask()
        {
            return vdcommTask_;
        }

        /** @return the names of the copied tools */
        public String[] getTopLevelNames()
        {
            // Only the top-level tools are named, in the order they were added, not the tools
            // copied with them. The array is empty when nothing was copied.
            String[] names = new String[tools_.size()];
            for (int i = 0; i < names.length; i++)
                names[i] = tools_.get(i).name_;
            return names;
        }

        /**
         * Make the copied tools in a task, not yet in its run order.
         * @param task the task
         * @return the names of the tools made
         */
        public String[] copyToolsIntoTask(Task1 task)
        {
            // Each copy makes its tool and then the tools it names. A device error throws part way
            // through, and tools already made stay in the task.
            for (int i = 0; i < tools_.size(); i++)
                tools_.get(i).copyInto(task.getVisionDevice(), task.getVdcommTask());
            return getTopLevelNames();
        }
    }

    /**
     * A snapshot of one tool, with nested copies for every tool that its lists and settings name.
     */
    private static class ToolCopy
    {
        /**
         * Items of "ToolList" are tool names that get copied. Items of "Cases" and "Branches" add
         * "Case:<item>" to the tool settings that are read.
         */
        private static final String[] LISTS = { "ToolList", "Cases", "Branches", "Destinations" };
        private static final String[] TOOL_SETTINGS = { "TrueTool", "FalseTool", "Tool" };
        private static final String[] VALUE_SETTINGS = { "TaskName", "Source" };

        private String name_;
        private vdm.ToolType type_;
        private int flavor_;
        private ArrayList<String> ports_ = new ArrayList<String>();
        private ArrayList<DataType> types_ = new ArrayList<DataType>();
        private ArrayList<WTBase> values_ = new ArrayList<WTBase>();
        private LinkedHashMap<String, String[]> lists_ = new LinkedHashMap<String, String[]>();
        private LinkedHashMap<String, String> settings_ = new LinkedHashMap<String, String>();
        private ArrayList<ToolCopy> tools_ = new ArrayList<ToolCopy>();

        /**
         * Reads the tool: its port values, its lists (tools, cases, branches, destinations), its
         * settings (called task, patch source) and, copied with it, the tools its lists and
         * settings (branch, loop and case tools) name.
         */
        ToolCopy(VisionDevice1 visionDevice, Task vdcommTask, Tool tool)
        {
            // One holder serves every call, and each call sets it anew.
            ErrorTypeHolder eth = new ErrorTypeHolder();
            name_ = tool.getName(eth);
            VDIException.checkAndThrow(visionDevice, eth);
            type_ = tool.getToolInfo(eth).getType();
            VDIException.checkAndThrow(visionDevice, eth);
            // A tool without the chunk reads as flavor 0.
            flavor_ = visionDevice.readUserIntegerChunk(tool, TOOL_FLAVOR_CHUNK, 0);
            String fullName = tool.getFullName(eth);
            VDIException.checkAndThrow(visionDevice, eth);
            PortDescription[] ports = tool.getInputsAndOutputs(eth);
            VDIException.checkAndThrow(visionDevice, eth);
            BatchCommand command = new BatchCommand();
            for (int i = 0; i < ports.length; i++)
            {
                // Only ports that are both readable and writeable are asked for, because paste
                // writes them back with setData.
                if (ports[i].isReadable() && ports[i].isWriteable())
                    command.addGetDataCommand(fullName + ":" + ports[i].getName(), ports[i].getType());
            }
            // Ports without a value (an image not yet taken) fail the batch; the others are copied.
            visionDevice.getTaskManager().executeCommands(command);
            // This filter must match the one that built the batch, so that only the keys that were
            // asked for are read back.
            for (int i = 0; i < ports.length; i++)
            {
                if (!ports[i].isReadable() || !ports[i].isWriteable())
                    continue;
                WTBase value = BatchCommand.getData(command.getReturnList(), fullName + ":" + ports[i].getName(),
                        ports[i].getType(), 1, eth);
                // A port whose value fails or is null is skipped, and the rest of the tool is
                // still copied.
                if (ErrorChecker.isOK(eth) && value != null)
                {
                    ports_.add(ports[i].getName());
                    types_.add(ports[i].getType());
                    values_.add(value);
                }
            }
            // This is a mutable copy because the Case keys are appended to it; TOOL_SETTINGS
            // itself stays unchanged.
            ArrayList<String> toolSettings = new ArrayList<String>(Arrays.asList(TOOL_SETTINGS));
            for (String key : LISTS)
            {
                String[] items = tool.list(key, eth);
                // Lists the tool does not have are skipped.
                if (!ErrorChecker.isOK(eth) || items == null)
                    continue;
                lists_.put(key, items);
                // The key test sits in the loop condition, so the loop runs zero times for the
                // other lists.
                for (int i = 0; key.equals("ToolList") && i < items.length; i++)
                    copyTool(visionDevice, vdcommTask, items[i]);
                // Example: Cases ["A", "B"] adds the settings "Case:A" and "Case:B".
                for (int i = 0; (key.equals("Cases") || key.equals("Branches")) && i < items.length; i++)
                    toolSettings.add("Case:" + items[i]);
            }
            for (String key : toolSettings)
            {
                String toolName = tool.setting(key, eth);
                // A setting that is missing or empty names no tool, so nothing is copied for it.
                if (!ErrorChecker.isOK(eth) || toolName == null || toolName.length() == 0)
                    continue;
                settings_.put(key, toolName);
                copyTool(visionDevice, vdcommTask, toolName);
            }
            // Value settings are stored as they are; they name no tool to copy.
            for (String key : VALUE_SETTINGS)
            {
                String value = tool.setting(key, eth);
                if (ErrorChecker.isOK(eth) && value != null && value.length() > 0)
                    settings_.put(key, value);
            }
        }

        private void copyTool(VisionDevice1 visionDevice, Task vdcommTask, String toolName)
        {
            ErrorTypeHolder eth = new ErrorTypeHolder();
            // The name is looked up in the source task, and a name the task cannot resolve throws.
            Tool tool = vdcommTask.getTool(toolName, eth);
            VDIException.checkAndThrow(visionDevice, eth);
            tools_.add(new ToolCopy(visionDevice, vdcommTask, tool));
        }

        void copyInto(VisionDevice1 visionDevice, Task vdcommTask)
        {
            ErrorTypeHolder eth = new ErrorTypeHolder();
            // The tool is made under its copied name. Any device error throws before anything is
            // set on it.
            Tool tool = vdcommTask.createTool(name_, type_, eth);
            VDIException.checkAndThrow(visionDevice, eth);
            if (flavor_ != 0)
                visionDevice.writeUserIntegerChunk(tool, TOOL_FLAVOR_CHUNK, flavor_);
            for (int i = 0; i < ports_.size(); i++)
                tool.setData(ports_.get(i), types_.get(i), values_.get(i));
            // Named tools are made before settings and lists are written, so the names those refer
            // to already exist in the task.
            for (int i = 0; i < tools_.size(); i++)
                tools_.get(i).copyInto(visionDevice, vdcommTask);
            // LinkedHashMap keeps the read order: tool settings first, then Case keys, then value
            // settings.
            for (String key : settings_.keySet())
            {
                eth.value = tool.setSetting(key, settings_.get(key));
                VDIException.checkAndThrow(visionDevice, eth);
            }
            for (String key : lists_.keySet())
            {
                for (String item : lists_.get(key))
                {
                    eth.value = tool.addToList(key, item);
                    VDIException.checkAndThrow(visionDevice, eth);
                }
            }
        }
    }
}
