/*
 * Holds a 3-D point that a device sent. It can only be built from the wire form and has no
 * setters, so its coordinates stay fixed and are sent back unchanged.
 */
package vdcomm;

import org.omg.CORBA.Any;

import vdm.DataType;

/** A 3-D point. */
public class WTPoint3D extends WTBase {

    private static final long serialVersionUID = 1L;
    private final double x_;
    private final double y_;
    private final double z_;

    WTPoint3D(vdm.WTPoint3D w) {
        x_ = w.x;
        y_ = w.y;
        z_ = w.z;
    }

    /** @return x */
    public double getX() {
        return x_;
    }

    /** @return y */
    public double getY() {
        return y_;
    }

    /** @return z */
    public double getZ() {
        return z_;
    }

    vdm.WTPoint3D toWire() {
        return new vdm.WTPoint3D(x_, y_, z_);
    }

    public DataType getDataType() {
        return DataType.kPoint3D;
    }

    void insert(Any any) {
        vdm.WTPoint3DHelper.insert(any, toWire());
    }
}
