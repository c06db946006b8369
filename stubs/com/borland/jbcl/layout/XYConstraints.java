// Stand-in for JBuilder's com.borland.jbcl.layout.XYConstraints, which no registry serves.
package com.borland.jbcl.layout;

import java.io.Serializable;

/**
 * Where XYLayout places a component: x, y, width and height; a width or height of -1 (or any
 * value not above 0) means the component's preferred width or height.
 */
public class XYConstraints implements Serializable {

    final int x_;
    final int y_;
    final int width_;
    final int height_;

    /**
     * Create constraints.
     * @param x left edge
     * @param y top edge
     * @param width width, or -1 for the preferred width
     * @param height height, or -1 for the preferred height
     */
    public XYConstraints(int x, int y, int width, int height) {
        x_ = x;
        y_ = y;
        width_ = width;
        height_ = height;
    }

}
