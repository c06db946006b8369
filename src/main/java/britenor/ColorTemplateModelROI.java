package britenor;

/**
 * A rectangle ROI for a color template model: the rectangle is the region the model is trained
 * on. The device's color template model has no WT class, so the ROI holds the region only.
 */
public class ColorTemplateModelROI extends RectangleROI {

    /** Creates the region at the rectangle's defaults. */
    public ColorTemplateModelROI() {
        setName("ColorTemplateModelROI");
    }

    /** Copy constructor. */
    public ColorTemplateModelROI(ColorTemplateModelROI toCopy) {
        super(toCopy);
    }

    public Object clone() throws CloneNotSupportedException {
        // Goes through the copy constructor, so the clone keeps this type rather than becoming a
        // RectangleROI.
        return new ColorTemplateModelROI(this);
    }
}
