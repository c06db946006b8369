package britenor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;

/**
 * The rubber band drawn while selecting ROIs by area, in screen coordinates.
 */
class SelectionArea implements java.io.Serializable {
    /**
     * One pixel wide and dashed with BaseROI.DASH, so the band is drawn with the same dash pattern
     * as BaseROI.
     */
    private static final Stroke STROKE = new BasicStroke(1, BasicStroke.CAP_SQUARE,
            BasicStroke.JOIN_MITER, 10, BaseROI.DASH, 0);
    private Point start_;
    private Point end_;
    private boolean selecting_;

    SelectionArea() {
        start_ = new Point();
        end_ = new Point();
    }

    void beginSelect(Point pt) {
        start_.setLocation(pt);
        end_.setLocation(pt);
        selecting_ = true;
    }

    void updateSelect(Point pt) {
        end_.setLocation(pt);
    }

    void endSelect(Point pt) {
        end_.setLocation(pt);
        selecting_ = false;
    }

    /** Returns a new rectangle spanning the start and end points. */
    Rectangle getSelectionRectangle() {
        // Rectangle.add grows the box to take in the end point, so dragging up or left still gives
        // a positive size. For example, a start of (10,10) and an end of (4,7) give x=4, y=7,
        // width 6, height 3.
        Rectangle r = new Rectangle(start_);
        r.add(end_);
        return r;
    }

    /** Returns the screen area the band covers, grown to include its stroke. */
    Rectangle getRepaintArea() {
        Rectangle r = getSelectionRectangle();
        // Drawing the outline also covers the column at x + width and the row at y + height, which
        // lie outside the rectangle. Growing it by 2 on each side repaints those pixels and the
        // stroke.
        r.grow(2, 2);
        return r;
    }

    /** Draws the band while a selection is in progress; nothing otherwise. */
    void draw(Graphics2D g2D) {
        if (!selecting_) {
            return;
        }
        // The caller's colour and stroke are put back afterwards, so later painting with the same
        // Graphics2D is unaffected.
        Color c = g2D.getColor();
        Stroke s = g2D.getStroke();
        g2D.setColor(Color.black);
        g2D.setStroke(STROKE);
        g2D.draw(getSelectionRectangle());
        g2D.setColor(c);
        g2D.setStroke(s);
    }
}
