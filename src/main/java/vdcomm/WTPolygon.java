package vdcomm;

import vdm.DataType;
import vdm.SPolygon;
import vdm.SShape;
import vdm.ShapeType;

/** A polygon shape. */
public class WTPolygon extends WTShape {

    private static final long serialVersionUID = 1L;
    private WTPointList ptList_;

    /** Creates a polygon with no points. */
    public WTPolygon() {
        // Each polygon built this way gets its own new point list.
        this(new WTPointList());
    }

    /** Creates a polygon through the points. */
    public WTPolygon(WTPointList pts) {
        // The list is kept, not copied, so later changes to it change this polygon.
        ptList_ = pts;
    }

    /** @return the corner points */
    public WTPointList getPtList() {
        return ptList_;
    }

    SShape toSShape() {
        SShape s = sshape(ShapeType.kPolygonShapeType);
        // Only the outline goes here; WTShape.getWireType adds the holes.
        s.polygon = new SPolygon(ptList_.toWire());
        return s;
    }

    public DataType getDataType() {
        return DataType.kPolygon;
    }
}
