// Stand-in for a commercial printing library's tree printer, which no registry serves.
package com.wildcrest.j2printerworks;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;

/**
 * Prints the rows of a tree, as many whole rows on a page as fit, for J2Printer14.
 */
public class J2TreePrinter {

    private final JTree tree_;
    private int horizontalAlignment_;

    /**
     * Create a printer of a tree's rows, centred on the page.
     * @param tree the tree, with its nodes expanded as they are to be printed
     */
    public J2TreePrinter(JTree tree) {
        tree_ = tree;
    }

    /**
     * Set where the tree stands across the page.
     * @param alignment -1 left, 0 centre, 1 right
     */
    public void setHorizontalAlignment(int alignment) {
        horizontalAlignment_ = alignment;
    }

    /**
     * Get the first row of each page when a page holds the given height of rows.
     */
    List<Integer> pageStarts(double height) {
        tree_.setSize(tree_.getPreferredSize());
        tree_.doLayout();
        List<Integer> starts = new ArrayList<Integer>();
        int top = 0;
        for (int row = 0; row < tree_.getRowCount(); row++) {
            Rectangle bounds = tree_.getRowBounds(row);
            if (starts.isEmpty() || bounds.y + bounds.height - top > height) {
                starts.add(row);
                top = bounds.y;
            }
        }
        return starts;
    }

    /**
     * Paint one page's rows into an area.
     */
    void printPage(Graphics2D g, Rectangle2D area, List<Integer> starts, int page) {
        int end = page + 1 < starts.size() ? starts.get(page + 1) : tree_.getRowCount();
        int top = tree_.getRowBounds(starts.get(page)).y;
        Rectangle last = tree_.getRowBounds(end - 1);
        double free = Math.max(0, area.getWidth() - tree_.getWidth());
        Graphics2D g2 = (Graphics2D) g.create();
        g2.translate(area.getX() + free * (horizontalAlignment_ + 1) / 2, area.getY() - top);
        g2.clipRect(0, top, (int) Math.min(tree_.getWidth(), area.getWidth()), last.y + last.height - top);
        tree_.print(g2);
        g2.dispose();
    }

}
