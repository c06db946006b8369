package vdcomm;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.jacorb.orb.listener.TCPConnectionEvent;
import org.jacorb.orb.listener.TCPConnectionListener;
import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

/**
 * The client ORB (JacORB) with the POA that serves callbacks, the way to a device's manager, and the
 * communication status per device address ("ip:port"): 0 OK, 2 failed, any other value degraded.
 */
public final class Orb {

    /** The port devices serve their manager on, unless the system property {@value #PORT_PROPERTY} says another. */
    public static final int DEFAULT_PORT = 5200;
    /** The system property that overrides the device port (tests point it at the stand-in device). */
    public static final String PORT_PROPERTY = "vdcomm.port";

    /**
     * This is a concurrent map because statuses can be set and read from any thread. An address
     * with no entry counts as 0.
     */
    private static final Map<String, Integer> status_ = new ConcurrentHashMap<String, Integer>();
    private static ORB orb_;
    private static POA poa_;

    private Orb() {
    }

    /**
     * The ORB is created lazily, once; the method is synchronized so concurrent first calls share
     * one instance.
     */
    static synchronized ORB get() {
        if (orb_ == null) {
            Properties p = new Properties();
            p.setProperty("org.omg.CORBA.ORBClass", "org.jacorb.orb.ORB");
            p.setProperty("org.omg.CORBA.ORBSingletonClass", "org.jacorb.orb.ORBSingleton");
            p.setProperty("jacorb.log.default.verbosity", "1");
            // JacORB is told to report its TCP connections to ConnectionListener, which forwards
            // every closed connection.
            p.setProperty("jacorb.net.tcp_listener", ConnectionListener.class.getName());
            orb_ = ORB.init(new String[0], p);
        }
        return orb_;
    }

    static synchronized POA poa() {
        if (poa_ == null) {
            try {
                poa_ = POAHelper.narrow(get().resolve_initial_references("RootPOA"));
                // The POA manager must be activated, or requests to callback servants are held and
                // never served.
                poa_.the_POAManager().activate();
            } catch (org.omg.CORBA.UserException e) {
                // Without a root POA no callback can work, so the checked exception becomes an
                // unchecked one.
                throw new IllegalStateException(e);
            }
        }
        return poa_;
    }

    /** Activates a callback servant and returns its reference. */
    static org.omg.CORBA.Object activate(org.omg.PortableServer.Servant s) {
        try {
            return poa().servant_to_reference(s);
        } catch (org.omg.CORBA.UserException e) {
            throw new IllegalStateException(e);
        }
    }

    /** @return "ip:port" for an address given with or without its port */
    static String address(String ip) {
        return ip.indexOf(':') >= 0 ? ip : ip + ":" + Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT);
    }

    /** @return the IP part of an address */
    static String ip(String address) {
        // The last colon splits off the port, and an address with no colon is returned whole.
        int i = address.lastIndexOf(':');
        return i >= 0 ? address.substring(0, i) : address;
    }

    static vdm.IVisionDeviceManager resolve(String address) {
        // An unchecked narrow makes no remote type check, so this line alone does not contact the
        // device.
        return vdm.IVisionDeviceManagerHelper.unchecked_narrow(
                get().string_to_object("corbaloc:iiop:" + address + "/VisionDeviceManager"));
    }

    /** @return the device address "ip:port" of a device object, a session or an address string */
    public static String findIPAddressForObject(Object source) {
        if (source instanceof VdmObject) {
            return ((VdmObject) source).address_;
        }
        if (source instanceof UserSession) {
            return ((UserSession) source).getVdmAddress();
        }
        // Any other object, null included, maps to an empty string.
        return source instanceof String ? address((String) source) : "";
    }

    /** @return the communication status of an address (0 when nothing went wrong) */
    public static int getComStatus(String address) {
        Integer s = status_.get(address);
        return s == null ? 0 : s;
    }

    /** Sets the communication status of an address. */
    public static void setComStatus(String address, int status) {
        status_.put(address, status);
    }

    /** Tells the error handler of every connection that closes (JacORB calls it). */
    public static class ConnectionListener implements TCPConnectionListener {

        public boolean isListenerEnabled() {
            return true;
        }

        public void connectionOpened(TCPConnectionEvent e) {
        }

        public void connectionClosed(TCPConnectionEvent e) {
            ErrorFunnel.getInstance(null).getHandler().connectionClosed(e.getRemoteIP(), e.getRemotePort(),
                    e.getLocalIP(), e.getLocalPort());
        }
    }
}
