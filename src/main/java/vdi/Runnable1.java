package vdi;

import framework.Element;
import framework.ElementReference;
import framework.MethodReference;
import framework.NotEnabledException;
import framework.NotSettableException;
import framework.PropertyReference;

import java.util.ArrayList;
import java.util.Arrays;

import vdcomm.DataTool;
import vdcomm.ErrorChecker;
import vdcomm.PortDescription;
import vdcomm.Task;
import vdcomm.Tool;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.ResolveType;

/**
 * Base of every element that runs on the device: tasks, tools and system objects. Its properties
 * are its own properties followed by its ports; its methods are Run and Refresh followed by its
 * own methods.
 */
public abstract class Runnable1 extends VDIAbstractElement
{
    protected Runnable1.Reference runnableRef_;
    protected VDIAbstractMethod runMethod_;
    protected VDIAbstractMethod refreshMethod_;
    private ToolType type_;
    private boolean readOnly_;
    private Port1.Reference[] ports_;

    /**
     * Create a runnable.
     * @param reference runnable's reference
     * @param type runnable's type
     * @param readOnly true when no port can be set (display only)
     */
    protected Runnable1(Runnable1.Reference reference, ToolType type, boolean readOnly)
    {
        runnableRef_ = reference;
        type_ = type;
        readOnly_ = readOnly;
        // Run and Refresh are made once per runnable, with localized names, and always head the
        // method list.
        runMethod_ = new VDIAbstractMethod(Localizer.getString("Run"), null, reference, true)
        {
            public void execute()
            {
                run();
            }
        };
        refreshMethod_ = new VDIAbstractMethod(Localizer.getString("Refresh"), null, reference, true)
        {
            public void execute()
            {
                // Unlike refresh(boolean), this also refreshes the children, with
                // deviceStateChanged true.
                refreshAll(true);
            }
        };
    }

    @Override
    public Runnable1.Reference getReference()
    {
        return runnableRef_;
    }

    @Override
    public String getName()
    {
        return runnableRef_.getName();
    }

    /** @return the runnable's type */
    public ToolType getType()
    {
        return type_;
    }

    /** @return the device */
    public VisionDevice1 getVisionDevice()
    {
        return runnableRef_.getVisionDevice();
    }

    /** @return the program holding the runnable */
    public VisionProgram1 getVisionProgram()
    {
        return runnableRef_.getVisionProgram();
    }

    /** @return the device tool of the runnable, null when it has none */
    protected Tool getVdcommTool()
    {
        return null;
    }

    /** @return the device's full name of the runnable, "Program.Task[.Tool]" */
    public String getVdcommRunFullToolName()
    {
        ErrorTypeHolder eth = new ErrorTypeHolder();
        // Needs a device tool; only subclasses that override getVdcommTool to return one can call
        // this.
        String name = getVdcommTool().getFullName(eth);
        VDIException.checkAndThrow(runnableRef_, eth);
        return name;
    }

    /**
     * Check a new name; an empty name throws a failure.
     * @param name new name
     */
    protected void checkName(String name)
    {
        // Null and empty names fail with kFailed before the device is asked; a name made only of
        // blanks passes.
        if (name == null || name.length() == 0)
        {
            ErrorTypeHolder eth = new ErrorTypeHolder();
            eth.value = ErrorType.kFailed;
            VDIException.checkAndThrow(runnableRef_, eth);
        }
    }

    /**
     * Rename the runnable on the device and its reference.
     * @param name new name
     */
    public synchronized void setName(String name)
    {
        checkName(name);
        ErrorTypeHolder eth = new ErrorTypeHolder();
        // The device is renamed first; the reference and the cache follow only after the device
        // accepts the name.
        eth.value = getVdcommTool().setName(name);
        VDIException.checkAndThrow(runnableRef_, eth);
        runnableRef_.setName(name);
    }

    /** Run on the device and refresh. */
    public void run()
    {
        ErrorTypeHolder eth = new ErrorTypeHolder();
        eth.value = getVdcommTool().run(true);
        VDIException.checkAndThrow(runnableRef_, eth);
        // Refreshes only this runnable and its ports, with deviceStateChanged false; children are
        // left to runAll.
        refreshRunnableAndPorts();
    }

    /** Run on the device and refresh the runnable and its children. */
    public void runAll()
    {
        run();
        // This refreshes the runnable twice, once inside run with false and once here with true,
        // and then refreshes its children.
        refreshAll(true);
    }

