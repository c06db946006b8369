package common;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

/**
 * A tabbed pane whose tabs can be moved by dragging one tab onto another.
 */
public class DnDTabbedPane extends JTabbedPane
{
    /**
     * -1 while no press has landed on a tab.
     */
    private int dragIndex_ = -1;

    /** Creates an empty pane. */
    public DnDTabbedPane()
    {
        addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                dragIndex_ = indexAtLocation(e.getX(), e.getY());
            }

            public void mouseReleased(MouseEvent e)
            {
                int from = dragIndex_;
                // Cleared before the move, so a release with no matching press on a tab does
                // nothing.
                dragIndex_ = -1;
                int to = indexAtLocation(e.getX(), e.getY());
                if (from >= 0 && to >= 0 && to != from)
                {
                    convertTab(from, to);
                }
            }
        });
    }

    /**
     * Moves a tab, with its component, title, icons, tip and state, so that it ends at toIndex.
     * @param fromIndex the tab's index
     * @param toIndex its new index
     */
    public void convertTab(int fromIndex, int toIndex)
    {
        if (toIndex < 0 || fromIndex == toIndex)
        {
            return;
        }
        // Everything is read before remove, because removing the tab discards its title, icons,
        // tip and state.
        Component comp = getComponentAt(fromIndex);
        Component tab = getTabComponentAt(fromIndex);
        String title = getTitleAt(fromIndex);
        Icon icon = getIconAt(fromIndex);
        Icon disabledIcon = getDisabledIconAt(fromIndex);
        String tip = getToolTipTextAt(fromIndex);
        boolean enabled = isEnabledAt(fromIndex);
        remove(fromIndex);
        // After the removal there is one tab fewer; the clamp turns an index past the end into an
        // append. For example, with 3 tabs, convertTab(0, 5) inserts at 2.
        toIndex = Math.min(toIndex, getTabCount());
        insertTab(title, icon, comp, tip, toIndex);
        setDisabledIconAt(toIndex, disabledIcon);
        setEnabledAt(toIndex, enabled);
        // Set after insertTab, because the insert creates a new tab without a custom component.
        setTabComponentAt(toIndex, tab);
        // Only an enabled tab is selected after the move.
        if (enabled)
        {
            setSelectedIndex(toIndex);
        }
    }
}
