package common;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicToggleButtonUI;

/**
 * A flat toggle button look: no border or background, only a thin frame when the mouse is over
 * it and a shade while pressed or selected.
 */
public class NoBorderToggleButtonUI extends BasicToggleButtonUI
{
    /** Creates the look. */
    public NoBorderToggleButtonUI()
    {
    }

    protected void installDefaults(AbstractButton b)
    {
        super.installDefaults(b);
        // The 2-pixel empty border leaves room for the frame and the shade.
        b.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        b.setContentAreaFilled(false);
        // Needed for the model to report isRollover.
        b.setRolloverEnabled(true);
    }

    public void paint(Graphics g, JComponent c)
    {
        ButtonModel m = ((AbstractButton) c).getModel();
        if (m.isRollover() && m.isEnabled())
        {
            // Drawn before super.paint, so the text and icon paint over the frame.
            g.setColor(Color.gray);
            g.drawRect(0, 0, c.getWidth() - 1, c.getHeight() - 1);
        }
        super.paint(g, c);
    }

    protected void paintButtonPressed(Graphics g, AbstractButton b)
    {
        // BasicToggleButtonUI also calls this for a selected button, so this shade also marks the
        // selected state. It is black at alpha 40, inset one pixel.
        g.setColor(new Color(0, 0, 0, 40));
        g.fillRect(1, 1, b.getWidth() - 2, b.getHeight() - 2);
    }
}