    /** Run, ignoring a device error. */
    public void runWithoutException()
    {
        try
        {
            run();
        }
        catch (RuntimeException e)
        {
            // Only runtime exceptions are caught; the error is printed to standard output and the
            // call returns normally.
            System.out.println(e.toString());
        }
    }

    @Override
    public void refresh(boolean deviceStateChanged)
    {
        // Own state is read before the ports are re-read.
        refreshImpl(deviceStateChanged);
        refreshPorts();
    }

    /**
     * Re-read the runnable's own state from the device.
     * @param deviceStateChanged whether the device state changed
     */
    protected void refreshImpl(boolean deviceStateChanged)
    {
    }

    /**
     * Refresh the runnable and its children.
     * @param deviceStateChanged whether the device state changed
     */
    public void refreshAll(boolean deviceStateChanged)
    {
        refresh(deviceStateChanged);
        ElementReference[] children = getChildReferences();
        for (int i = 0; i < children.length; i++)
        {
            // Only children that are cache elements are refreshed, and their reference refresh
            // skips elements not yet made, so no child is created here.
            if (children[i] instanceof VDICache.VDICacheElement)
                ((VDICache.VDICacheElement) children[i]).refresh(deviceStateChanged);
        }
    }

    /** Refresh the runnable and its ports after a run. */
    public void refreshRunnableAndPorts()
    {
        refresh(false);
    }

    /** @return the device's descriptions of the ports */
    protected PortDescription[] getPortDescriptions()
    {
        Tool tool = getVdcommTool();
        // No device tool means no ports, not an error.
        if (tool == null)
            return new PortDescription[0];
        ErrorTypeHolder eth = new ErrorTypeHolder();
        PortDescription[] descriptions = tool.getInputsAndOutputs(eth);
        VDIException.checkAndThrow(runnableRef_, eth);
        return descriptions;
    }

    private synchronized void refreshPorts()
    {
        PortDescription[] descriptions = getPortDescriptions();
        Port1.Reference[] ports = new Port1.Reference[descriptions.length];
        for (int i = 0; i < descriptions.length; i++)
        {
            // Existing references are reused by name, so a Port1 already handed out stays valid
            // across refreshes; only its description and name are updated.
            ports[i] = findPort(descriptions[i].getName());
            if (ports[i] == null)
                ports[i] = new Port1.Reference(runnableRef_);
            ports[i].description_ = descriptions[i];
            ports[i].portName_ = descriptions[i].getName();
        }
        // Ports the device no longer lists drop out here. A port renamed on the device gets a new
        // reference unless setPortName renamed the old one first.
        ports_ = ports;
    }

    private synchronized Port1.Reference findPort(String portName)
    {
        // ports_ is null before the first refresh, and then nothing matches.
        for (int i = 0; ports_ != null && i < ports_.length; i++)
        {
            if (ports_[i].portName_.equals(portName))
                return ports_[i];
        }
        return null;
    }

    /** @return whether ports can only be displayed */
    boolean isReadOnly()
    {
        return readOnly_;
    }

    @Override
    public PropertyReference[] getPropertyReferences()
    {
        Port1.Reference[] ports;
        synchronized (this)
        {
            // Ports are read from the device on first use only; later calls reuse the list until
            // the next refresh.
            if (ports_ == null)
                refreshPorts();
            ports = ports_;
        }
        // Own properties are fetched outside the lock; a null from a subclass counts as none.
        PropertyReference[] own = getPropertyReferencesImpl();
        if (own == null)
            own = new PropertyReference[0];
        // Own properties come first, then ports: 2 own properties and 3 ports give 5 entries, with
        // the ports at indexes 2 to 4.
        PropertyReference[] all = Arrays.copyOf(own, own.length + ports.length);
        System.arraycopy(ports, 0, all, own.length, ports.length);
        return all;
    }

    /** @return the runnable's own properties */
    protected PropertyReference[] getPropertyReferencesImpl()
    {
        return new PropertyReference[0];
    }

    @Override
    public MethodReference[] getMethodReferences()
    {
        MethodReference[] own = getMethodReferencesImpl();
        if (own == null)
            own = new MethodReference[0];
        // Run is at index 0 and Refresh at 1; own methods start at 2.
        MethodReference[] all = new MethodReference[own.length + 2];
        all[0] = runMethod_.getReference();
        all[1] = refreshMethod_.getReference();
        System.arraycopy(own, 0, all, 2, own.length);
        return all;
    }

    /** @return the runnable's own methods */
    protected MethodReference[] getMethodReferencesImpl()
    {
        return new MethodReference[0];
    }

