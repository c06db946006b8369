/*
 * Integration tests of the vision-program tree in CPMPatchPanel, run against a device started
 * in-process on a local port. The class setup writes two program files, starts the device, loads
 * both programs through a TaskManager, stores a password chunk on application L, connects the
 * panel and shows it in a frame. Every test shares that panel and device; the class teardown
 * closes the frame, disconnects, restores the licence level and stops the device. Tests choose a
 * program with select, walk the tree by node labels with find and labels, and right-click nodes
 * through rightClick, which returns the CPMPatchPanelSelection the panel fires.
 */
package cpmpatchpanel;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.VisionDeviceStandIn;
import talralin.DataPatch;
import talralin.ImpactConnector;
import vdcomm.BatchCommand;
import vdcomm.Orb;
import vdcomm.TaskManager;
import vdcomm.VisionDeviceManager;
import vdcomm.WTInteger;
import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/** The vision-program tree against the stand-in device, started in-process on an ephemeral 127.0.0.1 port. */
public class CPMPatchPanelTest {

    private static VisionDeviceStandIn device_;
    private static TaskManager tm_;
    private static CPMPatchPanel panel_;
    private static JFrame frame_;

    @BeforeClass
    public static void start() throws Exception {
        File folder = Files.createTempDirectory("device").toFile();
        File dir = new File(folder, "cf/VisionPrograms");
        dir.mkdirs();
        // Test.vp describes application P with task T, whose run tool Main lists Gauge, a tool
        // with a read-write port Level and a read-only port Count; the tree test expects exactly
        // these names.
        Files.write(new File(dir, "Test.vp").toPath(), String.join("\n", "vision-program 1", "app P", "task T",
                "set RunTool = Main", "tool kAggregateTool Main", "list ToolList = Gauge", "tool kTool136 Gauge",
                "port kInteger rw Level = 5 0 255", "port kInteger r Count = 3").getBytes());
        Files.write(new File(dir, "Locked.vp").toPath(),
                String.join("\n", "vision-program 1", "app L", "task Hidden").getBytes());
        device_ = VisionDeviceStandIn.start(0, folder);
        // Publishes the device's ephemeral port under Orb.PORT_PROPERTY before anything connects;
        // the teardown clears it again.
        System.setProperty(Orb.PORT_PROPERTY, Integer.toString(device_.getPort()));
        ErrorTypeHolder eh = new ErrorTypeHolder();
        tm_ = new VisionDeviceManager("127.0.0.1").getTaskManager(eh);
        tm_.loadInspectionApp("/cf/VisionPrograms/Test.vp", 1000, eh);
        tm_.loadInspectionApp("/cf/VisionPrograms/Locked.vp", 1000, eh);
        // The password test relies on this user chunk named Vertical Block Password on application
        // L to see L marked as protected with its task hidden.
        assertEquals(ErrorType.kOk, tm_.getInspectionApp("L", eh).setUserChunk("Vertical Block Password", "pw".getBytes()));
        panel_ = CPMPatchPanel.getInstance(new ArrayList<Object>());
        panel_.connect("127.0.0.1", "admin", "", 4, null);
        SwingUtilities.invokeAndWait(() -> {
            frame_ = new JFrame();
            frame_.add(panel_);
            frame_.setSize(400, 600);
            frame_.setVisible(true);
        });
    }

    @AfterClass
    public static void stop() throws Exception {
        // The frame is disposed on the event thread before the panel disconnects. The lite licence
        // level is put back because a test raises it, then the port property is cleared and the
        // device stopped.
        SwingUtilities.invokeAndWait(frame_::dispose);
        panel_.disconnect();
        VisionDeviceStandIn.setLicenseLevel(VisionDeviceStandIn.LITE_LICENSE_LEVEL);
        System.clearProperty(Orb.PORT_PROPERTY);
        device_.stop();
    }

    private static JTree tree() {
        // The tree is the view of the scroll pane that is the panel's first child component.
        return (JTree) ((JScrollPane) panel_.getComponent(0)).getViewport().getView();
    }

    private static void select(String program) {
        panel_.getVisionProgramListModel().setSelectedItem(program);
        // Besides selecting in the list model, the password protection state of the newly selected
        // program is pushed to the panel, which the password test reads back from the tree label.
        panel_.updatePasswordProtection(panel_.getSelectedVisionProgram().isPasswordProtected());
    }

