/*
 * Models a ring-sector ROI from a centre, a middle radius, a width and start and end angles, all
 * in origin coordinates, with an optional profile line and hash marks. Drawing and hit testing
 * share the same geometry helpers: add places polar points, outline and profilePoints build
 * polylines, and toScreen maps them through the origin and the unit conversion. pointIn records a
 * zone in lastHitTestZone_, and the begin, update and end methods for move, size and rotate use
 * that zone to decide which values a drag changes. begin backs up the geometry, and end either
 * restores it on failure or fires the change notifications.
 */
package britenor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.geom.Point2D;
import java.io.IOException;

import vdcomm.WTOrigin;

/**
 * An arc-shaped band: a ring sector around a center, between a start and an end angle. It can
 * show a radial profile line (across the band, dragged around the arc) or an arc profile line
 * (along the band, dragged across it), with hash marks along the profile.
 * <p>
 * Drag the band to move it, its outer or inner edge to change the radii and a radial edge to
 * change that angle.
 */
public class ArcROI extends BaseROI implements LineProfileDataSource {
    /**
     * Straight pieces per arc, so each edge of the outline has 49 points.
     */
    private static final int SEGMENTS = 48;
    /**
     * Profile kinds held in profileType_. The default 0 draws no profile line, and hash marks then
     * follow the middle arc.
     */
    private static final int NO_PROFILE = 0;
    private static final int RADIAL_PROFILE = 1;
    private static final int ARC_PROFILE = 2;

    // geometry in origin coordinates; angles in radians
    private double cx_;
    private double cy_;
    private double radius_;
    private double width_;
    private double startAngle_;
    /**
     * The sweep is endAngle_ minus startAngle_ and may be negative. fractionOf and hashMarks
     * handle both signs.
     */
    private double endAngle_;
    private int profileType_;
    /** Position of the radial profile as a fraction of the sweep. */
    private double radialFraction_ = 0.5;
    /** Position of the arc profile as an offset from the middle radius. */
    private double arcOffset_;
    /**
     * A value of zero or below draws no hash marks.
     */
    private double hashmarkSpacing_;
    /**
     * Snapshot of the eight editable values, taken at the start of a drag and restored when the
     * drag fails.
     */
    private double[] backup_;
    /**
     * Last drag point in origin coordinates. Only whole-band moves advance it, because profile
     * drags set absolute positions.
     */
    private final Point2D lastEditPoint_ = new Point2D.Double();
    /**
     * Zone of the last hit test or of the drag in progress. end resets it to 0.
     */
    private int lastHitTestZone_;

    /** Creates an arc of radius 50 and width 20 around (100,100) over a half turn. */
    public ArcROI() {
        this(100.0, 100.0, 50.0, 20.0, 0.0, Math.PI, null);
    }

    /**
     * Creates an arc band.
     * @param radius the middle radius of the band
     * @param width the band width
     * @param startAngle the start angle in radians
     * @param endAngle the end angle in radians
     * @param color the colour, or null for the default
     */
    public ArcROI(double cx, double cy, double radius, double width, double startAngle,
            double endAngle, Color color) {
        if (color != null) {
            setColor(color);
        }
        setName("ArcROI");
        cx_ = cx;
        cy_ = cy;
        radius_ = radius;
        width_ = width;
        startAngle_ = startAngle;
        endAngle_ = endAngle;
        // The arc profile starts a quarter width outside the middle radius: width 20 places it at
        // radius plus 5.
        arcOffset_ = width / 4.0;
    }

    /** Copy constructor. */
    public ArcROI(ArcROI toCopy) {
        // Drag state (backup_ and the last edit point) is not copied, so the copy starts with
        // backup_ null and no drag in progress.
        super(toCopy);
        cx_ = toCopy.cx_;
        cy_ = toCopy.cy_;
        radius_ = toCopy.radius_;
        width_ = toCopy.width_;
        startAngle_ = toCopy.startAngle_;
        endAngle_ = toCopy.endAngle_;
        profileType_ = toCopy.profileType_;
        radialFraction_ = toCopy.radialFraction_;
        arcOffset_ = toCopy.arcOffset_;
        hashmarkSpacing_ = toCopy.hashmarkSpacing_;
    }

    /** @return the x of the centre */
    public double getCenterX() {
        return cx_;
    }

    /** @return the y of the centre */
    public double getCenterY() {
        return cy_;
    }

    /** @return the middle radius of the band */
    public double getRadius() {
        return radius_;
    }

