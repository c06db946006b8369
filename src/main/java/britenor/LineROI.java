/*
 * Keeps a line segment as midpoint, length and angle in origin coordinates, and derives the end
 * points from them after every change through setEnds and geometryChanged, which also refits a
 * shown profile line. Drawing, repaint and extent checks map points through the origin transform
 * and then the unit conversion to the screen. Editing runs in begin, update and end calls: pointIn
 * records a hit-test zone, beginMove or beginSize backs up the extents, updates change the
 * geometry, and endSize or abandonSize restore the backup when sizing fails or is dropped. While a
 * profile line is shown it is hit-tested first, and a drag on it is passed through while
 * profileMoving_ is set.
 */
package britenor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.io.IOException;

import vdcomm.WTBase;
import vdcomm.WTLineSegment;
import vdcomm.WTOrigin;
import vdcomm.WTPoint;

/**
 * A line segment ROI with an optional width band, a direction arrow, hash marks and a profile
 * line (LineProfileROI) that can be shifted across the band. Drag the line or band to move it, an
 * end point to move that end, and the band edge to change the width.
 */
public class LineROI extends BaseROI implements LineProfileDataSource {
    // geometry in origin coordinates: midpoint, length, angle (radians) and band width
    protected double width_;
    /**
     * Distance between the ends, from Math.hypot in setEnds, so it is never negative.
     */
    protected double length_;
    /**
     * From Math.atan2, so it lies in -pi..pi, with 0 pointing along +x.
     */
    protected double angle_;
    protected double midPointX_;
    protected double midPointY_;
    /** The end points derived from the geometry above. */
    protected Line2D.Double endPoints_;
    /**
     * Origin-coordinate pointer position of the previous drag step; updateMove shifts the midpoint
     * by the difference from it.
     */
    protected Point2D lastEditPoint_;
    protected Point2D initialEditPoint_;
    /**
     * Zone found by pointIn or handed to beginMove or beginSize; updateSize switches on it, and 0
     * means no zone.
     */
    protected int lastHitTestZone_;
    protected Cursor actionCursor_;
    /** Colour of the hash marks; null draws them in the line colour. */
    protected Color hashmarkColor_;

    /**
     * The band is drawn and its edge hit-tested only when this is true and width_ is above 0.
     */
    private boolean widthVisible_;
    private boolean arrowVisible_ = true;
    /**
     * A spacing of 0 or less means no hash marks.
     */
    private double hashmarkSpacing_;
    /**
     * Null while the profile line is hidden; while it is set, the profile draws the hash marks in
     * place of this line.
     */
    private LineProfileROI profile_;
    /**
     * True from a beginMove on the profile zone until endMove, so updates go to the profile and
     * not to this line.
     */
    private boolean profileMoving_;
    /**
     * Holds x1, y1, x2, y2 and width from backupExtents; null until the first backup.
     */
    private double[] backup_;

    /** Creates a line 50 units long from (10,10) with width 10. */
    public LineROI() {
        // Start (10,10) at angle 0 and length 50 gives the end (60,10) and the midpoint (35,10).
        this(10.0, 10.0, 50.0, 10.0, 0.0, null);
    }

    /**
     * Creates a line starting at (x, y).
     * @param angle direction in radians
     * @param color the colour, or null for the default
     */
    public LineROI(double x, double y, double length, double width, double angle, Color color) {
        // The end is a polar offset from the start; setEnds then derives length and angle again,
        // so length -10 at angle 0 becomes length 10 at angle pi.
        this(new Point2D.Double(x, y), new Point2D.Double(x + length * Math.cos(angle),
                y + length * Math.sin(angle)), width, color);
    }

    LineROI(Point2D start, double length, double width, double angle, Color color) {
        this(start.getX(), start.getY(), length, width, angle, color);
    }

    /** Creates the line from start to end. */
    public LineROI(Point2D start, Point2D end, double width, Color color) {
        // A null colour keeps the colour BaseROI already holds.
        if (color != null) {
            setColor(color);
        }
        setName("LineROI");
        // Must exist before setEnds, because calculateEndPoints writes into this object instead of
        // replacing it.
        endPoints_ = new Line2D.Double();
        lastEditPoint_ = new Point2D.Double();
        initialEditPoint_ = new Point2D.Double();
        width_ = width;
        setEnds(start.getX(), start.getY(), end.getX(), end.getY());
    }

