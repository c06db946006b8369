/*
 * Integration tests of ImpactConnector and of the LoadVisionProgram and SaveVisionProgram
 * components, run against a device started in-process on a local port. Class setup writes Test.vp
 * and Other.vp into a temporary folder, starts the device and loads Test.vp through a TaskManager
 * that the tests use to read and change device values directly. Most tests connect through
 * connect, which first raises the licence level. After each test the connector is disconnected and
 * application O is removed, so loading Other.vp starts from the same state every time. Waits use
 * blocking queues fed by listeners, or waitFor, which polls a condition.
 */
package talralin;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import cpmpatchpanel.CPMPatchPanelSelection;
import standin.VisionDeviceStandIn;
import vdcomm.BatchCommand;
import vdcomm.Orb;
import vdcomm.Task;
import vdcomm.TaskManager;
import vdcomm.VisionDeviceManager;
import vdcomm.WTInteger;
import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/** The connector's jobs against the stand-in device, started in-process on an ephemeral 127.0.0.1 port. */
public class ImpactConnectorTest {

    /**
     * Licence level that connect and the logon test set before connecting; the lite level that the
     * teardown restores makes the connector refuse the device.
     */
    private static final int FULL_LICENSE_LEVEL = 2;
    private static VisionDeviceStandIn device_;
    private static File folder_;
    private static TaskManager tm_;
    /**
     * JUnit makes a new instance for each test method, so each test gets its own holder; task and
     * deviceValue share it.
     */
    private final ErrorTypeHolder eh_ = new ErrorTypeHolder();
    /**
     * Last connector a test created, kept so the after-test hook can disconnect it.
     */
    private ImpactConnector ic_;

    @BeforeClass
    public static void startDevice() throws Exception {
        folder_ = Files.createTempDirectory("device").toFile();
        // Gauge's Level starts at 5, and the run tests expect it to read 128 after Main runs; 128
        // is the value port of Copy, whose Destinations list names Gauge's Level. Send's port Out
        // is what the data-transfer test pushes, and the ImageInEvent trigger is what lets a
        // camera snap run task T.
        program("Test.vp", "app P", "task T", "set RunTool = Main",
                "list TriggerEvents = ImageInEvent", "port kImage rw Image", "tool kAggregateTool Main", "list ToolList = Copy", "tool kDataTool Copy",
                "port kInteger rw value = 128", "list Destinations = value:Gauge:Level", "tool kTool136 Gauge",
                "port kInteger rw Level = 5 0 255", "tool kMultiDataTool Send", "port kInteger rw Out = 9");
        program("Other.vp", "app O", "task T", "port kInteger rw Count = 1");
        device_ = VisionDeviceStandIn.start(0, folder_);
        System.setProperty(Orb.PORT_PROPERTY, Integer.toString(device_.getPort()));
        tm_ = new VisionDeviceManager("127.0.0.1").getTaskManager(new ErrorTypeHolder());
        ErrorTypeHolder eh = new ErrorTypeHolder();
        tm_.loadInspectionApp("/cf/VisionPrograms/Test.vp", 1000, eh);
        // Setup stops here if the device did not load Test.vp, because every device test depends
        // on application P.
        assertEquals(ErrorType.kOk, eh.value);
    }

    private static void program(String name, String... lines) throws Exception {
        File f = new File(folder_, "cf/VisionPrograms/" + name);
        f.getParentFile().mkdirs();
        // Each file gets the vision-program 1 header line before the given lines.
        Files.write(f.toPath(), ("vision-program 1\n" + String.join("\n", lines)).getBytes());
    }

    @AfterClass
    public static void stopDevice() {
        VisionDeviceStandIn.setLicenseLevel(VisionDeviceStandIn.LITE_LICENSE_LEVEL);
        System.clearProperty(Orb.PORT_PROPERTY);
        device_.stop();
    }

