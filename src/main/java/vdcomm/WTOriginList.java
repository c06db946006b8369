/*
 * Wraps an array of origins for sending to or receiving from a device. The wire constructor
 * rebuilds each element as a WTOrigin, and insert converts them back one by one before it writes
 * the list into a CORBA Any.
 */
package vdcomm;

import org.omg.CORBA.Any;

import vdm.DataType;

/** A list of origins. */
public class WTOriginList extends WTBase {

    private static final long serialVersionUID = 1L;
    private final WTOrigin[] list_;

    /** Creates a list of origins. */
    public WTOriginList(WTOrigin[] origins) {
        // The array is kept, not copied, so the caller's later changes to it show in this list.
        list_ = origins;
    }

    /** Creates the list a device sent. */
    public WTOriginList(vdm.WTOriginList wire) {
        list_ = new WTOrigin[wire.list.length];
        for (int i = 0; i < list_.length; i++) {
            list_[i] = new WTOrigin(wire.list[i]);
        }
    }

    /** @return the origins */
    public WTOrigin[] getList() {
        return list_;
    }

    public DataType getDataType() {
        return DataType.kOriginList;
    }

    void insert(Any any) {
        vdm.WTOrigin[] w = new vdm.WTOrigin[list_.length];
        for (int i = 0; i < w.length; i++) {
            w[i] = list_[i].toWire();
        }
        // Wire origins are rebuilt from point and angle on each call.
        vdm.WTOriginListHelper.insert(any, new vdm.WTOriginList(false, w));
    }
}
