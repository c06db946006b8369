/*
 * Holds blob results from the device as list members. setBlobList replaces every member with one
 * ShapeROI per blob, carrying the list's name and edit settings, and getBlobList collects the
 * blobs back from the members. The WT extents accessors go through these two methods. The append
 * and paste methods pass ShapeROI.class to the ListROI helpers, so members added that way are of
 * that class.
 */
package britenor;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Vector;

import vdcomm.WTBase;
import vdcomm.WTBlob;
import vdcomm.WTBlobList;

/**
 * Shows a list of blobs found by the device, each as a ShapeROI with its holes. Blobs are
 * results, so they are not moved or sized by default.
 */
public class BlobListROI extends ListROI {

    /** Creates an empty blob list. */
    public BlobListROI() {
        setName("BlobListROI");
        // Semi-transparent fill by default, and the results cannot be dragged or resized.
        alpha_ = 128;
        transparency_ = 50;
        movable_ = false;
        sizable_ = false;
    }

    /** Copy constructor. */
    public BlobListROI(BlobListROI toCopy) {
        super(toCopy);
        // Members are rebuilt from the source's blobs before its states are applied, so the states
        // are applied to the new members.
        setBlobList(toCopy.getBlobList());
        updateStates(toCopy.getStates());
    }

    public Object clone() throws CloneNotSupportedException {
        return new BlobListROI(this);
    }

    /** Replaces the members with one ShapeROI per blob. */
    public synchronized void setBlobList(WTBlobList list) {
        // The flag is set around the rebuild and cleared before the notifications fire.
        updatingListMembers_ = true;
        clearROIs();
        // A null list or a null array leaves the list empty but still notifies.
        WTBlob[] blobs = (list == null) ? null : list.getList();
        for (int i = 0; blobs != null && i < blobs.length; i++) {
            ShapeROI roi = new ShapeROI(blobs[i]);
            // Each member takes the list's name and flags as they are at this call. Later changes
            // to the list are not passed on here.
            roi.setName(getName());
            roi.setSelectable(isSelectable());
            roi.setMovable(isMovable());
            roi.setSizable(isSizable());
            roi.setDesignTime(isDesignTime());
            addMember(roi, false);
        }
        updatingListMembers_ = false;
        notifier_.fireNotification(9, this, this);
        pcSupport.firePropertyChange("blobList", null, null);
    }

    /** Returns the blobs of the members. */
    public synchronized WTBlobList getBlobList() {
        // Members are cast to ShapeROI. Shapes that are not WTBlob are skipped, so the result can
        // be shorter than the member count.
        BaseROI[] rois = getROIs(0);
        Vector v = new Vector();
        for (int i = 0; i < rois.length; i++) {
            if (((ShapeROI) rois[i]).getShape() instanceof WTBlob) {
                v.add(((ShapeROI) rois[i]).getShape());
            }
        }
        return new WTBlobList((WTBlob[]) v.toArray(new WTBlob[v.size()]));
    }

    public WTBase getWTExtents() {
        return getBlobList();
    }

    public void setWTExtents(WTBase extents) {
        // Extents of any other type are ignored.
        if (extents instanceof WTBlobList) {
            setBlobList((WTBlobList) extents);
        }
    }

    boolean appendROI(BaseROI roi, boolean updateWTData, boolean makeRelative) {
        // updateWTData is ignored, and ShapeROI.class is passed as the member class.
        return appendMembers(new BaseROI[] {roi}, ShapeROI.class, makeRelative);
    }

    boolean appendROIs(BaseROI[] rois, boolean updateWTData, boolean makeRelative) {
        return appendMembers(rois, ShapeROI.class, makeRelative);
    }

    BaseROI[] pasteROIs(BaseROI[] rois) {
        return pasteMembers(rois, ShapeROI.class);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return new BlobListROI(this);
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {new DataFlavor(getClass(), "BlobListROI")};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return getTransferDataFlavors()[0].equals(flavor);
    }
}
