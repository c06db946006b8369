/*
 * Holds images that a device sent, or that will be sent to one, and converts between local WTImage
 * objects and the wire list one element at a time. The two static helpers do this conversion and
 * are also used by the colour image list.
 */
package vdcomm;

import org.omg.CORBA.Any;

import vdm.DataType;

/** A list of grey images. */
public class WTImageList extends WTBase {

    private static final long serialVersionUID = 1L;
    private WTImage[] list_ = new WTImage[0];

    /** Creates an empty list. */
    public WTImageList() {
    }

    WTImageList(vdm.WTImageList w, String ip) {
        list_ = images(w, ip);
    }

    /**
     * Each element records ip as the address it came from. An empty wire list gives an empty
     * array.
     */
    static WTImage[] images(vdm.WTImageList w, String ip) {
        WTImage[] l = new WTImage[w.list.length];
        for (int i = 0; i < l.length; i++) {
            l[i] = new WTImage(w.list[i], ip);
        }
        return l;
    }

    static vdm.WTImageList toWire(WTImage[] l) {
        vdm.WTImage[] w = new vdm.WTImage[l.length];
        for (int i = 0; i < w.length; i++) {
            // Each element is converted at every call. A null element makes this throw
            // NullPointerException.
            w[i] = l[i].toWire();
        }
        return new vdm.WTImageList(false, w);
    }

    /** @return the images */
    public WTImage[] getList() {
        return list_;
    }

    /** Sets the images. */
    public void setList(WTImage[] l) {
        list_ = l;
    }

    public DataType getDataType() {
        return DataType.kImageList;
    }

    void insert(Any any) {
        vdm.WTImageListHelper.insert(any, toWire(list_));
    }
}
