package britenor;

import java.util.EventListener;

/**
 * Told when the user clicks on the displayed image.
 */
public interface ImageClickedListener extends EventListener {
    /** Called for each click on the image. */
    void imageClicked(ImageClickedEvent event);
}