    @After
    public void disconnect() {
        if (ic_ != null && ic_.isConnected()) {
            ic_.setConnected(false);
        }
        // Removing application O undoes the loads of Other.vp made by the load tests and the
        // loaded-event test; it is called after every test, whether or not O was loaded.
        tm_.removeInspectionApp("O", true);
    }

    /** @return a connector connected to the device, its licence level set to full first */
    private ImpactConnector connect() {
        VisionDeviceStandIn.setLicenseLevel(FULL_LICENSE_LEVEL);
        ic_ = new ImpactConnector();
        ic_.setIPAddress("127.0.0.1");
        ic_.setConnectedAndWait();
        assertTrue(ic_.isConnected());
        return ic_;
    }

    private Task task() {
        return tm_.getInspectionApp("P", eh_).getTask("T", eh_);
    }

    private int deviceValue(String path) {
        // Reads an integer port straight from the device with a one-command batch, bypassing the
        // connector under test.
        BatchCommand b = new BatchCommand();
        b.addGetDataCommand(path, DataType.kInteger);
        tm_.executeCommands(b);
        return ((WTInteger) b.getData(path, DataType.kInteger, 1, eh_)).getVal();
    }

    /**
     * Builds a selection for an integer port of task T in program P, full name in the form
     * P.T.tool:port; patchType picks the kind of patch createDataPatch returns.
     */
    private static CPMPatchPanelSelection port(String tool, String port, int patchType) {
        return new CPMPatchPanelSelection("P.T." + tool + ":" + port, port, "P", "T", tool, 0, patchType,
                DataType.kInteger);
    }

