package vdcomm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.omg.CORBA.Any;

import vdm.DataType;
import vdm.SBlob;
import vdm.SCircle;
import vdm.SEllipse;
import vdm.SPolygon;
import vdm.SRect;
import vdm.SShape;
import vdm.ShapeType;

/**
 * A region shape with optional holes. WTCircle, WTRect, WTPolygon and WTBlob are the kinds; a plain WTShape
 * holds a shape as the device or a stream gave it (fromWire and read give the specific kind instead).
 * Stream form: int version 3, int data type, int shape type, the shape's numbers, int hole count, the holes.
 */
public class WTShape extends WTBase {

    private static final long serialVersionUID = 1L;
    private SShape shape_;
    /**
     * Starts empty; setHoleList turns null into an empty array.
     */
    private WTShape[] holes_ = new WTShape[0];

    /** Creates a shape with no outline and no holes. */
    public WTShape() {
    }

    /** Creates the shape a device sent. */
    public WTShape(vdm.WTShape wire) {
        // Keeps the device's outline as given, but gives each hole its specific kind.
        shape_ = wire.shape;
        holes_ = holesFromWire(wire.holes);
    }

    /** Reads a shape written by toStream. */
    public WTShape(DataInputStream in) throws IOException {
        readHeader(in);
        shape_ = readSShape(in);
        holes_ = readHoles(in);
    }

    /** @return the shape of the right kind (WTCircle, WTRect, WTPolygon, WTBlob) for a device's shape */
    public static WTShape fromWire(vdm.WTShape wire) {
        // The type code picks the subclass; an unknown type stays a plain WTShape.
        WTShape s = kindOf(wire.shape);
        s.holes_ = holesFromWire(wire.holes);
        return s;
    }

    /** @return the shape of the right kind read from a stream written by toStream */
    public static WTShape read(DataInputStream in) throws IOException {
        readHeader(in);
        WTShape s = kindOf(readSShape(in));
        s.holes_ = readHoles(in);
        return s;
    }

    static WTShape read(byte[] bytes) throws IOException {
        return read(new DataInputStream(new ByteArrayInputStream(bytes)));
    }

    /**
     * Only element 0 of a kind's array is used. A plain WTShape keeps the whole SShape, ellipses
     * included.
     */
    private static WTShape kindOf(SShape s) {
        switch (s.type.value()) {
        case ShapeType._kCircleShapeType: return new WTCircle(s.circle[0]);
        case ShapeType._kRectShapeType: return new WTRect(s.rect[0].org, s.rect[0].size);
        case ShapeType._kPolygonShapeType: return new WTPolygon(new WTPointList(s.polygon.ptList));
        case ShapeType._kBlobShapeType: return new WTBlob(s.blob[0]);
        default:
            WTShape plain = new WTShape();
            plain.shape_ = s;
            return plain;
        }
    }

    private static WTShape[] holesFromWire(vdm.SShape[] holes) {
        WTShape[] h = new WTShape[holes.length];
        for (int i = 0; i < h.length; i++) {
            h[i] = kindOf(holes[i]);
        }
        return h;
    }

    /** @return the holes */
    public WTShape[] getHoleList() {
        return holes_;
    }

    /** Sets the holes. */
    public void setHoleList(WTShape[] holes) {
        // The clone keeps later changes to the caller's array out of this shape.
        holes_ = holes == null ? new WTShape[0] : holes.clone();
        for (int i = 0; i < holes_.length; i++) {
            // a hole made from a device's shape becomes a shape of its kind, as the outline users expect
            if (holes_[i].getClass() == WTShape.class && holes_[i].shape_ != null) {
                holes_[i] = kindOf(holes_[i].shape_);
            }
        }
    }

    /** The outline as a wire shape; the kinds override this. */
    SShape toSShape() {
        // A shape without an outline is sent as a polygon with no points.
        return shape_ != null ? shape_ : sshape(ShapeType.kPolygonShapeType);
    }

    /**
     * Every array is empty and the polygon has no points; callers fill in the field for their
     * kind.
     */
    static SShape sshape(ShapeType t) {
        return new SShape(t, new SCircle[0], new SRect[0], new SEllipse[0],
                new SPolygon(new vdm.WTPointList(true, new vdm.WTPoint[0])), new SBlob[0]);
    }

    /** @return the wire form of this shape with its holes */
    public vdm.WTShape getWireType() {
        SShape[] h = new SShape[holes_.length];
        for (int i = 0; i < h.length; i++) {
            h[i] = holes_[i].toSShape();
        }
        return new vdm.WTShape(false, toSShape(), h);
    }

