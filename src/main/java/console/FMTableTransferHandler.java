package console;

import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Drags the selected files out of an FMTable; files moved away are taken out of the table.
 */
public class FMTableTransferHandler extends TransferHandler
{
    private final FMTable table_;

    /**
     * @param table the table the files are dragged from
     */
    public FMTableTransferHandler(FMTable table)
    {
        table_ = table;
    }

    /** {@inheritDoc} */
    public int getSourceActions(JComponent c)
    {
        return COPY_OR_MOVE;
    }

    /** {@inheritDoc} */
    protected Transferable createTransferable(JComponent c)
    {
        FMFiles files = new FMFiles();
        files.addAll(table_.getSelectedFiles());
        // Returning null when nothing is selected starts no drag.
        return files.isEmpty() ? null : new FMTableTransferable(files);
    }

    /** After a move, shows the folder's files again: those moved are gone, those that failed stay. */
    protected void exportDone(JComponent source, Transferable data, int action)
    {
        if (action == MOVE && data instanceof FMTableTransferable)
        {
            // Reloading the folder drops the moved files from the table and keeps those the move
            // failed on.
            table_.getTree().showSelectedFolder();
        }
    }
}
