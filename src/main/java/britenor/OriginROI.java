/*
 * Holds one origin (point and angle) in axes_, expressed in the frame of the ROI's own origin_
 * when the ROI is origin-relative, and converts it to image units in absolute() for drawing and
 * hit areas. pointIn sets a move zone near the point or a rotate zone along the positive x axis.
 * beginMove or beginRotate backs up the extents and sets the moving flag, the update methods
 * change axes_ directly without events, and the end methods apply the last pointer position and
 * then fire one notification, property change and extents-edited event. abandonRotate puts the
 * backup back and fires nothing.
 */
package britenor;

import common.Utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.geom.Point2D;
import java.io.IOException;

import vdcomm.WTBase;
import vdcomm.WTOrigin;
import vdcomm.WTPoint;

/**
 * Shows and edits an origin (a point and an angle) as the axes of britenor.Origin, the positive
 * x axis dashed. Drag the point to move the origin and the positive x axis to turn it.
 */
public class OriginROI extends BaseROI {
    /** The origin shown, in the frame of the ROI's own origin. */
    private final Origin axes_ = new Origin();
    /**
     * Holds x, y and angle from backupExtents; it is null until the first backup, and
     * restoreExtents does nothing then.
     */
    private double[] backup_;
    /**
     * The last pointer position in the ROI's origin frame, so each drag step moves by the
     * difference from the previous event.
     */
    private final Point2D lastEditPoint_ = new Point2D.Double();
    /**
     * Set by pointIn and beginMove, and reset to 0 when a move or rotate ends or is abandoned.
     */
    private int lastHitTestZone_;

    /** Creates an origin at (10, 10), angle 0. */
    public OriginROI() {
        this(new WTOrigin(new WTPoint(10, 10), 0));
    }

    /** Creates the ROI showing origin. */
    public OriginROI(WTOrigin origin) {
        setName("OriginROI");
        axes_.setVisible(true);
        axes_.setOrigin(origin);
    }

    /** Copy constructor. */
    public OriginROI(OriginROI toCopy) {
        super(toCopy);
        axes_.setVisible(true);
        axes_.setOrigin(toCopy.getOriginExtents());
    }

    public Object clone() throws CloneNotSupportedException {
        return new OriginROI(this);
    }

    /** Returns the origin shown. */
    public WTOrigin getOriginExtents() {
        return axes_.getOrigin();
    }

    /** Sets the origin shown. */
    public void setOriginExtents(WTOrigin origin) {
        // Null is ignored, and when axes_ reports it equal to origin nothing changes or fires, so
        // setting the same value again sends no events.
        if (origin != null && !axes_.equals(origin)) {
            axes_.setOrigin(origin);
            notifier_.fireNotification(9, this, this);
            pcSupport.firePropertyChange("originExtents", null, origin);
        }
    }

    /** Returns the x of the origin shown. */
    public double getX() {
        return axes_.getX();
    }

    /** Sets the x of the origin shown. */
    public void setX(double x) {
        // setX, setY and setAngle each keep the other two values and go through setOriginExtents,
        // so they share its change check and events.
        setOriginExtents(new WTOrigin(new WTPoint(x, getY()), getAngle()));
    }

    /** Returns the y of the origin shown. */
    public double getY() {
        return axes_.getY();
    }

    /** Sets the y of the origin shown. */
    public void setY(double y) {
        setOriginExtents(new WTOrigin(new WTPoint(getX(), y), getAngle()));
    }

    /** Returns the angle of the origin shown, in radians as the ROIs draw it. */
    public double getAngle() {
        return axes_.getAngle();
    }

    /** Sets the angle of the origin shown. */
    public void setAngle(double angle) {
        setOriginExtents(new WTOrigin(new WTPoint(getX(), getY()), angle));
    }

    public WTBase getWTExtents() {
        return getOriginExtents();
    }

    public void setWTExtents(WTBase extents) {
        if (extents instanceof WTOrigin) {
            setOriginExtents((WTOrigin) extents);
        }
    }