    /** Writes this shape and its holes. */
    public void toStream(DataOutputStream out) throws IOException {
        // Version word. readHeader and WTShapeList.readShapes refuse any other value.
        out.writeInt(3);
        // Comes from getDataType, so a WTRect writes kRect; readHeader skips this word.
        out.writeInt(getDataType().value());
        SShape s = toSShape();
        out.writeInt(s.type.value());
        // Each kind writes exactly the numbers readSShape reads, in the same order; change both
        // together. A circle is x, y, radius: 24 bytes.
        switch (s.type.value()) {
        case ShapeType._kCircleShapeType:
            writeDoubles(out, s.circle[0].center.x, s.circle[0].center.y, s.circle[0].radius);
            break;
        case ShapeType._kRectShapeType:
            writeFrame(out, s.rect[0].org, s.rect[0].size);
            break;
        case ShapeType._kEllipseShapeType:
            writeFrame(out, s.ellipse[0].org, s.ellipse[0].size);
            break;
        case ShapeType._kBlobShapeType:
            out.writeBoolean(s.blob[0].flag1);
            out.writeBoolean(s.blob[0].flag2);
            out.writeBoolean(s.blob[0].flag3);
            writePoints(out, s.blob[0].ptList);
            break;
        // Polygons, and any other type code, write the polygon's points.
        default:
            writePoints(out, s.polygon.ptList);
        }
        // Each hole is written with its own full header, so holes may have holes.
        out.writeInt(holes_.length);
        for (WTShape h : holes_) {
            h.toStream(out);
        }
    }

    /**
     * The same bytes that read(byte[]) takes.
     */
    byte[] toBytes() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        toStream(new DataOutputStream(bytes));
        return bytes.toByteArray();
    }

    private static void readHeader(DataInputStream in) throws IOException {
        if (in.readInt() != 3) {
            throw new IOException("unknown shape format");
        }
        // The data type word is skipped; the kind comes from the shape type that follows.
        in.readInt();
    }

    private static SShape readSShape(DataInputStream in) throws IOException {
        int type = in.readInt();
        // Only codes from 0 to the blob code are read; any other code ends the read with an
        // IOException.
        if (type < 0 || type > ShapeType._kBlobShapeType) {
            throw new IOException("unknown shape type " + type);
        }
        SShape s = sshape(ShapeType.from_int(type));
        switch (type) {
        case ShapeType._kCircleShapeType:
            // Java evaluates arguments left to right, so the values are read as x, y, radius, the
            // order toStream writes.
            s.circle = new SCircle[] {new SCircle(new vdm.WTPoint(in.readDouble(), in.readDouble()), in.readDouble())};
            break;
        case ShapeType._kRectShapeType:
            // readOrigin takes x, y and angle, then width and height are read, the order
            // writeFrame writes.
            s.rect = new SRect[] {new SRect(readOrigin(in), new vdm.WTSize(in.readDouble(), in.readDouble()))};
            break;
        case ShapeType._kEllipseShapeType:
            s.ellipse = new SEllipse[] {new SEllipse(readOrigin(in), new vdm.WTSize(in.readDouble(), in.readDouble()))};
            break;
        case ShapeType._kBlobShapeType:
            // The flags come before the points in the stream but after them in SBlob's arguments,
            // hence the locals.
            boolean f1 = in.readBoolean(), f2 = in.readBoolean(), f3 = in.readBoolean();
            s.blob = new SBlob[] {new SBlob(readPoints(in), f1, f2, f3)};
            break;
        default:
            s.polygon = new SPolygon(readPoints(in));
        }
        return s;
    }

    private static WTShape[] readHoles(DataInputStream in) throws IOException {
        // A negative count throws NegativeArraySizeException, not IOException.
        WTShape[] h = new WTShape[in.readInt()];
        for (int i = 0; i < h.length; i++) {
            // read checks each hole's own version header.
            h[i] = read(in);
        }
        return h;
    }

    private static vdm.WTOrigin readOrigin(DataInputStream in) throws IOException {
        return new vdm.WTOrigin(false, new vdm.WTPoint(in.readDouble(), in.readDouble()), in.readDouble());
    }

    private static void writeFrame(DataOutputStream out, vdm.WTOrigin o, vdm.WTSize s) throws IOException {
        writeDoubles(out, o.point.x, o.point.y, o.angle, s.width, s.height);
    }

    /**
     * DataOutputStream writes 8 big-endian bytes per value.
     */
    private static void writeDoubles(DataOutputStream out, double... d) throws IOException {
        for (double v : d) {
            out.writeDouble(v);
        }
    }

    private static void writePoints(DataOutputStream out, vdm.WTPointList pts) throws IOException {
        // Count, then x and y per point. Three points take 4 + 3 × 16 = 52 bytes.
        out.writeInt(pts.list.length);
        for (vdm.WTPoint p : pts.list) {
            writeDoubles(out, p.x, p.y);
        }
    }

    private static vdm.WTPointList readPoints(DataInputStream in) throws IOException {
        vdm.WTPoint[] pts = new vdm.WTPoint[in.readInt()];
        for (int i = 0; i < pts.length; i++) {
            pts[i] = new vdm.WTPoint(in.readDouble(), in.readDouble());
        }
        return new vdm.WTPointList(false, pts);
    }

    public DataType getDataType() {
        return DataType.kShape;
    }

    void insert(Any any) {
        vdm.WTShapeHelper.insert(any, getWireType());
    }
}
