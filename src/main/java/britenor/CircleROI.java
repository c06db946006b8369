/*
 * Keeps a circle as a center and radius, relative to the ROI's origin when that is set, and turns
 * it into a 72-sided polygon for drawing, hit tests, repaint bounds, validity checks and areas.
 * Mouse edits start with pointIn, which records the zone, then run through beginMove, updateMove
 * and endMove or through beginSize, updateSize and endSize. Each begin backs up the extents, so a
 * failed size or an abandon can restore them. Finished edits and setCircleExtents fire a
 * notification and a circleExtents property change, and finished edits also fire the
 * extents-edited event.
 */
package britenor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.io.IOException;

import vdcomm.WTBase;
import vdcomm.WTCircle;
import vdcomm.WTImage;
import vdcomm.WTOrigin;
import vdcomm.WTPoint;

/**
 * A circle ROI. Drag the circle line to move it and the handle on its right to change the radius.
 */
public class CircleROI extends BaseROI implements HistogramDataSource {
    /**
     * Each segment spans 360 / 72 = 5 degrees of the circle.
     */
    private static final int SEGMENTS = 72;
    private double x_;
    private double y_;
    private double radius_;
    /**
     * Holds x, y and radius in that order; it stays null until the first backup, and
     * restoreExtents does nothing until then.
     */
    private double[] backup_;
    /**
     * Kept in origin-relative coordinates, so updateMove can add the delta since the previous
     * mouse point.
     */
    private final Point2D lastEditPoint_ = new Point2D.Double();
    /**
     * Set by pointIn and by beginMove or beginSize, and reset to 0 when an edit ends.
     */
    private int lastHitTestZone_;

    /** Creates a circle with the center and radius of circle. */
    public CircleROI(WTCircle circle) {
        setName("CircleROI");
        x_ = circle.getCenter().getX();
        y_ = circle.getCenter().getY();
        radius_ = circle.getRadius();
    }

    /** Copy constructor. */
    public CircleROI(CircleROI toCopy) {
        super(toCopy);
        x_ = toCopy.x_;
        y_ = toCopy.y_;
        radius_ = toCopy.radius_;
    }

    public Object clone() throws CloneNotSupportedException {
        return new CircleROI(this);
    }

    /** Returns the center and radius. */
    public WTCircle getCircleExtents() {
        return new WTCircle(new WTPoint(x_, y_), radius_);
    }

    /** Sets the center and radius. */
    public void setCircleExtents(WTCircle circle) {
        x_ = circle.getCenter().getX();
        y_ = circle.getCenter().getY();
        radius_ = circle.getRadius();
        notifier_.fireNotification(9, this, this);
        pcSupport.firePropertyChange("circleExtents", null, null);
    }

    public WTBase getWTExtents() {
        return getCircleExtents();
    }

    public void setWTExtents(WTBase extents) {
        if (extents instanceof WTCircle) {
            setCircleExtents((WTCircle) extents);
        }
    }

    /** The circle as a polygon, on screen or in image pixels. */
    private Polygon toPolygon(UnitConversion uC, boolean screen) {
        double[] pts = new double[SEGMENTS * 2];
        for (int i = 0; i < SEGMENTS; i++) {
            double a = 2.0 * Math.PI * i / SEGMENTS;
            pts[2 * i] = x_ + radius_ * Math.cos(a);
            pts[2 * i + 1] = y_ + radius_ * Math.sin(a);
        }
        // The points are computed around the stored center and mapped through the origin transform
        // before the unit conversion, so the circle follows its origin.
        if (isOriginRelative()) {
            origin_.getTransform().transform(pts, 0, pts, 0, SEGMENTS);
        }
        if (screen) {
            uC.drawTransform(pts, pts, SEGMENTS);
        } else {
            uC.unitsToPixels(pts, pts, SEGMENTS);
        }
        Polygon p = new Polygon();
        for (int i = 0; i < SEGMENTS; i++) {
            // The coordinates are truncated to int, so the polygon can be off by up to one pixel.
            p.addPoint((int) pts[2 * i], (int) pts[2 * i + 1]);
        }
        return p;
    }

