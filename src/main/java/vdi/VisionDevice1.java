package vdi;

import framework.Element;
import framework.ElementReference;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.ImageIcon;

import vdcomm.Camera;
import vdcomm.DataTool;
import vdcomm.ErrorChecker;
import vdcomm.InspectionApp;
import vdcomm.Task;
import vdcomm.TaskManager;
import vdcomm.Tool;
import vdcomm.VdmObject;
import vdcomm.VisionDeviceManager;

import vdm.ErrorTypeHolder;
import vdm.ResolveType;

/**
 * A connected vision device, the root of its element tree: its children are the loaded programs
 * and the camera. It is its own reference and is cached under its address, from which every
 * reference below finds it. It also reads and writes the user chunks of device objects (text:
 * UTF-8, numbers and booleans as text) and keeps the patch bookkeeping, which it reads from the
 * device's data tools when asked.
 */
public class VisionDevice1 extends VDIAbstractElement implements ElementReference, VDICache.VDICacheElement
{
    private VDIAddress address_;
    private VisionDeviceManager visionDeviceManager_;
    private TaskManager taskManager_;
    private String cameraModel_;
    private Runnable1.Reference cameraRef_;
    private ElementReference[] children_;

    /**
     * Create the device element and read its programs and tool types.
     * @param visionDeviceManager device connection
     * @param address device address, the root of the element addresses
     */
    public VisionDevice1(VisionDeviceManager visionDeviceManager, String address)
    {
        // The device address has no parent or owner, which is where getVisionDeviceFor() stops
        // climbing.
        address_ = new VDIAddress(null, null, address);
        visionDeviceManager_ = visionDeviceManager;
        ErrorTypeHolder eth = new ErrorTypeHolder();
        taskManager_ = visionDeviceManager.getTaskManager(eth);
        // The task manager must be read before the cache entry and refresh, both of which depend
        // on it; on error nothing is cached.
        VDIException.checkAndThrow(this, eth);
        VDIAddress systemAddress = new VDIAddress(address_, null, PackageConstants.ELEMENT_NAME_SYSTEM_OBJECT);
        // The camera sits at device/system/camera, but its parent is the device itself, and its
        // runnable is made only when first needed.
        cameraRef_ = new Runnable1.Reference(new VDIAddress(systemAddress, null, PackageConstants.ELEMENT_NAME_CAMERA))
        {
            protected Runnable1 createRunnable()
            {
                return new CameraSystemObject(this);
            }

            public ElementReference getParent()
            {
                return VisionDevice1.this;
            }
        };
        // The device must be cached before refresh(), since references made there find it through
        // VDICache by address.
        VDICache.addCacheElement(this);
        refresh(true);
    }

    /**
     * Find the device of an address.
     * @param address any address under the device
     * @return the device, null when none is cached
     */
    static VisionDevice1 getVisionDeviceFor(VDIAddress address)
    {
        // Climbs through parents, or owners when there is no parent, up to the root address, whose
        // cache entry is the device.
        while (address.getParentAddress() != null || address.getOwnerAddress() != null)
            address = (address.getParentAddress() != null) ? address.getParentAddress() : address.getOwnerAddress();
        VDICache.VDICacheElement element = VDICache.getCacheElement(address);
        return (element instanceof VisionDevice1) ? (VisionDevice1) element : null;
    }

    @Override
    public String getName()
    {
        return address_.getName();
    }

    /** @return the device's address */
    public VDIAddress getAddress()
    {
        return address_;
    }

    @Override
    public ElementReference getReference()
    {
        return this;
    }

    /** @return this device */
    public Element getElement()
    {
        return this;
    }

    /** @return null: the device is the root */
    public ElementReference getParent()
    {
        return null;
    }

    /** @return the device connection */
    public VisionDeviceManager getVisionDeviceManager()
    {
        return visionDeviceManager_;
    }

    /** @return the device's task manager */
    public TaskManager getTaskManager()
    {
        return taskManager_;
    }

