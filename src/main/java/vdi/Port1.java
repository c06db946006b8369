package vdi;

import framework.Element;
import framework.ElementReference;
import framework.NotEnabledException;
import framework.NotGettableException;
import framework.NotSettableException;
import framework.Property;
import framework.PropertyReference;
import framework.ValueType;

import java.lang.reflect.Array;
import java.util.Arrays;

import vdcomm.BatchCommand;
import vdcomm.PortDescription;
import vdcomm.Tool;
import vdcomm.WTBase;
import vdcomm.WTBoolean;
import vdcomm.WTColorImageList;
import vdcomm.WTDateAndTime;
import vdcomm.WTImage;
import vdcomm.WTImageList;
import vdcomm.WTInteger;
import vdcomm.WTList;
import vdcomm.WTOrigin;
import vdcomm.WTPoint;
import vdcomm.WTPointList;
import vdcomm.WTReal;
import vdcomm.WTString;

import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * Input or output port of a task or tool, shown as a property. Values are read from and written
 * to the device on each call.
 */
public class Port1 extends VDIAbstractProperty
{
    /**
     * Name key of the data tool type made for each patch in setPatchSource.
     */
    private static final String PATCH_TOOL_NAME = "Patch";
    private Port1.Reference portRef_;
    private boolean isExpanded_;
    private boolean isSubPortsExpanded_;
    /**
     * Counts only writes the device accepted; a refused or unparsable write leaves it unchanged.
     */
    private long writeCount_;

    Port1(Port1.Reference portRef)
    {
        // Type is passed as null because getType reads it from the device description on each
        // call; the runnable is both parent and owner.
        super(portRef.portName_, portRef.runnableRef_, portRef.runnableRef_, null, true, true);
        portRef_ = portRef;
    }

    @Override
    public Port1.Reference getReference()
    {
        return portRef_;
    }

    @Override
    public String getName()
    {
        return portRef_.portName_;
    }

    @Override
    public String getLocalizedName()
    {
        Runnable1 runnable = getRunnable();
        if (runnable instanceof Tool1 && ((Tool1) runnable).isPortNameLocalizable(getName()))
            return ((Tool1) runnable).localizePortName(getName());
        return getName();
    }

    @Override
    public ValueType getType()
    {
        return VDIValueType.getTypeFor(portRef_.description_.getType());
    }

    @Override
    public boolean isGettable()
    {
        return portRef_.description_.isReadable();
    }

    @Override
    public boolean isSettable()
    {
        // A writeable port is still refused when its runnable was made read only.
        return portRef_.description_.isWriteable() && !getRunnable().isReadOnly();
    }

    /** @return the runnable that has the port */
    public Runnable1 getRunnable()
    {
        return portRef_.runnableRef_.getRunnable();
    }

    /** @return whether the port is an input */
    public boolean isInput()
    {
        // Writeable ports count as inputs; ports that can only be read are outputs.
        return portRef_.description_.isWriteable();
    }

    /** @return the port's device address, "Program.Task[.Tool]:Port" */
    public String getVdcommAddress()
    {
        // For a runnable named "Prog.Task1.Blob" and a port "Count" this gives
        // "Prog.Task1.Blob:Count".
        return getRunnable().getVdcommRunFullToolName() + ":" + getName();
    }

    /** @return the port's device address as a value */
    public VTPortAddress getVTPortAddress()
    {
        return new VTPortAddress(getVdcommAddress());
    }

    /**
     * Read the value from the device.
     * @return the value
     * @throws NotGettableException when the port cannot be read
     */
    public VTBase getValue() throws NotGettableException
    {
        if (!isGettable())
            throw new NotGettableException();
        Runnable1 runnable = getRunnable();
        String address = getVdcommAddress();
        DataType dataType = portRef_.description_.getType();
        BatchCommand command = new BatchCommand();
        command.addGetDataCommand(address, dataType);
        ErrorTypeHolder eth = new ErrorTypeHolder();
        eth.value = runnable.getVisionDevice().getTaskManager().executeCommands(command);
        // Asks for exactly one value of the port's declared type.
        WTBase value = BatchCommand.getData(command.getReturnList(), address, dataType, 1, eth);
        // A port that holds no value yet (an image not yet taken) gives a null value.
        if (eth.value != ErrorType.kNullDataRef)
            VDIException.checkAndThrow(portRef_.runnableRef_, eth);
        // After a kNullDataRef the value is null and still goes on to createValue, which wraps it
        // as it is.
        return createValue(getName(), value, dataType, portRef_);
    }