    void draw(Graphics2D g2D, UnitConversion uC) {
        // The origin is drawn even when the circle itself is hidden.
        origin_.draw(g2D, uC);
        if (!isVisible()) {
            return;
        }
        Color c = g2D.getColor();
        Stroke s = g2D.getStroke();
        Color color = usePrimaryColor_ ? color_ : getSecondaryColor();
        g2D.setColor(color);
        drawOutline(g2D, uC);
        if (filled_) {
            g2D.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha_));
            g2D.fillPolygon(toPolygon(uC, true));
        }
        // The caller's color and stroke are restored, so drawing the ROI leaves the Graphics2D as
        // it was.
        g2D.setColor(c);
        g2D.setStroke(s);
    }

    void drawOutline(Graphics2D g2D, UnitConversion uC) {
        Stroke s = g2D.getStroke();
        if (isSelected()) {
            g2D.setStroke(isFlashing_ ? FLASHSELECTEDSTROKE : SELECTEDSTROKE);
        } else {
            g2D.setStroke(isFlashing_ ? FLASHNOTSELECTEDSTROKE : NOTSELECTEDSTROKE);
        }
        g2D.drawPolygon(toPolygon(uC, true));
        g2D.setStroke(s);
    }

    Rectangle getRepaintArea(UnitConversion uC) {
        Rectangle r = toPolygon(uC, true).getBounds();
        // Grows the bounds by 4 on each side so the part of the stroke that lies outside the
        // polygon is repainted too.
        r.grow(4, 4);
        return r;
    }

    /** Size handle on the right of the circle, move on the circle line, inside gives zone 5. */
    HTZone pointIn(Point2D pt, double hitTestRange) {
        Point2D rel = toOrigin(pt);
        double d = rel.distance(x_, y_);
        double handle = rel.distance(x_ + radius_, y_);
        lastHitTestZone_ = 0;
        // The handle is tested before the circle line, so a point near both gets the size zone.
        if (handle < hitTestRange) {
            lastHitTestZone_ = HT_ZONE_SXY;
            return new HTZone(2, handle);
        }
        if (Math.abs(d - radius_) < hitTestRange) {
            lastHitTestZone_ = HT_ZONE_MXY;
            return new HTZone(1, Math.abs(d - radius_));
        }
        // Inside the circle this gives zone 5 with a negative distance; with radius 10 and d 4 the
        // distance is -6. Outside it gives zone 0 with the largest possible distance.
        return new HTZone(d < radius_ ? 5 : 0, d < radius_ ? d - radius_ : Double.MAX_VALUE);
    }

    boolean intersectDisplayRect(Rectangle rect, UnitConversion uC) {
        return toPolygon(uC, true).intersects(rect);
    }

    int getHitTestZone() {
        return lastHitTestZone_;
    }

    void backupExtents() {
        backup_ = new double[] {x_, y_, radius_};
    }

    void restoreExtents() {
        if (backup_ != null) {
            x_ = backup_[0];
            y_ = backup_[1];
            radius_ = backup_[2];
        }
    }

    boolean beginMove(Point2D pt, int hitTestZone, UnitConversion uC) {
        if (!isMovable()) {
            return false;
        }
        backupExtents();
        setMoving(true);
        lastEditPoint_.setLocation(toOrigin(pt));
        lastHitTestZone_ = hitTestZone;
        return true;
    }

    boolean updateMove(Point2D pt, UnitConversion uC) {
        if (!isMoving()) {
            return false;
        }
        Point2D rel = toOrigin(pt);
        // Moves the center by the mouse delta: if the last point was (10,10) and the mouse is now
        // at (13,8), the center shifts by (3,-2).
        x_ += rel.getX() - lastEditPoint_.getX();
        y_ += rel.getY() - lastEditPoint_.getY();
        lastEditPoint_.setLocation(rel);
        return true;
    }

    boolean endMove(Point2D pt, UnitConversion uC) {
        if (!isMoving()) {
            return false;
        }
        // The release point counts as a last move step before the move is closed.
        updateMove(pt, uC);
        setMoving(false);
        lastHitTestZone_ = 0;
        extentsEdited(6);
        return true;
    }

    boolean beginSize(Point2D pt, int hitTestZone, UnitConversion uC) {
        if (!isSizable()) {
            return false;
        }
        backupExtents();
        setSizing(true);
        lastHitTestZone_ = hitTestZone;
        return true;
    }

    boolean updateSize(Point2D pt, UnitConversion uC) {
        // The new radius is the distance from the center to the mouse, so the circle grows or
        // shrinks wherever the handle is dragged.
        double r = toOrigin(pt).distance(x_, y_);
        // A point exactly on the center would give radius 0; this is rejected and the radius is
        // left as it was.
        if (!isSizing() || r <= 0.0) {
            return false;
        }
        radius_ = r;
        return true;
    }

    boolean endSize(Point2D pt, UnitConversion uC) {
        if (!isSizing()) {
            return false;
        }
        boolean ok = updateSize(pt, uC);
        setSizing(false);
        lastHitTestZone_ = 0;
        if (ok) {
            extentsEdited(7);
        } else {
            // A rejected final radius puts back the extents saved by beginSize, and no
            // notification is fired.
            restoreExtents();
        }
        return ok;
    }

    void abandonSize() {
        if (isSizing()) {
            restoreExtents();
            setSizing(false);
            lastHitTestZone_ = 0;
        }
    }

    private void extentsEdited(int notification) {
        notifier_.fireNotification(notification, this, this);
        pcSupport.firePropertyChange("circleExtents", null, null);
        fireExtentsEditedEvent();
    }

    void makeRelativeTo(Origin newOrigin) {
        if (isOriginRelative()) {
            // Only the center is mapped: it goes through the old origin to absolute units and then
            // through the new origin's inverse. The radius is kept as it is.
            Point2D c = new Point2D.Double(x_, y_);
            origin_.getTransform().transform(c, c);
            newOrigin.getInverseTransform().transform(c, c);
            x_ = c.getX();
            y_ = c.getY();
        }
    }

    public void makeRelativeTo(WTOrigin origin) {
        Origin newOrigin = new Origin();
        newOrigin.setOrigin(origin);
        makeRelativeTo(newOrigin);
    }

    boolean areExtentsValid(UnitConversion uC) {
        // The check uses image pixels, not the screen, so the result does not depend on zoom.
        return uC.getImageBounds().contains(toPolygon(uC, false).getBounds());
    }

    public Area getArea(UnitConversion uC) {
        return new Area(toPolygon(uC, false));
    }

    public Area[] getAreas(UnitConversion uC) {
        return new Area[] {getArea(uC)};
    }

    public Area getDrawArea(UnitConversion uC) {
        return new Area(toPolygon(uC, true));
    }

    public int[] getHistogramData(WTImage wtImage, UnitConversion uC) {
        return calculateHistogramData(wtImage, uC);
    }

    public Image getMaskImage() {
        return maskImage_;
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        // The transfer hands out a copy, so the dropped ROI is independent of this one.
        return new CircleROI(this);
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {new DataFlavor(getClass(), "CircleROI")};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // Supported only for a flavor equal to the one built for this runtime class.
        return getTransferDataFlavors()[0].equals(flavor);
    }
}
