/*
 * Holds a fixed width and height and converts between it and the device's wire size; the package
 * constructor copies a wire size's two fields, and insert puts the toWire form into a CORBA Any.
 */
package vdcomm;

import org.omg.CORBA.Any;

import vdm.DataType;

/** A width and height. */
public class WTSize extends WTBase {

    private static final long serialVersionUID = 1L;
    private final double width_;
    private final double height_;

    /** Creates a size. */
    public WTSize(double w, double h) {
        width_ = w;
        height_ = h;
    }

    WTSize(vdm.WTSize w) {
        this(w.width, w.height);
    }

    /** @return the width */
    public double getWidth() {
        return width_;
    }

    /** @return the height */
    public double getHeight() {
        return height_;
    }

    vdm.WTSize toWire() {
        // A new wire object is built on each call.
        return new vdm.WTSize(width_, height_);
    }

    public DataType getDataType() {
        return DataType.kSize;
    }

    void insert(Any any) {
        vdm.WTSizeHelper.insert(any, toWire());
    }
}
