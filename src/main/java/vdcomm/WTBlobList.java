package vdcomm;

import java.io.IOException;

import org.omg.CORBA.Any;

import vdm.DataType;

/** A list of blobs; on the wire a shape list. Byte form as WTShapeList's, with this type's code. */
public class WTBlobList extends WTBase {

    private static final long serialVersionUID = 1L;
    private final WTBlob[] list_;

    /** Creates a list of blobs. */
    public WTBlobList(WTBlob[] blobs) {
        // The array is stored as given, so changes made through getList show in this value.
        list_ = blobs;
    }

    /** Reads the byte form. */
    public WTBlobList(byte[] bytes) throws IOException {
        this(blobs(WTShapeList.readShapes(bytes, DataType._kBlobList)));
    }

    WTBlobList(vdm.WTShapeList wire) {
        this(blobs(new WTShapeList(wire).getList()));
    }

    /**
     * This throws IllegalArgumentException if any shape is not a blob. An empty input gives an
     * empty list.
     */
    private static WTBlob[] blobs(WTShape[] s) {
        WTBlob[] b = new WTBlob[s.length];
        for (int i = 0; i < s.length; i++) {
            if (!(s[i] instanceof WTBlob)) {
                throw new IllegalArgumentException("not a blob");
            }
            b[i] = (WTBlob) s[i];
        }
        return b;
    }

    /** @return the blobs */
    public WTBlob[] getList() {
        return list_;
    }

    public DataType getDataType() {
        return DataType.kBlobList;
    }

    void insert(Any any) {
        // This is sent as an ordinary shape list, and the data type tells the device that these
        // are blobs.
        vdm.WTShapeListHelper.insert(any, WTShapeList.toWire(list_));
    }
}
