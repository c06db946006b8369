package viewer3d;

import java.util.Vector;

/**
 * Delivers a Viewer3D's notifications to its listeners.
 */
public class Notifier {
    private final Vector listeners_ = new Vector();

    /** Creates a notifier with no listeners. */
    public Notifier() {
    }

    /** Registers a listener once. */
    public synchronized void addListener(NotificationListener listener) {
        // Null and already registered listeners are skipped, so each listener gets one call per
        // event.
        if (listener != null && !listeners_.contains(listener)) {
            listeners_.addElement(listener);
        }
    }

    /** Unregisters a listener. */
    public synchronized void removeListener(NotificationListener listener) {
        listeners_.removeElement(listener);
    }

    /** Sends an event of the given type from src to every listener. */
    public void fireNotification(int type, Object src) {
        Object[] listeners;
        // Listeners are copied under the lock and called outside it, so a listener may add or
        // remove listeners while an event is being delivered.
        synchronized (this) {
            listeners = listeners_.toArray();
        }
        // One event object is shared by every listener of this delivery.
        NotificationEvent event = new NotificationEvent(type, src);
        for (int i = 0; i < listeners.length; i++) {
            ((NotificationListener) listeners[i]).notification(event);
        }
    }
}