    /**
     * Make the value element for a device value.
     * @param name value's name
     * @param value device value
     * @param dataType value's data type
     * @param parent parent reference
     * @return the value element
     */
    static VTBase createValue(String name, WTBase value, DataType dataType, ElementReference parent)
    {
        // Image and point types are chosen by declared type, so a null value still gets the right
        // wrapper, since casting null never fails. All other types go by the runtime class of the
        // value.
        switch (dataType.value())
        {
        case DataType._kImage:
            return new VTImage(name, (WTImage) value, parent);
        case DataType._kColorImage:
            return new VTColorImage((WTImage) value);
        case DataType._kImageList:
            return new VTImageList(name, (WTImageList) value, parent);
        case DataType._kColorImageList:
            return new VTColorImageList(name, (WTColorImageList) value, parent);
        case DataType._kPoint:
            return new VTPoint(name, (WTPoint) value, parent);
        case DataType._kPointList:
            return new VTPointList(name, (WTPointList) value, parent);
        default:
            break;
        }
        if (value instanceof WTInteger)
            return new VTInteger(name, (WTInteger) value, parent);
        if (value instanceof WTOrigin)
            return new VTOrigin(name, (WTOrigin) value, parent);
        if (value instanceof WTDateAndTime)
            return new VTDateAndTime(name, (WTDateAndTime) value, parent);
        if (value instanceof WTString)
            return new VTString(((WTString) value).getStr());
        if (value instanceof WTBoolean)
            return new VTBoolean(((WTBoolean) value).getVal());
        // Reals are shown as text, and setValue parses them back through parseValue; 2.5 shows as
        // "2.5".
        if (value instanceof WTReal)
            return new VTString(Double.toString(((WTReal) value).getVal()));
        if (value instanceof WTList)
        {
            Object list = ((WTList) value).getList();
            StringBuilder text = new StringBuilder();
            // Arrays of any element type, primitive or not, are joined with ", "; an int array {1,
            // 2, 3} shows as "1, 2, 3", which parseValue reads back.
            for (int i = 0; i < Array.getLength(list); i++)
                text.append(i > 0 ? ", " : "").append(Array.get(list, i));
            return new VTString(text.toString());
        }
        // Null and any type not matched above end up as text; a null value gives a VTString that
        // holds null.
        return new VTString((value == null) ? null : value.toString());
    }

    /**
     * Read a decimal or a list, shown as text, back into the device value of a port's type.
     * @param dataType port's data type
     * @param text the value as text, list items separated by commas
     * @return the device value
     * @throws NumberFormatException for text that is not a number where one is needed
     */
    static WTBase parseValue(DataType dataType, String text)
    {
        // Splits on commas and drops the blanks around them, so " 1 , 2,3 " gives "1", "2" and
        // "3". Blank text gives no items, so a list type gets an empty list, not one empty item. A
        // trailing comma adds no item, but "1,,2" yields an empty middle item that a number parse
        // rejects.
        String[] items = text.trim().isEmpty() ? new String[0] : text.trim().split("\\s*,\\s*");
        switch (dataType.value())
        {
        case DataType._kReal:
            // Reals parse the whole trimmed text, not the items, so "1,2" throws
            // NumberFormatException.
            return new WTReal(Double.parseDouble(text.trim()));
        case DataType._kIntegerList:
            return new WTList(Arrays.stream(items).mapToInt(Integer::parseInt).toArray());
        case DataType._kRealList:
            return new WTList(Arrays.stream(items).mapToDouble(Double::parseDouble).toArray());
        case DataType._kBooleanList:
            boolean[] flags = new boolean[items.length];
            for (int i = 0; i < items.length; i++)
                flags[i] = Boolean.parseBoolean(items[i]);
            return new WTList(flags);
        case DataType._kStringList:
            return new WTList(items);
        default:
            // Other types keep the text as given, without trimming.
            return new WTString(text);
        }
    }