    /** Copy constructor; a shown profile line is shown on the copy too. */
    public LineROI(LineROI toCopy) {
        super(toCopy);
        endPoints_ = new Line2D.Double();
        lastEditPoint_ = new Point2D.Double();
        initialEditPoint_ = new Point2D.Double();
        width_ = toCopy.width_;
        widthVisible_ = toCopy.widthVisible_;
        arrowVisible_ = toCopy.arrowVisible_;
        hashmarkSpacing_ = toCopy.hashmarkSpacing_;
        hashmarkColor_ = toCopy.hashmarkColor_;
        // The geometry is rebuilt from the copied ends and not copied field by field.
        setEnds(toCopy.endPoints_.x1, toCopy.endPoints_.y1, toCopy.endPoints_.x2, toCopy.endPoints_.y2);
        // The copy gets a new profile line built from itself; it does not share the original's.
        if (toCopy.profile_ != null) {
            showLineProfileROI();
        }
    }

    public Object clone() throws CloneNotSupportedException {
        return new LineROI(this);
    }

    /**
     * For (0,0) to (3,4): midpoint (1.5,2), length 5, angle about 0.927 rad.
     */
    private void setEnds(double x1, double y1, double x2, double y2) {
        midPointX_ = (x1 + x2) / 2.0;
        midPointY_ = (y1 + y2) / 2.0;
        length_ = Math.hypot(x2 - x1, y2 - y1);
        angle_ = Math.atan2(y2 - y1, x2 - x1);
        geometryChanged();
    }

    /**
     * Every change of midpoint, length, angle or width must end here, so endPoints_ and the
     * profile line stay in step.
     */
    private void geometryChanged() {
        calculateEndPoints();
        if (profile_ != null) {
            profile_.recalculateExtentsFromOwningROI();
        }
    }

    /** Derives endPoints_ from the midpoint, length and angle. */
    void calculateEndPoints() {
        // Half the length along the angle, added to and taken from the midpoint.
        double dx = length_ / 2.0 * Math.cos(angle_);
        double dy = length_ / 2.0 * Math.sin(angle_);
        endPoints_.setLine(midPointX_ - dx, midPointY_ - dy, midPointX_ + dx, midPointY_ + dy);
    }

    /**
     * Returns the hash marks as flat x,y pairs, four values per mark: one mark across the line
     * every hash mark spacing from the start, at least minLen long. Empty when none are shown.
     */
    double[] getHashMarkEnds(double minLen, UnitConversion uC) {
        if (hashmarkSpacing_ <= 0.0 || length_ <= 0.0) {
            return new double[0];
        }
        // Marks sit at 0, spacing, 2·spacing and so on from the start: length 50 with spacing 10
        // gives 6 marks, including both ends; length 55 still gives 6.
        int count = (int) (length_ / hashmarkSpacing_) + 1;
        // A band narrower than minLen still gets marks minLen long.
        double half = Math.max(width_, minLen) / 2.0;
        double cos = Math.cos(angle_);
        double sin = Math.sin(angle_);
        double[] hm = new double[count * 4];
        for (int i = 0; i < count; i++) {
            double x = endPoints_.x1 + i * hashmarkSpacing_ * cos;
            double y = endPoints_.y1 + i * hashmarkSpacing_ * sin;
            // Each mark runs half its length to either side along the normal (sin, -cos), centred
            // on the line.
            hm[i * 4] = x + half * sin;
            hm[i * 4 + 1] = y - half * cos;
            hm[i * 4 + 2] = x - half * sin;
            hm[i * 4 + 3] = y + half * cos;
        }
        return hm;
    }

    /** The ends and the band corners (half width h) in screen coordinates. */
    private double[] screenPoints(UnitConversion uC, double h) {
        // Normal (-sin, cos) scaled by h; entries 4 to 11 are the band corners in order around the
        // rectangle, so draw can join them into a polygon.
        double nx = -Math.sin(angle_) * h;
        double ny = Math.cos(angle_) * h;
        Line2D.Double e = endPoints_;
        double[] pts = {e.x1, e.y1, e.x2, e.y2, e.x1 + nx, e.y1 + ny, e.x2 + nx, e.y2 + ny,
            e.x2 - nx, e.y2 - ny, e.x1 - nx, e.y1 - ny};
        // The origin transform comes before the screen transform, because the points are held
        // relative to the origin.
        if (isOriginRelative()) {
            origin_.getTransform().transform(pts, 0, pts, 0, 6);
        }
        uC.drawTransform(pts, pts, 6);
        return pts;
    }

