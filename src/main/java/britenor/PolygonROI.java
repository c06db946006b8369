/*
 * A closed polygon ROI built on the polyline's vertex list, vertices_. pointIn keeps the
 * polyline's hit test and adds the closing side from the last vertex to the first plus an interior
 * test. draw strokes the outline and, when filled_, fills it with the same color at alpha_.
 * getArea gives the polygon in pixel units for the histogram data, and getDrawArea gives it in
 * display units. setPolygonExtents replaces the vertices and fires a notification and a property
 * change.
 */
package britenor;

import common.Utils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import vdcomm.WTBase;
import vdcomm.WTImage;
import vdcomm.WTPoint;
import vdcomm.WTPointList;
import vdcomm.WTPolygon;

/**
 * A closed polygon ROI that can be filled. As for a polyline, drag a vertex to move it, a side to
 * move the polygon and the middle of a side to add a vertex.
 */
public class PolygonROI extends PolylineROI implements HistogramDataSource {

    /** Creates a polygon with the vertices of polygon. */
    public PolygonROI(WTPolygon polygon) {
        // toPoints runs before the constructor chain, so polygon and its point list must not be
        // null.
        this(toPoints(polygon), null);
    }

    /** Creates a polygon through the given points, drawn in color (null for the default). */
    public PolygonROI(Point2D[] vertexPoints, Color color) {
        super(vertexPoints, color);
        setName("PolygonROI");
    }

    /** Copy constructor. */
    public PolygonROI(PolygonROI toCopy) {
        super(toCopy);
    }

    public Object clone() throws CloneNotSupportedException {
        return new PolygonROI(this);
    }

    private static Point2D[] toPoints(WTPolygon polygon) {
        WTPoint[] list = polygon.getPtList().getList();
        Point2D[] pts = new Point2D[list.length];
        for (int i = 0; i < list.length; i++) {
            pts[i] = new Point2D.Double(list[i].getX(), list[i].getY());
        }
        return pts;
    }

    /** Returns the vertices as a WTPolygon. */
    public WTPolygon getPolygonExtents() {
        WTPoint[] list = new WTPoint[vertices_.size()];
        for (int i = 0; i < list.length; i++) {
            Point2D p = (Point2D) vertices_.get(i);
            list[i] = new WTPoint(p.getX(), p.getY());
        }
        return new WTPolygon(new WTPointList(list));
    }

    /** Replaces the vertices. */
    public void setPolygonExtents(WTPolygon polygon) {
        Point2D[] pts = toPoints(polygon);
        // The vertices are replaced with no equality check, so the events fire on every call.
        vertices_.clear();
        for (int i = 0; i < pts.length; i++) {
            vertices_.add(pts[i]);
        }
        notifier_.fireNotification(9, this, this);
        pcSupport.firePropertyChange("polygonExtents", null, null);
    }

    public WTBase getWTExtents() {
        return getPolygonExtents();
    }

    public void setWTExtents(WTBase extents) {
        if (extents instanceof WTPolygon) {
            setPolygonExtents((WTPolygon) extents);
        }
    }

