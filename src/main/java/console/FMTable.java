package console;

import com.sun.java.swing.plaf.windows.WindowsTableHeaderUI;

import common.ConsoleUtils;
import common.EditEnable;
import common.NotificationEvent;
import common.Notifier;
import common.OEMResources;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.nio.IntBuffer;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.DropMode;
import javax.swing.InputMap;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import vdcomm.FileManager;
import vdcomm.FileStats;
import vdcomm.InspectionApp;
import vdcomm.TaskManager;
import vdcomm.VisionDeviceManager;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * The FMTable class is the table used for viewing File Manager files.
 * @see FMTableSorter
 */
public class FMTable extends JTable
    implements DropTargetListener, MouseMotionListener
{
    /** Modified Column Index for tables with three columns */
    public static final int SYS_MODIFIED_COLUMN_INDEX = 2;

    /**
     * Name Column Index
     */
    public static final int NAME_COLUMN_INDEX = 0;

    /**
     * App Name Column Index
     */
    public static final int APP_NAME_COLUMN_INDEX = 1;

    /**
     * Size Column
     */
    public static final int SIZE_COLUMN_INDEX = 2;

    /**
     * Date Modified Column
     */
    public static final int MODIFIED_COLUMN_INDEX = 3;

    /**
     * Device Load Column
     */
    public static final int LOAD_DEVICE_COLUMN_INDEX = 4;

    /**
     * Load on Startup Column
     */
    public static final int LOAD_STARTUP_COLUMN_INDEX = 5;

    /** format for the date/time info, see SimpleDateFormat */
    public static final String DATE_FORMAT = "MM/dd/yyyy hh:mm aaa";

    public static final int INVALID_DIR = -1;

    // directories off the root of the device
    /** root directory of device, /cf */
    public static final int CF_ROOT_DIR = 0;

    /** Vision Apps, /VisionPrograms/* */
    public static final int VISION_PROGRAMS_DIR = 1;

    /** Vision Image Files, /Images/* */
    public static final int IMAGES_DIR = 2;

    /** Files from runtime styles, /CompositeTools/* */
    public static final int COMP_TOOLS_DIR = 3;

    /** Web files, /webRoot/* */
    public static final int WEB_DIR = 4;

    /** Files in the projects directory on the client */
    public static final int CLIENT_DIR = 5;

    /**
     * On startup we can only load one program
     */
    public static final int VPM_LITE_MULTIPLE_LOAD_ON_STARTUP_ERROR = 1000;

     /**
     * This is a cell editor that starts editing as soon as the mouse
     * moves over the cell.
     */
    class LoadTableCellEditor extends DefaultCellEditor
    {
        public LoadTableCellEditor(final JCheckBox checkbox)
        {
            super(checkbox);
        }

       /**
        * A mouse-move counts as a request to edit, so check boxes respond as soon as the pointer
        * hovers over them. All other events use the standard check box rules.
        */
       public boolean isCellEditable(final java.util.EventObject anEvent)
        {
            if (anEvent instanceof MouseEvent)
            {
                if (((MouseEvent)anEvent).getID()
                    == MouseEvent.MOUSE_MOVED)
                {
                    return true;
                }
                else
                {
                    return delegate.isCellEditable(anEvent);
                }
            }

            return delegate.isCellEditable(anEvent);
        }
    };


    /** Columns for the table */
    private transient String[] columnNames_;

    /** Columns for the table */
    private transient String[] visionProgramsColumnNames_;

    /** Columns for the table */
    private transient String[] compToolsColumnNames_;

    /** Currently selected folder */
    private int directory_;

    /** Currently selected files */
    private transient FMFiles selectedFiles_ = new FMFiles();

    /** Contents of current folder */
    private transient FMFile[] allFiles_;

    /**
     *  Local reference to the remote VisionDeviceManager. This can be set
     *  to null if the device is not connected.
     */
    private transient VisionDeviceManager vdManager_;

    /** Cached file manager from the device */
    private transient FileManager fileManager_;

    /** Cached task manager from the device */
    private transient TaskManager taskManager_;

    /** Our table sorter for this table */
    private transient FMTableSorter sorter_;

    /** Our model for the table (old style) */
    private transient FMTableModel_ model_;

    /** Selected folder in the tree */
    private transient FMTree tree_;

    /** Sort button renderer for the column headers */
    private transient SortButtonRenderer renderer_;

    /** Column header renderer object */
    private WindowsTableHeaderUI columnRenderer_;

     /** Path to current folder */
    private transient String devicePath_;

    /** Is security enabled on the device? */
    private transient boolean securityEnabled_;

    /** Level of security on device */
    private transient int accessLevel_;

    /** Is device locked? */
    private transient boolean deviceLocked_;

    /** Notification object */
    private Notifier notifier_;

    /** Column widths */
    private int w0_;
    private int w1_;
    private int w2_;
    private int w3_;
    private int w4_;
    private int w5_;

    /** Row Sorter for the table when not using the 3D look and feel */
    TableRowSorter tableRowSorter_;

    /** Comparator for the date column */
    Comparator<Object> dateColumnComparator_;

    /** Comparator for the size column */
    Comparator<Object> sizeColumnComparator_;

    /** Used to keep track of the last sort column so that is can be re-sorted. */
    int currentSortColumn_;

    /**
     * Creates a new FMTable
     */
    public FMTable()
    {
        columnNames_ = new String[]
        {
            Localizer.getString("File_Name_Column_Label"),
            Localizer.getString("Size_Column_Label"),
            Localizer.getString("Modified_Column_Label"),
        };

        visionProgramsColumnNames_ = new String[]
        {
            Localizer.getString("File_Name_Column_Label"),
            Localizer.getString("Program_Name_Column_Label"),
            Localizer.getString("Size_Column_Label"),
            Localizer.getString("Modified_Column_Label"),
            Localizer.getString("Load/Unload_Column_Label"),
            Localizer.getString("Load_On_Startup_Column_Label"),
        };

        compToolsColumnNames_ = new String[]
        {
            Localizer.getString("File_Name_Column_Label"),
            Localizer.getString("Program_Name_Column_Label"),
            Localizer.getString("Size_Column_Label"),
            Localizer.getString("Modified_Column_Label"),
            Localizer.getString("Enable"),
        };

        // use our initial select dir method to select the client by default
        selectDirectory(CLIENT_DIR, true);

        // UI styling stuff
        setSelectionBackground(SystemColor.textHighlight);
        setSelectionForeground(SystemColor.textHighlightText);
        setShowHorizontalLines(false);
        setShowVerticalLines(false);
        setAutoResizeMode(AUTO_RESIZE_ALL_COLUMNS);

        setAutoscrolls(true);
        addMouseMotionListener(this);

        setCellEditor(new LoadTableCellEditor(new JCheckBox()));

        notifier_ = Notifier.get();

        // disable Ctrl+X, Ctrl+C and Ctrl+V keybindings
        String actionKey = "none";
        KeyStroke ctrlx = KeyStroke.getKeyStroke(KeyEvent.VK_X,
            InputEvent.CTRL_DOWN_MASK);
        KeyStroke ctrlc = KeyStroke.getKeyStroke(KeyEvent.VK_C,
            InputEvent.CTRL_DOWN_MASK);
        KeyStroke ctrlv = KeyStroke.getKeyStroke(KeyEvent.VK_V,
            InputEvent.CTRL_DOWN_MASK);
        InputMap im = getInputMap(WHEN_FOCUSED);
        im.put(ctrlx, actionKey);
        im.put(ctrlc, actionKey);
        im.put(ctrlv, actionKey);
        im = getInputMap(WHEN_IN_FOCUSED_WINDOW);
        im.put(ctrlx, actionKey);
        im.put(ctrlc, actionKey);
        im.put(ctrlv, actionKey);
        im = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        im.put(ctrlx, actionKey);
        im.put(ctrlc, actionKey);
        im.put(ctrlv, actionKey);

        // create and set the drop/drag objects for this table
        setFillsViewportHeight(true);
        setDropMode(DropMode.ON_OR_INSERT_ROWS);
        setDragEnabled(true);

        // The DropTarget routes drops from outside to this table's dragOver and drop methods. The
        // transfer handler covers drags that start in this table.
        new DropTarget(this, this /* DropTargetListener */);
        setTransferHandler(new FMTableTransferHandler(this));

        getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            /**
             * Called when a selection has been made.
             * @param e
             */
            public void valueChanged(final ListSelectionEvent e)
            {
                // Only the final event of a selection change is handled. Intermediate events
                // during a drag-select are ignored.
                if (e.getValueIsAdjusting())
                {
                    // want notification only when adjustments complete
                    return;
                }

                // Access levels 0 to 2 with security on disable both put and get, whatever is
                // selected. selectedFiles_ is not updated in that case.
                if (securityEnabled_ &&
                    (accessLevel_ == 0
                     || accessLevel_ == 1
                     || accessLevel_ == 2))
                {
                    // security enabled and we aren't able to put/get files
                    // disable put and get
                    EditEnable edit = new EditEnable(false, false, false);
                    // Notification 6 carries an EditEnable that tells listeners which file actions
                    // to enable.
                    notifier_.fireNotification(6, this, edit);
                }
                else
                {
                    // figure out the range of events
                    try
                    {
                        int first = e.getFirstIndex();
                        int last = e.getLastIndex();

                        // first may be -1
                        if (first == -1)
                        {
                            // A first index of -1 means there is no lower bound, so only the last
                            // row is examined.
                            first = last;
                        }

                        // go through each row involved (normal selections
                        // only give one row here, shift-selects provide a
                        // range)
                        for (int i = first; i <= last; i++)
                        {
                            // Rows whose first cell is not an FMFile are not tracked in
                            // selectedFiles_.
                            if (getValueAt(i, 0) instanceof FMFile)
                            {
                                // have to test to see if the item is
                                // selected or not because we are here
                                // for ctrl- selections which reverse
                                // selection status when the user clicks
                                // on a row
                                FMFile file = (FMFile) getValueAt(i, 0);
                                // Each row in the range is re-checked against the live selection,
                                // because a ctrl-click can deselect a row that is still inside the
                                // reported range.
                                if (isRowSelected(i))
                                {
                                    selectedFiles_.add(file);
                                }
                                else
                                {
                                    selectedFiles_.remove(file);
                                }
                            }
                        }
                    }
                    catch (ArrayIndexOutOfBoundsException exc)
                    {
                        // the first and last indexes can run past the
                        // table rows, so just clear the selection.
                        selectedFiles_.clear();
                    }

                    FMFile file;
                    FMFile parentFile;
                    boolean rootFileSelected = false;
                    for (Iterator<FMFile> iterator = selectedFiles_.iterator();
                         iterator.hasNext();)
                    {
                        file = iterator.next();
                        parentFile = file.getParentFMFile();
                        // In the cf root, the names listed here, and any file whose parent is
                        // /cf/Images, count as root files. Selecting one permits put but not get.
                        if (parentFile.getName().equals("cf"))
                        {
                            String name = file.getName();
                            if ((name.equals(".startup"))
                                || (name.equals("impact.elf"))
                                || (name.equals("impact_sc.elf"))
                                || (name.equals("vdm_lm.elf"))
                                || (name.equals("vdm_sc.elf")))
                            {
                                rootFileSelected = true;
                            }
                        }
                        else if (parentFile instanceof FMImpactFile)
                        {
                            if (((FMImpactFile)parentFile).getAbsolutePath().
                                equals("/cf/Images"))
                            {
                                rootFileSelected = true;
                            }
                        }
                    }

                    if (rootFileSelected)
                    {
                        // disable put and get
                        EditEnable edit = new EditEnable(false, true, false);
                        notifier_.fireNotification(6, this, edit);
                    }
                    else if (selectedFiles_.size() > 0)
                    {
                        // enable put and get
                        EditEnable edit = new EditEnable(true, true, false);
                        notifier_.fireNotification(6, this, edit);
                    }
                    else
                    {
                        // disable put and get
                        EditEnable edit = new EditEnable(false, false, false);
                        notifier_.fireNotification(6, this, edit);
                    }
                }
            }
        });

        // Both comparators return -1 for any pair unless the column last toggled is the column
        // they are registered on. Their result is meaningful only for the active sort column.
        dateColumnComparator_ = new Comparator<Object>()
        {
            public int compare(final Object o1, final Object o2)
            {
                boolean goodToSort = false;
                // A table with more than three columns uses the six- or five-column layout, where
                // Modified is at index 3. The three-column layout has Modified at index 2.
                if (getColumnCount() > 3)
                {
                    if (currentSortColumn_ == MODIFIED_COLUMN_INDEX)
                    {
                        goodToSort = true;
                }
                }
                else if(currentSortColumn_ == SYS_MODIFIED_COLUMN_INDEX)
                {
                    goodToSort = true;
                }
                if ( goodToSort )
                {
                    // The rows are compared through the old-style sorter, using the column
                    // recorded by toggleSortOrder.
                    return sorter_.compareRowsByColumn(o1, o2, currentSortColumn_, model_);
                }
                return -1;
        }
        };

        sizeColumnComparator_ = new Comparator<Object>()
        {
            public int compare(final Object o1, final Object o2)
            {
                boolean goodToSort = false;
                if (getColumnCount() > 3)
                {
                    if (currentSortColumn_ == SIZE_COLUMN_INDEX)
                    {
                        goodToSort = true;
                    }
                }
                else if (currentSortColumn_ == APP_NAME_COLUMN_INDEX)
                {
                    goodToSort = true;
                }
                if ( goodToSort )
                {
                    return sorter_.compareRowsByColumn(o1, o2, currentSortColumn_, model_);
                }
                return -1;
            }
        };
    }

    /**
     * This is the tree which are files are managing
     * @param tree the FMTree
     */
    void setTree(final FMTree tree)
    {
        tree_ = tree;
    }

    /**
     * This is the tree which are files are managing
     * @return tree the FMTree
     */
    FMTree getTree()
    {
        return tree_;
    }

    /**
     * Get the device for this table
     * @return VisionDeviceManager
     */
    VisionDeviceManager getDevice()
    {
        return vdManager_;
    }

    /**
     * Empty method
     * @param dtde the drop target object
     */
    public void dragEnter(final DropTargetDragEvent dtde)
    {
    }

    /**
     * Overide for DropTargetListener method
     * @param dtde the drop target object
     */
    public void dragOver(final DropTargetDragEvent dtde)
    {
        Point pt = dtde.getLocation();
        Rectangle rect = new Rectangle(pt.x, pt.y, 1, 1);

        // NOTE: the "10" here is the elastic quantity for the automatic scroll
        // that occurs during periods of mouse hover over the edge of the
        // current view port.
        rect.grow(10, 10);
        scrollRectToVisible(rect);

        // can't get input from myself!
        // only allow copies into "good" directories:
        // 1) cf root directory
        // 2) CompositeTools
        // 3) Images
        // 4) VisionPrograms
        // 5) Web
        // 6) PC
        // can get file input from out side...
        if (!dtde.isDataFlavorSupported(
                FMTableTransferable.getLocalTransferDataFlavor())
            && (directory_ == CLIENT_DIR ||
                directory_ == VISION_PROGRAMS_DIR ||
                directory_ == COMP_TOOLS_DIR ||
                directory_ == IMAGES_DIR ||
                directory_ == WEB_DIR ||
                directory_ == CF_ROOT_DIR)
            && dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
        {
            // always copy
            int dropAction = dtde.getDropAction();
            // The user's chosen drop action is overridden, so every accepted drop is a copy.
            dropAction = DnDConstants.ACTION_COPY;

            Transferable transferable = dtde.getTransferable();

            try
            {
                List files = (List) transferable.getTransferData(DataFlavor.
                    javaFileListFlavor);

                // The drag is accepted as soon as one file fits the current directory. Files that
                // do not fit are skipped.
                for (int i = 0; i < files.size(); i++)
                {
                    File file = (File) files.get(i);
                    String name = file.getName();
                    switch (directory_)
                    {
                        case CF_ROOT_DIR:
                        case CLIENT_DIR:
                            dtde.acceptDrag(dropAction);
                            // The cf root and the client folder accept any file without checking
                            // its extension.
                            return;

                        case VISION_PROGRAMS_DIR:
                            if (FMTree.hasVisionProgramExtension(name))
                            {
                                dtde.acceptDrag(dropAction);
                                return;
                            }
                            break;

                        case IMAGES_DIR:
                            if (FileCameraDeviceModel.hasImageFileExtension(name))
                            {
                                dtde.acceptDrag(dropAction);
                                return;
                            }
                            break;

                        case COMP_TOOLS_DIR:
                            if (FMTree.hasCompositeToolExtension(name))
                            {
                                dtde.acceptDrag(dropAction);
                                return;
                            }
                            break;

                        case WEB_DIR:
                            if (FMTree.hasWebFolderPermittedExtension(name))
                            {
                                dtde.acceptDrag(dropAction);
                                return;
                            }
                            break;

                        // Any other directory, such as INVALID_DIR, accepts nothing, so the drag
                        // falls through to be rejected.
                        default:
                            // do nothing
                    }
                }
            }
            catch(Exception e)
            {
                System.out.println(e.toString());
            }
        }

        // by default, reject the drag...
        dtde.rejectDrag();
    }

    /**
     * Empty method
     * @param dtde the drop target object
     */
    public void dropActionChanged(final DropTargetDragEvent dtde)
    {
    }

    /**
     * Empty method
     * @param dte the drop target object
     */
    public void dragExit(final DropTargetEvent dte)
    {
    }

    /**
     * Copies files dropped from outside into the selected folder.
     * @param dtde the drop target object
     */
    public void drop(final DropTargetDropEvent dtde)
    {
        // no drops if the source and destination are the same
        FMFileNode selectedNode = tree_.getSelectedNode();
        if (dtde.isDataFlavorSupported(
            FMTableTransferable.getLocalTransferDataFlavor()))
        {
            dtde.rejectDrop();
            dtde.dropComplete(false);
        }
        else if(selectedNode != null)
        {
            if(dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
            {
                // always copy
                int dropAction = dtde.getDropAction();
                dropAction = DnDConstants.ACTION_COPY;

                // The drop is accepted before the file list is read. Files whose extension does
                // not suit the directory are dropped silently from the copy.
                dtde.acceptDrop(dropAction);

                try
                {
                    Transferable transferable = dtde.getTransferable();
                    List files = (List) transferable.getTransferData(
                        DataFlavor.javaFileListFlavor);

                    FMFiles fmfiles = new FMFiles();
                    for (int i = 0; i < files.size(); i++)
                    {
                        File file = (File) files.get(i);
                        String name = file.getName();
                        switch (directory_)
                        {
                            case CF_ROOT_DIR:
                            case CLIENT_DIR:
                                FMClientFile clientFile = new
                                    FMClientFile(file);
                                fmfiles.add(clientFile);
                                break;

                            case VISION_PROGRAMS_DIR:
                                if (FMTree.hasVisionProgramExtension(name))
                                {
                                    clientFile = new FMClientFile(file);
                                    fmfiles.add(clientFile);
                                }
                                break;

                            case IMAGES_DIR:
                                if (FileCameraDeviceModel.hasImageFileExtension(name))
                                {
                                    // Image files are converted to PNG and renamed before they are
                                    // queued, so the copy sends the converted file, not the one
                                    // that was dragged.
                                    File pngFile = FileCameraDeviceModel.
                                        convertImageToPngAndRename(file);
                                    clientFile = new FMClientFile(pngFile);
                                    fmfiles.add(clientFile);
                                }
                                break;

                            case COMP_TOOLS_DIR:
                                if (FMTree.hasCompositeToolExtension(name))
                                {
                                    clientFile = new FMClientFile(file);
                                    fmfiles.add(clientFile);
                                }
                                break;

                            case WEB_DIR:
                                if (FMTree.hasWebFolderPermittedExtension(name))
                                {
                                    clientFile = new FMClientFile(file);
                                    fmfiles.add(clientFile);
                                }
                                break;

                            default:
                                // do nothing
                        }
                    }
                    if(fmfiles.size() > 0)
                    {
                        // first put up the gui stuff
                        if (dropAction == DnDConstants.ACTION_COPY)
                        {
                            FMCopyAction action = new FMCopyAction(
                                selectedNode.getFile(), fmfiles, vdManager_);
                            String title = Localizer.getString("Copying_Message");
                            FMProgressDialog progressDialog =
                                new FMProgressDialog(action, Frame.getFrames()[0], title);
                            progressDialog.setVisible(true);
                        }
                        else if (dropAction == DnDConstants.ACTION_MOVE)
                        {
                            FMMoveAction action = new FMMoveAction(
                                selectedNode.getFile(), fmfiles, vdManager_);
                            String title = Localizer.getString("Moving_Message");
                            FMProgressDialog progressDialog =
                                new FMProgressDialog(action, Frame.getFrames()[0], title);
                            progressDialog.setVisible(true);
                        }

                        // and refresh
                        refreshFilesList(selectedNode.getFiles());
                    }

                    dtde.dropComplete(true);
                }
                catch(Exception ex)
                {
                    // transfer errors are ignored
                }
            }
            else
            {
                dtde.rejectDrop();
                dtde.dropComplete(false);
            }
        }
        else
        {
            dtde.rejectDrop();
            dtde.dropComplete(false);
        }
    }

    /**
     * Called when starting any cell editor so we can set
     * up for the checkboxes.
     * @param row the row
     * @param column the column to edit
     * @param e the AWT event
     * @return return true is editing started.
     */
    public boolean editCellAt(final int row, final int column,
        final java.util.EventObject e)
    {
        // Mouse-move events start editing only in the two check box columns. Any other event goes
        // through the normal JTable path.
        if (e instanceof MouseEvent &&
            ((MouseEvent) e).getID() == MouseEvent.MOUSE_MOVED)
        {
            if(column == LOAD_DEVICE_COLUMN_INDEX//(Boolean),
                || column == LOAD_STARTUP_COLUMN_INDEX)//(Boolean)
            {
                TableCellEditor editor =
                    getCellEditor(row, column);
                if (editor != null)
                {
                    // This mirrors JTable's own editor setup: it places the editor component over
                    // the cell and registers the table as the editor's listener.
                    editorComp =
                        prepareEditor(editor, row, column);
                    if (editorComp == null)
                    {
                        removeEditor();
                        return false;
                    }

                    editorComp.setBounds(
                        getCellRect(row, column, false));
                    add(editorComp);
                    editorComp.validate();
                    editorComp.repaint();

                    setCellEditor(editor);
                    setEditingRow(row);
                    setEditingColumn(column);
                    editor.addCellEditorListener(this);

                    return true;
                }
                return false;
            }
        }
        else
        {
            return super.editCellAt(row, column, e);
        }
        // other columns are not edited on mouse moves
        return false;
    }

    /**
     * Called when the mouse is moved over the table.
     * @param e mouse event
     */
    public void mouseMoved(final MouseEvent e)
    {
        // Hover editing is used only without the 3D look and feel.
        if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel() )
        {
            Point hit = e.getPoint();
            int hitColumn = columnAtPoint(hit);
            int hitRow = rowAtPoint(hit);

            if ((hitRow >= 0) && (hitColumn >= 0))
            {
                if (isCellEditable(hitRow,hitColumn))
                {
                    // The editor is looked up using model indices, but editing starts with view
                    // indices.
                    TableCellEditor cellEd = getCellEditor(
                        convertRowIndexToModel(hitRow),
                        convertColumnIndexToModel(hitColumn));
                    if ( cellEd != null )
                    {
                        editCellAt(hitRow,hitColumn,e);
                    }
                }
            }
        }
    }

    /**
     * Stub
     * @param e mouse event
     */
    public void mouseDragged(final MouseEvent e)
    {
    }

    /**
     * Additional work for setting font
     * @param font the Font to use
     */
    public void setFont(final Font font)
    {
        super.setFont(font);
    }

    /**
     * Sets security enabled.
     * @param enabled whether we have security enabled or not
     */
    public void setSecurityEnabled(final boolean enabled)
    {
        securityEnabled_ = enabled;
    }

    /**
     * The level of security/access this console connection has.
     * @param level the level of access.
     */
    public void setAccessLevel(final int level)
    {
        accessLevel_ = level;
    }

    /**
     * Set whether device is locked or not.
     * @param locked true, device is locked. False if not.
     */
    public void setDeviceLocked(final boolean locked)
    {
        deviceLocked_ = locked;
    }

    /**
     * Sets the VisionDeviceManager object. Can be set to null if the device
     * is not yet connected.
     *
     * @param vdmgr the VisionDeviceManager
     */
    public void setDevice(final VisionDeviceManager vdmgr)
    {
        vdManager_ = vdmgr;

        if (vdManager_ != null)
        {
            ErrorTypeHolder eh = new ErrorTypeHolder();
            fileManager_ = vdManager_.getFileManager(eh);
            // A manager the device fails to return is kept as null, so later calls check
            // taskManager_ before using it.
            if (!eh.value.equals(ErrorType.kOk))
            {
                fileManager_ = null;
            }

            taskManager_ = vdManager_.getTaskManager(eh);
            if (!eh.value.equals(ErrorType.kOk))
            {
                taskManager_ = null;
            }
        }
        else
        {
            fileManager_ = null;
            taskManager_ = null;
        }
    }

    /**
     * Selects a device directory to display in a table
     * @param dir the directory to select
     */
    void selectDirectory(final int dir)
    {
    selectDirectory(dir, false);
    }

    /**
     * Get the latest directory for this table
     *
     * @return int the directory for this table.
     */
    int getDirectory()
    {
        return directory_;
    }

    /**
     * Selects a device directory to display in a table
     * @param dir the directory to select
     * @param empty if there is no contents to the table
     */
    void selectDirectory(final int dir, final boolean empty)
    {
        // mark our column widths if the table has been active
        TableColumnModel colModel = tableHeader.getColumnModel();
        int numCols = colModel.getColumnCount();

        // if the table has a model we have already been selected so want
        // to remember the column widths
        if (!empty)
        {
            w0_ = colModel.getColumn(0).getWidth();
            w1_ = colModel.getColumn(1).getWidth();
            w2_ = colModel.getColumn(2).getWidth();
            if (numCols > 3)
            {
                w3_ = colModel.getColumn(3).getWidth();
            }
            if (numCols > 4)
            {
                w4_ = colModel.getColumn(4).getWidth();
            }
            if (numCols > 5)
            {
                w5_ = colModel.getColumn(5).getWidth();
            }
        }

        if (sorter_ != null)
        {
            // remove the mouse listener so it doesn't try to border render
            // a column that is about to disappear
            sorter_.removeMouseListenerToHeaderInTable(this);
        }
        directory_ = dir;

        // switch for specific directories
        switch (directory_)
        {
            case VISION_PROGRAMS_DIR:
                model_ = new FMTableModel_(visionProgramsColumnNames_);
                model_.setColumnCount(6);
                devicePath_ = "/cf/VisionPrograms";
                break;

            case COMP_TOOLS_DIR:
                model_ = new FMTableModel_(compToolsColumnNames_);
                model_.setColumnCount(5);
                devicePath_ = "/cf/CompositeTools";
                break;

            // Any directory other than programs and composite tools gets the three-column layout.
            // devicePath_ is not changed for those directories.
            default:
                model_ = new FMTableModel_(columnNames_);
                model_.setColumnCount(3);
                break;
        }

        sorter_ = new FMTableSorter(model_);
        setModel(sorter_);

        renderer_ = new SortButtonRenderer();
        columnRenderer_ = (WindowsTableHeaderUI)
            WindowsTableHeaderUI.createUI(this);

        TableModelEvent event = new
            TableModelEvent(model_, TableModelEvent.HEADER_ROW);
        // A HEADER_ROW event makes both the table and the sorter rebuild their columns for the new
        // model.
        tableChanged(event);
        sorter_.tableChanged(event);

        // make the column renderer the default column renderer
        // (for both name and modified columns)
        colModel = tableHeader.getColumnModel();

        if (!empty)
        {
            // put the color back on and repaint
            if ( ConsoleUtils.getInstance().isUsing3DLookAndFeel() )
            {
                renderer_.setFont(super.getFont());
                sorter_.addMouseListenerToHeaderInTable(this, renderer_);
                renderer_.setPressedColumn(-1);
                renderer_.setSelectedColumn(0,true);
                colModel.getColumn(0).setHeaderRenderer(renderer_);
            }
            // otherwise use a row sorter with the date and size comparators
            else
            {
                getTableHeader().setUI(columnRenderer_);
                // create the new row sorter
                tableRowSorter_ = new TableRowSorter()
                {
                    public void toggleSortOrder(int column)
                    {
                        // The toggled column is recorded before sorting, because the comparators
                        // only return a real result for currentSortColumn_.
                        currentSortColumn_ = column;
                        super.toggleSortOrder(column);
                    }
                };
                tableRowSorter_.setModel(model_);

                // Comparators are indexed by column, so their placement follows the same
                // three-column versus wider split used in the comparators.
                if ( getColumnCount() > 3 )
                {
                    tableRowSorter_.setComparator(MODIFIED_COLUMN_INDEX,
                        dateColumnComparator_ );
                    tableRowSorter_.setComparator(SIZE_COLUMN_INDEX,
                        sizeColumnComparator_ );
                }
                else
                {
                    tableRowSorter_.setComparator(SYS_MODIFIED_COLUMN_INDEX,
                        dateColumnComparator_ );
                    tableRowSorter_.setComparator(APP_NAME_COLUMN_INDEX,
                        sizeColumnComparator_ );
                }
                // set the row sorter.
                setRowSorter(tableRowSorter_);
                // set the default sort order
                tableRowSorter_.toggleSortOrder(NAME_COLUMN_INDEX);
            }
            tableHeader.resizeAndRepaint();

            // set the column widths
            numCols = colModel.getColumnCount();
            colModel.getColumn(0).setPreferredWidth(w0_);
            colModel.getColumn(1).setPreferredWidth(w1_);
            colModel.getColumn(2).setPreferredWidth(w2_);
            // Widths of 0 are skipped for columns 3 to 5. These are columns never measured, which
            // happens when the previous directory had fewer columns.
            if ((numCols > 3) && (w3_ > 0))
            {
                colModel.getColumn(3).setPreferredWidth(w3_);
            }
            if ((numCols > 4) && (w4_ > 0))
            {
                colModel.getColumn(4).setPreferredWidth(w4_);
            }
            if ((numCols > 5) && (w5_ > 0))
            {
                colModel.getColumn(5).setPreferredWidth(w5_);
            }
        }

        // no reordering allowed!
        tableHeader.setReorderingAllowed(false);

        switch (directory_)
        {
            case VISION_PROGRAMS_DIR:
            case COMP_TOOLS_DIR:
                // The programs and composite tools layouts both have at least four columns, so
                // indexes 1 and 3 exist here.
                colModel.getColumn(1).setMinWidth(50);
                colModel.getColumn(3).setMinWidth(50);
                break;

            default:
                //do nothing
        }
    }

    /**
     * Returns the appropriate cell renderer.
     * @param row the row to fetch
     * @param col the col to fetch
     * @return the cell renderer fetched
     */
    public TableCellRenderer getCellRenderer(final int row, final int col)
    {
        TableCellRenderer rend = null;

        // grab info on this row
        FMTableSorter model = sorter_;

        // Checks to see if this column is the "load on startup" column
        boolean isLoadOnStartup = model_.isColumnLoadOnStartup(col);

        //check if this name is a legal vision program
        boolean isApplication = false;
        boolean renderingValue = true;
        // The row is converted to model order for the file check, while the renderer calls below
        // still use the view row.
        int convertedRow = convertRowIndexToModel(row);
        if(model.getValueAt(convertedRow, 0)  instanceof FMFile)
        {
            isApplication = isApplication((FMFile)
                model.getValueAt(convertedRow, 0));
        }
        else
        {
            renderingValue = false;
        }

        // Check box columns are blank for files that are not applications. For applications, the
        // renderer's check box is enabled or disabled under the same rules as isCellEditable.
        if ( (col == LOAD_DEVICE_COLUMN_INDEX //(Boolean),
            || isLoadOnStartup)
            && !isApplication)
        {
            rend = new EmptyCellRenderer_();
        }
        else if ( (col == LOAD_DEVICE_COLUMN_INDEX //(Boolean),
            || isLoadOnStartup)
            && isApplication)
        {
            rend = super.getCellRenderer(row, col);
            // might have to disable the boolean
            JCheckBox box = (JCheckBox)
                (rend.getTableCellRendererComponent(this,
                model.getValueAt(row, col), true, true, row, col));
            box.setEnabled(true);
            if ( securityEnabled_ || deviceLocked_)
            {
                if (accessLevel_ == 0 ||
                    accessLevel_ == 1 ||
                    deviceLocked_)
                {
                    // can't change the device status...no editing
                    box.setEnabled(false);
                }
                else if (accessLevel_ == 2
                    && model_.isColumnLoadOnStartup(col))
                {
                    // can't change the startup status...no editing
                    box.setEnabled(false);
                }
            }
        }
        else
        {
            if (renderingValue)
            {
                rend = super.getCellRenderer(row, col);
                // right-align the size and modified columns
                JLabel text = (JLabel)
                    (rend.getTableCellRendererComponent(this,
                    model.getValueAt(row, col), true, true, row, col));
                // Size and Modified are right-aligned, and every other column is left-aligned. The
                // constants used are the six-column indexes.
                text.setHorizontalAlignment((col != SIZE_COLUMN_INDEX &&
                    col != MODIFIED_COLUMN_INDEX)
                    ? SwingConstants.LEFT
                    : SwingConstants.RIGHT);
            }
            else
            {
                rend = new EmptyCellRenderer_();
            }
        }
        return rend;
    }

    /**
     * Return the selected files.
     * @return the selected FMFiles
     */
    public final FMFiles getSelectedFiles()
    {
        return selectedFiles_;
    }

    /**
     * refresh the table with the selected rows of allFiles_.
     *
     * @param indexes int[]
     */
    public final void refreshFilesList(final int[] indexes)
    {
        // The index array must cover every file; otherwise nothing is refreshed. Each entry picks
        // an element of allFiles_ for that position in the new order.
        if (indexes.length == allFiles_.length)
        {
            FMFile[] newList = new FMFile[allFiles_.length];

            for (int i = 0; i < indexes.length; i++)
            {
                newList[i] = allFiles_[indexes[i]];
            }

            refreshFilesList(newList, false);
        }
    }

    /**
     * clears the table
     */
    public final void clearTable()
    {
        FMTableModel_ model = (FMTableModel_) (sorter_.getModel());
        model.setRowCount(0);
    }

    /**
     * Files were removed (from viewable table).
     *
     * @param removed FMFiles
     */
    void filesRemoved(final FMFiles removed)
    {
        Vector<FMFile> current = new  Vector<FMFile>(allFiles_.length);
        int i;

        // put the initial contents into current
        for (i = 0; i < allFiles_.length; i++)
        {
            current.add(allFiles_[i]);
        }

        // remove files from current
        for (Iterator<FMFile> iter = removed.iterator(); iter.hasNext(); )
        {
            // Vector.remove drops only the first element equal to each removed file.
            current.remove(iter.next());
        }

        // build an array from current
        FMFile[] newList = new FMFile[current.size()];
        newList = (FMFile[]) (current.toArray(newList));

        // refresh the list
        refreshFilesList(newList, true);
    }

    /**
     * Refresh the tables and sort.
     * @param files the files to display
     */
    public final void refreshFilesList(final FMFile[] files)
    {
        refreshFilesList(files, true);
    }

    /**
    * Refresh the tables and sort.
    * @param files the files to display
    * @param sort should we sort the table
    */
    public final void refreshFilesList(final FMFile[] files, final boolean sort)
    {
        allFiles_ = files;
        FMTableModel_ model = (FMTableModel_) (sorter_.getModel());

        // clear the table
        model.setRowCount(0);

        // Without files, a task manager and a device, the table is left cleared with no rows.
        if(files != null && taskManager_ != null && vdManager_ != null)
        {
            // create the operation objects we need
            ErrorTypeHolder eh = new ErrorTypeHolder();
            String[] loadedApps = taskManager_.getInspectionApps(eh);
            if (!eh.value.equals(ErrorType.kOk))
            {
                System.out.println("FMTable: Could not get loaded apps");
                loadedApps = null;
            }
            String[] loadedStartupApps = taskManager_.getAppsToLoadOnStartup(eh);
            if (!eh.value.equals(ErrorType.kOk))
            {
                System.out.println("FMTable: Could not get loaded apps at startup");
                loadedStartupApps = null;
            }

            // set up the date format
            SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);

            // go through each selected file in the tree and determine the
            // current state for each of these FMFile items and set up
            // the row in the table accordingly.
            for (int i = 0; i < files.length; i++)
            {
                //add row
                Vector rowVector = model.getDataVector();
                Vector columnVector = new Vector();
                rowVector.add(columnVector);
                //add name column
                columnVector.add(files[i]);

                // The column order per row must match the headers. The programs layout is name,
                // program name, size, modified, load and startup. The composite tools layout is
                // name, program name, size, modified and enable.
                if ((directory_ == VISION_PROGRAMS_DIR)
                    || (directory_ == COMP_TOOLS_DIR))
                {
                    // add the app name column
                    StringBuffer appName = new StringBuffer();
                    StringBuffer appType = new StringBuffer();
                    IntBuffer ver = IntBuffer.allocate(1);
                    // The program name is shown only when the device reports the file's type as
                    // "InspectionApp". Otherwise the cell holds a single space.
                    eh.value = vdManager_.getFileInfo(devicePath_ + "/" +
                        files[i],
                        appType, appName, ver);
                    if (eh.value.equals(ErrorType.kOk) &&
                        (appType.toString().equals("InspectionApp")))
                    {
                        columnVector.add(appName.toString());
                    }
                    else
                    {
                        columnVector.add(" ");
                    }
                }
                //add size column
                columnVector.add(new FMFileSize(files[i].length()));
                //add date column
                columnVector.add(format.format(files[i].lastModified()));

                // Program rows get three Boolean cells and composite tool rows get two, one per
                // trailing column.
                if ((directory_ == VISION_PROGRAMS_DIR)
                    || (directory_ == COMP_TOOLS_DIR))
                {
                    boolean loaded;
                    // are we loaded
                    if(directory_ == VISION_PROGRAMS_DIR)
                    {
                        // online column i.e. loaded?
                        // set the states of the row
                        loaded = false;
                        if (isApplication(files[i]) && loadedApps != null)
                        {
                            for (int a=0; a < loadedApps.length; a++)
                            {
                                InspectionApp app =
                                    taskManager_.getInspectionApp(loadedApps[a], eh);
                                if (eh.value.equals(ErrorType.kOk))
                                {
                                    String filename = app.getFilename(eh);
                                    if (eh.value.equals(ErrorType.kOk) &&
                                        filename.equals(devicePath_ + "/" + files[i]))
                                    {
                                        loaded = true;
                                    }
                                }
                            }
                        }
                        columnVector.add(new Boolean(loaded));
                    }

                    // are we loaded at startup?
                    boolean ldStartup = false;
                    if (isApplication(files[i]) && loadedStartupApps != null)
                    {
                        for (int a=0; a < loadedStartupApps.length; a++)
                        {
                            // Startup entries are full device paths, for example devicePath_ plus
                            // "/" plus the file name.
                            if ((devicePath_ + "/" + allFiles_[i].getName()).
                                equals(loadedStartupApps[a]))
                            {
                                ldStartup = true;
                            }
                        }
                    }
                    columnVector.add(new Boolean(ldStartup));

                    // are we loaded as an application?
                    boolean onlineStartup = false;
                    // This third value matches the name without its extension against the startup
                    // list. Composite tool rows use it to fill their Enable column.
                    if (isApplication(files[i]) && loadedStartupApps != null)
                    {
                        for (int a=0; a < loadedStartupApps.length; a++)
                        {
                            if (stripAppExtension(files[i]).equals(loadedStartupApps[a]))
                            {
                                onlineStartup = true;
                            }
                        }
                    }
                    columnVector.add(new Boolean(onlineStartup));
                }
            }
        }

        // set the table up...
        TableModelEvent event = new TableModelEvent(sorter_);
        tableChanged(event);
        sorter_.tableChanged(event);

        // always clear the selected files vector since we have
        // refreshed the table (and changed selection)
        selectedFiles_.clear();

        // re-sort with the 3D look and feel sorter if asked to
        if ( sort )
        {
            if ( ConsoleUtils.getInstance().isUsing3DLookAndFeel() )
            {
                sorter_.refreshSort();
            }
    }
    }

    /**
     * check to see if a file is a vision program.
     * @param file name
     * @return true if the file has a vision program or composite tool
     * extension.
     */
    private boolean isApplication(final FMFile file)
    {
        String name = file.getName();
        return FMTree.hasVisionProgramExtension(name) ||
            FMTree.hasCompositeToolExtension(name);
    }

    /**
     * check to see if the file extension is a valid type of file
     * @return true if the extension is a recognizable type
     */
    private boolean validExtension(final String ext)
    {
        if (null == ext)
        {
            return false;
        }

        String[] extensions =
            OEMResources.getStringArray("VPM_File_Extensions");
        for (int i = 0; i < extensions.length; i++)
        {
            if (ext.equals(extensions[i]))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Return the name without the extension
     * @param file the FMFile file object
     * @return the strings
     */
    private String stripAppExtension(final FMFile file)
    {
        String appName = null;
        try
        {
            String name = file.getName();

            String[] extensions =
                OEMResources.getStringArray("VPM_File_Extensions");
            for (int i = 0; i < extensions.length; i++)
            {
                // Only the first occurrence of "." plus an extension is used, so everything after
                // it is cut. For example, a.x.y with extension x gives a. If no extension matches,
                // the result is null.
                String withDot = "." + extensions[i];
                int ext = name.indexOf(withDot);
                if (ext != -1)
                {
                    appName = name.substring(0, ext);
                    break;
                }
            }

            if (null == appName)
            {
                extensions =
                    OEMResources.getStringArray("VPM_Composite_Tool_File_Extensions");
                for (int i = 0; i < extensions.length; i++)
                {
                    String withDot = "." + extensions[i];
                    int ext = name.indexOf(withDot);
                    if (ext != -1)
                    {
                        appName = name.substring(0, ext);
                        break;
                    }
                }
            }
        }
        catch (Exception e)
        {}
        return appName;
    }

    // *******************************************************************
    // Custom Default Table Model
    // *******************************************************************

    /**
     * The table model that our table is for this editor.
     * Maintains a vector of the devices that the table
     * displays.
     *
     * @see FMTable
     */
    private class FMTableModel_ extends DefaultTableModel
    {
        /** device error code */
        private int deviceErrorCode_;

        /**
         * Creates a table model with no rows and the given columns.
         * @param columnNames the names of the columns
         * @see #setValueAt
         */
        FMTableModel_(final String[] columnNames)
        {
            // The model starts with zero rows. refreshFilesList fills rows directly into the data
            // vector.
            super(new Object[0][0], columnNames);
            TableColumnModel colModel = tableHeader.getColumnModel();
        }

        /**
         * Determine which columns are of the LoadOnStartup type.
         * @param col the column to test
         * @return true, if this is a loadOnStartup column, if not false.
         */
        boolean isColumnLoadOnStartup(final int col)
        {
            boolean isLoad = false;
            // Columns are identified by their localized header text, not by index. In the
            // composite tools directory, the "Enable" column also counts as a startup column.
            if (columnIdentifiers.get(col)
                .equals(Localizer.getString("Load_On_Startup_Column_Label")))
            {
                isLoad = true;
            }
            else if (directory_ == COMP_TOOLS_DIR &&
                columnIdentifiers.get(col)
                .equals(Localizer.getString("Enable")))
            {
                isLoad = true;
            }

            return isLoad;
        }

        /**
         * Sets the object at the cell
         * @param value the value the object
         * @param row the row
         * @param col the column
         */
        public void setValueAt(final Object value, final int row,
            final int col)
        {
            boolean successful = true;
            // Only the two check box columns have their values replaced below. In every other
            // column the value is passed straight to the model, and the cast assumes it is a
            // Boolean.
            Boolean checked = (Boolean) value;
            // load button clicked
                    // loads app
            if(columnIdentifiers.get(col)
                .equals(Localizer.getString("Load/Unload_Column_Label")))
            {
                if(taskManager_ != null)
                {
                    // put up wait message for the user!
                    WaitCursorDisplay_ waitCursorDisplay =
                        new WaitCursorDisplay_(FMTable.this);
                    waitCursorDisplay.start();

                    // Check to see if the box is checked or not and do the
                    // appropriate action (to load or unload)
                    if(checked.booleanValue())
                    {
                        if (!loadNow(allFiles_[row].getName()))
                        {
                            successful = false;
                        }
                    }
                    else
                    {
                        // before actually unloading check to see if we can unload
                        NotificationEvent event = new NotificationEvent(
                            8,
                            this, allFiles_[row].getName());
                        Notifier.get().fireNotification(event);

                        // if we may continue, then we do so. Otherwise return
                        // the set value to true.
                        if (!event.isVetoed())
                        {
                            if (!unloadNow(allFiles_[row].getName()))
                            {
                                successful = false;
                            }
                       }
                       else
                       {
                           //Since we cannot unload, the box must be checked.
                           checked = new Boolean(true);
                        }
                    }

                    // take down the wait marker
                    waitCursorDisplay.stopWait();
                }
                else
                {
                    successful = false;
                }

                if (!successful)
                {
                    // If checked is still true here, the load failed; if it is false, the unload
                    // failed. In both cases the box is reset to its state before the click.
                    if (checked.booleanValue())
                    {
                        // put up an error message as we could not load
                        Object[] options = {Localizer.getString("OK")};
                        StringBuilder sb = new StringBuilder(
                            Localizer.getString("Loading_Error_Message") +
                            " " + allFiles_[row]);

                        // provide details if we can
                        if(deviceErrorCode_ == 6)
                        {
                            sb.append("\n" + Localizer.
                                getString("Loading_Error_Duplicate_Name_Message"));
                        }
                        else if(deviceErrorCode_ == 11)
                        {
                            sb.append("\n");
                            if ( ConsoleUtils.getInstance().getVPMSoftwareLevel() ==
                                ConsoleUtils.DEVICE_LITE_LICENSE_LEVEL )
                            {
                                sb.append("\n" + Localizer.getString("VPM_Lite_Device_License_Load_Tools_Error"));
                            }
                            else
                            {
                                sb.append("\n" + Localizer.getString("VPM_Load_Tools_Error"));
                            }
                        }
                        else if ( deviceErrorCode_ == 79 )
                        {
                            sb.append("\n" + Localizer.getString("VPM_Lite_Device_License_Load_Tasks_Error"));
                        }
                        else if( deviceErrorCode_ == 78 )
                        {
                            sb.append("\n" + Localizer.getString("VPM_Lite_Device_License_Load_Multi_Programs_Error"));
                        }
                        else if ( deviceErrorCode_ == 77 )
                        {
                            sb.append("\n" + Localizer.getString("VPM_Lite_Device_License_Load_Tool_Capacity_Error"));
                        }
                        JOptionPane pane = new JOptionPane(sb.toString(),
                            JOptionPane.ERROR_MESSAGE,
                            JOptionPane.DEFAULT_OPTION,
                            null,
                            options,
                            options[0]);
                        JDialog dialog = pane.createDialog(null,
                            Localizer.getString("Error_Title"));
                        dialog.setVisible(true);

                        // set the "load" button off
                        checked = new Boolean(false);
                    }
                    else
                    {
                        // put up an error message as we could not
                        // unload and set the button back on.
                        Object[] options = {Localizer.getString("OK")};
                        JOptionPane pane =
                            new JOptionPane((Localizer.
                                getString("Unloading_Error_Message") +
                                " " + allFiles_[row]),
                                            JOptionPane.ERROR_MESSAGE,
                                            JOptionPane.DEFAULT_OPTION,
                                            null,
                                            options,
                                            options[0]);
                        JDialog dialog = pane.createDialog(null,
                            Localizer.getString("Error_Title"));
                        dialog.setVisible(true);

                        // set the load button on
                        checked = new Boolean(true);
                    }
                }
            }
                //check box in any column marked as the load on startup column
            else if (model_.isColumnLoadOnStartup(col))
            {
                //check to see if if the button was checked and automatically
                //loaded at startup
                if(taskManager_ != null)
                {
                    // put up wait message
                    WaitCursorDisplay_ waitCursorDisplay =
                        new WaitCursorDisplay_(FMTable.this);
                    waitCursorDisplay.start();

                    String[] toolExtensions = OEMResources.getStringArray(
                        "VPM_Composite_Tool_File_Extensions");
                    String name = allFiles_[row].getName();
                    if(checked.booleanValue())
                    {
                        // load at startup
                        successful = loadAtStartup(name);

                        // composite tools are also loaded right away
                        if (successful)
                        {
                            // The extension comparison is exact. A name whose extension differs
                            // only in case from the tool list is treated as a vision program here.
                            String ext = ConsoleUtils.getExtension(name);
                            for (int i = 0 ; i < toolExtensions.length; i++)
                            {
                                if (ext.equals(toolExtensions[i]))
                                {
                                    if (!loadNow(name))
                                    {
                                        successful = false;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    else
                    {
                        // remove load at startup
                        successful = doNotLoadAtStartup(name);
                        if (successful)
                        {
                            String ext = ConsoleUtils.getExtension(name);
                            for (int i = 0 ; i < toolExtensions.length; i++)
                            {
                                if (ext.equals(toolExtensions[i]))
                                {
                                    if (!unloadNow(name))
                                    {
                                        successful = false;
                                    }
                                    break;
                                }
                            }
                        }
                    }

                    // take down wait messages
                    waitCursorDisplay.stopWait();
                }
                else
                {
                    successful = false;
                }

                if (!successful)
                {
                    // put up an error message
                    if (checked.booleanValue())
                    {
                        // When an error message is shown, the box is set back to its previous
                        // state.
                        checked = new Boolean(false);
                        Object[] options = {Localizer.getString("OK")};
                        String errorMsg = allFiles_[row] + " - " +
                            Localizer.getString("Set_Application_Load_On_Startup_Error");
                        if (deviceErrorCode_ == 6)
                        {
                            errorMsg = allFiles_[row] + "\n" +
                                Localizer.getString("Loading_On_Startup_Error_Duplicate_Name_Message");
                        }
                        else if (deviceErrorCode_ == 11)
                        {
                            if ( ConsoleUtils.getInstance().getVPMSoftwareLevel() ==
                                ConsoleUtils.DEVICE_LITE_LICENSE_LEVEL )
                            {
                                errorMsg = allFiles_[row] + "\n" + Localizer.getString("VPM_Lite_Device_License_Load_Tools_Error");
                            }
                            else
                            {
                                errorMsg = allFiles_[row] + "\n" +
                                    Localizer.getString("VPM_Load_Tools_Error");
                            }
                        }
                        else if ( deviceErrorCode_ == 79 )
                        {
                            errorMsg = allFiles_[row] + "\n" + Localizer.getString("VPM_Lite_Device_License_Load_Tasks_Error");
                        }
                        else if ( deviceErrorCode_ == 78 )
                        {
                            errorMsg = allFiles_[row] + "\n" + Localizer.getString("VPM_Lite_Device_License_Load_Multi_Programs_Error");
                        }
                        else if ( deviceErrorCode_ == 77 )
                        {
                            errorMsg = allFiles_[row] + "\n" + Localizer.getString("VPM_Lite_Device_License_Load_Tool_Capacity_Error");
                        }
                        else if ( deviceErrorCode_ == VPM_LITE_MULTIPLE_LOAD_ON_STARTUP_ERROR)
                        {
                            errorMsg = allFiles_[row] + "\n" + Localizer.getString("VPM_Lite_Device_License_Load_Multi_Programs_Error");
                        }

                        JOptionPane pane =
                            new JOptionPane(errorMsg,
                                JOptionPane.ERROR_MESSAGE,
                                JOptionPane.DEFAULT_OPTION,
                                null,
                                options, options[0]);
                        JDialog dialog = pane.createDialog(null,
                            Localizer.getString("Error_Title"));
                        dialog.setVisible(true);
                    }
                    else
                    {
                        checked = new Boolean(true);
                        Object[] options = {Localizer.getString("OK")};
                        JOptionPane pane =
                            new JOptionPane(allFiles_[row] + " - " +
                                Localizer.getString("Clear_Application_Load_On_Startup_Error"),
                                JOptionPane.ERROR_MESSAGE,
                                JOptionPane.DEFAULT_OPTION,
                                null,
                                options, options[0]);
                        JDialog dialog = pane.createDialog(null,
                            Localizer.getString("Error_Title"));
                        dialog.setVisible(true);
                    }
                }
            }

            // The value stored is the final one after any rollback, so the check box always shows
            // the state the device actually reached.
            super.setValueAt(checked, row, col);
        }

        /**
         * Changes the list of applications to load at startup.
         */
        private boolean setAppsToLoadOnStartup(final String[] newApps)
        {
            boolean successful = true;
            ErrorTypeHolder eh = new ErrorTypeHolder();
            // The new startup list is saved to settings.xml only after the device accepts it. A
            // failed save returns false but does not set deviceErrorCode_.
            eh.value = taskManager_.setAppsToLoadOnStartup(newApps);
            if (eh.value.equals(ErrorType.kOk))
            {
                eh.value = vdManager_.saveSettings("/cf/settings.xml");
                if (!eh.value.equals(ErrorType.kOk))
                {
                    successful = false;
                }
            }
            else
            {
                deviceErrorCode_ = eh.value.value();
                successful = false;
            }

            return successful;
        }

        /**
         * Unload the vision program.
         * @param filename the filename of the file to unload
         */
        private boolean unloadNow(final String filename)
        {
            String loadedFile;
            ErrorTypeHolder eh = new ErrorTypeHolder();
            boolean unloaded = true;

            String[] loadedApps = taskManager_.getInspectionApps(eh);
            if (eh.value.equals(ErrorType.kOk))
            {
                if(loadedApps != null)
                {
                    for(int a = 0; a < loadedApps.length; a++)
                    {
                        InspectionApp app = taskManager_.
                            getInspectionApp(loadedApps[a], eh);
                        if(eh.value.equals(ErrorType.kOk))
                        {
                            loadedFile = app.getFilename(eh);
                            if(eh.value.equals(ErrorType.kOk) &&
                                loadedFile.equals(devicePath_ + "/" +
                                    filename))
                            {
                                eh.value = taskManager_.removeInspectionApp(
                                    loadedApps[a], false);
                                if(!eh.value.equals(ErrorType.kOk))
                                {
                                    unloaded = false;
                                }
                            }
                        }
                    }
                }
            }

            return unloaded;
        }

        /**
         * Load the vision program automatically after the file has
         * been checked to run onLoad in the table.
         * @param filename the filename of the file to load
         */
        private boolean loadNow(final String filename)
        {
            String loadedFile;
            ErrorTypeHolder eh = new ErrorTypeHolder();
            boolean loaded = false;

            //use the directory path and the filename to find the file
            String fullname = devicePath_ + "/" + filename;

            // check if we have already loaded this app, if so we don't
            // do anything
            String[] loadedApps = taskManager_.getInspectionApps(eh);
            if (eh.value.equals(ErrorType.kOk))
            {
                if (loadedApps != null)
                {
                    for (int a = 0; a < loadedApps.length; a++)
                    {
                        InspectionApp app = taskManager_.
                            getInspectionApp(loadedApps[a], eh);
                        if(eh.value.equals(ErrorType.kOk))
                        {
                            loadedFile = app.getFilename(eh);
                            if (eh.value.equals(ErrorType.kOk) &&
                                loadedFile.equals(fullname))
                            {
                                loaded = true;
                            }
                        }
                    }
                }
            }

            if (!loaded)
            {
                // setup defaults for dev file size
                long timeout = 30000;

                // use the file size as the timeout if we can get it
                FileStats stats = (fileManager_ == null) ? null
                    : fileManager_.getStats(fullname, eh);
                if (stats != null && eh.value.equals(ErrorType.kOk))
                {
                    timeout = stats.getSize();
                }
                // This is reached only when no loaded app already reports this full path, so a
                // program that is already loaded is never loaded a second time.
                taskManager_.loadInspectionApp(fullname, timeout, eh);
                if (eh.value.equals(ErrorType.kOk))
                {
                    // yes, it worked!
                    loaded = true;
                }
                else
                {
                    // store the error code so we can tell the user more
                    deviceErrorCode_ = eh.value.value();
                }
            }
            return loaded;
        }

        /**
         * Sets the program to automatically load at startup if it isn't
         * already marked to do so.
         * @param filename the filename of the file to set
         */
        private boolean loadAtStartup(final String filename)
        {
            ErrorTypeHolder eh = new ErrorTypeHolder();
            boolean loaded = false;

            String fullname = devicePath_ + "/" + filename;
            String[] loadedApps = taskManager_.getAppsToLoadOnStartup(eh);
            if (eh.value.equals(ErrorType.kOk))
            {
                // At the lite license level, any existing startup entry blocks a new one. For
                // example, one entry already listed means this file is refused with
                // VPM_LITE_MULTIPLE_LOAD_ON_STARTUP_ERROR, and loadAtStartup returns false.
                if (ConsoleUtils.getInstance().getVPMSoftwareLevel() ==
                    ConsoleUtils.DEVICE_LITE_LICENSE_LEVEL &&
                    loadedApps.length > 0)
                {
                    deviceErrorCode_ = VPM_LITE_MULTIPLE_LOAD_ON_STARTUP_ERROR;
                }
                else
                {
                    boolean appFound = false;
                    for (int i = 0; i < loadedApps.length; i++)
                    {
                        InspectionApp app = taskManager_.
                            getInspectionApp(loadedApps[i], eh);
                        if(eh.value.equals(ErrorType.kOk))
                        {
                            String loadedFile = app.getFilename(eh);
                            if(eh.value.equals(ErrorType.kOk) &&
                                loadedFile.equals(fullname))
                            {
                                appFound = true;
                                loaded = true;
                            }
                        }
                    }

                    // this filename does not exist as a startup app so
                    // now go ahead and add it
                    if (!appFound)
                    {
                        // adjust the startup list
                        String[] newApps =
                            new String[loadedApps.length + 1];
                        for (int i = 0; i < loadedApps.length; i++)
                        {
                            newApps[i] = loadedApps[i];
                        }
                        newApps[loadedApps.length] = fullname;

                        // send the startup list up to the device...
                        loaded = setAppsToLoadOnStartup(newApps);
                    }
                }
            }

            return loaded;
        }

        /**
         * Removes the program from the list of automatically loading
         * at startup if it is currently marked to do so.
         * @param filename the filename of the file to set
         */
        private boolean doNotLoadAtStartup(final String filename)
        {
            ErrorTypeHolder eh = new ErrorTypeHolder();
            boolean unloaded = true;

            String fullname = devicePath_ + "/" + filename;
            String[] loadedApps = taskManager_.getAppsToLoadOnStartup(eh);
            if (eh.value.equals(ErrorType.kOk))
            {
                boolean appFound = false;
                for (int i = 0; i < loadedApps.length; i++)
                {
                    if (loadedApps[i].equals(fullname))
                    {
                        appFound = true;
                        // If the path is in the startup list, the result stays false unless the
                        // shortened list is saved below. If the path is absent, the method returns
                        // true without writing anything.
                        unloaded = false;
                    }
                }

                // this filename is a startup app so now go ahead
                // and remove it
                if (appFound)
                {
                    // adjust the startup list
                    String[] newApps =
                        new String[loadedApps.length - 1];
                    for (int i = 0, n = 0; i < loadedApps.length; i++)
                    {
                        if (!loadedApps[i].equals(fullname))
                        {
                            newApps[n++] = loadedApps[i];
                        }
                    }

                    // send the startup list up to the device...
                    unloaded = setAppsToLoadOnStartup(newApps);
                }
            }

            return unloaded;
        }

        /** returns the class of the column (enables check box handling) */
        public Class getColumnClass(final int c)
        {
            // The column class comes from row 0, so every row must hold the same type in each
            // column. An empty table reports Boolean for every column.
            if ( dataVector.size() > 0 )
            {
            return getValueAt(0, c).getClass();
            }
            return Boolean.class;
        }

        /**
         * Only the load and load on startup check boxes of applications
         * are editable, subject to security and device lock.
         *
         * @param   row  the row being queried
         * @param   col the column being queried
         * @return  true if the cell is editable
         */
        public boolean isCellEditable(final int row, final int col)
        {
            boolean editable = false;

            // first, the column type, only some columns are possibly editable...
            if (col == LOAD_DEVICE_COLUMN_INDEX //(Boolean),
                || model_.isColumnLoadOnStartup(col))
            {
                // next, only applications are editable,
                // everything else isn't
                if (isApplication((FMFile)sorter_.getValueAt(row, 0)))
                {
                    editable = true;

                    // Access levels 0 and 1, or a locked device, block both check boxes. Level 2
                    // blocks only the startup column. Any other level, or security turned off,
                    // leaves both editable.
                    if (securityEnabled_ || deviceLocked_)
                    {
                        if (accessLevel_ == 0 ||
                            accessLevel_ == 1 ||
                            deviceLocked_)
                        {
                            // can't change the device status...no editing
                            editable = false;
                        }
                        else if (accessLevel_ == 2
                            && model_.isColumnLoadOnStartup(col))
                        {
                            // can't change the startup status...no editing
                            editable = false;
                        }
                    }
                }
            }
            return editable;
        }
    }

    /**
     * Utiity class for putting up a wait cursor if the execution
     * of an action is taking a noticable amount of time.
     */
    private class WaitCursorDisplay_ extends Thread
    {
        /** Is this thread done? */
        private boolean done_ = false;

        /** Component we are tied to, we can find our own frame
            from this object */
        Component client_;

        /**
         * Constructor grabs the component
         */
        WaitCursorDisplay_(final Component client)
        {
            client_ = client;
        }

        /**
         * The method that marks that we are now done
         */
        void stopWait()
        {
            done_ = true;
        }

        /**
         * This is the run method which is started after the object
         * is initialized.
         */
        public void run()
        {
            Cursor currCursor = null;
            Component glass = null;

            JFrame frame = getFrame(client_);
            if(frame != null)
            {
                currCursor = frame.getCursor();
                glass = frame.getGlassPane();
                // An empty mouse listener on the glass pane makes it take mouse events, which
                // blocks clicks while the wait cursor is shown.
                glass.addMouseListener(new MouseAdapter(){});
            }

            // if the glass pane isn't marked turn it on and figure out
            // the mouse curser
            if(glass != null)
            {
                glass.setVisible(true);
                glass.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            }

            // The wait thread checks the done flag every 500 ms, so the cursor can stay up to half
            // a second after stopWait.
            while (!done_)
            {
                try
                {
                    sleep(500);
                }
                catch (Exception e)
                {}
            }

            // turn off glass and curser if we were able
            // to find the frame...
            if(frame != null)
            {
                if(glass != null)
                {
                    glass.setVisible(false);
                }
                // Only the frame's cursor is restored. The wait cursor set on the glass pane stays
                // on it while it is hidden.
                frame.setCursor(currCursor);
            }
        }

        /**
         * Finds the frame if it has one.  Sometimes components
         * can go away after we have started this rendering process.
         */
        private JFrame getFrame(final Component client)
        {
            JFrame frame = null;

            // go through each parent until the client has no parent
            // or we found a frame
            for(Component c = client; c != null; c = c.getParent())
            {
                if (c instanceof JFrame)
                {
                    frame = (JFrame) c;
                break;
            }
        }

            // return the results if we found it
            if (frame != null)
            {
                return frame;
            }

            return null;
        }
    }

    /**
     * This renderer draws a blank label for cells that have no check box or value.
     */
    private class EmptyCellRenderer_ extends JLabel implements TableCellRenderer
    {
        JLabel label;

        EmptyCellRenderer_()
        {
            label = new JLabel("");
        }

        public Component getTableCellRendererComponent(
            final JTable table, final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column)
        {
            return this;
        }
    }
}
