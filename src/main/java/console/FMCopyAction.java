package console;

import java.io.IOException;

import vdcomm.VisionDeviceManager;

/**
 * Copies files into a folder, between this computer and the device in either direction. An FMProgressDialog
 * runs it.
 */
public class FMCopyAction
{
    private final FMFile destination_;
    private final FMFiles files_;

    /**
     * @param destination the folder the files go to
     * @param files the files
     * @param vdManager the device (the files already know theirs)
     */
    public FMCopyAction(FMFile destination, FMFiles files, VisionDeviceManager vdManager)
    {
        destination_ = destination;
        files_ = files;
    }

    /** @return the files */
    public FMFiles getFiles()
    {
        return files_;
    }

    /**
     * Copies one file into the folder, replacing a file of the same name.
     * @param file one of the files
     */
    public void perform(FMFile file) throws IOException
    {
        // Copies in 64 KiB blocks.
        byte[] buffer = new byte[65536];
        file.openForReading();
        try
        {
            // The target is created only after the source opens, so an unreadable source leaves
            // the folder unchanged.
            FMFile target = destination_.createNewFile(file.getName());
            target.openForWriting();
            try
            {
                // Stops at -1, and also at a read of 0 bytes.
                for (int n; (n = file.read(buffer)) > 0;)
                {
                    target.write(buffer, n);
                }
            }
            finally
            {
                // The target is closed before the source, and each is closed even if a step
                // throws.
                target.close();
            }
        }
        finally
        {
            file.close();
        }
    }
}
