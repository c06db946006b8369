/*
 * Holds the four coefficients of a plane that a device sent, with no way to change them, and
 * writes them back in the same a, b, c, d order when it is put into a CORBA Any.
 */
package vdcomm;

import org.omg.CORBA.Any;

import vdm.DataType;

/** A plane a*x + b*y + c*z + d = 0. */
public class WTPlane extends WTBase {

    private static final long serialVersionUID = 1L;
    /**
     * Indices 0 to 3 hold a, b, c and d.
     */
    private final double[] abcd_;

    WTPlane(vdm.WTPlane w) {
        abcd_ = new double[] {w.a, w.b, w.c, w.d};
    }

    /** @return a */
    public double getA() {
        return abcd_[0];
    }

    /** @return b */
    public double getB() {
        return abcd_[1];
    }

    /** @return c */
    public double getC() {
        return abcd_[2];
    }

    /** @return d */
    public double getD() {
        return abcd_[3];
    }

    public DataType getDataType() {
        return DataType.kPlane;
    }

    void insert(Any any) {
        vdm.WTPlaneHelper.insert(any, new vdm.WTPlane(abcd_[0], abcd_[1], abcd_[2], abcd_[3]));
    }
}
