/*
 * Represents one path on the device and reaches it only through the device's FileManager,
 * reporting results through error holders and ErrorChecker. Stats are fetched on first use and
 * cached, and the folder test is made once and cached too. Contents never stream directly from the
 * device: openForReading downloads a temporary local copy that read() then serves, while
 * openForWriting creates an empty local copy that write() fills and close() uploads. Callers must
 * open, then read or write, then close, which also deletes the copy.
 */
package console;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;

import vdcomm.ErrorChecker;
import vdcomm.FileManager;
import vdcomm.FileStats;
import vdcomm.VisionDeviceManager;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * A file or folder on the device, such as "/cf/VisionPrograms/x.vp", handled through the device's file manager.
 * Reading and writing go through a copy on this computer.
 */
public class FMImpactFile implements FMFile
{
    private String path_;
    private final VisionDeviceManager vdManager_;
    private final FileManager fileManager_;
    private FileStats stats_;
    private Boolean directory_;
    private File localCopy_;
    private InputStream in_;
    private OutputStream out_;

    /**
     * @param path the absolute device path, e.g. "/cf/Images"
     * @param vdManager the device
     */
    public FMImpactFile(String path, VisionDeviceManager vdManager)
    {
        this(path, vdManager, vdManager.getFileManager(new ErrorTypeHolder()));
    }

    /**
     * Children and parents are built through this constructor so they share the same FileManager
     * instead of asking the device again.
     */
    private FMImpactFile(String path, VisionDeviceManager vdManager, FileManager fileManager)
    {
        path_ = path;
        vdManager_ = vdManager;
        fileManager_ = fileManager;
    }

    /** @return the absolute device path */
    public String getAbsolutePath()
    {
        return path_;
    }

    /**
     * A null result is not cached, so each later call asks the device again until stats arrive;
     * length and lastModified then fall back to 0.
     */
    private FileStats stats()
    {
        if (stats_ == null)
        {
            stats_ = fileManager_.getStats(path_, new ErrorTypeHolder());
        }
        return stats_;
    }

    private String child(String name)
    {
        return path_ + "/" + name;
    }

    /** {@inheritDoc} */
    public boolean isFile()
    {
        return !isDirectory();
    }

    /** {@inheritDoc} */
    public boolean isDirectory()
    {
        // A path counts as a folder exactly when reading it as one succeeds; the answer is kept
        // for the object's lifetime.
        if (directory_ == null)
        {
            ErrorTypeHolder eh = new ErrorTypeHolder();
            fileManager_.readDir(path_, eh);
            directory_ = ErrorChecker.isOK(eh);
        }
        return directory_;
    }

    /** {@inheritDoc} */
    public long length()
    {
        return stats() == null ? 0 : stats().getSize();
    }

    /** {@inheritDoc} */
    public Date lastModified()
    {
        return new Date(stats() == null ? 0 : stats().getLastModified());
    }

    /** The device keeps its own times: @return false */
    public boolean setLastModified(long time)
    {
        return false;
    }

    /** {@inheritDoc} */
    public FMFile createNewFile(String filename) throws IOException
    {
        // An empty temporary file is uploaded to create the child; the finally deletes it whether
        // or not check throws.
        File empty = File.createTempFile("fm_", null);
        try
        {
            check(fileManager_.copyFileFromClient(empty.getPath(), child(filename)), filename);
        }
        finally
        {
            empty.delete();
        }
        return new FMImpactFile(child(filename), vdManager_, fileManager_);
    }

    /** {@inheritDoc} */
    public boolean rename(String filename)
    {
        // Only the last segment changes, e.g. "/cf/Images/a.png" renamed to "b.png" gives
        // "/cf/Images/b.png"; path_ moves only when the device reports success.
        String path = path_.substring(0, path_.lastIndexOf('/') + 1) + filename;
        boolean renamed = ErrorChecker.notError(fileManager_.rename(path_, path));
        if (renamed)
        {
            path_ = path;
        }
        return renamed;
    }

    /** {@inheritDoc} */
    public boolean delete()
    {
        return ErrorChecker.notError(fileManager_.remove(path_));
    }

    /** {@inheritDoc} */
    public String getName()
    {
        // "/cf/Images" gives "Images"; a path without a slash is returned whole.
        return path_.substring(path_.lastIndexOf('/') + 1);
    }

    /** {@inheritDoc} */
    public String getFullName()
    {
        return path_;
    }

    /** @return the name */
    public String toString()
    {
        return getName();
    }

    /** {@inheritDoc} */
    public FMFile getParentFMFile()
    {
        // A slash at index 0 or none gives null, so "/cf" has no parent, while "/cf/Images" gives
        // "/cf".
        int slash = path_.lastIndexOf('/');
        return slash <= 0 ? null : new FMImpactFile(path_.substring(0, slash), vdManager_, fileManager_);
    }

    /** {@inheritDoc} */
    public FMFile[] listFMFiles(FMFileFilter filter)
    {
        ErrorTypeHolder eh = new ErrorTypeHolder();
        String[] names = fileManager_.readDir(path_, eh);
        // A failed or empty listing yields null rather than an empty array; a null filter accepts
        // every child.
        if (!ErrorChecker.isOK(eh) || names == null)
        {
            return null;
        }
        ArrayList<FMFile> files = new ArrayList<FMFile>();
        for (String name : names)
        {
            FMImpactFile file = new FMImpactFile(child(name), vdManager_, fileManager_);
            if (filter == null || filter.accept(file))
            {
                files.add(file);
            }
        }
        return files.toArray(new FMFile[files.size()]);
    }

    /** Copies the file to this computer and opens the copy. */
    public void openForReading() throws IOException
    {
        localCopy_ = File.createTempFile("fm_", null);
        // The whole file is downloaded before the first read, so a failed copy throws here and in_
        // stays unset.
        check(fileManager_.copyFileToClient(path_, localCopy_.getPath()), path_);
        in_ = new FileInputStream(localCopy_);
    }

    /** Opens a copy on this computer that close() sends to the device. */
    public void openForWriting() throws IOException
    {
        localCopy_ = File.createTempFile("fm_", null);
        out_ = new FileOutputStream(localCopy_);
    }

    /** {@inheritDoc} */
    public int read(byte[] b) throws IOException
    {
        return in_.read(b);
    }

    /** {@inheritDoc} */
    public void write(byte[] b, int length) throws IOException
    {
        out_.write(b, 0, length);
    }

    /** Closes the copy; a written copy is sent to the device first. */
    public void close() throws IOException
    {
        try
        {
            if (in_ != null)
            {
                in_.close();
            }
            if (out_ != null)
            {
                out_.close();
                // Uploading after out_ is closed sends the flushed bytes; clearing stats_ makes
                // length and lastModified fetch the new values.
                check(fileManager_.copyFileFromClient(localCopy_.getPath(), path_), path_);
                stats_ = null;
            }
        }
        finally
        {
            // These resets run even when the upload throws, so the object can be opened again and
            // no local copy is left behind.
            in_ = null;
            out_ = null;
            if (localCopy_ != null)
            {
                localCopy_.delete();
                localCopy_ = null;
            }
        }
    }

    /**
     * Turns a device error result into an IOException whose message is the localized copy error
     * followed by the name.
     */
    private static void check(ErrorType result, String name) throws IOException
    {
        if (!ErrorChecker.notError(result))
        {
            throw new IOException(Localizer.getString("Copy_Error_Message") + " " + name);
        }
    }
}
