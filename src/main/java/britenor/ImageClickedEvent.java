package britenor;

import java.awt.geom.Point2D;
import java.util.EventObject;

/**
 * Sent by the editor when the image is clicked; carries the point in image units.
 */
public class ImageClickedEvent extends EventObject {
    private final Point2D clickPoint_;

    /**
     * @param source the editor
     * @param clickPoint the clicked point in image units
     */
    public ImageClickedEvent(Object source, Point2D clickPoint) {
        super(source);
        // The point is kept as given, so changing it later changes what getClickPoint returns.
        clickPoint_ = clickPoint;
    }

    /** Returns the clicked point in image units. */
    public Point2D getClickPoint() {
        return clickPoint_;
    }
}
