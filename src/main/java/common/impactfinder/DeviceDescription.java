package common.impactfinder;

/**
 * A vision device chosen in the DeviceSelector: its name and address, and how to connect to it.
 */
public class DeviceDescription
{
    private final String name_;
    private final String ipAddrAndHttpPort_;
    private final boolean localEmulator_;
    private final boolean connectAtStartup_;
    /**
     * The only mutable field; null until setVdmAddress is called after connecting.
     */
    private String vdmAddress_;

    DeviceDescription(String name, String ipAddrAndHttpPort, boolean localEmulator, boolean connectAtStartup)
    {
        name_ = name;
        ipAddrAndHttpPort_ = ipAddrAndHttpPort;
        localEmulator_ = localEmulator;
        connectAtStartup_ = connectAtStartup;
    }

    /** @return the device's name */
    public String getName()
    {
        return name_;
    }

    /** @return the address, "ip" or "ip:port" */
    public String getIpAddrAndHttpPort()
    {
        return ipAddrAndHttpPort_;
    }

    /** @return the address of the connected device manager, set after connecting */
    public String getVdmAddress()
    {
        return vdmAddress_;
    }

    /** @param a the address of the connected device manager */
    public void setVdmAddress(String a)
    {
        vdmAddress_ = a;
    }

    /** @return true for the emulator on this machine */
    public boolean isLocalEmulator()
    {
        return localEmulator_;
    }

    /** @return true if the program connects to this device when it starts */
    public boolean isConnectAtStartup()
    {
        return connectAtStartup_;
    }

    public String toString()
    {
        // The address is shown only when it differs from the name, and never for the local
        // emulator.
        return localEmulator_ || name_.equals(ipAddrAndHttpPort_) ? name_ : name_ + " (" + ipAddrAndHttpPort_ + ")";
    }
}
