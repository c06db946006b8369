package britenor;

/**
 * The origin list ROI the designer's palette places. It behaves as OriginListROI, which stays for
 * the panel files that hold it.
 */
public class OriginListROI2 extends OriginListROI {

    /** Creates an empty origin list. */
    public OriginListROI2() {
        // This runs after the superclass constructor, so it replaces the name "OriginListROI".
        setName("OriginListROI2");
    }

    /** Copy constructor: copies the origins too. */
    public OriginListROI2(OriginListROI2 toCopy) {
        super(toCopy);
    }

    public Object clone() throws CloneNotSupportedException {
        // Overridden so copies and pastes stay OriginListROI2.
        return new OriginListROI2(this);
    }
}
