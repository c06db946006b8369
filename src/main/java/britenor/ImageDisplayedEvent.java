package britenor;

import java.util.EventObject;

import vdcomm.WTImage;

/**
 * Sent by the editor when it displays an image; carries that image.
 */
public class ImageDisplayedEvent extends EventObject {
    private final WTImage image_;

    /**
     * @param source the editor
     * @param image the displayed image
     */
    public ImageDisplayedEvent(Object source, WTImage image) {
        super(source);
        // The image is kept as given; getImage returns that same instance.
        image_ = image;
    }

    /** Returns the displayed image. */
    public WTImage getImage() {
        return image_;
    }
}