    @Override
    public ElementReference[] getChildReferences()
    {
        ElementReference[] children = getChildReferencesImpl();
        return (children == null) ? new ElementReference[0] : children;
    }

    /** @return the runnable's children */
    protected ElementReference[] getChildReferencesImpl()
    {
        return new ElementReference[0];
    }

    /**
     * Whether a port can be renamed.
     * @param portName port's name
     * @return false
     */
    protected boolean isPortNameSettable(String portName)
    {
        return false;
    }

    /**
     * Whether a port is promoted.
     * @param portName port's name
     * @return false
     */
    protected boolean isPortPromoted(String portName)
    {
        return false;
    }

    /**
     * Rename a port's reference after the device renamed the port.
     * @param oldPortName old name
     * @param newPortName new name
     * @throws NotSettableException when the port cannot be renamed
     */
    protected void setPortName(String oldPortName, String newPortName) throws NotSettableException
    {
        if (!isPortNameSettable(oldPortName))
            throw new NotSettableException();
        // Only the local reference is renamed, and a port not read yet is left alone. The caller
        // renames the port on the device.
        Port1.Reference port = findPort(oldPortName);
        if (port != null)
            port.portName_ = newPortName;
    }

    /**
     * Demote a promoted port.
     * @param portName port's name
     * @throws NotEnabledException always: only tasks promote ports
     */
    protected void demotePort(String portName) throws NotEnabledException
    {
        throw new NotEnabledException();
    }

    /**
     * Get the patch into a port.
     * @param portName port's name
     * @return the patch, null when the port is not patched
     */
    public Patch getPatch(String portName)
    {
        Patch[] patches = getAllPatches();
        for (int i = 0; i < patches.length; i++)
        {
            // The first patch whose destination port matches is returned.
            if (patches[i].destPort_.equals(portName))
                return patches[i];
        }
        return null;
    }

    /** @return the patches into the runnable's ports */
    public Patch[] getAllPatches()
    {
        // Read from the device on every call; nothing is cached.
        return refreshAllPatches();
    }

    /** @return the patches into the runnable's ports, read from the device */
    protected Patch[] refreshAllPatches()
    {
        // Every patch of the task is read, then only those whose destination tool name equals this
        // runnable's name are kept.
        Patch[] patches = getVisionDevice().getAllPatchesForTask(getVisionProgram().getName(),
                runnableRef_.getTask().getName(), true);
        ArrayList<Patch> list = new ArrayList<Patch>();
        for (int i = 0; i < patches.length; i++)
        {
            if (patches[i].destTool_.equals(getName()))
                list.add(patches[i]);
        }
        return list.toArray(new Patch[list.size()]);
    }

    /**
     * A patch into a port, realised by a device data tool whose destinations are
     * "value:Tool:Port" ("value::Port" for a task port). Type 0 has one destination, type 1 several.
     */
    public static class Patch
    {
        private DataTool patchTool_;
        private int patchType_;
        String destTool_;
        String destPort_;
        /**
         * Starts true and changes only when refresh is called.
         */
        private boolean destinationResolved_ = true;

        Patch(DataTool patchTool, int patchType, String destTool, String destPort)
        {
            patchTool_ = patchTool;
            patchType_ = patchType;
            destTool_ = destTool;
            destPort_ = destPort;
        }

        /** Re-read whether the destinations resolve. */
        public void refresh()
        {
            ErrorTypeHolder eth = new ErrorTypeHolder();
            String[] unresolved = patchTool_.getAllDestinations(ResolveType.kUnresolvedOnly, eth);
            // A device error counts as unresolved, the same as any destination left unresolved.
            destinationResolved_ = ErrorChecker.isOK(eth) && unresolved.length == 0;
        }

        /** @return 0 for a single-destination patch, 1 for a multi-destination patch */
        public int getPatchType()
        {
            return patchType_;
        }

        /** @return the data tool that realises the patch */
        public DataTool getPatchTool()
        {
            return patchTool_;
        }

        /** @return whether every destination resolves */
        public boolean isDestinationResolved()
        {
            return destinationResolved_;
        }

        /** @return true: the device resolves the source when the data tool runs */
        public boolean isSourceResolved()
        {
            return true;
        }
    }

    /**
     * Reference to a runnable, one per address; the runnable is made on first use from the
     * device tool and its type.
     */
    public static class Reference implements ElementReference, VDICache.VDICacheElement
    {
        private VDIAddress address_;
        protected Runnable1.Reference owner_;
        private Runnable1 runnable_;

