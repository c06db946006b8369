package console;

import common.ConsoleUtils;
import common.OEMResources;

import java.awt.Frame;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.Arrays;

import javax.swing.DropMode;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import vdcomm.VisionDeviceManager;

/**
 * The folders of the file manager: a folder on this computer and the device's folders under /cf. The selected
 * folder's files are shown in the FMTable; files dragged from the table onto a folder are copied (or moved) there.
 */
public class FMTree extends JTree
{
    private static final String[] WEB_EXTENSIONS =
        {"htm", "html", "js", "css", "xml", "txt", "png", "gif", "jpg", "jpeg", "bmp", "ico"};

    private final FMTable table_;
    private final VisionDeviceManager device_;

    /**
     * @param table the table that shows the files of the selected folder
     * @param device the device whose /cf folder is shown
     * @param clientFolder the folder on this computer that is shown
     */
    public FMTree(FMTable table, VisionDeviceManager device, File clientFolder)
    {
        table_ = table;
        device_ = device;
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        // Two top folders: this computer's, then the device's /cf; their kind constants drive the
        // labels and directoryOf.
        root.add(new FMFileNode(new FMClientFile(clientFolder), FMTable.CLIENT_DIR));
        root.add(new FMFileNode(new FMImpactFile("/cf", device), FMTable.CF_ROOT_DIR));
        setModel(new DefaultTreeModel(root));
        setRootVisible(false);
        setShowsRootHandles(true);
        DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer) getCellRenderer();
        // A folder with no subfolders is a leaf and would get a file icon, so leaves use the
        // closed folder icon.
        renderer.setLeafIcon(renderer.getClosedIcon());
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // The table needs the device and this tree before any folder is selected, as selecting
        // calls back into it.
        table.setDevice(device);
        table.setTree(this);
        addTreeSelectionListener(e -> showSelectedFolder());
        setDropMode(DropMode.ON);
        setTransferHandler(new DropHandler_());
    }

    /** @return the selected folder, or null */
    public FMFileNode getSelectedNode()
    {
        Object node = getLastSelectedPathComponent();
        return node instanceof FMFileNode ? (FMFileNode) node : null;
    }

    /** Shows the files of the selected folder in the table. */
    void showSelectedFolder()
    {
        FMFileNode node = getSelectedNode();
        if (node != null)
        {
            table_.selectDirectory(node.getDirectory());
            table_.refreshFilesList(node.getFiles());
        }
    }

    /** Labels the two top folders as the computer's and the device's. */
    public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row,
        boolean hasFocus)
    {
        // Level 1 holds the two top folders under the hidden root.
        if (value instanceof FMFileNode && ((FMFileNode) value).getLevel() == 1)
        {
            FMFileNode node = (FMFileNode) value;
            // Any top folder that is not the client one is labeled as the device's.
            String key = node.getDirectory() == FMTable.CLIENT_DIR ? "PC_Folder_Label" : "Device_Folder_Label";
            return Localizer.getString(key) + " " + node.getFile().getFullName();
        }
        return super.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
    }

    /**
     * @param folder a folder
     * @param parentDirectory the kind of the folder holding it
     * @return its kind, one of the FMTable directory constants
     */
    static int directoryOf(FMFile folder, int parentDirectory)
    {
        // Everything under the computer's folder is of the client kind, at any depth.
        if (parentDirectory == FMTable.CLIENT_DIR)
        {
            return FMTable.CLIENT_DIR;
        }
        if (parentDirectory == FMTable.CF_ROOT_DIR)
        {
            // The list order must match the FMTable constants from VISION_PROGRAMS_DIR on:
            // VisionPrograms gives VISION_PROGRAMS_DIR, Images the next, and so on. Other folders
            // in /cf, and deeper ones, are INVALID_DIR.
            int i = Arrays.asList("VisionPrograms", "Images", "CompositeTools", "webRoot").indexOf(folder.getName());
            return i < 0 ? FMTable.INVALID_DIR : i + FMTable.VISION_PROGRAMS_DIR;
        }
        return FMTable.INVALID_DIR;
    }

    private static boolean hasExtension(String name, String[] extensions)
    {
        return Arrays.asList(extensions).contains(ConsoleUtils.getExtension(name));
    }

    /** @return true if the file name has a vision program extension */
    public static boolean hasVisionProgramExtension(String name)
    {
        return hasExtension(name, OEMResources.getStringArray("VPM_File_Extensions"));
    }

    /** @return true if the file name has a composite tool extension */
    public static boolean hasCompositeToolExtension(String name)
    {
        return hasExtension(name, OEMResources.getStringArray("VPM_Composite_Tool_File_Extensions"));
    }

    /** @return true if the file name has an extension the device's web folder takes */
    public static boolean hasWebFolderPermittedExtension(String name)
    {
        return hasExtension(name, WEB_EXTENSIONS);
    }

    /** Copies or moves files dragged from the table onto another folder. */
    private class DropHandler_ extends TransferHandler
    {
        public boolean canImport(TransferSupport support)
        {
            DataFlavor flavor = FMTableTransferable.getLocalTransferDataFlavor();
            if (!support.isDrop() || !support.isDataFlavorSupported(flavor))
            {
                return false;
            }
            TreePath path = ((JTree.DropLocation) support.getDropLocation()).getPath();
            // Dropping onto the folder being shown is refused, as the dragged files came from
            // there.
            return path != null && path.getLastPathComponent() instanceof FMFileNode
                && path.getLastPathComponent() != getSelectedNode();
        }

        public boolean importData(TransferSupport support)
        {
            if (!canImport(support))
            {
                return false;
            }
            FMFileNode node = (FMFileNode) ((JTree.DropLocation) support.getDropLocation()).getPath()
                .getLastPathComponent();
            try
            {
                FMFiles files = (FMFiles) support.getTransferable()
                    .getTransferData(FMTableTransferable.getLocalTransferDataFlavor());
                // Whether the files are moved or copied follows the drop action.
                boolean move = support.getDropAction() == MOVE;
                FMCopyAction action = move ? new FMMoveAction(node.getFile(), files, device_)
                    : new FMCopyAction(node.getFile(), files, device_);
                Frame frame = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, FMTree.this);
                // Being modal, the dialog blocks here until all files are done.
                new FMProgressDialog(action, frame, Localizer.getString(move ? "Moving_Message" : "Copying_Message"))
                    .setVisible(true);
                return true;
            }
            catch (Exception e)
            {
                // Any failure, such as a missing flavor or a wrong data type, refuses the drop.
                return false;
            }
        }
    }
}
