package common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFrame;

/**
 * Connects to a vision device in the background; when done, tells its listeners with an
 * ActionEvent whose source is this connection.
 */
public class ConnectIP extends ConnectIPBase
{
    /**
     * Copy-on-write, so a listener can be added while the connecting thread is going through the
     * list.
     */
    private final List<ActionListener> listeners_ = new CopyOnWriteArrayList<ActionListener>();

    /**
     * @param parent owner of the messages
     * @param ip the device address, "ip" or "ip:port"
     * @param userID the user to log on
     * @param password the user's password
     * @param l the locale
     */
    public ConnectIP(JFrame parent, String ip, String userID, String password, Locale l)
    {
        super(parent, ip, userID, password);
    }

    /** @param v the client's version, sent to the device at logon */
    public void setClientVersionString(String v)
    {
        setClientVersion(v);
    }

    /** @param b true to try again until the user cancels */
    public void setKeepTryingUntilCanceled(boolean b)
    {
        setKeepTrying(b);
    }

    /** @param l told, on the connecting thread, when the attempt has ended */
    public void addActionListener(ActionListener l)
    {
        listeners_.add(l);
    }

    /** Starts connecting on a background thread. */
    public void start()
    {
        // Listeners are called on this background thread, not the event dispatch thread. The
        // command is "connected" or "failed".
        Thread t = new Thread(() -> {
            run();
            ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, isConnected() ? "connected" : "failed");
            for (ActionListener l : listeners_)
            {
                l.actionPerformed(e);
            }
        }, "ConnectIP " + getIPAddress());
        // A daemon thread, so an attempt still retrying does not keep the JVM from exiting.
        t.setDaemon(true);
        t.start();
    }
}
