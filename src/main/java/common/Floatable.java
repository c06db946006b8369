package common;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * The shared floating window: it takes a panel out of its container, shows it on its own and puts
 * it back when closed.
 */
public class Floatable extends JFrame
{
    /**
     * There is one window for the program, so only one panel floats at a time.
     */
    private static Floatable instance_;

    private FloatableListener listener_;
    private Component panel_;
    private Container home_;
    private Object constraints_;
    private Rectangle bounds_;
    private int index_;

    private Floatable()
    {
        // Closing from the frame goes through closeFloat, so the panel is put back instead of
        // staying in the hidden window.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                closeFloat();
            }
        });
    }

    /** @return the one floating window */
    public static synchronized Floatable getInstance()
    {
        if (instance_ == null)
        {
            instance_ = new Floatable();
        }
        return instance_;
    }

    /**
     * Moves the panel into this window and shows it; a panel floating before goes back first.
     * @param l told when the panel is shown and when it goes back
     * @param panel the panel
     * @param size the size of the panel in the window
     */
    public void addPanel(FloatableListener l, Component panel, Dimension size)
    {
        // A panel already floating goes home before this one is taken.
        closeFloat();
        home_ = panel.getParent();
        if (home_ != null)
        {
            LayoutManager layout = home_.getLayout();
            // Only BorderLayout constraints are kept; other layouts get back the old index and
            // bounds.
            constraints_ = (layout instanceof BorderLayout) ? ((BorderLayout) layout).getConstraints(panel) : null;
            bounds_ = panel.getBounds();
            // The position is found before removal, so the panel can return to the same slot.
            for (index_ = 0; home_.getComponent(index_) != panel; index_++);
            home_.remove(panel);
            home_.revalidate();
            home_.repaint();
        }
        listener_ = l;
        panel_ = panel;
        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().setPreferredSize(size);
        pack();
        setVisible(true);
        // Told only after the window is visible.
        l.floatableOpened();
    }

    /**
     * Hides this window and puts the floating panel back into its container.
     */
    public void closeFloat()
    {
        // The window is hidden even when no panel floats.
        setVisible(false);
        if (panel_ == null)
        {
            return;
        }
        Component panel = panel_;
        FloatableListener l = listener_;
        // Cleared before floatableClosing, so a listener that calls closeFloat again returns at
        // once.
        panel_ = null;
        listener_ = null;
        l.floatableClosing();
        getContentPane().remove(panel);
        if (home_ != null)
        {
            // Clamped because the container may have lost components meanwhile. For example, slot
            // 5 with 3 components left appends at 3.
            home_.add(panel, constraints_, Math.min(index_, home_.getComponentCount()));
            if (constraints_ == null)
            {
                // Without constraints, as with a null layout, the old bounds are restored.
                panel.setBounds(bounds_);
            }
            home_.revalidate();
            home_.repaint();
            home_ = null;
        }
    }
}
