package common;

/**
 * Runs tasks one at a time on a background thread, keeping only the newest task that waits:
 * a task scheduled while another waits replaces it.
 */
public class ShallowBackgroundThreadQueue
{
    private Runnable pending_;
    private boolean running_;

    /** Creates an idle queue. */
    public ShallowBackgroundThreadQueue()
    {
    }

    /**
     * @param r the task to run after the current one, replacing any task still waiting
     */
    public synchronized void scheduleTask(Runnable r)
    {
        // A later call before the worker takes this task replaces it; passing null drops the
        // waiting task.
        pending_ = r;
        // Only one worker thread exists at a time; it ends once nothing waits, and the next call
        // starts a new one.
        if (!running_)
        {
            running_ = true;
            Thread t = new Thread(new Runnable()
            {
                public void run()
                {
                    runPending();
                }
            }, "ShallowBackgroundThreadQueue");
            // A daemon thread, so waiting tasks do not keep the program from exiting.
            t.setDaemon(true);
            t.start();
        }
    }

    /**
     * Loops on the worker thread until nothing waits. The task runs outside the lock, so
     * scheduleTask never blocks on a running task.
     */
    private void runPending()
    {
        while (true)
        {
            Runnable r;
            synchronized (this)
            {
                r = pending_;
                pending_ = null;
                // running_ is cleared under the same lock scheduleTask checks, so a task scheduled
                // just after this either is picked up here or starts a new thread.
                if (r == null)
                {
                    running_ = false;
                    return;
                }
            }
            try
            {
                r.run();
            }
            catch (RuntimeException e)
            {
                e.printStackTrace();
            }
        }
    }
}
