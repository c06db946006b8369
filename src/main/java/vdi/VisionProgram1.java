package vdi;

import framework.ElementReference;

import java.util.Arrays;
import java.util.List;

import vdcomm.InspectionApp;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * A vision program loaded on the device; its children are its tasks.
 */
public class VisionProgram1 extends VDIAbstractElement
{
    private VisionProgram1.Reference programRef_;
    private InspectionApp inspectionApp_;
    private Task1.Reference[] tasks_;

    VisionProgram1(VisionProgram1.Reference programRef, InspectionApp inspectionApp)
    {
        programRef_ = programRef;
        inspectionApp_ = inspectionApp;
        // The task list is read at once; if that throws, getVisionProgram() keeps program_ null
        // and tries again next time.
        refresh(true);
    }

    @Override
    public String getName()
    {
        return programRef_.getAddress().getName();
    }

    @Override
    public VisionProgram1.Reference getReference()
    {
        return programRef_;
    }

    /** @return the device */
    public VisionDevice1 getVisionDevice()
    {
        return programRef_.getVisionDevice();
    }

    /** @return the device program */
    public InspectionApp getInspectionApp()
    {
        return inspectionApp_;
    }

    /** @return whether the program aborts when a task fails (its "Abort On Error" chunk) */
    public boolean getAbortOnError()
    {
        return getVisionDevice().readUserBooleanChunk(inspectionApp_, PackageConstants.PROPERTY_ABORT_ON_ERROR, false);
    }

    /** @return whether the program is a library of composite tools (a file under CompositeTools) */
    public boolean isLibrary()
    {
        ErrorTypeHolder eth = new ErrorTypeHolder();
        String fileName = inspectionApp_.getFilename(eth);
        VDIException.checkAndThrow(getVisionDevice(), eth);
        // Requires slashes on both sides, so a file merely named CompositeTools does not count.
        return fileName != null && fileName.contains("/CompositeTools/");
    }

    /** @return whether the program has a password (its "Vertical Block Password" chunk) */
    public boolean isPasswordProtected()
    {
        String password = getVisionDevice().readUserStringChunk(inspectionApp_,
                PackageConstants.PROPERTY_VERTICAL_BLOCK_PASSWORD);
        // An empty password chunk counts as no password.
        return password != null && password.length() > 0;
    }

    @Override
    public synchronized void refresh(boolean deviceStateChanged)
    {
        ErrorTypeHolder eth = new ErrorTypeHolder();
        String[] taskNames = inspectionApp_.getTasks(eth);
        VDIException.checkAndThrow(getVisionDevice(), eth);
        Task1.Reference[] tasks = new Task1.Reference[taskNames.length];
        for (int i = 0; i < taskNames.length; i++)
            tasks[i] = Task1.Reference.getReferenceFor(new VDIAddress(programRef_.getAddress(), null, taskNames[i]));
        // Assigned at the end, so a device error leaves the previous tasks.
        tasks_ = tasks;
    }

    /** @return the tasks */
    public synchronized Task1.Reference[] getTaskReferences()
    {
        return tasks_;
    }

    @Override
    public ElementReference[] getChildReferences()
    {
        return getTaskReferences();
    }

    /**
     * Create a task named "Task", "Task 1", ... on the device.
     * @return the new task
     */
    synchronized Task1.Reference addChildTask()
    {
        VisionDevice1 visionDevice = getVisionDevice();
        ToolType type = ToolSet.getToolTypeFromVdmToolType(visionDevice, vdm.ToolType.kTask);
        // Falls back to a plain task type when the device's tool set has none.
        if (type == null)
            type = new Task1.ToolType("Task", "images/Task.png", vdm.ToolType.kTask, "");
        ErrorTypeHolder eth = new ErrorTypeHolder();
        List<String> names = Arrays.asList(inspectionApp_.getTasks(eth));
        VDIException.checkAndThrow(visionDevice, eth);
        String name = "Task";
        // With "Task" and "Task 1" taken this gives "Task 2"; the names are read once, before the
        // task is created.
        for (int i = 1; names.contains(name); i++)
            name = "Task " + i;
        Task1.Reference reference = Task1.Reference.createNewRunnable(visionDevice, programRef_.getAddress(), null, type, name);
        // Without this refresh, the new task would be missing from tasks_.
        refresh(true);
        return reference;
    }

