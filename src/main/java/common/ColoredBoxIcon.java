package common;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A small box filled with a colour.
 */
public class ColoredBoxIcon implements Icon
{
    private static final int SIZE = 10;
    private Color color_ = Color.black;

    /** Creates a black box. */
    public ColoredBoxIcon()
    {
    }

    /** @param c the fill colour */
    public void setColor(Color c)
    {
        color_ = c;
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        g.setColor(color_);
        g.fillRect(x, y, SIZE, SIZE);
        // The border goes to SIZE - 1 because drawRect covers width + 1 pixels; this keeps the
        // outline inside the 10 by 10 box.
        g.setColor(Color.black);
        g.drawRect(x, y, SIZE - 1, SIZE - 1);
    }

    public int getIconWidth()
    {
        return SIZE;
    }

    public int getIconHeight()
    {
        return SIZE;
    }
}
