package common;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JFrame;

/**
 * Creates the connections of the device connectors and starts them together.
 */
public class ConnectionManager
{
    private JFrame frame_;
    private final Locale locale_;
    private final String clientVersion_;
    /**
     * Connections wait here, not yet connecting, until start().
     */
    private final List<ConnectIP> queue_ = new ArrayList<ConnectIP>();

    /**
     * @param frame owner of the messages, may be null
     * @param l the locale
     * @param clientVersion the client's version, sent to the devices at logon
     */
    public ConnectionManager(JFrame frame, Locale l, String clientVersion)
    {
        frame_ = frame;
        locale_ = l;
        clientVersion_ = clientVersion;
    }

    /** @param f owner of the messages of the connections created from now on */
    public void setFrame(JFrame f)
    {
        frame_ = f;
    }

    /**
     * @return a new connection, queued until start()
     */
    public synchronized ConnectIP createConnection(String ip, String userID, String password)
    {
        // The frame in use at creation becomes the connection's message owner; a later setFrame
        // does not change it.
        ConnectIP c = new ConnectIP(frame_, ip, userID, password, locale_);
        c.setClientVersionString(clientVersion_);
        queue_.add(c);
        return c;
    }

    /** Starts every queued connection. */
    public synchronized void start()
    {
        // Each connection starts its own thread, so all of them connect at the same time and this
        // returns at once.
        for (ConnectIP c : queue_)
        {
            c.start();
        }
        // Cleared, so the next start() starts only connections created after this one.
        queue_.clear();
    }
}
