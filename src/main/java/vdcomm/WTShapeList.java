package vdcomm;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.omg.CORBA.Any;

import vdm.DataType;

/** A list of shapes. Byte form: int version 3, int data type, int count, each shape's stream form. */
public class WTShapeList extends WTBase {

    private static final long serialVersionUID = 1L;
    private final WTShape[] list_;

    /** Creates a list of shapes. */
    public WTShapeList(WTShape[] shapes) {
        // The array is kept, not copied.
        list_ = shapes;
    }

    /** Creates the list a device sent. */
    public WTShapeList(vdm.WTShapeList wire) {
        list_ = new WTShape[wire.list.length];
        for (int i = 0; i < list_.length; i++) {
            // fromWire gives each entry its specific kind.
            list_[i] = WTShape.fromWire(wire.list[i]);
        }
    }

    /** Reads the byte form. */
    public WTShapeList(byte[] bytes) throws IOException {
        list_ = readShapes(bytes, DataType._kShapeList);
    }

    /**
     * dataType is the code the header must hold, which lets WTRectList reuse this reader with
     * kRectList.
     */
    static WTShape[] readShapes(byte[] bytes, int dataType) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        // Version 3 is checked first, then the type; either mismatch gives the same error.
        if (in.readInt() != 3 || in.readInt() != dataType) {
            throw new IOException("unknown list format");
        }
        WTShape[] shapes = new WTShape[in.readInt()];
        for (int i = 0; i < shapes.length; i++) {
            // Each entry carries its own version and type header. Bytes after the last entry are
            // not checked.
            shapes[i] = WTShape.read(in);
        }
        return shapes;
    }

    static vdm.WTShapeList toWire(WTShape[] shapes) {
        vdm.WTShape[] w = new vdm.WTShape[shapes.length];
        for (int i = 0; i < w.length; i++) {
            // Each shape's holes go along in its wire form.
            w[i] = shapes[i].getWireType();
        }
        return new vdm.WTShapeList(false, w);
    }

    /** @return the shapes */
    public WTShape[] getList() {
        return list_;
    }

    /** @return the wire form */
    public vdm.WTShapeList getWireType() {
        return toWire(list_);
    }

    public DataType getDataType() {
        return DataType.kShapeList;
    }

    void insert(Any any) {
        vdm.WTShapeListHelper.insert(any, getWireType());
    }
}
