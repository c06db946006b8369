// Stand-in for JBuilder's com.borland.jbcl.layout.XYLayout, which no registry serves.
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Places each component at the absolute position and size of its XYConstraints. The layout's
 * size is the width and height set on it, or, where they are not above 0, the extent of the
 * components.
 */
public class XYLayout implements LayoutManager2, Serializable {

    private static final XYConstraints DEFAULT_ = new XYConstraints(0, 0, -1, -1);

    private int width_;
    private int height_;
    private final Map<Component, XYConstraints> constraints_ = new HashMap<Component, XYConstraints>();

    /**
     * Create a layout whose size follows its components.
     */
    public XYLayout() {
    }

    /**
     * Set the layout's preferred width.
     * @param width width, or 0 to follow the components
     */
    public void setWidth(int width) {
        width_ = width;
    }

    /**
     * Set the layout's preferred height.
     * @param height height, or 0 to follow the components
     */
    public void setHeight(int height) {
        height_ = height;
    }

    @Override
    public void addLayoutComponent(Component comp, Object constraints) {
        if (constraints instanceof XYConstraints) {
            constraints_.put(comp, (XYConstraints) constraints);
        }
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        constraints_.remove(comp);
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();
            int width = 0;
            int height = 0;
            for (Component comp : parent.getComponents()) {
                if (comp.isVisible()) {
                    Rectangle bounds = boundsOf(comp);
                    width = Math.max(width, bounds.x + bounds.width);
                    height = Math.max(height, bounds.y + bounds.height);
                }
            }
            return new Dimension((width_ > 0 ? width_ : width) + insets.left + insets.right,
                    (height_ > 0 ? height_ : height) + insets.top + insets.bottom);
        }
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    @Override
    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    @Override
    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    @Override
    public void invalidateLayout(Container target) {
    }

    @Override
    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();
            for (Component comp : parent.getComponents()) {
                Rectangle bounds = boundsOf(comp);
                comp.setBounds(insets.left + bounds.x, insets.top + bounds.y, bounds.width, bounds.height);
            }
        }
    }

    private Rectangle boundsOf(Component comp) {
        XYConstraints c = constraints_.getOrDefault(comp, DEFAULT_);
        Dimension preferred = (c.width_ > 0 && c.height_ > 0) ? null : comp.getPreferredSize();
        return new Rectangle(c.x_, c.y_, c.width_ > 0 ? c.width_ : preferred.width,
                c.height_ > 0 ? c.height_ : preferred.height);
    }

}
