/*
 * Tests the vdi element tree for a program on a VisionDeviceStandIn started in this JVM. Class
 * setup writes a program with two tasks, starts the server on a free port, loads the program and
 * wraps the manager in VisionDevice1. The helpers walk from the device to program P, a task, a
 * tool and a port by child and property names. All tests share one device, so tests that add a
 * task delete it again, while a Level set or tools pasted into T2 stay for later tests.
 */
package vdi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import framework.Element;
import framework.Method;
import framework.NotSettableException;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.VisionDeviceStandIn;
import vdcomm.BatchCommand;
import vdcomm.Orb;
import vdcomm.VisionDeviceManager;
import vdcomm.WTInteger;
import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/** The element model of a program on the stand-in device, started in-process on an ephemeral port. */
public class VisionDeviceTest
{
    private static VisionDeviceStandIn standIn_;
    private static VisionDevice1 device_;

    @BeforeClass
    public static void startDevice() throws Exception
    {
        File folder = Files.createTempDirectory("device").toFile();
        File program = new File(folder, "cf/VisionPrograms/Test.vp");
        program.getParentFile().mkdirs();
        // Task T holds Gauge (a settable Level and a read-only Count of 3), Switch, whose cases
        // One and Two each name an aggregate tool with One holding Inner, and Call, naming task
        // P.T2; T2 has its own Gauge with Level 9.
        Files.write(program.toPath(), String.join("\n", "vision-program 1", "app P",
                "task T", "set RunTool = ~Run", "tool kAggregateTool ~Run", "list ToolList = Gauge",
                "list ToolList = Switch", "list ToolList = Call",
                "tool kTool5 Gauge", "port kInteger rw Level = 5 0 255", "port kInteger r Count = 3",
                "tool kSwitchTool Switch", "port kInteger w Value = 1", "port kBoolean w One", "port kBoolean w Two",
                "list Cases = One", "list Cases = Two", "set Case:One = OneTools", "set Case:Two = TwoTools",
                "tool kAggregateTool OneTools", "list ToolList = Inner", "tool kAggregateTool TwoTools",
                "tool kTool5 Inner", "tool kCallTaskTool Call", "set TaskName = P.T2",
                "task T2", "set RunTool = ~Run", "tool kAggregateTool ~Run", "list ToolList = Gauge",
                "tool kTool5 Gauge", "port kInteger rw Level = 9").getBytes());
        standIn_ = VisionDeviceStandIn.start(0, folder);
        System.setProperty(Orb.PORT_PROPERTY, Integer.toString(standIn_.getPort()));
        VisionDeviceManager manager = new VisionDeviceManager("127.0.0.1");
        ErrorTypeHolder eth = new ErrorTypeHolder();
        manager.getTaskManager(eth).loadInspectionApp("/cf/VisionPrograms/Test.vp", 1000, eth);
        // The element tree is given the address with its port, since the server is not on a fixed
        // port.
        device_ = new VisionDevice1(manager, "127.0.0.1:" + standIn_.getPort());
    }

    @AfterClass
    public static void stopDevice()
    {
        System.clearProperty(Orb.PORT_PROPERTY);
        standIn_.stop();
    }

    private static VisionProgram1 program()
    {
        // getChild gives a reference, and getElement gives the element behind it.
        return (VisionProgram1) device_.getChild("P").getElement();
    }

    private static Task1 task(String name)
    {
        return (Task1) program().getChild(name).getElement();
    }

    private static Port1 port(String task, String tool, String port)
    {
        // A port is reached as a property of its tool element, not as a child.
        return (Port1) task(task).getChild(tool).getElement().getProperty(port).getProperty();
    }

    @Test
    public void browsesFromTheDeviceToAPortValue() throws Exception
    {
        // The device lists Camera next to program P, and the run tool ~Run does not appear among a
        // task's children.
        assertArrayEquals(new String[] { "P", "Camera" }, device_.getChildren());
        assertArrayEquals(new String[] { "T", "T2" }, program().getChildren());
        assertArrayEquals(new String[] { "Gauge", "Switch", "Call" }, task("T").getChildren());
        Port1 count = port("T", "Gauge", "Count");
        assertEquals("P.T.Gauge:Count", count.getVdcommAddress());
        assertEquals(3, ((VTInteger) count.getValue()).getAsInt());
        Element switchTool = task("T").getChild("Switch").getElement();
        // A switch tool's children are its cases, and each case lists the tools of the aggregate
        // it names.
        assertArrayEquals(new String[] { "One", "Two" }, switchTool.getChildren());
        assertArrayEquals(new String[] { "Inner" }, switchTool.getChild("One").getElement().getChildren());
    }

    @Test
    public void setsAPortValueOnTheDeviceAndRefusesAReadOnlyPort() throws Exception
    {
        // The value set through the element is read back with a separate batch through the
        // device's task manager, proving it reached the device.
        port("T", "Gauge", "Level").setValue(new VTInteger(null, new WTInteger(42, 0, 255), null));
        BatchCommand command = new BatchCommand();
        command.addGetDataCommand("P.T.Gauge:Level", DataType.kInteger);
        assertEquals(ErrorType.kOk, device_.getTaskManager().executeCommands(command));
        ErrorTypeHolder eth = new ErrorTypeHolder();
        WTInteger value = (WTInteger) BatchCommand.getData(command.getReturnList(), "P.T.Gauge:Level", DataType.kInteger, 1, eth);
        assertEquals(42, value.getVal());
        try
        {
            // Count is read-only, so setValue throws NotSettableException and the device value
            // stays 3.
            port("T", "Gauge", "Count").setValue(new VTInteger(7));
            fail("Count is read-only");
        }
        catch (NotSettableException e)
        {
            assertEquals(3, ((VTInteger) port("T", "Gauge", "Count").getValue()).getAsInt());
        }
    }

