package britenor;

import java.util.EventObject;

/**
 * Sent by an ROI whose extents were edited.
 */
public class ExtentsEditedEvent extends EventObject {
    /** @param source the edited ROI */
    public ExtentsEditedEvent(Object source) {
        // The source is the edited ROI; listeners read it back with getSource.
        super(source);
    }
}
