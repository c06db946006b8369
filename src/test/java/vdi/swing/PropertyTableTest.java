package vdi.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import framework.Element;
import standin.VisionDeviceStandIn;
import vdcomm.Orb;
import vdcomm.VisionDeviceManager;
import vdi.Port1;
import vdi.VTInteger;
import vdi.VisionDevice1;
import vdm.ErrorTypeHolder;

/** The property sheet of a tool on the stand-in device, started in-process: editing a value cell. */
public class PropertyTableTest
{
    /**
     * Started once in startDevice and stopped in stopDevice.
     */
    private static VisionDeviceStandIn standIn_;
    private static VisionDevice1 device_;

    @BeforeClass
    public static void startDevice() throws Exception
    {
        File folder = Files.createTempDirectory("device").toFile();
        File program = new File(folder, "cf/VisionPrograms/P.vp");
        program.getParentFile().mkdirs();
        // Gauge gets Level, Scale and Limit as rows 0 to 2. Feed's value lists Gauge's Limit and
        // Other's Level as destinations, which gives the patch test one patch to remove and one
        // that must survive.
        Files.write(program.toPath(), String.join("\n", "vision-program 1", "app P", "task T",
            "set RunTool = ~Run", "tool kAggregateTool ~Run", "list ToolList = Feed", "list ToolList = Gauge",
            "list ToolList = Other", "tool kTool5 Gauge", "port kInteger rw Level = 5 0 255", "port kReal rw Scale = 0.5",
            "port kInteger rw Limit = 3", "tool kTool5 Other", "port kInteger rw Level = 1", "tool kDataTool Feed",
            "port kInteger rw value = 9", "list Destinations = value:Gauge:Limit", "list Destinations = value:Other:Level")
            .getBytes());
        standIn_ = VisionDeviceStandIn.start(0, folder);
        System.setProperty(Orb.PORT_PROPERTY, Integer.toString(standIn_.getPort()));
        VisionDeviceManager manager = new VisionDeviceManager("127.0.0.1");
        ErrorTypeHolder eth = new ErrorTypeHolder();
        // Loading comes before VisionDevice1 is built, so the P app is already on the device when
        // tests walk P, T and a tool name.
        manager.getTaskManager(eth).loadInspectionApp("/cf/VisionPrograms/P.vp", 1000, eth);
        device_ = new VisionDevice1(manager, "127.0.0.1:" + standIn_.getPort());
    }

    @AfterClass
    public static void stopDevice()
    {
        System.clearProperty(Orb.PORT_PROPERTY);
        standIn_.stop();
    }

    private static Port1 port(String tool, String port)
    {
        // Walks app P, then task T, then the named tool, and returns that tool's port object.
        Element t = device_.getChild("P").getElement().getChild("T").getElement().getChild(tool).getElement();
        return (Port1) t.getProperty(port).getProperty();
    }

    private static int level() throws Exception
    {
        // Reads Gauge's Level as an int so a test can see whether an edit reached the device.
        return ((VTInteger) port("Gauge", "Level").getValue()).getAsInt();
    }

    private static PropertyTable gaugeSheet() throws Exception
    {
        PropertyTable table = new PropertyTable();
        Element gauge = device_.getChild("P").getElement().getChild("T").getElement().getChild("Gauge").getElement();
        // invokeAndWait makes sure the table is filled before the caller reads its model.
        SwingUtilities.invokeAndWait(() -> table.setElement(gauge));
        return table;
    }

    /** Types text into the value cell of a row and ends the edit as Enter does. */
    private static void edit(PropertyTable table, int row, String text)
    {
        // This uses invokeLater because refusing bad text opens an option-pane dialog inside the
        // edit, and waiting on that task would stall the test thread. Callers flush with an empty
        // invokeAndWait or poll errorPane instead.
        SwingUtilities.invokeLater(() ->
        {
            // Column 4 is the value cell. Its editor is a container whose first child is the text
            // field.
            table.editCellAt(row, 4);
            ((JTextField) ((Container) table.getEditorComponent()).getComponent(0)).setText(text);
            table.getCellEditor().stopCellEditing();
        });
    }

    private static JOptionPane errorPane() throws Exception
    {
        // Polls up to 200 times at 50 ms, which is about 10 s, for a showing JDialog whose content
        // pane holds a JOptionPane. It returns null if none appears.
        for (int i = 0; i < 200; i++)
        {
            for (Window w : Window.getWindows())
            {
                if (w instanceof JDialog && w.isShowing())
                {
                    for (Component c : ((JDialog) w).getContentPane().getComponents())
                    {
                        if (c instanceof JOptionPane)
                        {
                            return (JOptionPane) c;
                        }
                    }
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test(timeout = 60000)
    public void editsAValueAndRefusesBadTextKeepingTheOldValue() throws Exception
    {
        PropertyTable table = gaugeSheet();
        assertEquals("Level", table.getModel().getProperty(0).getName());

        edit(table, 0, "42");
        // The empty task runs only after the queued edit has finished, so the device read that
        // follows sees the edit.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(42, level());

        edit(table, 0, "abc");
        // "abc" is not an integer, so the edit is refused with a message that quotes the text.
        JOptionPane pane = errorPane();
        assertNotNull(pane);
        assertTrue(pane.getMessage().toString(), pane.getMessage().toString().contains("abc"));
        // Once the dialog is disposed and the queue is flushed, both the device and the table must
        // still show 42.
        SwingUtilities.invokeLater(() -> SwingUtilities.getWindowAncestor(pane).dispose());
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(42, level());
        assertEquals("42", table.getModel().getProperty(0).getValue().toString());
    }

    @Test(timeout = 60000)
    public void setsADecimalValue() throws Exception
    {
        PropertyTable table = gaugeSheet();
        assertEquals("0.5", table.getModel().getProperty(1).getValue().toString());
        edit(table, 1, "0.75");
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("0.75", port("Gauge", "Scale").getValue().toString());
    }

    @Test(timeout = 60000)
    public void removesAPatchKeepingTheDataToolsOtherDestination() throws Exception
    {
        PropertyTable table = gaugeSheet();
        assertTrue(table.getModel().getProperty(2).isPatched());
        // The button is never shown. It only carries the name that valueButtonPressed checks.
        JButton removePatch = new JButton();
        removePatch.setName(PropertyTable.REMOVE_PATCH_BUTTON);
        SwingUtilities.invokeAndWait(() -> table.valueButtonPressed(removePatch, 2));
        // Removing Limit's patch must leave Feed's other destination, Other's Level, patched.
        assertFalse(port("Gauge", "Limit").isPatched());
        assertTrue(port("Other", "Level").isPatched());
    }
}
