/*
 * Describes a circle shape by centre and radius, built either directly or from the device's
 * SCircle, and turned back into a shape record for sending.
 */
package vdcomm;

import vdm.DataType;
import vdm.SCircle;
import vdm.SShape;
import vdm.ShapeType;

/** A circle shape. */
public class WTCircle extends WTShape {

    private static final long serialVersionUID = 1L;
    private WTPoint center_;
    private double radius_;

    /** Creates a circle of radius 0 at (0,0). */
    public WTCircle() {
        this(new WTPoint(0, 0), 0);
    }

    /** Creates a circle. */
    public WTCircle(WTPoint center, double radius) {
        center_ = center;
        radius_ = radius;
    }

    WTCircle(SCircle c) {
        this(new WTPoint(c.center), c.radius);
    }

    /** @return the centre */
    public WTPoint getCenter() {
        return center_;
    }

    /** @return the radius */
    public double getRadius() {
        return radius_;
    }

    SShape toSShape() {
        SShape s = sshape(ShapeType.kCircleShapeType);
        // The circle goes into the record as a one-element SCircle array, the same pattern WTBlob
        // uses for its SBlob.
        s.circle = new SCircle[] {new SCircle(center_.toWire(), radius_)};
        return s;
    }

    public DataType getDataType() {
        return DataType.kCircle;
    }
}
