package vdi;

import framework.StringValue;
import framework.ValueType;

import vdm.DataType;

/**
 * Device address of a port, "Program.Task:Port" for a task port or "Program.Task.Tool:Port" for a
 * tool port; empty when there is none.
 */
public class VTPortAddress extends VTBase implements StringValue
{
    private String address_;

    /**
     * Create a port address.
     * @param address device address, or null or empty for none
     */
    public VTPortAddress(String address)
    {
        super(null, null, null);
        // Null is stored as the empty string, so the parsing methods never see null and isNull()
        // reports "no address" for both null and "".
        address_ = (address == null) ? "" : address;
    }

    private String getPart(int index)
    {
        // Only the first colon splits the address, so the port name is everything after it and may
        // itself contain colons.
        int colon = address_.indexOf(':');
        if (colon < 0)
            return null;
        // With a limit of 3, "P.T:Out" gives ["P", "T"], so index 2 is null for a task port, and
        // "P.T.A.B:Out" gives tool "A.B".
        String[] parts = address_.substring(0, colon).split("[.]", 3);
        return (index < parts.length) ? parts[index] : null;
    }

    /** @return the whole address */
    public synchronized String getPortAddress()
    {
        return address_;
    }

    /** @return the program name, null when there is no address */
    public synchronized String getVisionProgramName()
    {
        return getPart(0);
    }

    /** @return the task name, null when there is no address */
    public synchronized String getTaskName()
    {
        return getPart(1);
    }

    /** @return the tool name, null for a task port */
    public synchronized String getToolName()
    {
        return getPart(2);
    }

    /** @return the port name, null when there is no address */
    public synchronized String getPortName()
    {
        int colon = address_.indexOf(':');
        return (colon < 0) ? null : address_.substring(colon + 1);
    }

    @Override
    public boolean isNull()
    {
        // Only the length is tested: any non-empty text counts as an address, whether or not it
        // has a colon.
        return address_.length() == 0;
    }

    /** @return the whole address */
    public String get()
    {
        return getPortAddress();
    }

    /** @param value the new address */
    public synchronized void set(String value)
    {
        address_ = (value == null) ? "" : value;
    }

    /** @return the address format */
    public String getFormatString()
    {
        return "Program.Task[.Tool]:Port";
    }

    /**
     * Get the type of port addresses.
     * @return port address type
     */
    public static ValueType getType()
    {
        return new VDIValueType("Port_Address", DataType.kString);
    }

    @Override
    public String toString()
    {
        return get();
    }
}
