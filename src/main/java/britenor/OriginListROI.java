/*
 * Shows a list of origins as OriginROI members of a list ROI. setOriginList clears the members and
 * builds one OriginROI per origin, passing on the list's selectable, movable and design-time
 * settings. getOriginList reads the members back into a WTOriginList. Appending and pasting hand
 * OriginROI.class to the list's shared member handling, and a transfer hands out a clone of the
 * whole list.
 */
package britenor;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import vdcomm.WTOrigin;
import vdcomm.WTOriginList;

/**
 * Shows a list of origins, one OriginROI each. The device's origin list (kOriginList) has no WT
 * class, so the list is set as a WTOrigin[].
 */
public class OriginListROI extends ListROI {

    /** Creates an empty origin list. */
    public OriginListROI() {
        setName("OriginListROI");
    }

    /** Copy constructor: copies the origins too. */
    public OriginListROI(OriginListROI toCopy) {
        super(toCopy);
        // Each member of toCopy is cloned and added, so the copy shares no OriginROI with the
        // source.
        BaseROI[] rois = toCopy.getROIs(0);
        for (int i = 0; i < rois.length; i++) {
            try {
                addMember((BaseROI) rois[i].clone(), false);
            } catch (CloneNotSupportedException e) {
                // OriginROIs always clone
            }
        }
        // The states of toCopy are applied only after the cloned members are in place.
        updateStates(toCopy.getStates());
    }

    public Object clone() throws CloneNotSupportedException {
        return new OriginListROI(this);
    }

    /** Replaces the members with one OriginROI per origin. */
    public synchronized void setOriginList(WTOriginList originList) {
        // A null list, or a null array inside it, leaves the list empty after clearROIs; the loop
        // guard checks origins for null on every pass.
        WTOrigin[] origins = originList == null ? null : originList.getList();
        // The flag stays raised for the whole clear-and-refill and is lowered before the one
        // notification and property change below are fired.
        updatingListMembers_ = true;
        clearROIs();
        for (int i = 0; origins != null && i < origins.length; i++) {
            OriginROI roi = new OriginROI(origins[i]);
            // For example, a list named OriginListROI names its members OriginListROI_0,
            // OriginListROI_1 and so on.
            roi.setName(getName() + "_" + i);
            roi.setSelectable(isSelectable());
            roi.setMovable(isMovable());
            roi.setDesignTime(isDesignTime());
            addMember(roi, false);
        }
        updatingListMembers_ = false;
        notifier_.fireNotification(9, this, this);
        pcSupport.firePropertyChange("originList", null, null);
    }

    /** Returns the origins of the members. */
    public synchronized WTOriginList getOriginList() {
        BaseROI[] rois = getROIs(0);
        WTOrigin[] origins = new WTOrigin[rois.length];
        for (int i = 0; i < rois.length; i++) {
            // The cast holds while every member is an OriginROI, which the OriginROI.class passed
            // to the append and paste paths below asks for.
            origins[i] = ((OriginROI) rois[i]).getOriginExtents();
        }
        return new WTOriginList(origins);
    }

    boolean appendROI(BaseROI roi, boolean updateWTData, boolean makeRelative) {
        return appendMembers(new BaseROI[] {roi}, OriginROI.class, makeRelative);
    }

    boolean appendROIs(BaseROI[] rois, boolean updateWTData, boolean makeRelative) {
        return appendMembers(rois, OriginROI.class, makeRelative);
    }

    BaseROI[] pasteROIs(BaseROI[] rois) {
        return pasteMembers(rois, OriginROI.class);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        try {
            // The transfer data is a fresh copy; a failed clone gives null.
            return clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public DataFlavor[] getTransferDataFlavors() {
        // The flavor is built from the runtime class, so an OriginListROI2 reports and accepts
        // only its own flavor, not that of OriginListROI.
        return new DataFlavor[] {new DataFlavor(getClass(), getClass().getSimpleName())};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return getTransferDataFlavors()[0].equals(flavor);
    }
}