    /** @return the band width */
    public double getWidth() {
        return width_;
    }

    /** @return the start angle in radians */
    public double getStartAngle() {
        return startAngle_;
    }

    /** @return the end angle in radians */
    public double getEndAngle() {
        return endAngle_;
    }

    public Object clone() throws CloneNotSupportedException {
        return new ArcROI(this);
    }

    /** Shows the radial profile line instead of the arc one. */
    public void showRadialProfileROI() {
        setProfileType(RADIAL_PROFILE);
    }

    /** Shows the arc profile line instead of the radial one. */
    public void showArcProfileROI() {
        setProfileType(ARC_PROFILE);
    }

    private void setProfileType(int type) {
        if (profileType_ != type) {
            profileType_ = type;
            // Notifies only when the kind actually changes.
            notifier_.fireNotification(38, this, this);
        }
    }

    /** Shows hash marks every spacing units along the profile (or the middle arc); 0 hides them. */
    public void showHashmark(double spacing) {
        hashmarkSpacing_ = spacing;
        // Notifies on every call, even when the spacing is unchanged.
        notifier_.fireNotification(10, this, this);
    }

    private double sweep() {
        return endAngle_ - startAngle_;
    }

    private double profileAngle() {
        return startAngle_ + radialFraction_ * sweep();
    }

    /** Where the given angle lies in the sweep: 0 at the start, 1 at the end. */
    private double fractionOf(double angle) {
        double s = sweep();
        double d = angle - startAngle_;
        double turn = 2.0 * Math.PI;
        // Wraps d into one turn in the direction of the sweep, so the fraction is 0 to 1 inside
        // the sweep and above 1 outside it. For a negative sweep, d lands in (-2π, 0] and dividing
        // by the negative sweep makes it positive. With start 0 and end π, the angle -π/4 gives d
        // = 7π/4 and fraction 1.75.
        d = (s >= 0.0) ? d - turn * Math.floor(d / turn) : d + turn * Math.floor(-d / turn);
        // A zero sweep would divide by zero, so every angle maps to 0.
        return (s == 0.0) ? 0.0 : d / s;
    }

    private void add(double[] pts, int i, double r, double a) {
        // Converts polar to Cartesian about the centre and writes the i-th x,y pair.
        pts[2 * i] = cx_ + r * Math.cos(a);
        pts[2 * i + 1] = cy_ + r * Math.sin(a);
    }

    /** Maps origin coordinates to the screen in place. */
    private void toScreen(double[] pts, UnitConversion uC) {
        if (isOriginRelative()) {
            // Origin-relative geometry first leaves origin coordinates through the origin
            // transform, then passes through the unit conversion. Both transform the pts.length/2
            // pairs in place.
            origin_.getTransform().transform(pts, 0, pts, 0, pts.length / 2);
        }
        uC.drawTransform(pts, pts, pts.length / 2);
    }

    private Polygon toPolygon(double[] pts) {
        Polygon p = new Polygon();
        for (int i = 0; i < pts.length; i += 2) {
            // Coordinates are truncated to whole pixels.
            p.addPoint((int) pts[i], (int) pts[i + 1]);
        }
        return p;
    }

    /** The band outline on the screen: the outer arc, then the inner arc back. */
    private Polygon outline(UnitConversion uC) {
        // Holds 2*(SEGMENTS+1) points: the outer arc at indices 0 to 48 and the inner arc at 49 to
        // 97.
        double[] pts = new double[(SEGMENTS + 1) * 4];
        for (int i = 0; i <= SEGMENTS; i++) {
            double a = startAngle_ + sweep() * i / SEGMENTS;
            add(pts, i, radius_ + width_ / 2.0, a);
            // The inner point for step i goes to index 97-i, so the inner arc runs backwards and
            // the polygon closes without crossing itself. The inner radius is clamped at 0 when
            // the width exceeds twice the radius.
            add(pts, 2 * SEGMENTS + 1 - i, Math.max(0.0, radius_ - width_ / 2.0), a);
        }
        toScreen(pts, uC);
        return toPolygon(pts);
    }