    /**
     * Write a value to the device.
     * @param value the value, a VTBase of the port's type
     * @throws NotSettableException when the port cannot be written
     */
    public void setValue(Element value) throws ClassCastException, NotSettableException
    {
        if (!isSettable())
            throw new NotSettableException();
        DataType dataType = portRef_.description_.getType();
        // A value that is not a VTBase throws ClassCastException here, before any device call.
        WTBase wtValue = ((VTBase) value).getAsWTBase();
        try
        {
            // Only text is parsed; a value already of a device type goes to the device unchanged.
            if (wtValue instanceof WTString)
                wtValue = parseValue(dataType, ((WTString) wtValue).getStr());
        }
        catch (NumberFormatException e)
        {
            // The localized message quotes the value as entered; the NumberFormatException itself
            // is not kept as the cause.
            throw new IllegalArgumentException(Localizer.getString("Invalid_value") + ": \"" + value + "\"");
        }
        ErrorTypeHolder eth = new ErrorTypeHolder();
        eth.value = getRunnable().getVdcommTool().setData(getName(), dataType, wtValue);
        VDIException.checkAndThrow(portRef_.runnableRef_, eth);
        writeCount_++;
    }

    /** @return the number of writes made through this port */
    public long getWriteCount()
    {
        return writeCount_;
    }

    /** @return whether the list value is shown expanded */
    public boolean isExpanded()
    {
        return isExpanded_;
    }

    /** @param expanded whether the list value is shown expanded */
    public void setExpanded(boolean expanded)
    {
        isExpanded_ = expanded;
    }

    /** @return whether the sub-ports are shown expanded */
    public boolean isSubPortsExpanded()
    {
        return isSubPortsExpanded_;
    }

    /** @param expanded whether the sub-ports are shown expanded */
    public void setSubPortsExpanded(boolean expanded)
    {
        isSubPortsExpanded_ = expanded;
    }

    /** @return whether the port can be renamed */
    public boolean isNameSettable()
    {
        return getRunnable().isPortNameSettable(getName());
    }

    /** @return whether the name is shown localized */
    public boolean isNameLocalizable()
    {
        Runnable1 runnable = getRunnable();
        return runnable instanceof Tool1 && ((Tool1) runnable).isPortNameLocalizable(getName());
    }

    /**
     * Rename the port.
     * @param name new name
     * @throws NotSettableException when the port cannot be renamed
     */
    public void setName(String name) throws NotSettableException
    {
        if (!isNameSettable())
            throw new NotSettableException();
        getRunnable().setPortName(getName(), name);
    }

    /** @return whether the port is promoted to its task */
    public boolean isPromoted()
    {
        return getRunnable().isPortPromoted(getName());
    }

    /**
     * Demote the promoted port.
     * @throws NotEnabledException when the port is not promoted
     */
    public void demote() throws NotEnabledException
    {
        getRunnable().demotePort(getName());
    }

    /** @return false: the type is the device's */
    public boolean isTypeSettable()
    {
        return false;
    }

    /**
     * Set the port's type.
     * @param type new type
     * @throws NotSettableException always: the type is the device's
     */
    public void setType(VDIValueType type) throws NotSettableException
    {
        throw new NotSettableException();
    }

    /** @return whether the port is patched */
    public boolean isPatched()
    {
        // Reads every patch of the task from the device on each call.
        return getRunnable().getPatch(getName()) != null;
    }

    /** @return false: patches are made on the device */
    public boolean isPatchSettable()
    {
        return false;
    }

    /** @return the source address of the port's patch, empty when the source is not known */
    public VTPortAddress getPatchSource()
    {
        return new VTPortAddress(null);
    }

