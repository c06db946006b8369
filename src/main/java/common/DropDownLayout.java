package common;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Lays out components left to right in up to a given number of rows. The components that do not
 * fit are hidden and the drop-down button, added to the container when needed, is shown at the
 * right end of the last row; its owner lists the hidden components in a menu.
 */
public class DropDownLayout implements LayoutManager
{
    private final JButton dropButton_;
    private final int hgap_;
    private final int vgap_;
    private final int rows_;
    private final List<ChangeListener> listeners_ = new ArrayList<ChangeListener>();
    /**
     * Replaced by a new table on every layout, never edited, so a table handed out earlier keeps
     * the set it had.
     */
    private Hashtable<Integer, Component> notShown_ = new Hashtable<Integer, Component>();
    private Container owner_;

    /**
     * @param dropButton the button that opens the menu of hidden components
     * @param hgap horizontal gap between components
     * @param vgap vertical gap between rows
     * @param rows the number of rows
     */
    public DropDownLayout(JButton dropButton, int hgap, int vgap, int rows)
    {
        dropButton_ = dropButton;
        hgap_ = hgap;
        vgap_ = vgap;
        // A row count below one is taken as one.
        rows_ = Math.max(1, rows);
    }

    /**
     * @param l told whenever the set of hidden components changes
     */
    public void addChangeListener(ChangeListener l)
    {
        listeners_.add(l);
    }

    /**
     * @return the hidden components, keyed by their index in the container
     */
    public Hashtable getButtonsNotShown()
    {
        // Keys are indices into the container's component array and count invisible components
        // too.
        return notShown_;
    }

    /**
     * Nothing is recorded; every layout reads the components from the container.
     */
    public void addLayoutComponent(String name, Component comp)
    {
    }

    public void removeLayoutComponent(Component comp)
    {
    }

    public Dimension preferredLayoutSize(Container parent)
    {
        Insets in = parent.getInsets();
        int w = 0;
        for (Component c : laidOut(parent))
        {
            // The preferred width puts every visible component in a single row, with a gap only
            // between components.
            w += c.getPreferredSize().width + (w > 0 ? hgap_ : 0);
        }
        // The height is always for all rows, however few components there are. For example, 2 rows
        // of 24 with vgap 4 give 52 plus insets.
        return new Dimension(w + in.left + in.right,
            rows_ * rowHeight(parent) + (rows_ - 1) * vgap_ + in.top + in.bottom);
    }

    public Dimension minimumLayoutSize(Container parent)
    {
        Insets in = parent.getInsets();
        // The minimum only leaves room for the drop button on one row.
        return new Dimension(dropButton_.getPreferredSize().width + in.left + in.right,
            rowHeight(parent) + in.top + in.bottom);
    }

    /**
     * Lays out the container; given another container than the one this layout belongs to, lays
     * out its own container.
     */
    public void layoutContainer(Container parent)
    {
        // When called for a container that does not use this layout, it lays out the last
        // container that did; before any such call it does nothing.
        if (parent.getLayout() == this)
        {
            owner_ = parent;
        }
        else if (owner_ == null)
        {
            return;
        }
        else
        {
            parent = owner_;
        }
        Hashtable<Integer, Component> hidden;
        // The tree lock is held while components are read and sized.
        synchronized (parent.getTreeLock())
        {
            Insets in = parent.getInsets();
            int width = parent.getWidth() - in.left - in.right;
            int rowH = rowHeight(parent);
            Dimension drop = dropButton_.getPreferredSize();
            // First pass at full width. Only if something is left out, a second pass reserves the
            // button's width plus a gap on the last row, which may hide more components.
            hidden = place(parent, width, 0, rowH, in);
            if (!hidden.isEmpty())
            {
                hidden = place(parent, width, drop.width + hgap_, rowH, in);
                // The button is added once. Later passes skip it because place ignores
                // dropButton_.
                if (dropButton_.getParent() != parent)
                {
                    parent.add(dropButton_);
                }
                dropButton_.setVisible(true);
                // Right-aligned on the last row, even when fewer rows are filled.
                dropButton_.setBounds(in.left + width - drop.width, in.top + (rows_ - 1) * (rowH + vgap_),
                    drop.width, rowH);
            }
            else
            {
                dropButton_.setVisible(false);
            }
        }
        // Listeners hear only when the set of hidden indices changes, not on every layout.
        boolean changed = !hidden.keySet().equals(notShown_.keySet());
        notShown_ = hidden;
        if (changed)
        {
            ChangeEvent e = new ChangeEvent(this);
            // The list is copied, so a listener may add listeners while being told. Listeners run
            // outside the tree lock.
            for (ChangeListener l : new ArrayList<ChangeListener>(listeners_))
            {
                l.stateChanged(e);
            }
        }
    }

    /** Places the components row by row, the last row shorter by reserve; returns those left out. */
    private Hashtable<Integer, Component> place(Container parent, int width, int reserve, int rowH, Insets in)
    {
        Hashtable<Integer, Component> hidden = new Hashtable<Integer, Component>();
        int x = 0;
        int row = 0;
        Component[] comps = parent.getComponents();
        for (int i = 0; i < comps.length; i++)
        {
            Component c = comps[i];
            if (c == dropButton_ || !c.isVisible())
            {
                continue;
            }
            int w = c.getPreferredSize().width;
            // A component wraps only if its row already holds something, so a component wider than
            // the row is first tried alone at the start of a row.
            if (row < rows_ && x > 0 && x + w > limit(row, width, reserve))
            {
                row++;
                x = 0;
            }
            // Setting row to rows_ hides every later component as well, even narrow ones, so the
            // hidden components are always a tail of the visible order.
            if (row >= rows_ || x + w > limit(row, width, reserve))
            {
                row = rows_;
                hidden.put(Integer.valueOf(i), c);
                // Zero bounds leave hidden components with no area on screen.
                c.setBounds(0, 0, 0, 0);
                continue;
            }
            c.setBounds(in.left + x, in.top + row * (rowH + vgap_), w, rowH);
            x += w + hgap_;
        }
        return hidden;
    }

    private int limit(int row, int width, int reserve)
    {
        // Only the last row loses the reserve. For example, width 300 and reserve 28 give 272 on
        // the last row.
        return (row == rows_ - 1) ? width - reserve : width;
    }

    private List<Component> laidOut(Container parent)
    {
        List<Component> list = new ArrayList<Component>();
        for (Component c : parent.getComponents())
        {
            if (c != dropButton_ && c.isVisible())
            {
                list.add(c);
            }
        }
        return list;
    }

    private int rowHeight(Container parent)
    {
        // The drop button counts even while hidden, so the rows are always tall enough for it.
        int h = dropButton_.getPreferredSize().height;
        for (Component c : laidOut(parent))
        {
            h = Math.max(h, c.getPreferredSize().height);
        }
        return h;
    }
}