    void draw(Graphics2D g2D, UnitConversion uC) {
        // The origin is drawn even when the line itself is hidden.
        origin_.draw(g2D, uC);
        if (!isVisible()) {
            return;
        }
        // Saved here and restored after the line's own drawing, so the caller's colour and stroke
        // survive.
        Color c = g2D.getColor();
        Stroke s = g2D.getStroke();
        if (isSelected()) {
            g2D.setStroke(isFlashing_ ? FLASHSELECTEDSTROKE : SELECTEDSTROKE);
        } else {
            g2D.setStroke(isFlashing_ ? FLASHNOTSELECTEDSTROKE : NOTSELECTEDSTROKE);
        }
        g2D.setColor(usePrimaryColor_ ? color_ : getSecondaryColor());
        double[] p = screenPoints(uC, width_ / 2.0);
        g2D.drawLine((int) p[0], (int) p[1], (int) p[2], (int) p[3]);
        if (widthVisible_ && width_ > 0.0) {
            Polygon band = new Polygon();
            for (int i = 4; i < 12; i += 2) {
                band.addPoint((int) p[i], (int) p[i + 1]);
            }
            g2D.drawPolygon(band);
        }
        // Screen length; the arrow is skipped at 0 to avoid dividing by zero.
        double len = Math.hypot(p[2] - p[0], p[3] - p[1]);
        if (arrowVisible_ && len > 0.0) {
            // Unit direction on screen; each arrowhead stroke runs 8 pixels back from the end and
            // 4 pixels to one side.
            double ux = (p[2] - p[0]) / len;
            double uy = (p[3] - p[1]) / len;
            g2D.drawLine((int) p[2], (int) p[3], (int) (p[2] - 8 * ux - 4 * uy), (int) (p[3] - 8 * uy + 4 * ux));
            g2D.drawLine((int) p[2], (int) p[3], (int) (p[2] - 8 * ux + 4 * uy), (int) (p[3] - 8 * uy - 4 * ux));
        }
        // The profile line draws its own hash marks with the spacing passed on, so the line draws
        // them only when no profile is shown.
        if (profile_ == null) {
            double[] hm = getHashMarkEnds(uC.toUnits(14), uC);
            if (hm.length > 0) {
                if (isOriginRelative()) {
                    origin_.getTransform().transform(hm, 0, hm, 0, hm.length / 2);
                }
                uC.drawTransform(hm, hm, hm.length / 2);
                // With no hash mark colour set, the marks keep the line colour.
                if (hashmarkColor_ != null) {
                    g2D.setColor(hashmarkColor_);
                }
                for (int i = 0; i < hm.length; i += 4) {
                    g2D.drawLine((int) hm[i], (int) hm[i + 1], (int) hm[i + 2], (int) hm[i + 3]);
                }
            }
        }
        // Restored before the profile draws, so the profile starts from the caller's graphics
        // state.
        g2D.setColor(c);
        g2D.setStroke(s);
        if (profile_ != null) {
            // Colour, visibility and flag changes made on this line since the last draw reach the
            // profile before it paints.
            syncProfile();
            profile_.draw(g2D, uC);
        }
    }

    /** The profile line shares this line's origin and follows its look. */
    private void syncProfile() {
        profile_.originRelative_ = originRelative_;
        profile_.color_ = color_;
        profile_.secondaryColor_ = getSecondaryColor();
        profile_.usePrimaryColor_ = usePrimaryColor_;
        profile_.visible_ = visible_;
        profile_.movable_ = movable_;
    }

    Rectangle getRepaintArea(UnitConversion uC) {
        // The half width is at least uC.toUnits(7), so the box of all six points covers a thin or
        // zero-width line.
        double[] p = screenPoints(uC, Math.max(width_ / 2.0, uC.toUnits(7)));
        Rectangle r = new Rectangle((int) p[0], (int) p[1], 0, 0);
        for (int i = 2; i < p.length; i += 2) {
            r.add(p[i], p[i + 1]);
        }
        // The margin covers the arrowhead, which reaches 4 pixels beside the line.
        r.grow(10, 10);
        return r;
    }

