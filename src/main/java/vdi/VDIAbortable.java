package vdi;

/**
 * A method whose running can be aborted.
 */
public interface VDIAbortable
{
    /** Abort the running method. */
    void abort();
}