    /** @return the node under parent reached by the labels */
    private static DefaultMutableTreeNode find(TreeNode parent, String... labels) {
        for (String label : labels) {
            TreeNode found = null;
            // At each level the last child whose label matches is taken; a missing label fails the
            // test with that label as the message.
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (parent.getChildAt(i).toString().equals(label)) {
                    found = parent.getChildAt(i);
                }
            }
            assertNotNull(label, found);
            parent = found;
        }
        return (DefaultMutableTreeNode) parent;
    }

    private static List<String> labels(TreeNode node) {
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < node.getChildCount(); i++) {
            labels.add(node.getChildAt(i).toString());
        }
        return labels;
    }

    /** Right-clicks the node on the event thread and returns the selection fired, choosing menuText if a menu shows. */
    private static CPMPatchPanelSelection rightClick(DefaultMutableTreeNode node, String menuText) throws Exception {
        // The queue holds one fired value; the listener is removed before polling, and poll
        // returns null if no selection arrives within five seconds.
        BlockingQueue<Object> fired = new ArrayBlockingQueue<Object>(1);
        PropertyChangeListener l = e -> fired.add(e.getNewValue());
        panel_.addPropertyChangeListener("rightclickselection", l);
        SwingUtilities.invokeAndWait(() -> {
            TreePath path = new TreePath(node.getPath());
            tree().makeVisible(path);
            Rectangle r = tree().getPathBounds(path);
            // A right-button press two pixels inside the node's bounds acts as the click; the path
            // is made visible first so the node has bounds to press in.
            tree().dispatchEvent(new MouseEvent(tree(), MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK, r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3));
            if (menuText != null) {
                // When a popup opens, the menu selection manager's selected path starts with it;
                // the item whose text equals menuText is clicked within the same event-thread task
                // as the press.
                MenuElement[] menu = MenuSelectionManager.defaultManager().getSelectedPath();
                for (MenuElement item : ((JPopupMenu) menu[0]).getSubElements()) {
                    if (((JMenuItem) item).getText().equals(menuText)) {
                        ((JMenuItem) item).doClick();
                    }
                }
            }
        });
        panel_.removePropertyChangeListener("rightclickselection", l);
        return (CPMPatchPanelSelection) fired.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void treeListsTheProgramsTasksToolsAndPorts() {
        select("P");
        TreeNode root = (TreeNode) tree().getModel().getRoot();
        // The root lists the program and a Camera node. Under task T the Gauge tool comes before
        // the localized Run entry, and the tool node lists its ports in file order, followed by
        // Run and Reset.
        assertEquals(List.of("P", "Camera"), labels(root));
        assertEquals(List.of("Gauge", vdi.Localizer.getString("Run")), labels(find(root, "P", "T")));
        assertEquals(List.of("Level", "Count", vdi.Localizer.getString("Run"), vdi.Localizer.getString("Reset")),
                labels(find(root, "P", "T", "Gauge")));
        assertTrue(labels(find(root, "Camera")).contains(vdi.Localizer.getString("Snap")));
    }

    @Test
    public void rightClickedPortsMakeWorkingDataPatches() throws Exception {
        select("P");
        TreeNode root = (TreeNode) tree().getModel().getRoot();
        // Right-clicking with no menu choice gives a selection of patch type 0 named
        // program.task.tool:port; choosing the Patch_Type_1 menu entry on Level gives type 1.
        CPMPatchPanelSelection count = rightClick(find(root, "P", "T", "Gauge", "Count"), null);
        assertEquals("P.T.Gauge:Count", count.getFullName());
        assertEquals(0, count.getPatchType());
        CPMPatchPanelSelection level = rightClick(find(root, "P", "T", "Gauge", "Level"), Localizer.getString("Patch_Type_1"));
        assertEquals(1, level.getPatchType());
        assertEquals(DataType.kInteger, level.getDataType());

        // Raises the device's licence level to 2 before connecting the ImpactConnector; the class
        // teardown puts the lite level back.
        VisionDeviceStandIn.setLicenseLevel(2);
        ImpactConnector ic = new ImpactConnector();
        ic.setIPAddress("127.0.0.1");
        ic.setConnectedAndWait();
        try {
            DataPatch patch = ic.createDataPatch(level);
            assertTrue(ic.addSetDataPatch(patch));
            patch.setData(77);
            ErrorTypeHolder eh = new ErrorTypeHolder();
            int value = 0;
            // The written value is read back straight from the device every 100 ms, up to 100
            // tries, about ten seconds, stopping as soon as it reads 77.
            for (int i = 0; i < 100 && value != 77; i++) {
                Thread.sleep(100);
                BatchCommand b = new BatchCommand();
                b.addGetDataCommand("P.T.Gauge:Level", DataType.kInteger);
                tm_.executeCommands(b);
                value = ((WTInteger) b.getData("P.T.Gauge:Level", DataType.kInteger, 1, eh)).getVal();
            }
            assertEquals(77, value);
        } finally {
            // The connector is disconnected even when an assertion fails, so its connection does
            // not outlive the test.
            ic.setConnected(false);
        }
    }

    @Test
    public void passwordProtectedProgramHidesItsTasks() {
        select("L");
        DefaultMutableTreeNode program = (DefaultMutableTreeNode) ((TreeNode) tree().getModel().getRoot()).getChildAt(0);
        // The protected program's node carries the localized Password_Protected text in
        // parentheses and has no children, although L's file declares task Hidden.
        assertEquals("L (" + Localizer.getString("Password_Protected") + ")", program.toString());
        assertEquals(0, program.getChildCount());
    }
}