    HTZone pointIn(Point2D pt, double hitTestRange) {
        // A miss leaves zone 0 and no cursor.
        lastHitTestZone_ = 0;
        actionCursor_ = null;
        // Where the profile and the line overlap, a hit on the profile wins.
        if (profile_ != null) {
            syncProfile();
            HTZone htz = profile_.pointIn(pt, hitTestRange);
            if (htz.where_ != 0) {
                lastHitTestZone_ = HT_ZONE_MOVE_LINE_PROFILE_ROI;
                actionCursor_ = profile_.getActionCursor();
                return htz;
            }
        }
        Point2D rel = toOrigin(pt);
        int where = 0;
        double distanceTo = Double.MAX_VALUE;
        double dx = rel.getX() - endPoints_.x1;
        double dy = rel.getY() - endPoints_.y1;
        // Projections onto the line and its normal: for the line (0,0)-(10,0) and the point (4,3),
        // along is 4 and across is 3.
        double along = dx * Math.cos(angle_) + dy * Math.sin(angle_);
        double across = Math.abs(dy * Math.cos(angle_) - dx * Math.sin(angle_));
        double d1 = rel.distance(endPoints_.getP1());
        double d2 = rel.distance(endPoints_.getP2());
        // An end hit beats any other zone; the nearer end decides, ties going to the end point:
        // HT_ZONE_SXY moves the end, HT_ZONE_SX the start.
        if (d2 < hitTestRange || d1 < hitTestRange) {
            where = 2;
            lastHitTestZone_ = (d2 <= d1) ? HT_ZONE_SXY : HT_ZONE_SX;
            distanceTo = Math.min(d1, d2);
        } else if (along >= 0.0 && along <= length_) {
            boolean band = widthVisible_ && width_ > 0.0;
            // With width 10 and range 3, across 4 or 6 hits the edge (width resize), across 1 is
            // inside the band (move), and the edge test runs first.
            if (band && Math.abs(across - width_ / 2.0) < hitTestRange) {
                where = 2;
                lastHitTestZone_ = HT_ZONE_SY;
                distanceTo = Math.abs(across - width_ / 2.0);
            } else if (across < hitTestRange || (band && across < width_ / 2.0)) {
                where = 1;
                lastHitTestZone_ = HT_ZONE_MXY;
                distanceTo = across;
            }
        }
        // where is 2 for the sizing zones, 1 for a move and 0 for a miss, with distance
        // Double.MAX_VALUE.
        return new HTZone(where, distanceTo);
    }

    boolean intersectDisplayRect(Rectangle rect, UnitConversion uC) {
        // Only the centre line is tested; the band is ignored.
        double[] p = screenPoints(uC, 0.0);
        return rect.intersectsLine(p[0], p[1], p[2], p[3]);
    }

    int getHitTestZone() {
        return lastHitTestZone_;
    }

    Cursor getActionCursor() {
        return actionCursor_;
    }

    void backupExtents() {
        // The width is kept too, because dragging the band edge changes it.
        backup_ = new double[] {endPoints_.x1, endPoints_.y1, endPoints_.x2, endPoints_.y2, width_};
    }

    void restoreExtents() {
        // Does nothing before the first backup.
        if (backup_ != null) {
            width_ = backup_[4];
            setEnds(backup_[0], backup_[1], backup_[2], backup_[3]);
        }
    }

    boolean beginMove(Point2D pt, int hitTestZone, UnitConversion uC) {
        // setMoving mirrors whether the profile accepted the move, so updateMove and endMove route
        // to it.
        if (hitTestZone == HT_ZONE_MOVE_LINE_PROFILE_ROI && profile_ != null) {
            profileMoving_ = profile_.beginMove(pt, hitTestZone, uC);
            setMoving(profileMoving_);
            return profileMoving_;
        }
        if (!isMovable()) {
            return false;
        }
        backupExtents();
        setMoving(true);
        // Kept in origin coordinates so the drag deltas are in the same units as the midpoint.
        lastEditPoint_.setLocation(toOrigin(pt));
        initialEditPoint_.setLocation(lastEditPoint_);
        lastHitTestZone_ = hitTestZone;
        return true;
    }

