package britenor;

import java.util.Vector;

/**
 * Delivers NotificationEvents to the NotificationListeners registered with it.
 */
public class Notifier implements java.io.Serializable {
    /**
     * Delivery follows registration order, since fire() copies this Vector in its current order.
     */
    private final Vector listeners_ = new Vector();

    /** Creates a notifier with no listeners. */
    public Notifier() {
    }

    /** Registers a listener; a listener already registered is not added twice. */
    public synchronized void addListener(NotificationListener listener) {
        // A null listener is ignored. Duplicates are detected with equals, so two equal listeners
        // are registered only once.
        if (listener != null && !listeners_.contains(listener)) {
            listeners_.addElement(listener);
        }
    }

    /** Unregisters a listener. */
    public synchronized void removeListener(NotificationListener listener) {
        // Removing a listener that is not registered changes nothing.
        listeners_.removeElement(listener);
    }

    /** Sends an event of the given type from src to every listener. */
    public void fireNotification(int type, Object src) {
        fire(new NotificationEvent(type, src));
    }

    /** Sends an event of the given type from src, carrying data, to every listener. */
    public void fireNotification(int type, Object src, Object data) {
        fire(new NotificationEvent(type, src, data));
    }

    /** Sends an event of the given type from src, carrying data and extra data, to every listener. */
    public void fireNotification(int type, Object src, Object data, Object extraData) {
        fire(new NotificationEvent(type, src, data, extraData));
    }

    private void fire(NotificationEvent event) {
        // A snapshot: listeners may add or remove themselves while the event is delivered.
        Object[] listeners;
        // The lock is held only while copying, so listeners run without it and slow listeners
        // never block add or remove calls from other threads.
        synchronized (this) {
            listeners = listeners_.toArray();
        }
        for (int i = 0; i < listeners.length; i++) {
            ((NotificationListener) listeners[i]).notification(event);
        }
    }
}
