package vdcomm;

import org.omg.CORBA.Any;

import vdm.DataType;

/** A list of 2-D points. */
public class WTPointList extends WTBase {

    private static final long serialVersionUID = 1L;
    private WTPoint[] list_;

    /** Creates an empty list. */
    public WTPointList() {
        this(new WTPoint[0]);
    }

    /** Creates a list of points. */
    public WTPointList(WTPoint[] pts) {
        // The array is kept as given, not copied; a null entry fails in toWire.
        list_ = pts;
    }

    /** Creates the list a device sent. */
    public WTPointList(vdm.WTPointList wire) {
        // Device points are copied into new WTPoint objects; an empty wire list gives an empty
        // list.
        list_ = new WTPoint[wire.list.length];
        for (int i = 0; i < list_.length; i++) {
            list_[i] = new WTPoint(wire.list[i]);
        }
    }

    /** @return the points */
    public WTPoint[] getList() {
        return list_;
    }

    /** Sets the points. */
    public void setList(WTPoint[] pts) {
        list_ = pts;
    }

    /**
     * Points are converted in order; an empty list gives an empty wire list.
     */
    vdm.WTPointList toWire() {
        vdm.WTPoint[] w = new vdm.WTPoint[list_.length];
        for (int i = 0; i < w.length; i++) {
            w[i] = list_[i].toWire();
        }
        return new vdm.WTPointList(false, w);
    }

    public DataType getDataType() {
        return DataType.kPointList;
    }

    void insert(Any any) {
        vdm.WTPointListHelper.insert(any, toWire());
    }
}
