package vdcomm;

/** A connection to a device that the process-wide error handler can restore or abandon. */
public interface ErrorHandlerClient {

    /** @return the device address "ip:port" */
    String getVdmAddress();

    /** @return the task manager of the device, or null */
    TaskManager getTaskManager();

    /** Connects again after communication was restored. */
    void reestablishConnection();

    /** Gives the connection up after restoring failed. */
    void abandonConnection();
}