    /** The profile (or, without one, the middle arc) as a polyline in origin coordinates. */
    private double[] profilePoints() {
        // The radial profile is one segment from the inner to the outer edge at profileAngle().
        // For example, fraction 0.5 over a sweep from 0 to π puts it at π/2.
        if (profileType_ == RADIAL_PROFILE) {
            double[] pts = new double[4];
            add(pts, 0, Math.max(0.0, radius_ - width_ / 2.0), profileAngle());
            add(pts, 1, radius_ + width_ / 2.0, profileAngle());
            return pts;
        }
        // The arc profile follows radius plus arcOffset_. With no profile, the middle arc is
        // returned instead.
        double r = radius_ + (profileType_ == ARC_PROFILE ? arcOffset_ : 0.0);
        double[] pts = new double[(SEGMENTS + 1) * 2];
        for (int i = 0; i <= SEGMENTS; i++) {
            add(pts, i, r, startAngle_ + sweep() * i / SEGMENTS);
        }
        return pts;
    }

    /** The handle a quarter of the way along the profile, in origin coordinates. */
    private Point2D handle() {
        double[] pts = new double[2];
        if (profileType_ == RADIAL_PROFILE) {
            // radius minus width/4 lies a quarter of the way from the inner to the outer edge, as
            // long as the inner edge is not clamped at 0.
            add(pts, 0, radius_ - width_ / 4.0, profileAngle());
        } else {
            add(pts, 0, radius_ + arcOffset_, startAngle_ + sweep() / 4.0);
        }
        return new Point2D.Double(pts[0], pts[1]);
    }

    /** Hash marks across the profile every hash mark spacing, as flat x,y pairs, 4 per mark. */
    private double[] hashMarks(double len) {
        // A non-positive spacing returns no marks, which also avoids dividing by it below.
        if (hashmarkSpacing_ <= 0.0) {
            return new double[0];
        }
        double half = len / 2.0;
        if (profileType_ == RADIAL_PROFILE) {
            double a = profileAngle();
            double r0 = Math.max(0.0, radius_ - width_ / 2.0);
            // Mark count across the band. Radius 50, width 20 and spacing 5 give r0 40 and a span
            // of 20, so n = 5 marks at 40, 45, ..., 60.
            int n = (int) ((radius_ + width_ / 2.0 - r0) / hashmarkSpacing_) + 1;
            double[] hm = new double[n * 4];
            for (int i = 0; i < n; i++) {
                double r = r0 + i * hashmarkSpacing_;
                double x = cx_ + r * Math.cos(a);
                double y = cy_ + r * Math.sin(a);
                // Each mark is centred on its profile point and runs perpendicular to the radial
                // direction, half on each side.
                hm[4 * i] = x - half * Math.sin(a);
                hm[4 * i + 1] = y + half * Math.cos(a);
                hm[4 * i + 2] = x + half * Math.sin(a);
                hm[4 * i + 3] = y - half * Math.cos(a);
            }
            return hm;
        }
        double r = radius_ + (profileType_ == ARC_PROFILE ? arcOffset_ : 0.0);
        // Marks are spaced by arc length. A sweep of π at r 55 with spacing 10 gives 172.8/10,
        // truncated to 17, plus 1 = 18 marks. A radius of 0 or below gives none.
        int n = (r <= 0.0) ? 0 : (int) (Math.abs(sweep()) * r / hashmarkSpacing_) + 1;
        double[] hm = new double[n * 4];
        for (int i = 0; i < n; i++) {
            // The angular step spacing/r turns arc length into radians, and signum makes the marks
            // follow a negative sweep.
            double a = startAngle_ + Math.signum(sweep()) * i * hashmarkSpacing_ / r;
            add(hm, 2 * i, r - half, a);
            add(hm, 2 * i + 1, r + half, a);
        }
        return hm;
    }

