package vdcomm;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.omg.CORBA.Any;

import vdm.DataType;

/** A point with an angle in degrees: the origin of a coordinate frame. */
public class WTOrigin extends WTBase {

    private static final long serialVersionUID = 1L;
    private WTPoint point_;
    private double angle_;

    /** Creates the origin (0,0) at angle 0. */
    public WTOrigin() {
        this(new WTPoint(0, 0), 0);
    }

    /** Creates an origin. */
    public WTOrigin(WTPoint p, double angle) {
        point_ = p;
        angle_ = angle;
    }

    /**
     * Reads the byte form britenor.Origin writes: int version 3, int data type, then x, y and angle as doubles.
     */
    public WTOrigin(byte[] bytes) throws IOException {
        // DataInputStream reads big-endian. The record is 32 bytes: two ints, then three doubles.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        int version = in.readInt();
        // Input that is too short throws EOFException; any bytes after the angle are ignored.
        if (version != 3 || in.readInt() != DataType._kOrigin) {
            throw new IOException("not an origin");
        }
        // x is read before y because Java evaluates arguments left to right.
        point_ = new WTPoint(in.readDouble(), in.readDouble());
        angle_ = in.readDouble();
    }

    WTOrigin(vdm.WTOrigin w) {
        this(new WTPoint(w.point), w.angle);
    }

    /** @return the location */
    public WTPoint getPoint() {
        return point_;
    }

    /** @return the angle in degrees */
    public double getAngle() {
        return angle_;
    }

    vdm.WTOrigin toWire() {
        return new vdm.WTOrigin(false, point_.toWire(), angle_);
    }

    public DataType getDataType() {
        return DataType.kOrigin;
    }

    void insert(Any any) {
        vdm.WTOriginHelper.insert(any, toWire());
    }
}
