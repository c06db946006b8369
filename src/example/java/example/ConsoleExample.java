/*
 * Builds one window with four tabs that all share a single VisionDeviceManager connected to the
 * address in args[0]: camera calibration, file camera, a file manager whose tree fills a table,
 * and a property sheet for a tool picked from a combo box. The manager is created on the main
 * thread, and every Swing component is built inside invokeLater on the event thread. The tool list
 * is rebuilt each time the property tab is selected. Choosing an entry looks the tool up again by
 * its dotted name and hands its element to the sheet.
 */
package example;

import console.CameraCalibPanel;
import console.FMTable;
import console.FMTree;
import console.FileCameraPanel;

import framework.Element;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import vdcomm.VisionDeviceManager;
import vdi.VisionDevice1;
import vdi.VisionProgram1;
import vdi.swing.PropertyTable;

/**
 * Example: the console panels connected to the device at the address given as argument (e.g. 127.0.0.1, the
 * stand-in device): the camera calibration panel, the file camera panel, the file manager (the folder this
 * program runs in and the device's folders) and the property sheet of a tool chosen from the loaded programs.
 * Calibration backups go to the folder console-example/Settings in the temporary folder.
 */
public class ConsoleExample {

    /**
     * Access level passed to the setDeviceConnection calls of both the calibration and the file
     * camera panel.
     */
    private static final int ACCESS_LEVEL = 3;

    /** @param args the device address */
    public static void main(String[] args) {
        // args[0] must be present: with no argument this index throws before any window is built.
        VisionDeviceManager vdm = new VisionDeviceManager(args[0]);
        SwingUtilities.invokeLater(() -> {
            CameraCalibPanel calibration = new CameraCalibPanel();
            // The calibration root is a console-example folder under the temporary directory. Its
            // Settings subfolder is created before setRootPath, and the mkdirs result is ignored,
            // so a folder left by an earlier run is fine.
            File root = new File(System.getProperty("java.io.tmpdir"), "console-example");
            new File(root, "Settings").mkdirs();
            calibration.setRootPath(root.getPath());
            calibration.setDeviceConnection(vdm, ACCESS_LEVEL);
            calibration.initPanel();

            FileCameraPanel fileCamera = new FileCameraPanel();
            fileCamera.setDeviceConnection(vdm, ACCESS_LEVEL);
            fileCamera.initPanel();

            FMTable table = new FMTable();
            // The tree is given the table it fills, the shared manager and the working directory
            // as its local root.
            FMTree tree = new FMTree(table, vdm, new File(System.getProperty("user.dir")));
            JSplitPane fileManager = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree),
                    new JScrollPane(table));
            fileManager.setDividerLocation(250);

            VisionDevice1 device = new VisionDevice1(vdm, args[0]);
            PropertyTable sheet = new PropertyTable();
            JComboBox<String> tools = new JComboBox<String>();
            // A selection change shows the chosen tool's element. A null selection, as when the
            // list is cleared, reaches tool() as null, so the sheet gets setElement(null).
            tools.addActionListener(e -> sheet.setElement(tool(device, (String) tools.getSelectedItem())));
            JPanel properties = new JPanel(new BorderLayout());
            properties.add(tools, BorderLayout.NORTH);
            properties.add(new JScrollPane(sheet), BorderLayout.CENTER);

            JTabbedPane tabs = new JTabbedPane();
            tabs.addTab("Camera Calibration", calibration);
            tabs.addTab("File Camera", fileCamera);
            tabs.addTab("File Manager", fileManager);
            tabs.addTab("Tool Properties", properties);
            // Tools are listed only when the property tab becomes selected, so each visit reads
            // the device again rather than once at start-up.
            tabs.addChangeListener(e -> {
                if (tabs.getSelectedComponent() == properties) {
                    listTools(device, tools);
                }
            });
            JFrame frame = new JFrame("Console example - " + args[0]);
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.add(tabs);
            frame.setSize(1000, 720);
            frame.setVisible(true);
        });
    }

    /** Lists the tools of the loaded programs as "program.task.tool". */
    private static void listTools(VisionDevice1 device, JComboBox<String> tools) {
        // Clearing first stops entries from earlier visits from piling up.
        tools.removeAllItems();
        // refresh(true) runs before getChildren is read, so the loop below sees the device's
        // children as they are after the refresh.
        device.refresh(true);
        for (String program : device.getChildren()) {
            Element p = device.getChild(program).getElement();
            // The instanceof test sits in the loop condition, so a child that is not a
            // VisionProgram1 adds no tasks.
            for (int t = 0; p instanceof VisionProgram1 && t < p.getChildCount(); t++) {
                Element task = p.getChild(t).getElement();
                for (String tool : task.getChildren()) {
                    // For example, program "inspect", task "main" and tool "edge" give
                    // "inspect.main.edge", which tool() splits back into its three names.
                    tools.addItem(program + "." + task.getName() + "." + tool);
                }
            }
        }
    }

    private static Element tool(VisionDevice1 device, String name) {
        // Null arrives when the combo box has no selection.
        if (name == null) {
            return null;
        }
        // Limit 3 keeps any further dots in the last part: "a.b.c.d" gives "a", "b" and "c.d".
        // Program and task names must therefore contain no dot for the lookup to match.
        String[] names = name.split("\\.", 3);
        return device.getChild(names[0]).getElement().getChild(names[1]).getElement().getChild(names[2]).getElement();
    }
}
