package console;

import java.io.IOException;

import vdcomm.VisionDeviceManager;

/**
 * Moves files into a folder: copies each, then deletes the original.
 */
public class FMMoveAction extends FMCopyAction
{
    /**
     * @param destination the folder the files go to
     * @param files the files
     * @param vdManager the device (the files already know theirs)
     */
    public FMMoveAction(FMFile destination, FMFiles files, VisionDeviceManager vdManager)
    {
        super(destination, files, vdManager);
    }

    /** Copies the file, then deletes the original. */
    public void perform(FMFile file) throws IOException
    {
        // The original is deleted only after the copy succeeded; a failed copy throws first and
        // leaves the original in place.
        super.perform(file);
        if (!file.delete())
        {
            throw new IOException(Localizer.getString("Delete_Error_Message") + " " + file.getFullName());
        }
    }
}
