package common;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The program-wide notification bus. Events are delivered synchronously, in the order the
 * listeners were added, until one vetoes.
 */
public class Notifier
{
    private static final Notifier instance_ = new Notifier();
    /**
     * Copy-on-write lets listeners add or remove listeners during delivery; the running loop keeps
     * the list as it was when delivery began.
     */
    private final CopyOnWriteArrayList<NotificationListener> listeners_ =
        new CopyOnWriteArrayList<NotificationListener>();

    private Notifier()
    {
    }

    /** @return the one instance */
    public static Notifier get()
    {
        return instance_;
    }

    /** @param l listener to add; added once only */
    public void addListener(NotificationListener l)
    {
        // Duplicates are found with equals, so adding the same listener twice still gives one
        // delivery.
        listeners_.addIfAbsent(l);
    }

    /** @param l listener to remove */
    public void removeListener(NotificationListener l)
    {
        listeners_.remove(l);
    }

    /** @param e event to deliver to every listener */
    public void fireNotification(NotificationEvent e)
    {
        // Runs on the caller's thread; the sender reads isVetoed after this returns.
        for (NotificationListener l : listeners_)
        {
            // Checked before each call, so the vetoing listener is the last one called.
            if (e.isVetoed())
            {
                break;
            }
            l.notification(e);
        }
    }

    /** Delivers a new event of the given type, source and data. */
    public void fireNotification(int type, Object source, Object data)
    {
        fireNotification(new NotificationEvent(type, source, data));
    }
}
