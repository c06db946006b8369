package vdcomm;

import org.omg.CORBA.Any;

import vdm.DataType;

/** A list of colour images. */
public class WTColorImageList extends WTBase {

    /**
     * Carries no data of its own; the images come from WTImageList's converters.
     */
    private static final long serialVersionUID = 1L;
    private WTImage[] list_ = new WTImage[0];

    /** Creates an empty list. */
    public WTColorImageList() {
    }

    /**
     * Built with the same converter as a grey list; nothing here checks that the images are
     * colour.
     */
    WTColorImageList(vdm.WTImageList w, String ip) {
        list_ = WTImageList.images(w, ip);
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
        return DataType.kColorImageList;
    }

    void insert(Any any) {
        // Goes out as the same wire type as WTImageList; only getDataType tells the two apart.
        vdm.WTImageListHelper.insert(any, WTImageList.toWire(list_));
    }
}
