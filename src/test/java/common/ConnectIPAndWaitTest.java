package common;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;

import vdcomm.Orb;

/**
 * Blocking connection to a vision device on this machine.
 */
public class ConnectIPAndWaitTest {

    @After
    public void clearPort() {
        System.clearProperty(Orb.PORT_PROPERTY);
    }

    @Test
    public void failsCleanlyWhereNothingListens() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        System.setProperty(Orb.PORT_PROPERTY, String.valueOf(port));
        ConnectIPAndWait c = new ConnectIPAndWait(null, "127.0.0.1", "User", "", false, Locale.getDefault(), "test");
        c.suppressDeviceNotFoundError();
        c.connect();
        assertFalse(c.isConnected());
        assertNull(c.getUserSession());
        assertNull(c.getVisionDeviceManager());
        assertFalse(c.wasConnectErrorAnnunciated());
        assertFalse(c.wasCanceledOrAborted());
    }
}
