/*
 * Checks that DnDTabbedPane.convertTab moves a tab together with its component, title, tip and
 * enabled state, using three labelled tabs with the last one disabled.
 */
package common;

import static org.junit.Assert.*;

import javax.swing.JLabel;

import org.junit.Test;

/**
 * Moving a tab keeps its component, title, tip and state, and selects it.
 */
public class DnDTabbedPaneTest {

    @Test
    public void convertTabKeepsTabContents() {
        DnDTabbedPane pane = new DnDTabbedPane();
        JLabel[] pages = new JLabel[3];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = new JLabel("page " + i);
            pane.addTab("Tab " + i, null, pages[i], "tip " + i);
        }
        pane.setEnabledAt(2, false);

        // Moving index 0 to index 2 shifts the others left, giving pages 1, 2, 0, and selects the
        // moved tab at 2.
        pane.convertTab(0, 2);
        assertSame(pages[1], pane.getComponentAt(0));
        assertSame(pages[2], pane.getComponentAt(1));
        assertSame(pages[0], pane.getComponentAt(2));
        assertEquals("Tab 0", pane.getTitleAt(2));
        assertEquals("tip 0", pane.getToolTipTextAt(2));
        assertEquals(2, pane.getSelectedIndex());

        // From pages 1, 2, 0, moving index 1 to 0 gives 2, 1, 0; the disabled flag travels with
        // pages[2], and the selection stays on pages[0].
        pane.convertTab(1, 0);
        assertSame(pages[2], pane.getComponentAt(0));
        assertEquals("Tab 2", pane.getTitleAt(0));
        assertFalse(pane.isEnabledAt(0));
        assertSame(pages[0], pane.getSelectedComponent());
    }
}
