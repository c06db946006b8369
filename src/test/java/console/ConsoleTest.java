/*
 * Runs the console panels against a VisionDeviceStandIn started once for the class on a temporary
 * folder, with Orb.PORT_PROPERTY pointed at it and one VisionDeviceManager shared by all tests.
 * Every Swing step goes through onEdt, which runs it on the event thread and rethrows its
 * exception on the test thread; find and click look up buttons by their localized text. The tests
 * cover the calibration modes, calibration backup and restore, the device file manager (load,
 * veto, unload, rename, delete), column sorting, copying and moving between the PC and the device,
 * and PC file operations.
 */
package console;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import britenor.BriteNor;
import britenor.LineROI;
import britenor.PolygonROI;

import common.NotificationListener;
import common.Notifier;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.VisionDeviceStandIn;
import vdcomm.Camera;
import vdcomm.Orb;
import vdcomm.TaskManager;
import vdcomm.VisionDeviceManager;
import vdcomm.WTPoint;
import vdm.ErrorTypeHolder;

/**
 * The console panels against the stand-in device, started in-process: camera calibration, the file manager
 * over the device and a PC folder, and FMClientFile on a temporary folder.
 */
public class ConsoleTest
{
    /**
     * These three are set once in startDevice and shared by every test, so device state such as
     * calibration and loaded apps carries over from one test to the next.
     */
    private static VisionDeviceStandIn standIn_;
    private static File folder_;
    private static VisionDeviceManager vdm_;

    /**
     * Like Runnable, but allowed to throw checked exceptions, so lambdas passed to onEdt can call
     * code that throws.
     */
    interface Task
    {
        void run() throws Exception;
    }

    @BeforeClass
    public static void startDevice() throws Exception
    {
        // The device folder holds a real program file, whose "app A" line later shows up as the
        // app name A, and a 10-byte file of zeros named Old.vp.
        folder_ = Files.createTempDirectory("device").toFile();
        File program = new File(folder_, "cf/VisionPrograms/A.vp");
        program.getParentFile().mkdirs();
        Files.write(program.toPath(), String.join("\n", "vision-program 1", "app A", "task T",
            "list TriggerEvents = ImageInEvent", "port kImage rw Image").getBytes());
        Files.write(new File(folder_, "cf/VisionPrograms/Old.vp").toPath(), new byte[10]);
        standIn_ = VisionDeviceStandIn.start(0, folder_);
        // The port property is set before any connection is made, so the manager and the panels
        // reach this device.
        System.setProperty(Orb.PORT_PROPERTY, Integer.toString(standIn_.getPort()));
        vdm_ = new VisionDeviceManager("127.0.0.1");
    }

    @AfterClass
    public static void stopDevice()
    {
        // The property is cleared before the device stops, so nothing later in the JVM picks up
        // the dead port.
        System.clearProperty(Orb.PORT_PROPERTY);
        standIn_.stop();
    }

