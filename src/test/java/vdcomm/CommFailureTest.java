/*
 * Points a VisionDeviceManager at a loopback port with no listener and checks the failure path.
 * The call returns null with kCommFailure, the handler installed in the ErrorFunnel is given the
 * manager as its source, and Orb records status 2 for the address. The previous handler is put
 * back in finally so later tests see the usual one.
 */
package vdcomm;

import static org.junit.Assert.*;

import java.net.ServerSocket;

import org.junit.Test;
import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.TRANSIENT;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/** A device that does not answer gives kCommFailure, reaches the error handler and marks its address failed. */
public class CommFailureTest {

    @Test
    public void unreachableDeviceGivesCommFailure() throws Exception {
        int port;
        // Binds a free port and closes it at once, leaving a port number that nothing listens on.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String address = "127.0.0.1:" + port;
        final Object[] seen = new Object[1];
        DefaultErrorHandler previous = ErrorFunnel.getInstance(null).getHandler();
        // Both CORBA failure kinds are overridden, since a refused connection may surface as
        // TRANSIENT or as COMM_FAILURE; each calls super so default handling still runs before the
        // source is recorded.
        ErrorFunnel.getInstance(null).setHandler(new DefaultErrorHandler() {
            @Override
            public void handleError(Object source, TRANSIENT t, String msg) {
                super.handleError(source, t, msg);
                seen[0] = source;
            }

            @Override
            public void handleError(Object source, COMM_FAILURE cf, String msg) {
                super.handleError(source, cf, msg);
                seen[0] = source;
            }
        });
        try {
            VisionDeviceManager vdm = new VisionDeviceManager(address);
            ErrorTypeHolder eh = new ErrorTypeHolder();
            assertNull(vdm.getDeviceName(eh));
            assertEquals(ErrorType.kCommFailure, eh.value);
            assertSame(vdm, seen[0]);
            assertEquals(address, Orb.findIPAddressForObject(vdm));
            assertEquals(2, Orb.getComStatus(address));
            // A device that could not be reached reads as the lite license level.
            assertEquals(VisionDeviceInfo.LITE_LICENSE_LEVEL, vdm.getLicenseLevel());
        } finally {
            ErrorFunnel.getInstance(null).setHandler(previous);
        }
    }
}