    void draw(Graphics2D g2D, UnitConversion uC) {
        // The origin is drawn before the visibility check, so it shows even when the band is
        // hidden.
        origin_.draw(g2D, uC);
        if (!isVisible()) {
            return;
        }
        Color c = g2D.getColor();
        Stroke s = g2D.getStroke();
        if (isSelected()) {
            // The stroke depends on selection and flashing. The colour and stroke saved above are
            // restored at the end.
            g2D.setStroke(isFlashing_ ? FLASHSELECTEDSTROKE : SELECTEDSTROKE);
        } else {
            g2D.setStroke(isFlashing_ ? FLASHNOTSELECTEDSTROKE : NOTSELECTEDSTROKE);
        }
        Color color = usePrimaryColor_ ? color_ : getSecondaryColor();
        g2D.setColor(color);
        Polygon band = outline(uC);
        g2D.drawPolygon(band);
        if (filled_) {
            // The fill uses the same RGB with alpha_, then the plain colour is set back for the
            // lines that follow.
            g2D.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha_));
            g2D.fillPolygon(band);
            g2D.setColor(color);
        }
        // The profile, handle and hash marks always use the thin stroke, whatever the selection.
        g2D.setStroke(NOTSELECTEDSTROKE);
        if (profileType_ != NO_PROFILE) {
            double[] pts = profilePoints();
            toScreen(pts, uC);
            Polygon p = toPolygon(pts);
            g2D.drawPolyline(p.xpoints, p.ypoints, p.npoints);
            Point2D h = handle();
            double[] hp = {h.getX(), h.getY()};
            toScreen(hp, uC);
            // The handle is drawn as a 6-pixel circle centred on its screen point.
            g2D.drawOval((int) hp[0] - 3, (int) hp[1] - 3, 6, 6);
        }
        // The mark length comes from uC.toUnits(14), in units, because hashMarks works before
        // toScreen is applied.
        double[] hm = hashMarks(uC.toUnits(14));
        toScreen(hm, uC);
        for (int i = 0; i < hm.length; i += 4) {
            g2D.drawLine((int) hm[i], (int) hm[i + 1], (int) hm[i + 2], (int) hm[i + 3]);
        }
        g2D.setColor(c);
        g2D.setStroke(s);
    }

    Rectangle getRepaintArea(UnitConversion uC) {
        Rectangle r = outline(uC).getBounds();
        // Adds a margin around the outline bounds for strokes and hash marks that reach past the
        // band edge.
        r.grow(12, 12);
        return r;
    }

    HTZone pointIn(Point2D pt, double hitTestRange) {
        // Hit testing works in origin coordinates, so hitTestRange is compared with origin
        // distances.
        Point2D rel = toOrigin(pt);
        lastHitTestZone_ = 0;
        // The profile handle is checked first, so it wins over the band beneath it.
        if (profileType_ != NO_PROFILE && handle().distance(rel) < hitTestRange) {
            lastHitTestZone_ = (profileType_ == RADIAL_PROFILE)
                    ? HT_ZONE_MOVE_RADIAL_PROFILE_ROI : HT_ZONE_MOVE_ARC_PROFILE_ROI;
            return new HTZone(1, handle().distance(rel));
        }
        double d = rel.distance(cx_, cy_);
        // The angle fraction decides whether the point lies between the radial edges, for the edge
        // and interior tests.
        double f = fractionOf(Math.atan2(rel.getY() - cy_, rel.getX() - cx_));
        boolean inSweep = f >= 0.0 && f <= 1.0;
        double outer = radius_ + width_ / 2.0;
        double inner = Math.max(0.0, radius_ - width_ / 2.0);
        double[] edges = new double[4];
        add(edges, 0, inner, startAngle_);
        add(edges, 1, outer, startAngle_);
        // Distance to the start edge, measured as a segment from the inner to the outer radius.
        double dStart = java.awt.geom.Line2D.ptSegDist(edges[0], edges[1], edges[2], edges[3], rel.getX(), rel.getY());
        add(edges, 0, inner, endAngle_);
        add(edges, 1, outer, endAngle_);
        double dEnd = java.awt.geom.Line2D.ptSegDist(edges[0], edges[1], edges[2], edges[3], rel.getX(), rel.getY());
        // The order sets precedence: near the centre moves; the outer edge sizes as HT_ZONE_SXY;
        // the inner edge sizes as HT_ZONE_SX; a radial edge rotates (start as
        // HT_ZONE_ROTATE_CENTER, end as HT_ZONE_ROTATE_ORIGIN, start on a tie); the interior
        // moves. The first HTZone value is 1 for moves, 2 for radii and 3 for radial edges.
        if (d < hitTestRange) {
            lastHitTestZone_ = HT_ZONE_MXY;
            return new HTZone(1, d);
        } else if (inSweep && Math.abs(d - outer) < hitTestRange) {
            lastHitTestZone_ = HT_ZONE_SXY;
            return new HTZone(2, Math.abs(d - outer));
        } else if (inSweep && Math.abs(d - inner) < hitTestRange) {
            lastHitTestZone_ = HT_ZONE_SX;
            return new HTZone(2, Math.abs(d - inner));
        } else if (Math.min(dStart, dEnd) < hitTestRange) {
            lastHitTestZone_ = (dStart <= dEnd) ? HT_ZONE_ROTATE_CENTER : HT_ZONE_ROTATE_ORIGIN;
            return new HTZone(3, Math.min(dStart, dEnd));
        } else if (inSweep && d > inner && d < outer) {
            lastHitTestZone_ = HT_ZONE_MXY;
            return new HTZone(1, Math.min(d - inner, outer - d));
        }
        // A miss leaves the zone at 0.
        return new HTZone(0, Double.MAX_VALUE);
    }

    boolean intersectDisplayRect(Rectangle rect, UnitConversion uC) {
        return outline(uC).intersects(rect);
    }

    int getHitTestZone() {
        return lastHitTestZone_;
    }

    void backupExtents() {
        // The order here must match the indices read in restoreExtents.
        backup_ = new double[] {cx_, cy_, radius_, width_, startAngle_, endAngle_, radialFraction_, arcOffset_};
    }

    void restoreExtents() {
        if (backup_ != null) {
            cx_ = backup_[0];
            cy_ = backup_[1];
            radius_ = backup_[2];
            width_ = backup_[3];
            startAngle_ = backup_[4];
            endAngle_ = backup_[5];
            radialFraction_ = backup_[6];
            arcOffset_ = backup_[7];
        }
    }

    private boolean begin(Point2D pt, int hitTestZone, boolean allowed) {
        // Only an allowed edit takes the backup and records the point and zone. A refused edit
        // leaves the state untouched and returns false.
        if (allowed) {
            backupExtents();
            lastEditPoint_.setLocation(toOrigin(pt));
            lastHitTestZone_ = hitTestZone;
        }
        return allowed;
    }

    private boolean end(Point2D pt, UnitConversion uC, boolean ok, int notification) {
        // Clears the zone and both flags whether or not the edit succeeded.
        lastHitTestZone_ = 0;
        setMoving(false);
        setSizing(false);
        if (!ok) {
            // A failed edit puts back the values saved by begin and fires nothing.
            restoreExtents();
            return false;
        }
        notifier_.fireNotification(notification, this, this);
        pcSupport.firePropertyChange("arcExtents", null, null);
        fireExtentsEditedEvent();
        return true;
    }

    boolean beginMove(Point2D pt, int hitTestZone, UnitConversion uC) {
        setMoving(begin(pt, hitTestZone, isMovable()));
        return isMoving();
    }

    boolean updateMove(Point2D pt, UnitConversion uC) {
        if (!isMoving()) {
            return false;
        }
        Point2D rel = toOrigin(pt);
        if (lastHitTestZone_ == HT_ZONE_MOVE_RADIAL_PROFILE_ROI) {
            // The radial profile follows the pointer's angle within the sweep. With a sweep from 0
            // to π, a pointer at -π/4 gives 1.75: that is 0.75 past the end and 0.25 before the
            // start, so the profile snaps to 0.
            double f = fractionOf(Math.atan2(rel.getY() - cy_, rel.getX() - cx_));
            // outside the sweep: snap to the nearer end
            radialFraction_ = (f <= 1.0) ? f : (f - 1.0 < 2.0 * Math.PI / Math.abs(sweep()) - f ? 1.0 : 0.0);
        } else if (lastHitTestZone_ == HT_ZONE_MOVE_ARC_PROFILE_ROI) {
            // Distance from the centre minus the radius, clamped to half the width on either side.
            double offset = rel.distance(cx_, cy_) - radius_;
            arcOffset_ = Math.max(-width_ / 2.0, Math.min(width_ / 2.0, offset));
        } else {
            // A whole-band move shifts only the centre, by the change since the last point. Radii
            // and angles stay as they are.
            cx_ += rel.getX() - lastEditPoint_.getX();
            cy_ += rel.getY() - lastEditPoint_.getY();
            lastEditPoint_.setLocation(rel);
        }
        return true;
    }

    boolean endMove(Point2D pt, UnitConversion uC) {
        if (!isMoving()) {
            return false;
        }
        // Zones from HT_ZONE_MOVE_RADIAL_PROFILE_ROI upward count as profile drags and fire
        // notification 9; band moves fire 6.
        boolean profile = lastHitTestZone_ >= HT_ZONE_MOVE_RADIAL_PROFILE_ROI;
        // The final pointer position is applied before end. updateMove returns true here, since
        // isMoving was just checked.
        return end(pt, uC, updateMove(pt, uC), profile ? 9 : 6);
    }

    boolean beginSize(Point2D pt, int hitTestZone, UnitConversion uC) {
        setSizing(begin(pt, hitTestZone, isSizable()));
        return isSizing();
    }

    boolean updateSize(Point2D pt, UnitConversion uC) {
        if (!isSizing()) {
            return false;
        }
        // Only the dragged edge takes the new distance; the other edge keeps its value.
        double d = toOrigin(pt).distance(cx_, cy_);
        double outer = radius_ + width_ / 2.0;
        double inner = Math.max(0.0, radius_ - width_ / 2.0);
        if (lastHitTestZone_ == HT_ZONE_SXY) {
            outer = d;
        } else {
            inner = d;
        }
        // Crossed edges are rejected by returning false with the values unchanged. At endSize this
        // makes end restore the backup.
        if (outer <= inner) {
            return false;
        }
        // For radius 50 and width 20 with the outer edge dragged to 70: inner stays 40, so radius
        // becomes 55 and width 30.
        radius_ = (outer + inner) / 2.0;
        width_ = outer - inner;
        // Keeps the arc profile inside a narrowed band.
        arcOffset_ = Math.max(-width_ / 2.0, Math.min(width_ / 2.0, arcOffset_));
        return true;
    }

    boolean endSize(Point2D pt, UnitConversion uC) {
        // Does nothing unless sizing, because of the short circuit.
        return isSizing() && end(pt, uC, updateSize(pt, uC), 7);
    }

    void abandonSize() {
        if (isSizing()) {
            // A null point and null conversion are acceptable here, since end uses neither when ok
            // is false.
            end(null, null, false, 0);
        }
    }

    boolean beginRotate(Point2D pt, int hitTestZone, UnitConversion uC) {
        // Rotation uses the moving flag, so isMoving guards rotation as well as moves.
        setMoving(begin(pt, hitTestZone, isMovable()));
        return isMoving();
    }

    boolean updateRotate(Point2D pt, UnitConversion uC) {
        if (!isMoving()) {
            return false;
        }
        Point2D rel = toOrigin(pt);
        // The start-edge zone edits startAngle_; any other zone edits endAngle_.
        double old = (lastHitTestZone_ == HT_ZONE_ROTATE_CENTER) ? startAngle_ : endAngle_;
        double a = Math.atan2(rel.getY() - cy_, rel.getX() - cx_);
        // Unwraps to the turn nearest the old angle, so crossing ±π does not make the sweep jump.
        // With old 3π/2, atan2 gives -π/2 and adding 2π restores 3π/2.
        a += 2.0 * Math.PI * Math.round((old - a) / (2.0 * Math.PI));
        if (lastHitTestZone_ == HT_ZONE_ROTATE_CENTER) {
            startAngle_ = a;
        } else {
            endAngle_ = a;
        }
        // A zero sweep is rejected, and at endRotate this restores the backup.
        return sweep() != 0.0;
    }

    boolean endRotate(Point2D pt, UnitConversion uC) {
        return isMoving() && end(pt, uC, updateRotate(pt, uC), 8);
    }

    void abandonRotate() {
        if (isMoving()) {
            end(null, null, false, 0);
        }
    }

    void makeRelativeTo(Origin newOrigin) {
        // Only origin-relative geometry changes. The centre passes out through the old origin and
        // into the new origin's frame.
        if (isOriginRelative()) {
            Point2D c = new Point2D.Double(cx_, cy_);
            origin_.getTransform().transform(c, c);
            newOrigin.getInverseTransform().transform(c, c);
            cx_ = c.getX();
            cy_ = c.getY();
            // Both angles shift by the difference between the two origins' angles, so the band
            // keeps its orientation.
            double turn = origin_.getAngle() - newOrigin.getAngle();
            startAngle_ += turn;
            endAngle_ += turn;
        }
    }

    public void makeRelativeTo(WTOrigin origin) {
        // Wraps the WTOrigin in an Origin to reuse the conversion above.
        Origin newOrigin = new Origin();
        newOrigin.setOrigin(origin);
        makeRelativeTo(newOrigin);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        // Transfers a copy, so later edits to this ROI do not change the transferred data.
        return new ArcROI(this);
    }

    public DataFlavor[] getTransferDataFlavors() {
        // The flavour is built from the runtime class on each call. isDataFlavorSupported compares
        // against a fresh one with equals.
        return new DataFlavor[] {new DataFlavor(getClass(), "ArcROI")};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return getTransferDataFlavors()[0].equals(flavor);
    }
}
