/*
 * Wraps a device's list of 3-D points as WTPoint3D objects and turns it back into wire form for a
 * CORBA Any. The constructor converts each wire point in order, and insert rebuilds a wire array
 * of the same length and order.
 */
package vdcomm;

import org.omg.CORBA.Any;

import vdm.DataType;

/** A list of 3-D points. */
public class WTPointList3D extends WTBase {

    private static final long serialVersionUID = 1L;
    private final WTPoint3D[] list_;

    WTPointList3D(vdm.WTPointList3D w) {
        list_ = new WTPoint3D[w.list.length];
        for (int i = 0; i < list_.length; i++) {
            list_[i] = new WTPoint3D(w.list[i]);
        }
    }

    /** @return the points */
    public WTPoint3D[] getList() {
        // The array itself is returned, so changes made through it show in later insert calls.
        return list_;
    }

    public DataType getDataType() {
        return DataType.kPointList3D;
    }

    void insert(Any any) {
        vdm.WTPoint3D[] w = new vdm.WTPoint3D[list_.length];
        for (int i = 0; i < w.length; i++) {
            w[i] = list_[i].toWire();
        }
        vdm.WTPointList3DHelper.insert(any, new vdm.WTPointList3D(false, w));
    }
}
