package vdcomm;

import java.io.IOException;

import vdm.DataType;
import vdm.SRect;
import vdm.SShape;
import vdm.ShapeType;

/** A rotated rectangle: origin (corner and angle) and size. */
public class WTRect extends WTShape {

    private static final long serialVersionUID = 1L;
    private WTOrigin org_;
    private WTSize size_;

    /** Creates an empty rectangle at (0,0). */
    public WTRect() {
        this(new WTOrigin(), new WTSize(0, 0));
    }

    /** Creates a rectangle. */
    public WTRect(WTOrigin org, WTSize size) {
        org_ = org;
        size_ = size;
    }

    /** Creates the rectangle a device sent. */
    public WTRect(vdm.WTRect wire) {
        this(wire.org, wire.size);
    }

    /** Reads the stream form (see WTShape) of a rectangle. */
    public WTRect(byte[] bytes) throws IOException {
        // Reads the whole shape first, then takes its parts, so a stream holding another kind is
        // refused.
        WTShape s = read(bytes);
        if (!(s instanceof WTRect)) {
            throw new IOException("not a rectangle");
        }
        org_ = ((WTRect) s).org_;
        size_ = ((WTRect) s).size_;
        // The holes come along too, which the wire constructors never set.
        setHoleList(s.getHoleList());
    }

    /**
     * Builds from wire parts; WTShape.kindOf uses it for rectangle shapes.
     */
    WTRect(vdm.WTOrigin org, vdm.WTSize size) {
        this(new WTOrigin(org), new WTSize(size));
    }

    /** @return the origin */
    public WTOrigin getOrg() {
        return org_;
    }

    /** @return the size */
    public WTSize getSize() {
        return size_;
    }

    /** @return the wire form as a rectangle */
    public vdm.WTRect getRectWireType() {
        // Origin and size only: the holes are not part of this wire form.
        return new vdm.WTRect(false, org_.toWire(), size_.toWire());
    }

    SShape toSShape() {
        SShape s = sshape(ShapeType.kRectShapeType);
        // Wire shapes hold the rectangle in an array of length one; readers take element 0.
        s.rect = new SRect[] {new SRect(org_.toWire(), size_.toWire())};
        return s;
    }

    public DataType getDataType() {
        return DataType.kRect;
    }

    void insert(org.omg.CORBA.Any any) {
        vdm.WTRectHelper.insert(any, getRectWireType());
    }
}
