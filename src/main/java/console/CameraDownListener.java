package console;

import java.util.EventListener;

/**
 * Is told when the camera stops delivering images.
 */
public interface CameraDownListener extends EventListener
{
    /**
     * @param event the acquisition whose camera failed
     */
    void cameraDown(CameraDownEvent event);
}