    void draw(Graphics2D g2D, UnitConversion uC) {
        super.draw(g2D, uC);
        // With fewer than 2 vertices only the polyline's own drawing happens.
        if (!isVisible() || vertices_.size() < 2) {
            return;
        }
        Color c = g2D.getColor();
        Color color = usePrimaryColor_ ? color_ : getSecondaryColor();
        g2D.setColor(color);
        drawOutline(g2D, uC);
        if (filled_) {
            // The fill keeps the RGB of the outline color but takes its alpha from alpha_, and it
            // is drawn after the outline.
            g2D.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha_));
            g2D.fillPolygon(toPolygon(uC));
        }
        g2D.setColor(c);
    }

    void drawOutline(Graphics2D g2D, UnitConversion uC) {
        Stroke s = g2D.getStroke();
        if (isSelected()) {
            g2D.setStroke(isFlashing_ ? FLASHSELECTEDSTROKE : SELECTEDSTROKE);
        } else {
            g2D.setStroke(isFlashing_ ? FLASHNOTSELECTEDSTROKE : NOTSELECTEDSTROKE);
        }
        g2D.drawPolygon(toPolygon(uC));
        g2D.setStroke(s);
    }

    /** As for a polyline, plus the closing side; inside the polygon gives zone 5. */
    synchronized HTZone pointIn(Point2D pt, double hitTestRange) {
        HTZone htz = super.pointIn(pt, hitTestRange);
        int n = vertices_.size();
        // A hit the polyline already found is kept, and with fewer than 3 vertices no separate
        // closing side is tested.
        if (htz.where_ != 0 || n < 3) {
            return htz;
        }
        Point2D.Double rel = new Point2D.Double(pt.getX(), pt.getY());
        // The pointer is mapped into the origin frame of vertices_ before measuring.
        if (isOriginRelative()) {
            origin_.getInverseTransform().transform(rel, rel);
        }
        Point2D first = (Point2D) vertices_.getFirst();
        Point2D last = (Point2D) vertices_.getLast();
        double dist = Line2D.ptSegDist(last.getX(), last.getY(), first.getX(), first.getY(), rel.x, rel.y);
        if (dist < hitTestRange) {
            // Near the middle of the closing side, the vertex index is set to n; for a square of 4
            // vertices that is 4.
            Point2D mid = new Point2D.Double((first.getX() + last.getX()) / 2, (first.getY() + last.getY()) / 2);
            if (mid.distance(rel) < hitTestRange) {
                lastHitTestZone_ = HT_ZONE_ADD_VERTEX;
                actionCursor_ = addVertCursor_;
                lastPointInVertex_ = n;
                return new HTZone(2, dist);
            }
            // Elsewhere on the closing side, the HT_ZONE_MXY zone is set with the move cursor.
            lastHitTestZone_ = HT_ZONE_MXY;
            actionCursor_ = mxyCursor_;
            return new HTZone(1, dist);
        }
        if (toPath2D().contains(pt)) {
            return new HTZone(5, Double.MAX_VALUE);
        }
        return htz;
    }

    /**
     * The backup is restored and the sizing state, zone and cursor are cleared; nothing fires.
     */
    void abandonSize() {
        if (isSizing()) {
            restoreExtents();
            setSizing(false);
            lastHitTestZone_ = 0;
            actionCursor_ = null;
        }
    }

    public Area getArea(UnitConversion uC) {
        Polygon p = new Polygon();
        Point2D pt = new Point2D.Double();
        for (int i = 0; i < vertices_.size(); i++) {
            pt.setLocation((Point2D) vertices_.get(i));
            // Relative vertices go to image units first, then to pixels, and are truncated to int,
            // so 12.7 pixels becomes 12.
            if (isOriginRelative()) {
                origin_.getTransform().transform(pt, pt);
            }
            Point2D px = uC.unitsToPixels(pt);
            p.addPoint((int) px.getX(), (int) px.getY());
        }
        return new Area(p);
    }

    public Area[] getAreas(UnitConversion uC) {
        return new Area[] {getArea(uC)};
    }

    public Area getDrawArea(UnitConversion uC) {
        // Unlike getArea, this uses the display coordinates from toPolygon.
        return new Area(toPolygon(uC));
    }

    public int[] getHistogramData(WTImage wtImage, UnitConversion uC) {
        return calculateHistogramData(wtImage, uC);
    }

    public Image getMaskImage() {
        return maskImage_;
    }

    /** Replaces %vertex% and %location% with the vertex under the mouse and its position. */
    protected String getDynamicToolTipText() {
        // Text without the marker, or null text, is returned as it is.
        if (toolTipText_ == null || toolTipText_.indexOf(DYNAMIC_TOOLTIP_MARKER) < 0) {
            return toolTipText_;
        }
        // Gives no tooltip unless the last hit-test zone is 14 and the vertex index lies within
        // the list.
        if (lastHitTestZone_ != 14 || lastPointInVertex_ < 0 || lastPointInVertex_ >= vertices_.size()) {
            return null;
        }
        Point2D vertex = (Point2D) vertices_.get(lastPointInVertex_);
        // The filled-in text is also kept in dynamicToolTipText_.
        dynamicToolTipText_ = toolTipText_
                .replace("%" + DYNAMIC_TOOLTIP_VERTEX + "%", Integer.toString(lastPointInVertex_))
                .replace("%" + DYNAMIC_TOOLTIP_LOCATION + "%", Utils.getInstance().format(vertex));
        return dynamicToolTipText_;
    }
}