    /**
     * Remove a task from the device.
     * @param reference the task, or null for none
     */
    synchronized void removeChild(ElementReference reference)
    {
        if (reference == null)
            return;
        ErrorTypeHolder eth = new ErrorTypeHolder();
        // The reference must be a Runnable1.Reference; the task is removed by that reference's
        // name.
        eth.value = inspectionApp_.removeTask(((Runnable1.Reference) reference).getName());
        // A task already gone (the paste task, when a paste fails after disposing of it) counts as removed.
        if (eth.value != ErrorType.kNotFound)
            VDIException.checkAndThrow(getVisionDevice(), eth);
        // The cache entry goes even when the task was already gone, so a later lookup at this
        // address makes a fresh reference.
        VDICache.removeCacheElement((VDICache.VDICacheElement) reference);
        refresh(true);
    }

    /**
     * Reference to a program, one per address.
     */
    public static class Reference implements ElementReference, VDICache.VDICacheElement
    {
        private VDIAddress address_;
        private VisionProgram1 program_;

        private Reference(VDIAddress address)
        {
            address_ = address;
        }

        /**
         * Get the reference for an address, made once.
         * @param address program's address
         * @return the reference
         */
        public static VisionProgram1.Reference getReferenceFor(VDIAddress address)
        {
            // Locking the cache makes lookup and add one step, so two threads get the same
            // reference.
            synchronized (VDICache.getVDICache())
            {
                VisionProgram1.Reference reference = (VisionProgram1.Reference) VDICache.getCacheElement(address);
                if (reference == null)
                {
                    reference = new VisionProgram1.Reference(address);
                    VDICache.addCacheElement(reference);
                }
                return reference;
            }
        }

        /**
         * Get the reference of the program that holds a task.
         * @param visionDevice device
         * @param vdcommFullTaskName "Program.Task"
         * @return the program's reference
         */
        public static VisionProgram1.Reference getVisionProgramReferenceFor(VisionDevice1 visionDevice,
                                                                            String vdcommFullTaskName)
        {
            // The program name is the text before the first dot, or the whole text when there is
            // no dot.
            String programName = vdcommFullTaskName.split("[.]")[0];
            return getReferenceFor(new VDIAddress(visionDevice.getAddress(), null, programName));
        }

        /** @return the program's address */
        public VDIAddress getAddress()
        {
            return address_;
        }

        /** @return the device */
        VisionDevice1 getVisionDevice()
        {
            // The device is found in the cache on each call, so this is null once the device is no
            // longer cached.
            return VisionDevice1.getVisionDeviceFor(address_);
        }

        /** @return the program, made on first use from the device */
        public synchronized VisionProgram1 getVisionProgram()
        {
            // Made on first use; the lock ensures only one program per reference.
            if (program_ == null)
            {
                VisionDevice1 visionDevice = getVisionDevice();
                ErrorTypeHolder eth = new ErrorTypeHolder();
                InspectionApp inspectionApp = visionDevice.getTaskManager().getInspectionApp(address_.getName(), eth);
                VDIException.checkAndThrow(visionDevice, eth);
                program_ = new VisionProgram1(this, inspectionApp);
            }
            return program_;
        }

        /** @return the program */
        public VisionProgram1 getElement()
        {
            return getVisionProgram();
        }

        /** @return the device */
        public ElementReference getParent()
        {
            return getVisionDevice();
        }

        /**
         * Refresh the program if it was made.
         * @param deviceStateChanged whether the device state changed
         */
        public void refresh(boolean deviceStateChanged)
        {
            VisionProgram1 program;
            // Only the read of program_ is locked, so this reference's lock is not held while the
            // program refreshes from the device.
            synchronized (this)
            {
                program = program_;
            }
            if (program != null)
                program.refresh(deviceStateChanged);
        }
    }
}
