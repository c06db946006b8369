package vdi;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * Error reported by the device, with the device's message.
 */
public class VDIException extends RuntimeException
{
    /**
     * The constructor is private, so instances are only made through checkAndThrow.
     */
    private VDIException(String message)
    {
        super(message);
    }

    /**
     * Throw when the holder holds an error.
     * @param reference element that made the device call
     * @param eth device result
     */
    public static void checkAndThrow(Runnable1.Reference reference, ErrorTypeHolder eth)
    {
        checkAndThrow(reference.getVisionDevice(), eth);
    }

    /**
     * Throw when the holder holds an error.
     * @param visionDevice device that was called
     * @param eth device result
     */
    public static void checkAndThrow(VisionDevice1 visionDevice, ErrorTypeHolder eth)
    {
        // A null result counts as an error, not as success.
        if (eth.value == null || eth.value.value() != ErrorType._kOk)
        {
            String message = null;
            // The device's message is used only when both the result and the device are present.
            if (eth.value != null && visionDevice != null)
                message = visionDevice.getVisionDeviceManager().getErrString(eth.value);
            if (message == null || message.length() == 0)
                message = "ErrorType " + (eth.value == null ? "?" : eth.value.value());
            throw new VDIException(message);
        }
    }
}
