package vdcomm;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.VisionDeviceStandIn;
import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/** vdcomm against the stand-in device, started in-process on an ephemeral 127.0.0.1 port. */
public class StandInDeviceTest {

    private static VisionDeviceStandIn device_;
    private static VisionDeviceManager vdm_;
    private static TaskManager tm_;
    private final ErrorTypeHolder eh_ = new ErrorTypeHolder();

    @BeforeClass
    public static void startDevice() throws Exception {
        File folder = Files.createTempDirectory("device").toFile();
        File program = new File(folder, "cf/VisionPrograms/Test.vp");
        program.getParentFile().mkdirs();
        Files.write(program.toPath(), String.join("\n", "vision-program 1", "app P", "task T", "set RunTool = Main",
                "tool kAggregateTool Main", "list ToolList = Copy", "tool kDataTool Copy",
                "port kInteger rw value = 128", "list Destinations = value:Gauge:Level", "tool kTool136 Gauge",
                "port kInteger rw Level = 5 0 255").getBytes());
        device_ = VisionDeviceStandIn.start(0, folder);
        System.setProperty(Orb.PORT_PROPERTY, Integer.toString(device_.getPort()));
        vdm_ = new VisionDeviceManager("127.0.0.1");
        ErrorTypeHolder eh = new ErrorTypeHolder();
        tm_ = vdm_.getTaskManager(eh);
        tm_.loadInspectionApp("/cf/VisionPrograms/Test.vp", 1000, eh);
        assertEquals(ErrorType.kOk, eh.value);
    }

    @AfterClass
    public static void stopDevice() {
        System.clearProperty(Orb.PORT_PROPERTY);
        device_.stop();
    }

    @Test
    public void readsTheDeviceName() {
        assertEquals("Stand-in Vision Device", vdm_.getDeviceName(eh_));
        assertEquals(ErrorType.kOk, eh_.value);
    }

    @Test
    public void cameraTakesAnImageWithDepth() {
        WTImage img = vdm_.getCamera(eh_).captureImage(eh_);
        assertEquals(ErrorType.kOk, eh_.value);
        assertEquals(320 * 240, img.getPixels().length);
        assertEquals("127.0.0.1", img.getIpAddr());
        assertEquals(80f, img.getPointCloud().GetPointCloud3DObject().getMinZ(), 0.5f);
    }

    @Test
    public void programPortsAreReadWrittenAndRun() {
        Task task = tm_.getInspectionApp("P", eh_).getTask("T", eh_);
        Tool gauge = task.getTool("Gauge", eh_);
        assertEquals(ErrorType.kOk, gauge.setData("Level", DataType.kInteger, new WTInteger(7)));
        BatchCommand batch = new BatchCommand();
        batch.addGetDataCommand("P.T.Gauge:Level", DataType.kInteger);
        assertEquals(ErrorType.kOk, tm_.executeCommands(batch));
        assertEquals(7, ((WTInteger) batch.getData("P.T.Gauge:Level", DataType.kInteger, 1, eh_)).getVal());
        assertEquals(ErrorType.kOk, tm_.executeCommands(batch));
        assertNull(batch.getData("P.T.Gauge:Level", DataType.kInteger, 1, eh_));
        assertEquals(ErrorType.kNoChange, eh_.value);

        assertTrue(task.getTool("Copy", eh_) instanceof DataTool);
        assertEquals(ErrorType.kOk, task.run(true));
        assertEquals(ErrorType.kOk, tm_.executeCommands(batch));
        assertEquals(128, ((WTInteger) batch.getData("P.T.Gauge:Level", DataType.kInteger, 1, eh_)).getVal());
    }

    @Test
    public void eventCallbackArrivesAfterGoingOnline() throws Exception {
        UserSession us = LogonManager.getLogonManager("127.0.0.1", new StringBuffer(), false).logon("User", "", "",
                eh_);
        BlockingQueue<String> events = new ArrayBlockingQueue<String>(4);
        EventCallback cb = new EventCallback(us);
        cb.addVDEventOccuredListener(e -> events.add(e.getVDEvent().getEvent().getName(new ErrorTypeHolder())));
        tm_.getEvent("OnlineEvent", eh_).addCallback(cb, true, eh_);
        assertEquals(ErrorType.kOk, eh_.value);
        assertEquals(ErrorType.kOk, tm_.online(!tm_.isOnline(eh_)));
        assertEquals("OnlineEvent", events.poll(10, TimeUnit.SECONDS));
        us.logoff();
    }

    @Test
    public void unknownPathsGiveTheDeviceError() {
        Task task = tm_.getInspectionApp("P", eh_).getTask("T", eh_);
        assertNull(task.getTool("Nope", eh_));
        assertEquals(ErrorType.kNotFound, eh_.value);
        BatchCommand batch = new BatchCommand();
        batch.addGetDataCommand("P.T.Nope:Level", DataType.kInteger);
        assertEquals(ErrorType.kNotFound, tm_.executeCommands(batch));
        assertNull(batch.getData("P.T.Nope:Level", DataType.kInteger, 1, eh_));
        assertEquals(ErrorType.kNotFound, eh_.value);
    }
}
