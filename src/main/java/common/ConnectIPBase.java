package common;

import java.awt.GraphicsEnvironment;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import vdcomm.LogonManager;
import vdcomm.UserSession;
import vdcomm.VisionDeviceManager;
import vdm.ErrorTypeHolder;

/**
 * A connection to a vision device: logs a user on at an address, and keeps the session, the
 * device manager and the user's access level. The attempt can be repeated until cancelled.
 */
public abstract class ConnectIPBase
{
    /**
     * Pause between two attempts when retrying.
     */
    private static final long RETRY_DELAY_MS = 2000;

    private final JFrame parent_;
    private final String ip_;
    private final String userID_;
    private final String password_;
    private String clientVersion_ = "";
    private boolean suppressDeviceNotFoundError_;
    private boolean keepTrying_;
    /**
     * Volatile because it is set on the event dispatch thread by the Cancel button and read by the
     * connecting thread.
     */
    private volatile boolean canceled_;
    private boolean errorAnnunciated_;
    private boolean connected_;
    private int accessLevel_;
    private UserSession userSession_;
    private JDialog retryDialog_;

    ConnectIPBase(JFrame parent, String ip, String userID, String password)
    {
        parent_ = parent;
        ip_ = ip;
        userID_ = userID;
        password_ = password;
    }

    void setClientVersion(String v)
    {
        clientVersion_ = v;
    }

    void setKeepTrying(boolean b)
    {
        keepTrying_ = b;
    }

    /** Shows no error when no device answers at the address. */
    public void suppressDeviceNotFoundError()
    {
        suppressDeviceNotFoundError_ = true;
    }

    /** @return true once a user is logged on */
    public boolean isConnected()
    {
        return connected_;
    }

    /** @return the device address */
    public String getIPAddress()
    {
        return ip_;
    }

    /** @return the user logged on */
    public String getUserID()
    {
        return userID_;
    }

    /** @return the user's password */
    public String getPassword()
    {
        return password_;
    }

    /** @return the user's access level, 0 (monitor) to 4 (administrator) */
    public int getAccessLevel()
    {
        return accessLevel_;
    }

    /** @return the session, or null if not connected */
    public UserSession getUserSession()
    {
        return userSession_;
    }

    /** @return the device manager, or null if not connected */
    public VisionDeviceManager getVisionDeviceManager()
    {
        return (userSession_ == null) ? null : userSession_.getVisionDeviceManager();
    }

    /** @return true if the user cancelled the attempts */
    public boolean wasCanceledOrAborted()
    {
        return canceled_;
    }

    /** @return true if an error was shown to the user */
    public boolean wasConnectErrorAnnunciated()
    {
        return errorAnnunciated_;
    }

    /** Tries to log on, again and again while asked to and not cancelled; reports a final failure. */
    void run()
    {
        String error;
        // Repeats only while the attempt fails, retrying is on and the user has not cancelled. A
        // success or a cancel ends the loop at once.
        while ((error = attempt()) != null && keepTrying_ && !canceled_)
        {
            showRetryDialog(true);
            try
            {
                Thread.sleep(RETRY_DELAY_MS);
            }
            catch (InterruptedException e)
            {
                // An interrupt counts as a cancel: it ends the loop and suppresses the error
                // message.
                canceled_ = true;
            }
        }
        // Hides the retry window both after a success and after giving up.
        showRetryDialog(false);
        // An empty error means no device answered. It is reported unless that report is
        // suppressed; after a cancel nothing is reported.
        if (error != null && !canceled_ && !(suppressDeviceNotFoundError_ && error.isEmpty()))
        {
            errorAnnunciated_ = true;
            // The device-not-found text is followed by the address.
            showMessage(error.isEmpty() ? Localizer.getString("Device_Not_Found_Message") + " " + ip_ : error,
                JOptionPane.ERROR_MESSAGE);
        }
    }

    /** @return null when logged on, "" when no device answered, else the reason of the refusal */
    private String attempt()
    {
        StringBuffer err = new StringBuffer();
        LogonManager lm = LogonManager.getLogonManager(ip_, err, false);
        if (lm == null)
        {
            // No logon manager for the address is treated as no device answering.
            return "";
        }
        ErrorTypeHolder eh = new ErrorTypeHolder();
        UserSession us = lm.logon(userID_, password_, clientVersion_, eh);
        if (us == null)
        {
            return Localizer.getString("Logon_Failed_Message") + " " + userID_ + " (" + eh.value + ")";
        }
        // The level and session are stored before connected_ is set, so isConnected is true only
        // once both are in place.
        accessLevel_ = us.getAccessLevel(new ErrorTypeHolder());
        userSession_ = us;
        connected_ = true;
        return null;
    }

    private void showMessage(String msg, int type)
    {
        // Without a display the message is only printed.
        if (GraphicsEnvironment.isHeadless())
        {
            System.err.println(msg);
            return;
        }
        // From a background thread, invokeAndWait makes run() wait until the user has closed the
        // message. If that fails or is interrupted, the message is printed instead.
        Runnable show = () -> JOptionPane.showMessageDialog(parent_, msg, Localizer.getString("Error_Title"), type);
        try
        {
            if (SwingUtilities.isEventDispatchThread())
            {
                show.run();
            }
            else
            {
                SwingUtilities.invokeAndWait(show);
            }
        }
        catch (Exception e)
        {
            System.err.println(msg);
        }
    }

    /** Shows or hides the window that lets the user cancel the repeated attempts. */
    private void showRetryDialog(boolean show)
    {
        if (GraphicsEnvironment.isHeadless())
        {
            return;
        }
        // The dialog field is only touched on the event dispatch thread. invokeLater keeps posting
        // order, so a hide posted after a show is handled after it.
        SwingUtilities.invokeLater(() -> {
            // Created once per series of retries, and never again once the user has cancelled.
            if (show && retryDialog_ == null && !canceled_)
            {
                String cancel = Localizer.getString("Cancel");
                JOptionPane pane = new JOptionPane(Localizer.getString("Retrying_Message") + " " + ip_,
                    JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new Object[] {cancel});
                retryDialog_ = pane.createDialog(parent_, Localizer.getString("Connecting_Title"));
                // Non-modal, so the event dispatch thread is not held while retries go on.
                retryDialog_.setModal(false);
                // Any change of the pane's value cancels: the Cancel button, or closing the
                // window, which sets the value to null.
                pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, e -> canceled_ = true);
                retryDialog_.setVisible(true);
            }
            else if (!show && retryDialog_ != null)
            {
                retryDialog_.dispose();
                retryDialog_ = null;
            }
        });
    }
}