    /** The origin shown, in image units. */
    private Origin absolute() {
        Origin abs = new Origin();
        abs.setOrigin(getOriginExtents());
        // Relative points are mapped through origin_'s transform and the angles add: an ROI angle
        // of 0.5 under an origin_ angle of 0.25 is drawn at 0.75.
        if (isOriginRelative()) {
            Point2D p = origin_.getTransform().transform(new Point2D.Double(getX(), getY()), null);
            abs.setOrigin(new WTOrigin(new WTPoint(p.getX(), p.getY()), getAngle() + origin_.getAngle()));
        }
        return abs;
    }

    void draw(Graphics2D g2D, UnitConversion uC) {
        // origin_ is handed to draw before the visibility check.
        origin_.draw(g2D, uC);
        if (!isVisible()) {
            return;
        }
        Origin abs = absolute();
        abs.setVisible(true);
        abs.setColor(usePrimaryColor_ ? color_ : getSecondaryColor());
        abs.draw(g2D, uC);
        if (isSelected() || isFlashing_) {
            Color c = g2D.getColor();
            Stroke s = g2D.getStroke();
            g2D.setColor(abs.getColor());
            g2D.setStroke(isFlashing_ ? FLASHSELECTEDSTROKE : SELECTEDSTROKE);
            Point2D p = uC.drawTransform(new Point2D.Double(abs.getX(), abs.getY()));
            // A 10 by 10 square centred on the drawn point: a point drawn at (40, 30) gives a
            // square from (35, 25).
            g2D.drawRect((int) p.getX() - 5, (int) p.getY() - 5, 10, 10);
            g2D.setColor(c);
            g2D.setStroke(s);
        }
    }

    /** The axes reach the larger image dimension from the point in every direction. */
    Rectangle getRepaintArea(UnitConversion uC) {
        Origin abs = absolute();
        Point2D p = uC.drawTransform(new Point2D.Double(abs.getX(), abs.getY()));
        Dimension d = uC.getImageSize();
        // For a 640 by 480 image at zoom 2, r is 1280 + 8 = 1288, a square 2576 wide centred on
        // the point.
        int r = (int) (Math.max(d.getWidth(), d.getHeight()) * uC.getZoom()) + 8;
        return new Rectangle((int) p.getX() - r, (int) p.getY() - r, 2 * r, 2 * r);
    }

    /** Move on the point, rotate on the positive x axis. */
    HTZone pointIn(Point2D pt, double hitTestRange) {
        Point2D rel = toOrigin(pt);
        double dx = rel.getX() - getX();
        double dy = rel.getY() - getY();
        // along is the distance along the positive x axis and across the distance off it; at angle
        // 0, a pointer 20 right of and 1 below the point gives along 20 and across 1.
        double along = dx * Math.cos(getAngle()) + dy * Math.sin(getAngle());
        double across = Math.abs(dy * Math.cos(getAngle()) - dx * Math.sin(getAngle()));
        double d = Math.hypot(dx, dy);
        lastHitTestZone_ = 0;
        // The point is tested first, so near the point a move wins over a rotate.
        if (d < hitTestRange) {
            lastHitTestZone_ = HT_ZONE_MXY;
            return new HTZone(1, d);
        }
        // Continuing the example with a range of 3: d is about 20.02, too far for the point, but
        // along is positive and across 1 is under 3, so the rotate zone is set with distance 1.
        if (along > 0 && across < hitTestRange) {
            lastHitTestZone_ = HT_ZONE_ROTATE_ORIGIN;
            return new HTZone(3, across);
        }
        return new HTZone(0, Double.MAX_VALUE);
    }

    boolean intersectDisplayRect(Rectangle rect, UnitConversion uC) {
        Origin abs = absolute();
        // Only the point, not the axes, has to lie inside rect.
        return rect.contains(uC.drawTransform(new Point2D.Double(abs.getX(), abs.getY())));
    }

    int getHitTestZone() {
        return lastHitTestZone_;
    }

    void backupExtents() {
        backup_ = new double[] {getX(), getY(), getAngle()};
    }