    /**
     * Re-read the loaded programs; when the device state changed, also the tool types, with the
     * composite tools of library programs.
     * @param deviceStateChanged whether the device state changed
     */
    @Override
    public synchronized void refresh(boolean deviceStateChanged)
    {
        ErrorTypeHolder eth = new ErrorTypeHolder();
        String[] apps = taskManager_.getInspectionApps(eth);
        VDIException.checkAndThrow(this, eth);
        // References are cached per address, so a program still loaded keeps its reference and any
        // program already read.
        VisionProgram1.Reference[] programs = new VisionProgram1.Reference[apps.length];
        for (int i = 0; i < apps.length; i++)
            programs[i] = VisionProgram1.Reference.getReferenceFor(new VDIAddress(address_, null, apps[i]));
        if (deviceStateChanged)
        {
            // Tool types are re-read only on a state change; composite tools need the program
            // references just built.
            ToolSet.initializeToolSet(this);
            ToolSet.addCompositeTools(this, programs);
        }
        // Copying into an ElementReference[] lets the camera reference be stored, which a
        // VisionProgram1.Reference[] would reject.
        ElementReference[] children = Arrays.copyOf(programs, programs.length + 1, ElementReference[].class);
        children[programs.length] = cameraRef_;
        // Assigned at the end, so a device error above leaves the previous children.
        children_ = children;
    }

    @Override
    public synchronized ElementReference[] getChildReferences()
    {
        return children_;
    }

    /**
     * Get the reference of a loaded program.
     * @param programName program's name
     * @return the reference, null when no such program is loaded
     */
    public VisionProgram1.Reference getProgramReference(String programName)
    {
        ErrorTypeHolder eth = new ErrorTypeHolder();
        String[] apps = taskManager_.getInspectionApps(eth);
        VDIException.checkAndThrow(this, eth);
        // The device is asked every time, so a program no longer loaded gives null instead of a
        // stale reference.
        if (!Arrays.asList(apps).contains(programName))
            return null;
        return VisionProgram1.Reference.getReferenceFor(new VDIAddress(address_, null, programName));
    }

    private synchronized String getCameraModel()
    {
        // The model is read once; a failed read or a null model is kept as "", so every camera
        // test then returns false with no retry.
        if (cameraModel_ == null)
        {
            ErrorTypeHolder eth = new ErrorTypeHolder();
            Camera camera = visionDeviceManager_.getCamera(eth);
            String model = ErrorChecker.isOK(eth) ? camera.getCameraModel(eth) : null;
            cameraModel_ = (ErrorChecker.isOK(eth) && model != null) ? model : "";
        }
        return cameraModel_;
    }

    /** @return whether the camera is an M camera (model "M" and a number) */
    public boolean isMCamera()
    {
        // "M10" matches; "M" alone or "MX" does not.
        return getCameraModel().matches("M\\d.*");
    }

    /** @return whether the camera is a model 8 camera (model starting with "8") */
    public boolean isZanardiCamera()
    {
        return getCameraModel().startsWith("8");
    }

    /** @return whether the camera is a P series camera (model "P" and a number) */
    public boolean isPSeriesCamera()
    {
        return getCameraModel().matches("P\\d.*");
    }

    /** @return whether the device is an emulator (model naming "Emulator") */
    public boolean isEmulator()
    {
        // Case is ignored, so "Emulator" and "EMULATOR" both match.
        return getCameraModel().toLowerCase().contains("emulator");
    }

    private byte[] readUserChunk(VdmObject object, String key)
    {
        ErrorTypeHolder eth = new ErrorTypeHolder();
        byte[] bytes = object.getUserChunk(key, eth);
        // Any error counts as a missing chunk.
        return ErrorChecker.isOK(eth) ? bytes : null;
    }

