package britenor;

import java.util.EventListener;

/**
 * Told when the user has finished editing an ROI's extents.
 */
public interface ExtentsEditedListener extends EventListener {
    /** Called after an ROI's extents were edited. */
    void extentsEdited(ExtentsEditedEvent event);
}
