package console;

import java.io.File;
import java.io.FileFilter;

/**
 * Chooses either the folders or the files of a folder listing.
 */
public class FMFileFilter implements FileFilter
{
    private final boolean directories_;

    /**
     * @param directories true to choose the folders, false for the files
     */
    public FMFileFilter(boolean directories)
    {
        directories_ = directories;
    }

    /** {@inheritDoc} */
    public boolean accept(File file)
    {
        // Wraps PC files so they are judged by the same rule as device files.
        return accept(new FMClientFile(file));
    }

    boolean accept(FMFile file)
    {
        // With directories false, everything that is not a folder counts as a file.
        return file.isDirectory() == directories_;
    }
}
