package britenor;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * A list of line ROIs of one width; lines created from the toolbar while this list is active
 * join it.
 */
public class LineListROI extends ListROI {
    /**
     * Default width for new lists; setWidth passes it only to lines that are members at that time.
     */
    private double width_ = 10.0;
    private boolean widthVisible_;

    /** Creates an empty line list. */
    public LineListROI() {
        setName("LineListROI");
    }

    /** Copy constructor: copies the lines too. */
    public LineListROI(LineListROI toCopy) {
        super(toCopy);
        width_ = toCopy.width_;
        widthVisible_ = toCopy.widthVisible_;
        // The members are copied, not shared, so edits to the copy leave the source's lines alone.
        BaseROI[] lines = toCopy.getROIs(0);
        for (int i = 0; i < lines.length; i++) {
            // No re-relating is needed because the copy already has the same origin as the source.
            addMember(new LineROI((LineROI) lines[i]), false);
        }
        // Runs after the members are added, because addMember starts each new member with state
        // true.
        updateStates(toCopy.getStates());
    }

    public Object clone() throws CloneNotSupportedException {
        return new LineListROI(this);
    }

    /** Returns the width of the lines. */
    public double getWidth() {
        return width_;
    }

    /** Sets the width of the lines, members included. */
    public void setWidth(double width) {
        width_ = width;
        BaseROI[] lines = getROIs(0);
        for (int i = 0; i < lines.length; i++) {
            ((LineROI) lines[i]).setWidth(width);
        }
    }

    /** True if the width band of the lines is shown. */
    public boolean isWidthVisible() {
        return widthVisible_;
    }

    /** Shows or hides the width band of the lines, members included. */
    public void setWidthVisible(boolean visible) {
        widthVisible_ = visible;
        BaseROI[] lines = getROIs(0);
        for (int i = 0; i < lines.length; i++) {
            ((LineROI) lines[i]).setWidthVisible(visible);
        }
    }

    boolean appendROI(BaseROI roi, boolean updateWTData, boolean makeRelative) {
        // Only LineROI instances are accepted; other kinds are skipped without error.
        return appendMembers(new BaseROI[] {roi}, LineROI.class, makeRelative);
    }

    boolean appendROIs(BaseROI[] rois, boolean updateWTData, boolean makeRelative) {
        return appendMembers(rois, LineROI.class, makeRelative);
    }

    BaseROI[] pasteROIs(BaseROI[] rois) {
        return pasteMembers(rois, LineROI.class);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        // Hands out a fresh copy, so later edits to this list do not change what was transferred.
        return new LineListROI(this);
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {new DataFlavor(getClass(), "LineListROI")};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return getTransferDataFlavors()[0].equals(flavor);
    }
}