    /**
     * Patch the port from a source port, through a data tool that runs just before the port's tool and passes the
     * source's value on ("Source" names the source port); the port's earlier patches are removed first.
     * @param source source port, null to only remove the port's patches
     */
    public void setPatchSource(Port1.Reference source) throws NotSettableException
    {
        Runnable1 runnable = getRunnable();
        Task1 task = portRef_.runnableRef_.getTask();
        VisionDevice1 device = runnable.getVisionDevice();
        // A null tool name marks a task port; the removal then names only the task, and the
        // destination gets an empty tool part.
        String toolName = (runnable == task) ? null : runnable.getName();
        // Old patches go first, so after this call the port has at most one patch from here. With
        // a null source only the removal and the refresh follow.
        device.removeAllPortPatches(task.getVisionProgram().getName(), task.getName(), toolName, getName());
        if (source != null)
        {
            ToolType patchType = new ToolType(PATCH_TOOL_NAME, null, vdm.ToolType.kDataTool, null);
            // The name is made unique within the task before the tool is created with it.
            String name = patchType.generateUniqueToolName(device, task.getVdcommTask());
            Tool patchTool = patchType.createNewToolImpl(device, task.getVdcommTask(), name);
            ErrorTypeHolder eth = new ErrorTypeHolder();
            // Each device step is checked at once, so a failure throws before any later step runs.
            eth.value = patchTool.setSetting("Source", source.getPort().getVdcommAddress());
            VDIException.checkAndThrow(portRef_.runnableRef_, eth);
            eth.value = patchTool.addToList("Destinations",
                    "value:" + (toolName == null ? "" : toolName) + ":" + getName());
            VDIException.checkAndThrow(portRef_.runnableRef_, eth);
            Element parent = portRef_.runnableRef_.getParent().getElement();
            // A tool inside a parent that holds child tools gets the patch tool inserted just
            // before it, so the copy runs first. A task port, or a tool whose parent is not
            // ChildToolMutable, gets the patch tool appended to the task's run list.
            if (toolName != null && parent instanceof ChildToolMutable)
                eth.value = ((ChildToolMutable) parent).getVdcommRunTool().insertToolBefore(toolName, name);
            else
                eth.value = task.getVdcommRunTool().appendTool(name);
            VDIException.checkAndThrow(portRef_.runnableRef_, eth);
        }
        // Runs after a removal alone too, so the task's view matches the device in both cases.
        task.refresh(true);
    }

    /**
     * Reference to a port of a runnable; the runnable keeps one per port name.
     */
    public static class Reference implements PropertyReference
    {
        /**
         * runnableRef_ never changes. portName_ and description_ are set by Runnable1.refreshPorts
         * on each refresh, and a rename changes portName_ in place.
         */
        Runnable1.Reference runnableRef_;
        String portName_;
        PortDescription description_;
        private Port1 port_;

        Reference(Runnable1.Reference runnableRef)
        {
            runnableRef_ = runnableRef;
        }

        /**
         * Get the reference for a port's device address.
         * @param visionDevice device
         * @param vdcommAddress "Program.Task[.Tool]:Port", or null
         * @return the reference, null for a null address or a port that is not found
         */
        public static Port1.Reference getReferenceForVdcommAddress(VisionDevice1 visionDevice, String vdcommAddress)
        {
            if (vdcommAddress == null)
                return null;
            VTPortAddress address = new VTPortAddress(vdcommAddress);
            // The task is found by its "Program.Task" name; a named tool is then looked up within
            // that task.
            Task1 task = Task1.Reference.getTaskReferenceFor(visionDevice,
                    address.getVisionProgramName() + "." + address.getTaskName()).getTask();
            Element runnable = task;
            if (address.getToolName() != null)
                runnable = task.getTool1ByName(address.getToolName());
            // A missing tool gives an index of -1 and so a null result rather than a throw.
            int index = (runnable == null) ? -1 : runnable.indexOfProperty(address.getPortName());
            return (index < 0) ? null : (Port1.Reference) runnable.getProperty(index);
        }

        /** @return the port, made on first use */
        public synchronized Port1 getPort()
        {
            // Made on first use under this reference's lock, so there is only one Port1 per
            // reference.
            if (port_ == null)
                port_ = new Port1(this);
            return port_;
        }

        /** @return the port */
        public Property getProperty()
        {
            return getPort();
        }

        /** @return the port */
        public Element getElement()
        {
            return getPort();
        }

        /** @return the runnable's reference */
        public ElementReference getParent()
        {
            return runnableRef_;
        }

        /** @return the runnable's reference */
        public ElementReference getOwner()
        {
            return runnableRef_;
        }
    }
}
