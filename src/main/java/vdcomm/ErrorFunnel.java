package vdcomm;

import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.TRANSIENT;

import vdm.ErrorTypeHolder;

/** The one place device errors are reported to; it hands communication errors to the error handler. */
public class ErrorFunnel {

    private static final ErrorFunnel instance_ = new ErrorFunnel();
    /**
     * volatile lets a handler set on one thread be used by reports from other threads.
     */
    private volatile DefaultErrorHandler handler_ = new DefaultErrorHandler();

    private ErrorFunnel() {
    }

    /**
     * @param orb unused: there is one funnel per process
     * @return the funnel
     */
    public static ErrorFunnel getInstance(Object orb) {
        return instance_;
    }

    /** Sets the error handler. */
    public void setHandler(DefaultErrorHandler h) {
        handler_ = h;
    }

    /** @return the error handler */
    public DefaultErrorHandler getHandler() {
        return handler_;
    }

    /** Reports a device error result. */
    public static void funnelError(Object source, ErrorTypeHolder eh, String msg) {
        // A result in the holder is only printed and never reaches the handler. A null result
        // prints "?".
        System.err.println(msg + ": " + (eh.value != null ? eh.value.toString() : "?"));
    }

    /** Reports an exception; TRANSIENT and COMM_FAILURE go to the error handler. */
    public static void funnelError(Object source, Exception ex, String msg) {
        // The handler is read once, so both branches use the same one even if setHandler runs
        // meanwhile.
        DefaultErrorHandler h = instance_.handler_;
        if (ex instanceof TRANSIENT) {
            h.handleError(source, (TRANSIENT) ex, msg);
        } else if (ex instanceof COMM_FAILURE) {
            h.handleError(source, (COMM_FAILURE) ex, msg);
        } else {
            System.err.println(msg + ": " + ex);
        }
    }
}
