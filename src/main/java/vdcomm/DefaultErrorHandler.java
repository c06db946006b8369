package vdcomm;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.TRANSIENT;

/**
 * Handles communication errors: marks the device address in Orb's status (COMM_FAILURE: 1, degraded, a restore
 * may follow; TRANSIENT on an address that was OK: 2, failed) and keeps the clients that a handler restores or
 * abandons.
 */
public class DefaultErrorHandler {

    /**
     * Copy-on-write means an iterator from getClients sees a fixed snapshot, unaffected by later
     * add or remove. Its remove is unsupported.
     */
    private final List<ErrorHandlerClient> clients_ = new CopyOnWriteArrayList<ErrorHandlerClient>();

    /** Handles a device that could not be reached. */
    public void handleError(Object source, TRANSIENT t, String msg) {
        String address = Orb.findIPAddressForObject(source);
        System.err.println(msg + " (" + address + "): " + t);
        // Only an address at status 0 changes. A status of 1 or 2 stays, so the first error
        // decides until the status is set back.
        if (Orb.getComStatus(address) == 0) {
            Orb.setComStatus(address, 2);
        }
    }

    /** Handles a connection that failed during a call. */
    public void handleError(Object source, COMM_FAILURE cf, String msg) {
        String address = Orb.findIPAddressForObject(source);
        System.err.println(msg + " (" + address + "): " + cf);
        if (Orb.getComStatus(address) == 0) {
            Orb.setComStatus(address, 1);
        }
    }

    /** Called when a connection to a device closes; does nothing here. */
    public void connectionClosed(String remoteIPAddress, int remotePort, String localIPAddress, int localPort) {
    }

    /** Adds a client. */
    public void addClient(ErrorHandlerClient c) {
        // A client is kept only once, so a single removeClient takes it out.
        if (!clients_.contains(c)) {
            clients_.add(c);
        }
    }

    /** Removes a client. */
    public void removeClient(ErrorHandlerClient c) {
        clients_.remove(c);
    }

    /** @return the clients */
    public Iterator<ErrorHandlerClient> getClients() {
        return clients_.iterator();
    }
}
