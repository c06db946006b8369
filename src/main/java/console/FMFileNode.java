package console;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A folder in the file manager tree. Its sub-folders are read when first asked for.
 */
public class FMFileNode extends DefaultMutableTreeNode
{
    private final FMFile file_;
    private final int directory_;
    private boolean loaded_;

    /**
     * @param file the folder
     * @param directory the kind of folder, one of the FMTable directory constants
     */
    public FMFileNode(FMFile file, int directory)
    {
        super(file);
        file_ = file;
        directory_ = directory;
    }

    /** @return the folder */
    public FMFile getFile()
    {
        return file_;
    }

    /** @return the kind of folder, one of the FMTable directory constants */
    public int getDirectory()
    {
        return directory_;
    }

    /** @return the files (not folders) in the folder, or null when it cannot be read */
    public FMFile[] getFiles()
    {
        return file_.listFMFiles(new FMFileFilter(false));
    }

    /** Reads the sub-folders on first use. */
    public int getChildCount()
    {
        // A node without a folder never has children.
        if (!loaded_ && file_ != null)
        {
            // Set before listing, because add() calls getChildCount again; a listing that returns
            // null is not retried.
            loaded_ = true;
            FMFile[] folders = file_.listFMFiles(new FMFileFilter(true));
            for (int i = 0; folders != null && i < folders.length; i++)
            {
                add(new FMFileNode(folders[i], FMTree.directoryOf(folders[i], directory_)));
            }
        }
        return super.getChildCount();
    }
}
