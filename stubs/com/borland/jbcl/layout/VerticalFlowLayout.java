// Stand-in for JBuilder's com.borland.jbcl.layout.VerticalFlowLayout, which no registry serves.
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * Stacks the visible components from top to bottom at their preferred heights, each as wide as
 * the container, with the vertical gap between them (5 unless set). The alignment places the
 * stack at the top (0), middle (1) or bottom (2) of the container.
 */
public class VerticalFlowLayout extends FlowLayout {

    /**
     * Create a layout that stacks the components from the top.
     */
    public VerticalFlowLayout() {
        this(0);
    }

    /**
     * Create a layout.
     * @param alignment 0 top, 1 middle, 2 bottom
     */
    public VerticalFlowLayout(int alignment) {
        super(alignment);
    }

    @Override
    public Dimension preferredLayoutSize(Container target) {
        return size(target, true);
    }

    @Override
    public Dimension minimumLayoutSize(Container target) {
        return size(target, false);
    }

    @Override
    public void layoutContainer(Container target) {
        synchronized (target.getTreeLock()) {
            Insets insets = target.getInsets();
            int width = target.getWidth() - insets.left - insets.right - 2 * getHgap();
            int free = Math.max(0, target.getHeight() - size(target, true).height);
            int y = insets.top + getVgap() + free * getAlignment() / 2;
            for (Component comp : target.getComponents()) {
                if (comp.isVisible()) {
                    int height = comp.getPreferredSize().height;
                    comp.setBounds(insets.left + getHgap(), y, width, height);
                    y += height + getVgap();
                }
            }
        }
    }

    private Dimension size(Container target, boolean preferred) {
        synchronized (target.getTreeLock()) {
            Insets insets = target.getInsets();
            int width = 0;
            int height = getVgap();
            for (Component comp : target.getComponents()) {
                if (comp.isVisible()) {
                    Dimension d = preferred ? comp.getPreferredSize() : comp.getMinimumSize();
                    width = Math.max(width, d.width);
                    height += d.height + getVgap();
                }
            }
            return new Dimension(width + 2 * getHgap() + insets.left + insets.right,
                    height + insets.top + insets.bottom);
        }
    }

}