    @Test
    public void createsATaskAndAddsRenamesAndDeletesATool()
    {
        // The new task is deleted at the end so the program again lists only T and T2.
        Task1.Reference taskRef = program().addChildTask();
        Task1 task = taskRef.getTask();
        assertEquals(Task1.TASK_FLAVOR, task.getFlavor());
        // The test expects the tool type for vdm tool type 5 to get the default name Blob.
        Runnable1.Reference toolRef = task.appendChildTool(ToolSet.getToolTypeFromVdmToolType(device_, vdm.ToolType.from_int(5)));
        assertArrayEquals(new String[] { "Blob" }, task.getChildren());
        toolRef.getRunnable().setName("Big Blob");
        // refresh(true) makes the new name show up in the task's children.
        task.refresh(true);
        assertArrayEquals(new String[] { "Big Blob" }, task.getChildren());
        task.removeChildTool(toolRef);
        assertEquals(0, task.getChildCount());
        assertEquals(1, task.getCurrentTools().length);
        taskRef.getTask().delete();
        assertArrayEquals(new String[] { "T", "T2" }, program().getChildren());
    }

    @Test
    public void insertsAToolBeforeAnother()
    {
        Task1.Reference taskRef = program().addChildTask();
        Task1 task = taskRef.getTask();
        ToolType blob = ToolSet.getToolTypeFromVdmToolType(device_, vdm.ToolType.from_int(5));
        Runnable1.Reference last = task.appendChildTool(blob);
        // Inserting a second Blob before the first gives it the unique name Blob 1 and puts it
        // first.
        task.insertChildTool(blob, last);
        assertArrayEquals(new String[] { "Blob 1", "Blob" }, task.getChildren());
        taskRef.getTask().delete();
    }

    @Test
    public void toolboxHasEveryTypeTheTableNamesAndATrainableToolTrains() throws Exception
    {
        // Reads the private static table by reflection; for each row index, an empty first entry
        // must mean that tool type number has no ToolType, and the entry is the failure message.
        Field table = ToolSet.class.getDeclaredField("allTools_");
        table.setAccessible(true);
        String[][] rows = (String[][]) table.get(null);
        for (int i = 0; i < rows.length; i++)
            assertEquals(rows[i][0], rows[i][0].isEmpty(), ToolSet.getToolTypeFromVdmToolType(device_, vdm.ToolType.from_int(i)) == null);
        Task1.Reference taskRef = program().addChildTask();
        // The tool made from type 152 must offer Train, and running Train must not throw.
        Runnable1 reader = taskRef.getTask().appendChildTool(ToolSet.getToolTypeFromVdmToolType(device_, vdm.ToolType.from_int(152))).getRunnable();
        assertArrayEquals(new String[] { "Run", "Refresh", "Train", "Reset" }, reader.getMethods());
        ((Method) reader.getMethod("Train").getMethod()).execute();
        taskRef.getTask().delete();
    }

    @Test
    public void promotesAndDemotesATaskPort() throws Exception
    {
        Task1 task = task("T");
        // The promoted port becomes a task property named Count with the same value 3; demoting
        // removes it again.
        task.promotePort(port("T", "Gauge", "Count"), false);
        Port1 promoted = (Port1) task.getProperty("Count").getProperty();
        assertTrue(promoted.isPromoted());
        assertEquals(3, ((VTInteger) promoted.getValue()).getAsInt());
        promoted.demote();
        assertEquals(-1, task.indexOfProperty("Count"));
    }

    @Test
    public void pastesCopiedToolsWithTheirCasesUnderUniqueNames() throws Exception
    {
        // Copies T's Gauge and Switch into the buffer and pastes them into T2 at its Gauge.
        ToolsStringBuffer buffer = new ToolsStringBuffer();
        buffer.addTool((Runnable1.Reference) task("T").getChild("Gauge"));
        buffer.addTool((Runnable1.Reference) task("T").getChild("Switch"));
        Task1 target = task("T2");
        target.insertTools(buffer.getBuffers(), target.getChild("Gauge"), false, false);
        // The pasted tools follow T2's own Gauge; the copied Gauge becomes Gauge 1 because T2
        // already has a Gauge, while Switch keeps its name.
        assertArrayEquals(new String[] { "Gauge", "Gauge 1", "Switch" }, target.getChildren());
        Element pastedSwitch = target.getChild("Switch").getElement();
        assertArrayEquals(new String[] { "One", "Two" }, pastedSwitch.getChildren());
        assertArrayEquals(new String[] { "Inner" }, pastedSwitch.getChild("One").getElement().getChildren());
        assertEquals(((VTInteger) port("T", "Gauge", "Level").getValue()).getAsInt(),
                ((VTInteger) port("T2", "Gauge 1", "Level").getValue()).getAsInt());
        // Pasting adds tools only, so the program still has just the two tasks.
        assertArrayEquals(new String[] { "T", "T2" }, program().getChildren());
    }

    @Test
    public void callTaskToolOffersTheDevicesTasks() throws Exception
    {
        // The called task is shown as P.T2, and its legal values are the localized None and P.T2
        // only, not P.T, the task that holds the Call tool.
        CallTaskTool1 call = (CallTaskTool1) task("T").getChild("Call").getElement();
        VTTask calledTask = (VTTask) call.getProperty("Task").getProperty().getValue();
        assertEquals("P.T2", calledTask.get());
        List<String> legalValues = Arrays.asList(calledTask.getLegalValues());
        assertEquals(Arrays.asList(Localizer.getString("None"), "P.T2"), legalValues);
        assertFalse(legalValues.contains("P.T"));
    }
}
