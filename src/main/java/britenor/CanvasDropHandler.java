/*
 * Handles drops onto the display canvas. Every drop is first accepted as a copy. A file list goes
 * to the canvas's file drop. Otherwise, when the first offered flavor's representation class is a
 * BaseROI, that flavor goes to the ROI drop along with the drop location. The drop completes with
 * the canvas's answer, or with false when no branch applies or any exception is thrown.
 */
package britenor;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;

/**
 * Drop target listener of the canvas: a dropped image file is displayed, a dropped ROI is added.
 */
class CanvasDropHandler extends DropTargetAdapter implements java.io.Serializable {
    private final DisplayCanvas canvas_;

    CanvasDropHandler(DisplayCanvas canvas) {
        canvas_ = canvas;
    }

    public void drop(DropTargetDropEvent event) {
        event.acceptDrop(DnDConstants.ACTION_COPY);
        boolean done = false;
        try {
            if (event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                done = canvas_.dropFile(event.getTransferable());
            } else {
                DataFlavor[] flavors = event.getCurrentDataFlavors();
                if (flavors.length > 0 && BaseROI.class.isAssignableFrom(flavors[0].getRepresentationClass())) {
                    done = canvas_.dropROI(event.getTransferable(), flavors[0], event.getLocation());
                }
            }
        } catch (Exception e) {
            done = false;
        }
        event.dropComplete(done);
    }
}
