package britenor;

import vdcomm.WTContourModel;

/**
 * A rectangle ROI for a contour model: the rectangle is the region the model is trained on, and
 * the model property holds the model the device trained, so a data patch can feed it.
 */
public class ContourModelROI extends RectangleROI {
    private WTContourModel model_;

    /** Creates the region at the rectangle's defaults. */
    public ContourModelROI() {
        setName("ContourModelROI");
    }

    /** Copy constructor: copies the model too. */
    public ContourModelROI(ContourModelROI toCopy) {
        super(toCopy);
        // The model reference is shared, so the copy and the original hold the same model object.
        model_ = toCopy.model_;
    }

    public Object clone() throws CloneNotSupportedException {
        return new ContourModelROI(this);
    }

    /** Returns the trained model, or null. */
    public WTContourModel getModel() {
        return model_;
    }

    /** Sets the trained model. */
    public void setModel(WTContourModel model) {
        WTContourModel old = model_;
        model_ = model;
        // PropertyChangeSupport sends nothing when old and new are equal and non-null.
        pcSupport.firePropertyChange("model", old, model);
    }
}
