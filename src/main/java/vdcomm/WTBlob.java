package vdcomm;

import vdm.DataType;
import vdm.SBlob;
import vdm.SShape;
import vdm.ShapeType;

/** A blob: a polygon outline with holes and three flags as the device reports them. */
public class WTBlob extends WTShape {

    private static final long serialVersionUID = 1L;
    private WTPolygon outline_;
    private boolean[] flags_;

    /** Creates a blob. */
    public WTBlob(WTPolygon outline, boolean a, boolean b, boolean c, WTShape[] holes) {
        outline_ = outline;
        // The flags are always exactly three, held in an array of length 3.
        flags_ = new boolean[] {a, b, c};
        setHoleList(holes);
    }

    WTBlob(SBlob b) {
        // The device's blob form carries no holes, so a blob read from the wire has none.
        this(new WTPolygon(new WTPointList(b.ptList)), b.flag1, b.flag2, b.flag3, null);
    }

    /** @return the outline */
    public WTPolygon getOutline() {
        return outline_;
    }

    /** @return a copy of the three flags, in constructor order */
    public boolean[] getFlags() {
        // Cloned so that callers cannot change the blob's flags.
        return flags_.clone();
    }

    SShape toSShape() {
        SShape s = sshape(ShapeType.kBlobShapeType);
        // Only the outline and the flags go into the wire blob.
        s.blob = new SBlob[] {new SBlob(outline_.getPtList().toWire(), flags_[0], flags_[1], flags_[2])};
        return s;
    }

    public DataType getDataType() {
        return DataType.kBlob;
    }
}
