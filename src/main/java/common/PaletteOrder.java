package common;

import java.util.Vector;

/**
 * The groups of the control palette, in order.
 */
public class PaletteOrder
{
    /**
     * The Vector itself is stored and returned, so changing it changes this order.
     */
    private Vector groups_ = new Vector();

    /** Creates an order without groups. */
    public PaletteOrder()
    {
    }

    /** @return the PaletteGroups */
    public Vector getGroups()
    {
        return groups_;
    }

    /** @param groups the PaletteGroups */
    public void setGroups(Vector groups)
    {
        groups_ = groups;
    }
}
