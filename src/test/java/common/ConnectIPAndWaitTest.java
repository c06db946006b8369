package common;

import static org.junit.Assert.*;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;

import standin.VisionDeviceStandIn;
import vdcomm.Orb;
import vdcomm.VisionDeviceManager;

/**
 * Blocking connection to a vision device on this machine.
 */
public class ConnectIPAndWaitTest {

    @After
    public void clearPort() {
        // The port is a JVM-wide system property, so it is cleared after each test to stop a later
        // test from reaching a stopped device.
        System.clearProperty(Orb.PORT_PROPERTY);
    }

    @Test
    public void connectsToTheStandInDeviceWhichReportsTheLiteLicence() throws Exception {
        File folder = Files.createTempDirectory("device").toFile();
        // The device is started on port 0, and its actual port is read back from getPort.
        VisionDeviceStandIn device = VisionDeviceStandIn.start(0, folder);
        try {
            System.setProperty(Orb.PORT_PROPERTY, String.valueOf(device.getPort()));
            ConnectIPAndWait c = new ConnectIPAndWait(null, "127.0.0.1", "User", "", false, Locale.getDefault(), "test");
            c.connect();
            assertTrue(c.isConnected());
            assertEquals("127.0.0.1:" + device.getPort(), c.getUserSession().getVdmAddress());
            VisionDeviceManager vdm = c.getVisionDeviceManager();
            assertEquals(ConsoleUtils.DEVICE_LITE_LICENSE_LEVEL, ConsoleUtils.getInstance().getDeviceLicenseLevel(vdm));
            assertEquals(ConsoleUtils.DEVICE_LITE_LICENSE_LEVEL, vdm.getLicenseLevel());
            // The licence level is changed on the device after connecting, and the next two reads
            // report full; so both ConsoleUtils calls query again rather than keeping the first
            // answer.
            VisionDeviceStandIn.setLicenseLevel(2);
            assertEquals(ConsoleUtils.DEVICE_FULL_LICENSE_LEVEL, ConsoleUtils.getInstance().getDeviceLicenseLevel(vdm));
            assertEquals(ConsoleUtils.DEVICE_FULL_LICENSE_LEVEL, ConsoleUtils.getInstance().getVPMSoftwareLevel());
        } finally {
            // The licence level is static on VisionDeviceStandIn, so it is put back to lite even
            // when an assertion fails, so that later tests still see lite.
            VisionDeviceStandIn.setLicenseLevel(VisionDeviceStandIn.LITE_LICENSE_LEVEL);
            device.stop();
        }
    }

    @Test
    public void failsCleanlyWhereNothingListens() throws Exception {
        int port;
        // Binding port 0 and closing the socket straight away yields a port that was free a moment
        // ago, so the connection attempt finds no listener.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        System.setProperty(Orb.PORT_PROPERTY, String.valueOf(port));
        ConnectIPAndWait c = new ConnectIPAndWait(null, "127.0.0.1", "User", "", false, Locale.getDefault(), "test");
        // The device-not-found error is suppressed, and the assertion below checks that no connect
        // error was announced and that the attempt does not count as canceled or aborted.
        c.suppressDeviceNotFoundError();
        c.connect();
        assertFalse(c.isConnected());
        assertNull(c.getUserSession());
        assertNull(c.getVisionDeviceManager());
        assertFalse(c.wasConnectErrorAnnunciated());
        assertFalse(c.wasCanceledOrAborted());
    }
}