    /**
     * Polls up to 100 times at 100 ms, about ten seconds, and returns the condition's final value,
     * so a condition that never holds gives false and the caller's assertTrue fails.
     */
    private static boolean waitFor(Supplier<Boolean> condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.get(); i++) {
            Thread.sleep(100);
        }
        return condition.get();
    }

    @Test
    public void liteLicensedDeviceIsRefused() throws Exception {
        VisionDeviceStandIn.setLicenseLevel(VisionDeviceStandIn.LITE_LICENSE_LEVEL);
        BlockingQueue<String> shown = new ArrayBlockingQueue<String>(4);
        // Watches for a showing JDialog, records the first one's title and disposes it on the
        // event thread; the loop ends once a title is recorded or the thread is interrupted.
        Thread closer = new Thread(() -> {
            while (shown.isEmpty()) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        shown.add(((JDialog) w).getTitle());
                        SwingUtilities.invokeLater(w::dispose);
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        closer.start();
        ic_ = new ImpactConnector();
        ic_.setIPAddress("127.0.0.1");
        ic_.setConnectedAndWait();
        // Interrupting ends the watcher if no dialog was seen; shown.poll then returns null and
        // the title assertion fails.
        closer.interrupt();
        assertFalse(ic_.isConnected());
        assertEquals(Localizer.getString("Software_Device_License_Incompatible_Title"), shown.poll());
    }

    @Test
    public void getDataPatchReadsTheDeviceValue() throws Exception {
        ImpactConnector ic = connect();
        DataPatch patch = ic.createDataPatch(port("Gauge", "Level", 0));
        assertTrue(patch.isValid());
        assertTrue(ic.addGetDataPatch(patch));
        // The value is written straight to the device after the patch is registered;
        // acquireDeviceData then fetches it, and the completed listener must report success before
        // the patch is read.
        task().getTool("Gauge", eh_).setData("Level", DataType.kInteger, new WTInteger(42));
        BlockingQueue<Boolean> done = new ArrayBlockingQueue<Boolean>(1);
        ic.addGetDataCompletedListener(e -> done.add(e.isSuccess()));
        ic.acquireDeviceData();
        assertEquals(Boolean.TRUE, done.poll(10, TimeUnit.SECONDS));
        assertEquals(42, patch.getData());
    }

    @Test
    public void setDataPatchWritesTheDevice() throws Exception {
        ImpactConnector ic = connect();
        DataPatch patch = ic.createDataPatch(port("Gauge", "Level", 1));
        assertTrue(ic.addSetDataPatch(patch));
        // Setting the patch's data is the only write the test makes; waitFor polls the device
        // until Level reads 77.
        patch.setData(77);
        assertTrue(waitFor(() -> deviceValue("P.T.Gauge:Level") == 77));
    }

    @Test
    public void runMethodPatchRunsTheTool() throws Exception {
        ImpactConnector ic = connect();
        // Level is reset to 5 so that a run of Main shows up as Level becoming 128.
        task().getTool("Gauge", eh_).setData("Level", DataType.kInteger, new WTInteger(5));
        MethodPatch patch = ic.createMethodPatch(
                new CPMPatchPanelSelection("P.T.Main:Run", "Run", "P", "T", "Main", 2, 2, null));
        assertTrue(ic.addMethodPatch(patch));
        patch.execute();
        assertTrue(waitFor(() -> deviceValue("P.T.Gauge:Level") == 128));
    }

    @Test
    public void abortAndQueuedCameraMethodPatchesRun() throws Exception {
        ImpactConnector ic = connect();
        task().getTool("Gauge", eh_).setData("Level", DataType.kInteger, new WTInteger(5));
        BlockingQueue<Object> failed = new ArrayBlockingQueue<Object>(2);
        ic.addPropertyChangeListener(e -> {
            if (e.getPropertyName().equals("lastExecuteMethodUnsuccessful")) {
                failed.add(e.getNewValue());
            }
        });
        MethodPatch abort = ic.createMethodPatch(
                new CPMPatchPanelSelection("P.T.Main:Abort", "Abort", "P", "T", "Main", 4, 2, null));
        MethodPatch snap = ic.createMethodPatch(new CPMPatchPanelSelection("Camera:Snap", "Snap", "", "", "", 23, 2, null));
        // Level can only become 128 here by running Main, either through the abort's task or
        // through the snap's ImageInEvent trigger. The wait shows a run happened, and the empty
        // failed queue shows that neither method reported failure.
        synchronized (ic) { // the snap waits in the talk queue until the abort is done
            abort.execute();
            snap.execute();
        }
        assertTrue(waitFor(() -> deviceValue("P.T.Gauge:Level") == 128));
        assertTrue(failed.isEmpty());
    }

    @Test
    public void dataTransferPatchReceivesPushedValue() throws Exception {
        ImpactConnector ic = connect();
        DataPatch patch = ic.createDataPatch(port("Send", "Out", 4));
        // Patch type 4 makes createDataPatch return a DataTransferPatch.
        assertTrue(patch instanceof DataTransferPatch);
        assertTrue(ic.addDataTransferPatch(patch));
        // Design time is switched off before the device pushes, and the listener reads the patch
        // value at the moment the transfer event fires.
        ic.setDesignTime(false);
        BlockingQueue<Object> pushed = new ArrayBlockingQueue<Object>(1);
        ic.addDataTransferOccurredListener(e -> pushed.add(patch.getData()));
        task().getTool("Send", eh_).setData("Out", DataType.kInteger, new WTInteger(33));
        // Running Send on the device pushes Out's value 33, which the listener captures.
        task().getTool("Send", eh_).run(true);
        assertEquals(33, pushed.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void appOpenedEventFiresVisionProgramLoaded() throws Exception {
        ImpactConnector ic = connect();
        BlockingQueue<VisionProgramLoadedEvent> loaded = new ArrayBlockingQueue<VisionProgramLoadedEvent>(1);
        ic.addVisionProgramLoadedListener(loaded::add);
        // Loading through the TaskManager rather than the connector shows that the connector
        // learns of programs opened elsewhere; the event carries the device file path.
        tm_.loadInspectionApp("/cf/VisionPrograms/Other.vp", 1000, eh_);
        VisionProgramLoadedEvent e = loaded.poll(10, TimeUnit.SECONDS);
        assertTrue(e.isLoaded());
        assertEquals("/cf/VisionPrograms/Other.vp", e.getFileName());
    }

    @Test
    public void otherClientsLockReachesTheConnector() throws Exception {
        ImpactConnector ic = connect();
        Properties p = new Properties();
        p.setProperty("org.omg.CORBA.ORBClass", "org.jacorb.orb.ORB");
        p.setProperty("org.omg.CORBA.ORBSingletonClass", "org.jacorb.orb.ORBSingleton");
        p.setProperty("jacorb.log.default.verbosity", "1");
        // A second, separate JacORB client reaches the device manager by corbaloc on the device's
        // port and locks the device; the connector is expected to see the lock within about ten
        // seconds.
        org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init(new String[0], p);
        vdm.IVisionDeviceManager other = vdm.IVisionDeviceManagerHelper.narrow(orb.string_to_object(
                "corbaloc:iiop:127.0.0.1:" + device_.getPort() + "/VisionDeviceManager"));
        other.LockVisionDevice("other client", true);
        try {
            assertTrue(waitFor(ic::isDeviceLocked));
        } finally {
            // The lock is released and the extra ORB shut down even on failure, so later tests
            // find the device unlocked.
            other.LockVisionDevice("other client", false);
            orb.shutdown(false);
        }
    }

    @Test
    public void connectingWhereNothingListensEndsInConnectError() throws Exception {
        int port;
        // Binding port 0 and closing the socket at once yields a local port with nothing listening
        // on it.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        ic_ = new ImpactConnector();
        // With setSuppressDNFError on and no retrying until canceled, the failed attempt ends and
        // reports connectError, whose new value is the address string exactly as given.
        ic_.setSuppressDNFError(true);
        ic_.setKeepTryingToConnectUntilCanceled(false);
        ic_.setIPAddress("127.0.0.1:" + port);
        ic_.setConnectedAndWait();
        BlockingQueue<Object> error = new ArrayBlockingQueue<Object>(1);
        ic_.addPropertyChangeListener(e -> {
            if (e.getPropertyName().equals("connectError")) {
                error.add(e.getNewValue());
            }
        });
        ic_.setConnected(true);
        assertEquals("127.0.0.1:" + port, error.poll(30, TimeUnit.SECONDS));
        assertFalse(ic_.isConnected());
    }

    @Test
    public void logonEnablesTheAccessLevels() throws Exception {
        VisionDeviceStandIn.setLicenseLevel(FULL_LICENSE_LEVEL);
        ic_ = new ImpactConnector();
        BlockingQueue<Object> admin = new ArrayBlockingQueue<Object>(1);
        // The listener is attached before connecting because the levelAAdministratorEnabled change
        // to true is expected during setConnectedAndWait.
        ic_.addPropertyChangeListener(e -> {
            if (e.getPropertyName().equals("levelAAdministratorEnabled")) {
                admin.add(e.getNewValue());
            }
        });
        ic_.setIPAddress("127.0.0.1");
        ic_.setConnectedAndWait();
        // After the connect the logged-on user has access level 4.
        assertEquals(4, ic_.getUserIDPassword().getAccessLevel());
        assertEquals(Boolean.TRUE, admin.poll());
    }

    @Test
    public void copiedConnectorKeepsItsPatches() {
        ImpactConnector ic = new ImpactConnector();
        // The copy constructor carries the get patch list across; the copied patch keeps its
        // location and its system alias Lvl.
        ic.addGetDataPatch(new DataPatch(2, "P.T.Gauge:Level", null, DataType.kInteger.value(), 0, "Level", "Lvl"));
        DataPatch copy = (DataPatch) new ImpactConnector(ic).getGetDataPatchList().get(0);
        assertEquals("P.T.Gauge:Level", copy.getPatchLocation());
        assertEquals("Lvl", copy.getSystemAliasName());
    }

    @Test
    public void loadVisionProgramLoadsAProgramFile() throws Exception {
        ImpactConnector ic = connect();
        LoadVisionProgram load = new LoadVisionProgram();
        load.setDeviceConnection(ic.getDeviceConnection());
        // With browsing off, loadProgram loads the named file without a chooser; the relative name
        // Other.vp ends up as the device path /cf/VisionPrograms/Other.vp.
        load.setBrowsingEnabled(false);
        load.setFileToLoad("Other.vp");
        BlockingQueue<Boolean> done = new ArrayBlockingQueue<Boolean>(1);
        load.addLoadCompletedEventListener(e -> done.add(load.getLoadSuccessful()));
        load.loadProgram();
        assertEquals(Boolean.TRUE, done.poll(10, TimeUnit.SECONDS));
        assertEquals("/cf/VisionPrograms/Other.vp", tm_.getInspectionApp("O", eh_).getFilename(eh_));
        load.setWarnOnOverwrite(false); // a loaded program of the same application is replaced
        load.loadProgram();
        assertEquals(Boolean.TRUE, done.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void loadVisionProgramBrowsesTheDevicePrograms() throws Exception {
        ImpactConnector ic = connect();
        LoadVisionProgram load = new LoadVisionProgram();
        load.setDeviceConnection(ic.getDeviceConnection());
        // Only names matching O* are accepted by the chooser, so of Test.vp, Other.vp and any
        // Copy.vp written by the save test, just Other.vp is listed.
        load.setFilenameFilter("O*");
        BlockingQueue<Object> shown = new ArrayBlockingQueue<Object>(1);
        // Acts as the user: waits for the newest window to show, then on the event thread collects
        // the names the chooser accepts in its current directory, selects the last of them and
        // approves.
        Thread user = new Thread(() -> {
            try {
                assertTrue(waitFor(() -> Window.getWindows().length > 0
                        && Window.getWindows()[Window.getWindows().length - 1].isShowing()));
                SwingUtilities.invokeAndWait(() -> {
                    JDialog dialog = (JDialog) Window.getWindows()[Window.getWindows().length - 1];
                    JFileChooser chooser = (JFileChooser) dialog.getContentPane().getComponent(0);
                    List<String> names = new ArrayList<String>();
                    for (File f : chooser.getFileSystemView().getFiles(chooser.getCurrentDirectory(), true)) {
                        if (chooser.accept(f)) {
                            names.add(f.getName());
                            chooser.setSelectedFile(f);
                        }
                    }
                    shown.add(names);
                    chooser.approveSelection();
                });
            } catch (Exception e) {
                // Any failure is put on the queue instead, so the names assertion fails with it
                // rather than timing out.
                shown.add(e);
            }
        });
        user.start();
        SwingUtilities.invokeAndWait(load::loadProgram);
        assertEquals(Arrays.asList("Other.vp"), shown.poll(10, TimeUnit.SECONDS));
        // The load finishes after the dialog closes, so the test waits until the device holds two
        // applications, P and O.
        assertTrue(waitFor(() -> tm_.getInspectionApps(eh_).length == 2));
        assertEquals("Other.vp", load.getFileToLoad());
    }

    @Test
    public void saveVisionProgramSavesTheLoadedProgram() throws Exception {
        ImpactConnector ic = connect();
        SaveVisionProgram save = new SaveVisionProgram();
        save.setDeviceConnection(ic.getDeviceConnection());
        save.setBrowsingEnabled(false);
        // With browsing off, saveProgram writes the loaded program under the given name; the
        // saveSuccessful property change reports the outcome, and the file must then exist in the
        // device's program folder.
        save.setFileToSave("Copy.vp");
        BlockingQueue<Object> done = new ArrayBlockingQueue<Object>(1);
        save.addPropertyChangeListener(e -> {
            if (e.getPropertyName().equals("saveSuccessful")) {
                done.add(e.getNewValue());
            }
        });
        save.saveProgram();
        assertEquals(Boolean.TRUE, done.poll(10, TimeUnit.SECONDS));
        assertTrue(new File(folder_, "cf/VisionPrograms/Copy.vp").isFile());
    }
}
