package console;

import java.util.EventObject;

/**
 * Tells that the camera failed to deliver an image.
 */
public class CameraDownEvent extends EventObject
{
    /**
     * @param source the image acquisition whose camera failed
     */
    public CameraDownEvent(Object source)
    {
        // EventObject rejects a null source with IllegalArgumentException.
        super(source);
    }
}