    boolean updateMove(Point2D pt, UnitConversion uC) {
        if (!isMoving()) {
            return false;
        }
        if (profileMoving_) {
            return profile_.updateMove(pt, uC);
        }
        Point2D rel = toOrigin(pt);
        // Every move zone only translates: last (5,5) and pointer (7,4) shift the midpoint by
        // (2,-1); length and angle stay.
        midPointX_ += rel.getX() - lastEditPoint_.getX();
        midPointY_ += rel.getY() - lastEditPoint_.getY();
        lastEditPoint_.setLocation(rel);
        geometryChanged();
        return true;
    }

    boolean endMove(Point2D pt, UnitConversion uC) {
        if (!isMoving()) {
            return false;
        }
        // Applied before the moving flag is cleared, since updateMove returns early once it is
        // off.
        updateMove(pt, uC);
        setMoving(false);
        lastHitTestZone_ = 0;
        actionCursor_ = null;
        if (profileMoving_) {
            profile_.endMove(pt, uC);
            profileMoving_ = false;
            // The end of a profile drag fires only notification 9, not the property change and
            // edit event of extentsChanged.
            notifier_.fireNotification(9, this, this);
            return true;
        }
        extentsChanged(6);
        return true;
    }

    /**
     * No start point is stored, because updateSize uses the absolute pointer position.
     */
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
        if (!isSizing()) {
            return false;
        }
        Point2D rel = toOrigin(pt);
        Line2D.Double e = endPoints_;
        switch (lastHitTestZone_) {
            case HT_ZONE_SXY:
                // Dropping the end exactly onto the start is refused; at endSize that restores the
                // backup.
                if (rel.distance(e.getP1()) <= 0.0) {
                    return false;
                }
                // The start stays fixed and length and angle are derived again, so this drag can
                // also rotate the line.
                setEnds(e.x1, e.y1, rel.getX(), rel.getY());
                break;
            case HT_ZONE_SX:
                if (rel.distance(e.getP2()) <= 0.0) {
                    return false;
                }
                setEnds(rel.getX(), rel.getY(), e.x2, e.y2);
                break;
            case HT_ZONE_SY:
                // ptLineDist measures to the infinite line through the ends, so a pointer 4 units
                // off the line gives width 8, even past an end.
                width_ = 2.0 * e.ptLineDist(rel);
                geometryChanged();
                break;
            default:
                return false;
        }
        return true;
    }

    boolean endSize(Point2D pt, UnitConversion uC) {
        if (!isSizing()) {
            return false;
        }
        // On failure the backup replaces the geometry, and no change is reported.
        boolean ok = updateSize(pt, uC);
        setSizing(false);
        lastHitTestZone_ = 0;
        actionCursor_ = null;
        if (ok) {
            extentsChanged(7);
        } else {
            restoreExtents();
        }
        return ok;
    }

    /**
     * Restores and stops sizing without any notification.
     */
    void abandonSize() {
        if (isSizing()) {
            restoreExtents();
            setSizing(false);
            lastHitTestZone_ = 0;
        }
    }

    /**
     * Callers pass 6 after a drag move, 7 after a resize and 9 for changes set from code.
     */
    private void extentsChanged(int notification) {
        notifier_.fireNotification(notification, this, this);
        pcSupport.firePropertyChange("lineExtents", null, null);
        fireExtentsEditedEvent();
    }

    /**
     * Ends are taken to image coordinates by the old origin and back by the new origin's inverse,
     * so the line stays in place on screen; it changes nothing when not origin-relative.
     */
    void makeRelativeTo(Origin newOrigin) {
        if (isOriginRelative()) {
            Point2D p1 = endPoints_.getP1();
            Point2D p2 = endPoints_.getP2();
            origin_.getTransform().transform(p1, p1);
            origin_.getTransform().transform(p2, p2);
            newOrigin.getInverseTransform().transform(p1, p1);
            newOrigin.getInverseTransform().transform(p2, p2);
            setEnds(p1.getX(), p1.getY(), p2.getX(), p2.getY());
        }
    }

    public void makeRelativeTo(WTOrigin origin) {
        // The WTOrigin is wrapped in a temporary Origin to reuse the conversion above.
        Origin newOrigin = new Origin();
        newOrigin.setOrigin(origin);
        makeRelativeTo(newOrigin);
    }

    boolean areExtentsValid(UnitConversion uC) {
        // Both ends must fall inside the image bounds in pixels; the band is not checked.
        double[] p = {endPoints_.x1, endPoints_.y1, endPoints_.x2, endPoints_.y2};
        if (isOriginRelative()) {
            origin_.getTransform().transform(p, 0, p, 0, 2);
        }
        uC.unitsToPixels(p, p, 2);
        Rectangle bounds = uC.getImageBounds();
        return bounds.contains(p[0], p[1]) && bounds.contains(p[2], p[3]);
    }

    /** Returns the end points as a WTLineSegment. */
    public WTLineSegment getLineExtents() {
        // The ends are read from endPoints_, recomputed from midpoint, length and angle, so they
        // can differ by rounding from the values set.
        return new WTLineSegment(new WTPoint(endPoints_.x1, endPoints_.y1),
                new WTPoint(endPoints_.x2, endPoints_.y2));
    }

    public WTBase getWTExtents() {
        return getLineExtents();
    }

    public void setWTExtents(WTBase extents) {
        // Extents of any other type are ignored.
        if (extents instanceof WTLineSegment) {
            WTLineSegment seg = (WTLineSegment) extents;
            setEndPoints(new Line2D.Double(seg.getStartPt().getX(), seg.getStartPt().getY(),
                    seg.getEndPt().getX(), seg.getEndPt().getY()));
        }
    }

    /** Moves the line to the given end points. */
    public void setEndPoints(Line2D line) {
        setEnds(line.getX1(), line.getY1(), line.getX2(), line.getY2());
        extentsChanged(9);
    }

    /** Returns the length of the line. */
    public double getLength() {
        return length_;
    }

    /** Returns the width of the band around the line. */
    public double getWidth() {
        return width_;
    }

    /** Sets the width of the band around the line (not negative). */
    public void setWidth(double width) {
        // Equal or negative widths are ignored without notifying; a new width refits the profile
        // line across the band.
        if (width_ != width && width >= 0.0) {
            width_ = width;
            geometryChanged();
            extentsChanged(9);
        }
    }

    /** True if the width band is shown. */
    public boolean isWidthVisible() {
        return widthVisible_;
    }

    /** Shows or hides the width band. */
    public void setWidthVisible(boolean visible) {
        // Notifies even when the value is unchanged.
        widthVisible_ = visible;
        notifier_.fireNotification(10, this, this);
    }

    /** True if the direction arrow is shown. */
    public boolean isArrowVisible() {
        return arrowVisible_;
    }

    /** Shows or hides the direction arrow at the end point. */
    public void setArrowVisible(boolean visible) {
        arrowVisible_ = visible;
        notifier_.fireNotification(10, this, this);
    }

    /** Shows hash marks every spacing units along the line (or its profile); 0 hides them. */
    public void showHashmark(double spacing) {
        // The spacing is kept here as well, so a profile line shown later still gets it.
        hashmarkSpacing_ = spacing;
        if (profile_ != null) {
            profile_.showHashmark(spacing);
        }
        notifier_.fireNotification(10, this, this);
    }

    /** Shows the profile line, which can be shifted across the width band. */
    public void showLineProfileROI() {
        if (profile_ == null) {
            // The profile shares this line's origin object.
            profile_ = new LineProfileROI(this);
            profile_.origin_ = origin_;
            profile_.showHashmark(hashmarkSpacing_);
            syncProfile();
            notifier_.fireNotification(10, this, this);
        }
    }

    /** Hides the profile line. */
    public void hideLineProfileROI() {
        if (profile_ != null) {
            // With the profile gone, draw shows the hash marks on the line again.
            profile_ = null;
            notifier_.fireNotification(10, this, this);
        }
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        try {
            // clone goes through the copy constructor, so the transferred line carries its own
            // profile line.
            return clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public DataFlavor[] getTransferDataFlavors() {
        // Built from the runtime class, so a subclass offers its own flavour, and
        // isDataFlavorSupported matches only that.
        return new DataFlavor[] {new DataFlavor(getClass(), "LineROI")};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return getTransferDataFlavors()[0].equals(flavor);
    }
}
