package common;

import java.io.File;

/**
 * JpgFileFilter that shows no folders, so the chooser stays in its folder.
 */
public class LockedJpgFileFilter extends JpgFileFilter
{
    /** Creates the filter. */
    public LockedJpgFileFilter()
    {
    }

    public boolean accept(File f)
    {
        // Folders are refused before the extension test of JpgFileFilter runs.
        return !f.isDirectory() && super.accept(f);
    }
}
