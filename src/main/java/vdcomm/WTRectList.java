package vdcomm;

import java.io.IOException;

import org.omg.CORBA.Any;

import vdm.DataType;

/** A list of rectangles. Byte form as WTShapeList's, with this type's code. */
public class WTRectList extends WTBase {

    private static final long serialVersionUID = 1L;
    private final WTRect[] list_;

    /** Creates a list of rectangles. */
    public WTRectList(WTRect[] rects) {
        // The array is kept, not copied.
        list_ = rects;
    }

    /** Creates the list a device sent. */
    public WTRectList(vdm.WTRectList wire) {
        list_ = new WTRect[wire.list.length];
        for (int i = 0; i < list_.length; i++) {
            // Each entry becomes a WTRect with no holes.
            list_[i] = new WTRect(wire.list[i]);
        }
    }

    /** Reads the byte form. */
    public WTRectList(byte[] bytes) throws IOException {
        // Same layout as WTShapeList, but the header must carry kRectList. One entry of another
        // kind fails the whole read.
        WTShape[] s = WTShapeList.readShapes(bytes, DataType._kRectList);
        list_ = new WTRect[s.length];
        for (int i = 0; i < s.length; i++) {
            if (!(s[i] instanceof WTRect)) {
                throw new IOException("not a rectangle");
            }
            list_[i] = (WTRect) s[i];
        }
    }

    /** @return the rectangles */
    public WTRect[] getList() {
        return list_;
    }

    /** @return the wire form */
    public vdm.WTRectList getWireType() {
        vdm.WTRect[] w = new vdm.WTRect[list_.length];
        for (int i = 0; i < w.length; i++) {
            // Each rectangle's holes are left out of this wire form.
            w[i] = list_[i].getRectWireType();
        }
        return new vdm.WTRectList(false, w);
    }

    public DataType getDataType() {
        return DataType.kRectList;
    }

    void insert(Any any) {
        vdm.WTRectListHelper.insert(any, getWireType());
    }
}