        /**
         * Create a reference; a tool's owner is its task.
         * @param address runnable's address
         */
        protected Reference(VDIAddress address)
        {
            address_ = address;
            // A null owner address marks a task; a tool gets its task's reference as owner.
            if (address.getOwnerAddress() != null)
                owner_ = Task1.Reference.getReferenceFor(address.getOwnerAddress());
        }

        /**
         * Get the reference for an address, made once.
         * @param address runnable's address
         * @return the reference
         */
        public static Runnable1.Reference getReferenceFor(VDIAddress address)
        {
            // Lookup and insert happen under the cache's lock, so two threads never make two
            // references for one address.
            synchronized (VDICache.getVDICache())
            {
                Runnable1.Reference reference = (Runnable1.Reference) VDICache.getCacheElement(address);
                if (reference == null)
                {
                    reference = new Runnable1.Reference(address);
                    VDICache.addCacheElement(reference);
                }
                return reference;
            }
        }

        /** @return the runnable's address */
        public VDIAddress getAddress()
        {
            return address_;
        }

        /** @return the runnable's name */
        public String getName()
        {
            return address_.getName();
        }

        void setName(String name)
        {
            // The old address is copied before the in-place rename, so the cache can move the
            // entry from the old key to the new one.
            VDIAddress oldAddress = new VDIAddress(address_);
            address_.setName(name);
            VDICache.setName(oldAddress, address_);
        }

        /** @return the runnable, made on first use */
        public synchronized Runnable1 getRunnable()
        {
            if (runnable_ == null)
                runnable_ = createRunnable();
            return runnable_;
        }

        /** @return the runnable */
        public Element getElement()
        {
            return getRunnable();
        }

        /** @return the reference of the parent: program, task, node or tool */
        public ElementReference getParent()
        {
            ElementReference parent = (ElementReference) VDICache.getCacheElement(address_.getParentAddress());
            // Only a task, which has no owner, falls back to looking up its program's reference; a
            // tool with no cached parent gets null.
            if (parent == null && owner_ == null)
                parent = VisionProgram1.Reference.getReferenceFor(address_.getParentAddress());
            return parent;
        }

        /** @return the task holding the runnable */
        public Task1 getTask()
        {
            // Needs an owner, so it works for tools but not for a task reference.
            return owner_.getTask();
        }

        /** @return the device */
        public VisionDevice1 getVisionDevice()
        {
            return VisionDevice1.getVisionDeviceFor(address_);
        }

        /** @return the program holding the runnable */
        public VisionProgram1 getVisionProgram()
        {
            return owner_.getVisionProgram();
        }

        /**
         * Refresh the runnable if it was made.
         * @param deviceStateChanged whether the device state changed
         */
        public void refresh(boolean deviceStateChanged)
        {
            Runnable1 runnable;
            // Reads runnable_ under the lock but refreshes outside it, so the device call does not
            // hold this reference's lock.
            synchronized (this)
            {
                runnable = runnable_;
            }
            if (runnable != null)
                runnable.refresh(deviceStateChanged);
        }

        /**
         * Make the runnable for the device task (a reference with no owner) or tool.
         * @return the runnable
         */
        protected Runnable1 createRunnable()
        {
            VisionDevice1 visionDevice = getVisionDevice();
            ErrorTypeHolder eth = new ErrorTypeHolder();
            Task vdcommTask;
            Tool vdcommTool;
            if (owner_ == null)
            {
                vdcommTask = getVisionProgram().getInspectionApp().getTask(getName(), eth);
                // A task acts as both the task and its own device tool.
                vdcommTool = vdcommTask;
            }
            else
            {
                vdcommTask = getTask().getVdcommTask();
                vdcommTool = vdcommTask.getTool(getName(), eth);
            }
            // One check covers whichever lookup ran.
            VDIException.checkAndThrow(visionDevice, eth);
            ToolType type = ToolSet.getTypeOf(visionDevice, vdcommTool);
            // Types ToolSet does not know fall back. A task gets the generic Task type; a tool
            // gets a base ToolType named after the tool, with the device's own tool type.
            if (type == null && owner_ == null)
                type = new Task1.ToolType("Task", "images/Task.png", vdm.ToolType.kTask, "");
            else if (type == null)
            {
                vdm.ToolType toolType = vdcommTool.getToolInfo(eth).getType();
                VDIException.checkAndThrow(visionDevice, eth);
                type = new ToolType(getName(), null, toolType, "");
            }
            // The type decides which runnable class is made for this reference.
            return type.createTool1(this, vdcommTask, vdcommTool);
        }
    }
}
