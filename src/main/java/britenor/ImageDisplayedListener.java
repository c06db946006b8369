package britenor;

import java.util.EventListener;

/**
 * Told when the editor displays a new image.
 */
public interface ImageDisplayedListener extends EventListener {
    /** Called after an image is displayed. */
    void imageDisplayed(ImageDisplayedEvent event);
}
