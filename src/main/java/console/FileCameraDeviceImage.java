package console;

import common.ConsoleUtils;

import java.io.File;
import java.io.IOException;

/**
 * An image of the device's file camera, as listed by FileCameraDeviceModel.
 */
public class FileCameraDeviceImage
{
    /** The image's device path, e.g. "/cf/Images/part.png". */
    public String pathOnDevice;

    private final FileCameraDeviceModel model_;
    private File localImage_;

    FileCameraDeviceImage(FileCameraDeviceModel model, String path)
    {
        model_ = model;
        pathOnDevice = path;
    }

    /** @return a copy of the image on this computer */
    public File getLocalImage() throws IOException
    {
        // Copied from the device once; later calls return the same local file.
        if (localImage_ == null)
        {
            localImage_ = model_.copyToClient(pathOnDevice);
        }
        return localImage_;
    }

    /** Adds the image at the end of the file camera's images. */
    public void makeActive()
    {
        model_.activate(this);
    }

    /** Takes the image out of the file camera's images. */
    public void makeInactive()
    {
        model_.deactivate(this);
    }

    /** Deletes the image from the device. */
    public void removeImage() throws IOException
    {
        model_.remove(this);
    }

    /** @return the image name without extension */
    public String toString()
    {
        return ConsoleUtils.getNameWOExtension(pathOnDevice);
    }

    /** @return true for an image of the same device path */
    public boolean equals(Object o)
    {
        // Images are equal by device path alone, so a list can find and remove an image through
        // another instance of the same path.
        return o instanceof FileCameraDeviceImage && ((FileCameraDeviceImage) o).pathOnDevice.equals(pathOnDevice);
    }

    public int hashCode()
    {
        return pathOnDevice.hashCode();
    }
}
