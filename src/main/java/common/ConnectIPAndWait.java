package common;

import java.util.Locale;

import javax.swing.JFrame;

/**
 * Connects to a vision device and returns when done.
 */
public class ConnectIPAndWait extends ConnectIPBase
{
    /**
     * @param parent owner of the messages
     * @param ip the device address, "ip" or "ip:port"
     * @param userID the user to log on
     * @param password the user's password
     * @param keepTryingUntilCanceled true to try again until the user cancels
     * @param l the locale
     * @param clientVersion the client's version, sent to the device at logon
     */
    public ConnectIPAndWait(JFrame parent, String ip, String userID, String password, boolean keepTryingUntilCanceled,
        Locale l, String clientVersion)
    {
        super(parent, ip, userID, password);
        setKeepTrying(keepTryingUntilCanceled);
        setClientVersion(clientVersion);
    }

    /** Connects; returns when connected or given up. */
    public void connect()
    {
        // Blocks the calling thread through every retry. The retry window is posted with
        // invokeLater, so it only appears when the caller is not the event dispatch thread.
        run();
    }
}
