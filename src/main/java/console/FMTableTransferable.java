package console;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Files dragged out of an FMTable: as FMFiles within this program, and as a file list when they are all on this
 * computer.
 */
public class FMTableTransferable implements Transferable
{
    private static final DataFlavor LOCAL_FLAVOR = new DataFlavor(
        DataFlavor.javaJVMLocalObjectMimeType + ";class=console.FMFiles", "File manager files");

    private final FMFiles files_;

    /**
     * @param files the files dragged
     */
    public FMTableTransferable(FMFiles files)
    {
        files_ = files;
    }

    /** @return the flavor of files dragged within this program */
    public static DataFlavor getLocalTransferDataFlavor()
    {
        return LOCAL_FLAVOR;
    }

    private List<File> clientFiles()
    {
        List<File> list = new ArrayList<File>();
        for (FMFile f : files_)
        {
            // One file not on this computer means no file list at all, so other programs never get
            // part of a selection.
            if (!(f instanceof FMClientFile))
            {
                return null;
            }
            list.add(((FMClientFile) f).getFile());
        }
        return list;
    }

    /** {@inheritDoc} */
    public DataFlavor[] getTransferDataFlavors()
    {
        // The file list is offered only when every file is on this computer; drops within this
        // program always use the local flavor.
        return clientFiles() == null ? new DataFlavor[] {LOCAL_FLAVOR}
            : new DataFlavor[] {LOCAL_FLAVOR, DataFlavor.javaFileListFlavor};
    }

    /** {@inheritDoc} */
    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        return java.util.Arrays.asList(getTransferDataFlavors()).contains(flavor);
    }

    /** {@inheritDoc} */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
    {
        if (!isDataFlavorSupported(flavor))
        {
            throw new UnsupportedFlavorException(flavor);
        }
        return flavor.equals(LOCAL_FLAVOR) ? files_ : clientFiles();
    }
}
