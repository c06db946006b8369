package britenor;

import vdcomm.WTGreyScaleTemplateModel;

/**
 * A rectangle ROI for a greyscale template model: the rectangle is the region the model is trained on, and
 * the model property holds the model the device trained, so a data patch can feed it.
 */
public class GreyScaleTemplateModelROI extends RectangleROI {
    private WTGreyScaleTemplateModel model_;

    /** Creates the region at the rectangle's defaults. */
    public GreyScaleTemplateModelROI() {
        setName("GreyScaleTemplateModelROI");
    }

    /** Copy constructor: copies the model too. */
    public GreyScaleTemplateModelROI(GreyScaleTemplateModelROI toCopy) {
        super(toCopy);
        // The model reference is shared, so the copy and the original hold the same model object.
        model_ = toCopy.model_;
    }

    public Object clone() throws CloneNotSupportedException {
        return new GreyScaleTemplateModelROI(this);
    }

    /** Returns the trained model, or null. */
    public WTGreyScaleTemplateModel getModel() {
        return model_;
    }

    /** Sets the trained model. */
    public void setModel(WTGreyScaleTemplateModel model) {
        WTGreyScaleTemplateModel old = model_;
        model_ = model;
        // PropertyChangeSupport sends nothing when old and new are equal and non-null. Listeners
        // see old and new models.
        pcSupport.firePropertyChange("model", old, model);
    }
}
