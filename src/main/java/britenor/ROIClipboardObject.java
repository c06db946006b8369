package britenor;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Clipboard contents for cut or copied ROIs. Each read hands out fresh clones, so the same
 * contents can be pasted more than once.
 */
class ROIClipboardObject implements Transferable {
    static final String NAME = "ROIClipboardObject";
    // a JVM-local reference: the ROIs are handed over as they are, not serialized
    private static final DataFlavor FLAVOR = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType
            + ";class=\"" + BaseROI[].class.getName() + "\"", NAME);
    private final BaseROI[] rois_;

    /** @param rois the copied ROIs; may be null, or hold null entries */
    ROIClipboardObject(BaseROI[] rois) {
        // The array is kept, not copied. Each read clones the ROIs as they are at that moment, so
        // later edits to them show in later pastes. A null array becomes empty.
        rois_ = (rois == null) ? new BaseROI[0] : rois;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {FLAVOR};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return FLAVOR.equals(flavor);
    }

    /** Returns clones of the copied ROIs (null entries are left out) as a BaseROI[]. */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        java.util.ArrayList<BaseROI> copies = new java.util.ArrayList<BaseROI>();
        for (int i = 0; i < rois_.length; i++) {
            try {
                if (rois_[i] != null) {
                    copies.add((BaseROI) rois_[i].clone());
                }
            } catch (CloneNotSupportedException e) {
                // an ROI that cannot be cloned is not pasted
            }
        }
        // The result is always a BaseROI[], possibly empty, and never null.
        return copies.toArray(new BaseROI[copies.size()]);
    }
}
