package viewer3d;

import java.util.EventListener;

/**
 * Receives the notifications of a Viewer3D.
 */
public interface NotificationListener extends EventListener {
    /** Called for each notification. */
    void notification(NotificationEvent event);
}
