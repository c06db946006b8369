package britenor;

import vdcomm.WTCorrelationModel;

/**
 * A rectangle ROI for a correlation model: the rectangle is the region the model is trained on, and
 * the model property holds the model the device trained, so a data patch can feed it.
 */
public class CorrelationModelROI extends RectangleROI {
    private WTCorrelationModel model_;

    /** Creates the region at the rectangle's defaults. */
    public CorrelationModelROI() {
        setName("CorrelationModelROI");
    }

    /** Copy constructor: copies the model too. */
    public CorrelationModelROI(CorrelationModelROI toCopy) {
        super(toCopy);
        // The model reference is shared, so the copy and the original hold the same model object.
        model_ = toCopy.model_;
    }

    public Object clone() throws CloneNotSupportedException {
        return new CorrelationModelROI(this);
    }

    /** Returns the trained model, or null. */
    public WTCorrelationModel getModel() {
        return model_;
    }

    /** Sets the trained model. */
    public void setModel(WTCorrelationModel model) {
        WTCorrelationModel old = model_;
        model_ = model;
        // PropertyChangeSupport sends nothing when old and new are equal and non-null.
        pcSupport.firePropertyChange("model", old, model);
    }
}
