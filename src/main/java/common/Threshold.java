package common;

import javax.swing.JFrame;

/**
 * The shared floating window of the image editor's threshold view.
 */
public class Threshold extends JFrame
{
    private static Threshold instance_;

    private Threshold()
    {
        // Closing only hides the window, so getInstance keeps returning the same window with its
        // state.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
    }

    /** @return the one threshold window */
    public static synchronized Threshold getInstance()
    {
        // Created lazily, under the class lock so two threads cannot create two windows.
        if (instance_ == null)
        {
            instance_ = new Threshold();
        }
        return instance_;
    }

    /** Hides the window. */
    public void closeFloat()
    {
        setVisible(false);
    }
}
