package common;

import javax.swing.JFrame;

/**
 * Information shared by the whole program, such as its main window.
 */
public class StaticInfo
{
    /**
     * Created eagerly when the class loads, so get() never returns null.
     */
    private static final StaticInfo instance_ = new StaticInfo();
    private JFrame applicationFrame_;

    private StaticInfo()
    {
    }

    /**
     * @return the one instance
     */
    public static StaticInfo get()
    {
        return instance_;
    }

    /**
     * @param f the program's main window, parent of the shared dialogs
     */
    public void setApplicationFrame(JFrame f)
    {
        applicationFrame_ = f;
    }

    /**
     * @return the program's main window, or null
     */
    public JFrame getApplicationFrame()
    {
        // Null until setApplicationFrame has been called.
        return applicationFrame_;
    }
}