    /**
     * invokeAndWait cannot pass on checked exceptions from the lambda, so the first Exception is
     * kept in the array and rethrown here; the test then fails with the real cause.
     */
    private static void onEdt(Task task) throws Exception
    {
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() ->
        {
            try
            {
                task.run();
            }
            catch (Exception e)
            {
                failure[0] = e;
            }
        });
        if (failure[0] != null)
        {
            throw failure[0];
        }
    }

    /**
     * Depth-first search in component order; with text null, the first component of the type
     * matches, and otherwise only an AbstractButton with exactly that text matches. Returns null
     * when nothing matches.
     */
    private static <T extends Component> T find(Container c, Class<T> type, String text)
    {
        for (Component child : c.getComponents())
        {
            if (type.isInstance(child)
                && (text == null || child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())))
            {
                return type.cast(child);
            }
            T found = child instanceof Container ? find((Container) child, type, text) : null;
            if (found != null)
            {
                return found;
            }
        }
        return null;
    }

    private static void click(Container panel, String key) throws Exception
    {
        // When no button has the localized text, find returns null and doClick throws a
        // NullPointerException, which onEdt rethrows.
        onEdt(() -> find(panel, AbstractButton.class, Localizer.getString(key)).doClick());
    }

    private static double unitsPerPixel()
    {
        // The value is read back from the device each time, so the assertions check what was
        // stored there and not what the panel shows.
        ErrorTypeHolder eh = new ErrorTypeHolder();
        return vdm_.getCamera(eh).getCalibrationInfo(eh).getUnitsPerPixel();
    }

    private static CameraCalibPanel calibrationPanel(File root) throws Exception
    {
        CameraCalibPanel[] panel = new CameraCalibPanel[1];
        onEdt(() ->
        {
            // The root path and device connection are set before initPanel, and everything runs on
            // the event thread; the argument 3 is passed through as given.
            panel[0] = new CameraCalibPanel();
            panel[0].setRootPath(root.getPath());
            panel[0].setDeviceConnection(vdm_, 3);
            panel[0].initPanel();
        });
        return panel[0];
    }

    @Test(timeout = 60000)
    public void snapsAndCalibratesManuallyFromAPixelLineAndFromPolygonPoints() throws Exception
    {
        CameraCalibPanel panel = calibrationPanel(folder_);
        click(panel, "Snap");
        ErrorTypeHolder eh = new ErrorTypeHolder();
        Camera camera = vdm_.getCamera(eh);
        BriteNor editor = find(panel, BriteNor.class, null);
        // Digits are removed from both image names, because the names carry numbers that change
        // from one capture to the next; only the rest of the name must match.
        assertEquals(camera.captureImage(eh).getImageName().replaceAll("\\d+", ""),
            editor.getImage().getImageName().replaceAll("\\d+", ""));
        assertEquals(320, editor.getImage().getWidth());

        // unitsPPText_ is private, so it is reached by reflection.
        Field field = CameraCalibPanel.class.getDeclaredField("unitsPPText_");
        field.setAccessible(true);
        JTextField unitsPerPixel = (JTextField) field.get(panel);
        onEdt(() ->
        {
            panel.setCalibrationMode(1);
            unitsPerPixel.setText("0.5");
            // The typed value is taken up when focus leaves the field, so a FOCUS_LOST event is
            // sent to each of the field's listeners before Calibrate.
            for (FocusListener l : unitsPerPixel.getFocusListeners())
            {
                l.focusLost(new FocusEvent(unitsPerPixel, FocusEvent.FOCUS_LOST));
            }
        });
        click(panel, "Calibrate");
        assertEquals(0.5, unitsPerPixel(), 1e-9);

        onEdt(() ->
        {
            panel.setCalibrationMode(4);
            // The pixel line runs from (10,10) to (110,10), 100 pixels; with a real length of 2.0,
            // the result is 2 / 100 = 0.02 units per pixel.
            panel.setPixelLineROI(new LineROI(new Point2D.Double(10, 10), new Point2D.Double(110, 10), 1.0,
                Color.yellow));
            panel.setRealWorldPixelLength(2.0);
        });
        click(panel, "Calibrate");
        assertEquals(0.02, unitsPerPixel(), 1e-9);

        onEdt(() ->
        {
            panel.setCalibrationMode(2);
            // The pixel points are 100 and 50 pixels apart along x and y, and the real points 25
            // and 12.5 units, so both legs give 0.25 units per pixel.
            panel.setPolygonPointsROI(new PolygonROI(new Point2D[] {new Point2D.Double(10, 10),
                new Point2D.Double(110, 10), new Point2D.Double(110, 60)}, Color.green));
            panel.setRealWorldPoints(new WTPoint[] {new WTPoint(0, 0), new WTPoint(25, 0), new WTPoint(25, 12.5)});
        });
        click(panel, "Calibrate");
        assertEquals(0.25, unitsPerPixel(), 1e-9);
        onEdt(panel::exitPanel);

        CameraCalibPanel unconnected = new CameraCalibPanel();      // no device: Snap takes nothing
        onEdt(unconnected::initPanel);
        // Without a connection, the test only requires that Snap throws nothing.
        click(unconnected, "Snap");
        onEdt(unconnected::exitPanel);
    }

    @Test(timeout = 60000)
    public void backsUpAndRestoresTheCalibration() throws Exception
    {
        // A fresh root with a Settings folder keeps the backup file,
        // Settings/CameraCalibration.xml, out of the shared device folder.
        File root = Files.createTempDirectory("console").toFile();
        new File(root, "Settings").mkdirs();
        CameraCalibPanel panel = calibrationPanel(root);
        ErrorTypeHolder eh = new ErrorTypeHolder();
        Camera camera = vdm_.getCamera(eh);
        vdcomm.WTCalibrationInfo info = camera.getCalibrationInfo(eh);
        info.setUnitsPerPixel(0.25);
        camera.setCalibrationInfo(info);
        click(panel, "Backup_Calibration_Button_Label");
        assertTrue(new File(root, "Settings/CameraCalibration.xml").isFile());
        // Clearing resets the device to 1.0, so the 0.25 read after Restore can only come from the
        // backup.
        camera.clearPixelCalibration(eh);
        assertEquals(1.0, unitsPerPixel(), 1e-9);
        click(panel, "Restore_Calibration_Button_Label");
        assertEquals(0.25, unitsPerPixel(), 1e-9);
        onEdt(panel::exitPanel);
    }

    private static FMTable fileManager(File clientFolder, String deviceFolder) throws Exception
    {
        // The table is made here and filled by the tree: selecting a node below lists that folder
        // in it.
        FMTable table = new FMTable();
        onEdt(() ->
        {
            FMTree tree = new FMTree(table, vdm_, clientFolder);
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
            // Root child 0 is the PC folder and child 1 the device; when no device folder matches
            // the name, the device node itself stays selected.
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) root.getChildAt(deviceFolder == null ? 0 : 1);
            for (int i = 0; deviceFolder != null && i < node.getChildCount(); i++)
            {
                if (((FMFileNode) node.getChildAt(i)).getFile().getName().equals(deviceFolder))
                {
                    node = (DefaultMutableTreeNode) node.getChildAt(i);
                    break;
                }
            }
            tree.setSelectionPath(new TreePath(node.getPath()));
        });
        return table;
    }

    private static List<String> column(FMTable table, int column)
    {
        // Collects one column as strings in row order; a null cell would throw
        // NullPointerException.
        String[] values = new String[table.getRowCount()];
        for (int i = 0; i < values.length; i++)
        {
            values[i] = table.getValueAt(i, column).toString();
        }
        return Arrays.asList(values);
    }

    private static int row(FMTable table, String name)
    {
        // Returns -1 when no row has that name.
        return column(table, FMTable.NAME_COLUMN_INDEX).indexOf(name);
    }

    @Test(timeout = 60000)
    public void listsLoadsUnloadsRenamesAndDeletesDevicePrograms() throws Exception
    {
        FMTable table = fileManager(folder_, "VisionPrograms");
        assertEquals(Arrays.asList("A.vp", "Old.vp"), column(table, FMTable.NAME_COLUMN_INDEX));
        assertEquals("A", table.getValueAt(row(table, "A.vp"), FMTable.APP_NAME_COLUMN_INDEX));
        TaskManager tasks = vdm_.getTaskManager(new ErrorTypeHolder());

        // Ticking the load cell loads the program onto the device, and its app A then appears
        // among the inspection apps.
        onEdt(() -> table.setValueAt(Boolean.TRUE, row(table, "A.vp"), FMTable.LOAD_DEVICE_COLUMN_INDEX));
        assertTrue(Arrays.asList(tasks.getInspectionApps(new ErrorTypeHolder())).contains("A"));
        // Vetoes every notification of type 8; the unload below then leaves A loaded and the cell
        // ticked.
        NotificationListener veto = e ->
        {
            if (e.getType() == 8)
            {
                e.veto();
            }
        };
        // Notifier.get() is shared by the whole console, so the veto is removed straight after use
        // to keep it from reaching other steps.
        Notifier.get().addListener(veto);
        onEdt(() -> table.setValueAt(Boolean.FALSE, row(table, "A.vp"), FMTable.LOAD_DEVICE_COLUMN_INDEX));
        Notifier.get().removeListener(veto);
        assertTrue(Arrays.asList(tasks.getInspectionApps(new ErrorTypeHolder())).contains("A"));
        assertEquals(Boolean.TRUE, table.getValueAt(row(table, "A.vp"), FMTable.LOAD_DEVICE_COLUMN_INDEX));
        onEdt(() -> table.setValueAt(Boolean.FALSE, row(table, "A.vp"), FMTable.LOAD_DEVICE_COLUMN_INDEX));
        assertFalse(Arrays.asList(tasks.getInspectionApps(new ErrorTypeHolder())).contains("A"));

        // Column 0 holds the FMImpactFile itself; renaming and deleting it act on the device
        // folder, as the file checks show.
        FMImpactFile old = (FMImpactFile) table.getValueAt(row(table, "Old.vp"), 0);
        assertTrue(old.rename("New.vp"));
        assertEquals("/cf/VisionPrograms/New.vp", old.getAbsolutePath());
        assertTrue(new File(folder_, "cf/VisionPrograms/New.vp").isFile());
        assertTrue(old.delete());
        assertFalse(new File(folder_, "cf/VisionPrograms/New.vp").exists());
        FMFiles removed = new FMFiles();
        removed.add(old);
        // filesRemoved is told of the deletion, after which the table lists only A.vp.
        onEdt(() -> table.filesRemoved(removed));
        assertEquals(Arrays.asList("A.vp"), column(table, FMTable.NAME_COLUMN_INDEX));
    }

    private static void clickHeader(FMTable table, int column) throws Exception
    {
        onEdt(() ->
        {
            JTableHeader header = table.getTableHeader();
            Rectangle r = header.getHeaderRect(column);
            // A press and release 5 pixels inside the header cell make one click, which sorts by
            // that column; a second click on the same column reverses the order.
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED})
            {
                header.dispatchEvent(new MouseEvent(header, id, 0, 0, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1));
            }
        });
    }

    @Test(timeout = 60000)
    public void sortsBySizeAndByDate() throws Exception
    {
        File folder = Files.createTempDirectory("pc").toFile();
        String[] names = {"a", "b", "c"};
        int[] sizes = {20000, 10, 5000};
        // Ordered by size: b 10, c 5000, a 20000; by date a is oldest, then c, then b.
        long[] dates = {1606780800000L, 1641024000000L, 1610000000000L}; // 12/01/2020, 01/01/2022, 01/07/2021
        for (int i = 0; i < 3; i++)
        {
            File f = new File(folder, names[i]);
            Files.write(f.toPath(), new byte[sizes[i]]);
            f.setLastModified(dates[i]);
        }
        FMTable table = fileManager(folder, null);
        clickHeader(table, 1);
        // Each column's first click sorts ascending: by size b, c, a; by date a, c, b.
        assertEquals(Arrays.asList("b", "c", "a"), column(table, 0));
        clickHeader(table, 1);
        assertEquals(Arrays.asList("a", "c", "b"), column(table, 0));
        clickHeader(table, 2);
        assertEquals(Arrays.asList("a", "c", "b"), column(table, 0));
        clickHeader(table, 2);
        assertEquals(Arrays.asList("b", "c", "a"), column(table, 0));
    }

    private static void copy(FMCopyAction action) throws Exception
    {
        // Showing the modal progress dialog runs the action; setVisible returns only once the
        // dialog has closed, so the copy has finished before the next check.
        onEdt(() -> new FMProgressDialog(action, null, "").setVisible(true));
    }

    @Test(timeout = 60000)
    public void copiesAFileToTheDeviceAndMovesItBack() throws Exception
    {
        File pc = Files.createTempDirectory("pc").toFile();
        Files.write(new File(pc, "a.txt").toPath(), "abc".getBytes());
        FMFiles files = new FMFiles();
        files.add(new FMClientFile(new File(pc, "a.txt")));
        // Copying to the device's /cf path writes into the device folder's cf directory, here
        // folder_/cf/a.txt.
        copy(new FMCopyAction(new FMImpactFile("/cf", vdm_), files, vdm_));
        File onDevice = new File(folder_, "cf/a.txt");
        assertEquals("abc", new String(Files.readAllBytes(onDevice.toPath())));
        File back = Files.createTempDirectory("pc").toFile();
        // The same list is reused, with slot 0 now pointing at the device copy; moving it removes
        // the source, so the device file is gone afterwards.
        files.set(0, new FMImpactFile("/cf/a.txt", vdm_));
        copy(new FMMoveAction(new FMClientFile(back), files, vdm_));
        assertEquals("abc", new String(Files.readAllBytes(new File(back, "a.txt").toPath())));
        assertFalse(onDevice.exists());
    }

    @Test
    public void createsRenamesAndDeletesPcFiles() throws Exception
    {
        File folder = Files.createTempDirectory("pc").toFile();
        FMClientFile dir = new FMClientFile(folder);
        FMFile a = dir.createNewFile("a.txt");
        // The file is opened for writing, given the 3 bytes to write, and closed before it is
        // renamed.
        a.openForWriting();
        a.write("abc".getBytes(), 3);
        a.close();
        dir.createNewFile("b.txt");
        // Renaming onto the existing empty b.txt succeeds; b.txt then has the 3 bytes, so the old
        // b.txt was replaced.
        assertTrue(a.rename("b.txt"));
        assertEquals("b.txt", a.getName());
        assertEquals(3, new File(folder, "b.txt").length());
        assertTrue(a.rename("b.txt"));                      // its own name: the file stays
        assertEquals(3, new File(folder, "b.txt").length());
        assertFalse(new File(folder, "a.txt").exists());
        // Only b.txt is listed, which confirms that a.txt left no file behind.
        assertArrayEquals(new Object[] {"b.txt"},
            Arrays.stream(dir.listFMFiles(new FMFileFilter(false))).map(FMFile::getName).toArray());
        assertTrue(a.delete());
        assertFalse(new File(folder, "b.txt").exists());
    }
}
