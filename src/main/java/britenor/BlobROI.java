package britenor;

import vdcomm.WTBlob;
import vdcomm.WTShape;

/**
 * The outline of a blob found by the device, kept as a polygon together with the blob's flags.
 * The holes of a blob are handled by the ShapeROI that holds it.
 */
public class BlobROI extends PolygonROI {
    private final WTBlob blob_;

    /** Creates the ROI from the outline of blob. */
    public BlobROI(WTBlob blob) {
        // The polygon is the blob outline; the blob itself is kept for its flags.
        super(blob.getOutline());
        setName("BlobROI");
        blob_ = blob;
    }

    /** Copy constructor. */
    public BlobROI(BlobROI toCopy) {
        super(toCopy);
        // The copy shares the same blob object.
        blob_ = toCopy.blob_;
    }

    public Object clone() throws CloneNotSupportedException {
        return new BlobROI(this);
    }

    /** Returns the blob with the current outline, its flags and no holes. */
    public WTBlob getBlobExtents() {
        boolean[] flags = blob_.getFlags();
        // Uses the first three flags, the current (possibly edited) polygon, and drops the holes.
        return new WTBlob(getPolygonExtents(), flags[0], flags[1], flags[2], new WTShape[0]);
    }
}
