package common;

import java.io.File;

/**
 * PngFileFilter that shows no folders, so the chooser stays in its folder.
 */
public class LockedPngFileFilter extends PngFileFilter
{
    /** Creates the filter. */
    public LockedPngFileFilter()
    {
    }

    public boolean accept(File f)
    {
        // Folders are refused before the extension test of PngFileFilter runs.
        return !f.isDirectory() && super.accept(f);
    }
}