    /**
     * Read a text chunk.
     * @param object device object
     * @param key chunk id
     * @return the text, null when the object has no such chunk
     */
    public String readUserStringChunk(VdmObject object, String key)
    {
        byte[] bytes = readUserChunk(object, key);
        return (bytes == null) ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Read a number chunk.
     * @param object device object
     * @param key chunk id
     * @param defaultValue value when there is no such chunk or it holds no number
     * @return the number
     */
    public int readUserIntegerChunk(VdmObject object, String key, int defaultValue)
    {
        String value = readUserStringChunk(object, key);
        try
        {
            // Whitespace is trimmed, so " 42\n" gives 42, while "abc" gives the default.
            return (value == null) ? defaultValue : Integer.parseInt(value.trim());
        }
        catch (NumberFormatException e)
        {
            return defaultValue;
        }
    }

    /**
     * Read a boolean chunk.
     * @param object device object
     * @param key chunk id
     * @param defaultValue value when there is no such chunk
     * @return the boolean
     */
    public boolean readUserBooleanChunk(VdmObject object, String key, boolean defaultValue)
    {
        String value = readUserStringChunk(object, key);
        // Only a missing chunk gives the default; any text other than "true", in any case, gives
        // false.
        return (value == null) ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    /**
     * Read a byte chunk.
     * @param object device object
     * @param key chunk id
     * @return the bytes, null when there is no such chunk
     */
    public byte[] readUserByteChunk(VdmObject object, String key)
    {
        return readUserChunk(object, key);
    }

    /**
     * Read an image chunk as an icon.
     * @param object device object
     * @param key chunk id
     * @return the icon, null when there is no such chunk
     */
    public ImageIcon readUserIconChunk(VdmObject object, String key)
    {
        byte[] bytes = readUserChunk(object, key);
        // An empty chunk counts as none.
        return (bytes == null || bytes.length == 0) ? null : new ImageIcon(bytes);
    }

    private void writeUserChunk(VdmObject object, String key, byte[] bytes)
    {
        ErrorTypeHolder eth = new ErrorTypeHolder();
        // Unlike reads, a failed write throws.
        eth.value = object.setUserChunk(key, bytes);
        VDIException.checkAndThrow(this, eth);
    }

    /**
     * Write a text chunk.
     * @param object device object
     * @param key chunk id
     * @param value text
     */
    public void writeUserStringChunk(VdmObject object, String key, String value)
    {
        // Null is written as an empty chunk, which later reads back as "" rather than null.
        writeUserChunk(object, key, ((value == null) ? "" : value).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Write a number chunk.
     * @param object device object
     * @param key chunk id
     * @param value number
     */
    public void writeUserIntegerChunk(VdmObject object, String key, int value)
    {
        // Stored as decimal text so readUserIntegerChunk() can parse it back.
        writeUserStringChunk(object, key, Integer.toString(value));
    }

    /**
     * Write a byte chunk of a runnable's device object.
     * @param runnable runnable
     * @param key chunk id
     * @param bytes bytes
     */
    public void writeUserByteChunk(Runnable1 runnable, String key, byte[] bytes)
    {
        writeUserChunk(runnable.getVdcommTool(), key, bytes);
    }

    /**
     * Read the patches of a task from its data tools: a destination "value:Tool:Port" is a patch
     * into a tool port, "value::Port" into a task port.
     * @param programName program's name
     * @param taskName task's name
     * @param toolPatches true for patches into tool ports, false for patches into task ports
     * @return the patches
     */
    public Runnable1.Patch[] getAllPatchesForTask(String programName, String taskName, boolean toolPatches)
    {
        ErrorTypeHolder eth = new ErrorTypeHolder();
        Task task = getVdcommTask(programName, taskName);
        String[] toolNames = task.getTools(eth);
        VDIException.checkAndThrow(this, eth);
        ArrayList<Runnable1.Patch> patches = new ArrayList<Runnable1.Patch>();
        for (int i = 0; i < toolNames.length; i++)
        {
            Tool tool = task.getTool(toolNames[i], eth);
            VDIException.checkAndThrow(this, eth);
            // Only data tools carry patches.
            if (!(tool instanceof DataTool))
                continue;
            String[] destinations = ((DataTool) tool).getAllDestinations(ResolveType.kAll, eth);
            VDIException.checkAndThrow(this, eth);
            for (int j = 0; j < destinations.length; j++)
            {
                // "value:Tool:Port" splits into three parts, "value::Port" gives ["value", "",
                // "Port"], and "value:Tool:" loses its empty tail, so the length test skips it.
                String[] parts = destinations[j].split("[:]");
                if (parts.length == 3 && (parts[1].length() > 0) == toolPatches)
                    patches.add(new Runnable1.Patch((DataTool) tool, (destinations.length > 1) ? 1 : 0, parts[1], parts[2]));
            }
        }
        return patches.toArray(new Runnable1.Patch[patches.size()]);
    }

    private Task getVdcommTask(String programName, String taskName)
    {
        ErrorTypeHolder eth = new ErrorTypeHolder();
        InspectionApp app = taskManager_.getInspectionApp(programName, eth);
        VDIException.checkAndThrow(this, eth);
        Task task = app.getTask(taskName, eth);
        VDIException.checkAndThrow(this, eth);
        return task;
    }

    /** Patches are read from the device when asked for, so there is nothing to refresh. */
    public void refreshPatches()
    {
    }

    /**
     * Patches are read from the device when asked for, so there is nothing to refresh.
     * @param visionProgram program
     * @param programName program's name
     * @param taskName task's name
     * @param vdcommTask device task
     */
    public void refreshTaskPatches(VisionProgram1 visionProgram, String programName, String taskName, Task vdcommTask)
    {
    }

    /**
     * Remove the patches into a port.
     * @param programName program's name
     * @param taskName task's name
     * @param toolName tool's name, null for a task port
     * @param portName port's name
     */
    public void removeAllPortPatches(String programName, String taskName, String toolName, String portName)
    {
        // The patch kind follows toolName, so a task port matches on the port name alone.
        Runnable1.Patch[] patches = getAllPatchesForTask(programName, taskName, toolName != null);
        for (int i = 0; i < patches.length; i++)
        {
            if ((toolName == null || toolName.equals(patches[i].destTool_)) && portName.equals(patches[i].destPort_))
                removePatch(patches[i]);
        }
    }

    /**
     * Remove the patches into a tool's ports.
     * @param programName program's name
     * @param taskName task's name
     * @param toolName tool's name
     */
    public void removeAllToolPatches(String programName, String taskName, String toolName)
    {
        Runnable1.Patch[] patches = getAllPatchesForTask(programName, taskName, true);
        for (int i = 0; i < patches.length; i++)
        {
            if (toolName.equals(patches[i].destTool_))
                removePatch(patches[i]);
        }
    }

    /** Remove a patch: its data tool, or only this destination of a multi-destination patch. */
    private void removePatch(Runnable1.Patch patch)
    {
        // Type 0 means the tool's only destination, so the whole data tool goes.
        if (patch.getPatchType() == 0)
        {
            removePatchToolNodes(patch.getPatchTool(), true);
            return;
        }
        ErrorTypeHolder eth = new ErrorTypeHolder();
        // A task port destination is ":Port", since destTool_ is empty.
        eth.value = patch.getPatchTool().removeDest("value", patch.destTool_ + ":" + patch.destPort_);
        VDIException.checkAndThrow(this, eth);
    }

    /**
     * Remove a patch's data tool from its task.
     * @param patchTool data tool
     * @param removeNodes true to remove the tool with its links
     */
    public void removePatchToolNodes(DataTool patchTool, boolean removeNodes)
    {
        ErrorTypeHolder eth = new ErrorTypeHolder();
        // The full name is "Program.Task.Tool"; with a limit of 3, dots in the tool name stay in
        // the third part.
        String[] names = patchTool.getFullName(eth).split("[.]", 3);
        VDIException.checkAndThrow(this, eth);
        eth.value = getVdcommTask(names[0], names[1]).removeTool(names[2]);
        VDIException.checkAndThrow(this, eth);
    }

    /**
     * The device keeps the patches' port names, so there is nothing to update.
     * @param programName program's name
     * @param taskName task's name
     * @param toolName tool's name
     * @param oldPortName old port name
     * @param newPortName new port name
     */
    public void updatePatchPortNames(String programName, String taskName, String toolName, String oldPortName,
                                     String newPortName)
    {
    }

    /**
     * The device keeps the patches' task names, so there is nothing to update.
     * @param programName program's name
     * @param oldTaskName old task name
     * @param newTaskName new task name
     */
    public void updatePatchTaskNames(String programName, String oldTaskName, String newTaskName)
    {
    }
}