    void restoreExtents() {
        if (backup_ != null) {
            // Sets axes_ directly, so a restore fires no events.
            axes_.setOrigin(new WTOrigin(new WTPoint(backup_[0], backup_[1]), backup_[2]));
        }
    }

    boolean beginMove(Point2D pt, int hitTestZone, UnitConversion uC) {
        if (!isMovable()) {
            return false;
        }
        backupExtents();
        setMoving(true);
        // Stored in the origin frame, the same frame updateMove converts each pointer to.
        lastEditPoint_.setLocation(toOrigin(pt));
        lastHitTestZone_ = hitTestZone;
        return true;
    }

    boolean updateMove(Point2D pt, UnitConversion uC) {
        if (!isMoving()) {
            return false;
        }
        Point2D rel = toOrigin(pt);
        // If the last point was (5, 5) and the pointer is now at (8, 4), x grows by 3 and y falls
        // by 1; axes_ is set directly, so no events fire while dragging.
        axes_.setX(getX() + rel.getX() - lastEditPoint_.getX());
        axes_.setY(getY() + rel.getY() - lastEditPoint_.getY());
        lastEditPoint_.setLocation(rel);
        return true;
    }

    boolean endMove(Point2D pt, UnitConversion uC) {
        if (!isMoving()) {
            return false;
        }
        // The final pointer position is applied before extentsEdited fires.
        updateMove(pt, uC);
        setMoving(false);
        lastHitTestZone_ = 0;
        extentsEdited();
        return true;
    }

    boolean beginRotate(Point2D pt, int hitTestZone, UnitConversion uC) {
        // Rotating shares the backup and moving flag of a move, so updateRotate and endRotate
        // check isMoving.
        return beginMove(pt, hitTestZone, uC);
    }

    /** Turns the positive x axis towards the pointer. */
    boolean updateRotate(Point2D pt, UnitConversion uC) {
        if (!isMoving()) {
            return false;
        }
        Point2D rel = toOrigin(pt);
        // The angle is computed from the origin point to the pointer, both in the origin frame.
        axes_.setAngle(Utils.calculateAngle(getX(), getY(), rel.getX(), rel.getY()));
        return true;
    }

    boolean endRotate(Point2D pt, UnitConversion uC) {
        if (!isMoving()) {
            return false;
        }
        updateRotate(pt, uC);
        setMoving(false);
        lastHitTestZone_ = 0;
        extentsEdited();
        return true;
    }

    void abandonRotate() {
        if (isMoving()) {
            // The backup from beginMove is put back without events.
            restoreExtents();
            setMoving(false);
            lastHitTestZone_ = 0;
        }
    }

    private void extentsEdited() {
        notifier_.fireNotification(6, this, this);
        pcSupport.firePropertyChange("originExtents", null, getOriginExtents());
        fireExtentsEditedEvent();
    }

    void makeRelativeTo(Origin newOrigin) {
        // Only an origin-relative ROI changes: its point is mapped into image units by origin_ and
        // then into newOrigin's frame by its inverse, and the angle becomes its image-unit angle
        // less newOrigin's; with angle 0.5, origin_ at 0.25 and newOrigin at 0.5, it becomes 0.25.
        if (isOriginRelative()) {
            Point2D p = new Point2D.Double(getX(), getY());
            origin_.getTransform().transform(p, p);
            newOrigin.getInverseTransform().transform(p, p);
            axes_.setOrigin(new WTOrigin(new WTPoint(p.getX(), p.getY()),
                    getAngle() + origin_.getAngle() - newOrigin.getAngle()));
        }
    }

    public void makeRelativeTo(WTOrigin origin) {
        // Wraps the WTOrigin in an Origin so the transform-based overload can be used.
        Origin newOrigin = new Origin();
        newOrigin.setOrigin(origin);
        makeRelativeTo(newOrigin);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        try {
            // The transfer data is a fresh clone; a failed clone gives null.
            return clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {new DataFlavor(getClass(), getClass().getSimpleName())};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return getTransferDataFlavors()[0].equals(flavor);
    }
}
