package common;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a background thread, then finished() on the event dispatch thread.
 */
public abstract class SwingWorker
{
    private Object value_;
    private Thread thread_;

    /**
     * Computes the value, on the background thread.
     * @return the value that get() returns
     */
    public abstract Object construct();

    /** Called on the event dispatch thread once construct() has returned. */
    public void finished()
    {
    }

    /**
     * Waits for construct() to return.
     * @return the value it returned, or null if the wait was interrupted
     */
    public Object get()
    {
        Thread t = thread_;
        try
        {
            // Before start() there is no thread and the current value is returned at once. Joining
            // from the worker thread itself would wait forever, so that case does not wait.
            if (t != null && t != Thread.currentThread())
            {
                t.join();
            }
        }
        catch (InterruptedException e)
        {
            // Restores the interrupt flag so the caller can still see it.
            Thread.currentThread().interrupt();
            return null;
        }
        synchronized (this)
        {
            return value_;
        }
    }

    /** Starts the background thread. */
    public void start()
    {
        thread_ = new Thread(new Runnable()
        {
            public void run()
            {
                Object v = construct();
                // value_ is written under the same lock get() reads it with, so the waiting thread
                // sees it.
                synchronized (SwingWorker.this)
                {
                    value_ = v;
                }
                // finished() is queued only after value_ is set, so get() called from finished()
                // returns the value.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        finished();
                    }
                });
            }
        }, "SwingWorker");
        thread_.start();
    }
}
