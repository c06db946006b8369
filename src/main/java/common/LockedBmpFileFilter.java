package common;

import java.io.File;

/**
 * BmpFileFilter that shows no folders, so the chooser stays in its folder.
 */
public class LockedBmpFileFilter extends BmpFileFilter
{
    /** Creates the filter. */
    public LockedBmpFileFilter()
    {
    }

    public boolean accept(File f)
    {
        // Folders are refused before the extension test of BmpFileFilter runs.
        return !f.isDirectory() && super.accept(f);
    }
}
