/*
 * A changeable 2-D point that converts to and from its wire form. Origins, segments and point
 * lists build their own wire form through toWire.
 */
package vdcomm;

import java.beans.ConstructorProperties;
import org.omg.CORBA.Any;

import vdm.DataType;

/** A 2-D point. */
public class WTPoint extends WTBase {

    private static final long serialVersionUID = 1L;
    private double x_;
    private double y_;

    /** Creates a point. */
    @ConstructorProperties({"x", "y"})
    public WTPoint(double x, double y) {
        x_ = x;
        y_ = y;
    }

    WTPoint(vdm.WTPoint w) {
        this(w.x, w.y);
    }

    /** @return x */
    public double getX() {
        return x_;
    }

    /** @return y */
    public double getY() {
        return y_;
    }

    /** Sets x. */
    public void setX(double x) {
        x_ = x;
    }

    /** Sets y. */
    public void setY(double y) {
        y_ = y;
    }

    /**
     * Builds a new wire point from the current coordinates, so a later setX or setY call does not
     * change a value already sent.
     */
    vdm.WTPoint toWire() {
        return new vdm.WTPoint(x_, y_);
    }

    public DataType getDataType() {
        return DataType.kPoint;
    }

    void insert(Any any) {
        vdm.WTPointHelper.insert(any, toWire());
    }
}
