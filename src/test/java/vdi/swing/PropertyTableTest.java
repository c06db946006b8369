package vdi.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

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
import vdi.VTInteger;
import vdi.VisionDevice1;
import vdm.ErrorTypeHolder;

/** The property sheet of a tool on the stand-in device, started in-process: editing a value cell. */
public class PropertyTableTest
{
    private static VisionDeviceStandIn standIn_;
    private static VisionDevice1 device_;

    @BeforeClass
    public static void startDevice() throws Exception
    {
        File folder = Files.createTempDirectory("device").toFile();
        File program = new File(folder, "cf/VisionPrograms/P.vp");
        program.getParentFile().mkdirs();
        Files.write(program.toPath(), String.join("\n", "vision-program 1", "app P", "task T",
            "set RunTool = ~Run", "tool kAggregateTool ~Run", "list ToolList = Gauge",
            "tool kTool5 Gauge", "port kInteger rw Level = 5 0 255").getBytes());
        standIn_ = VisionDeviceStandIn.start(0, folder);
        System.setProperty(Orb.PORT_PROPERTY, Integer.toString(standIn_.getPort()));
        VisionDeviceManager manager = new VisionDeviceManager("127.0.0.1");
        ErrorTypeHolder eth = new ErrorTypeHolder();
        manager.getTaskManager(eth).loadInspectionApp("/cf/VisionPrograms/P.vp", 1000, eth);
        device_ = new VisionDevice1(manager, "127.0.0.1:" + standIn_.getPort());
    }

    @AfterClass
    public static void stopDevice()
    {
        System.clearProperty(Orb.PORT_PROPERTY);
        standIn_.stop();
    }

    private static int level() throws Exception
    {
        Element gauge = device_.getChild("P").getElement().getChild("T").getElement().getChild("Gauge").getElement();
        return ((VTInteger) gauge.getProperty("Level").getProperty().getValue()).getAsInt();
    }

    /** Types text into the value cell of the first row and ends the edit as Enter does. */
    private static void edit(PropertyTable table, String text)
    {
        SwingUtilities.invokeLater(() ->
        {
            table.editCellAt(0, 4);
            ((JTextField) ((Container) table.getEditorComponent()).getComponent(0)).setText(text);
            table.getCellEditor().stopCellEditing();
        });
    }

    private static JOptionPane errorPane() throws Exception
    {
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
        PropertyTable table = new PropertyTable();
        Element gauge = device_.getChild("P").getElement().getChild("T").getElement().getChild("Gauge").getElement();
        SwingUtilities.invokeAndWait(() -> table.setElement(gauge));
        assertEquals("Level", table.getModel().getProperty(0).getName());

        edit(table, "42");
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(42, level());

        edit(table, "abc");
        JOptionPane pane = errorPane();
        assertNotNull(pane);
        assertTrue(pane.getMessage().toString(), pane.getMessage().toString().contains("abc"));
        SwingUtilities.invokeLater(() -> SwingUtilities.getWindowAncestor(pane).dispose());
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(42, level());
        assertEquals("42", table.getModel().getProperty(0).getValue().toString());
    }
}
