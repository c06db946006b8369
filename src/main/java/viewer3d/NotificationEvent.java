package viewer3d;

import java.util.EventObject;

/**
 * Notification sent by a Viewer3D to its listeners; type 0 asks the host to float the viewer.
 */
public class NotificationEvent extends EventObject {
    /**
     * Any int is stored as given. Only type 0 has a stated meaning, asking the host to float the
     * viewer.
     */
    private final int type_;

    /** @param type the event type */
    public NotificationEvent(int type, Object source) {
        super(source);
        type_ = type;
    }

    /** Returns the event type. */
    public int getType() {
        return type_;
    }
}
