package britenor;

import vdcomm.WTOrigin;

/**
 * The origin ROI the designer's palette places. It behaves as OriginROI, which stays for the
 * panel files that hold it.
 */
public class OriginROI2 extends OriginROI {

    /** Creates an origin at (10, 10), angle 0. */
    public OriginROI2() {
        // The implicit super() creates the origin at (10, 10), angle 0; this then replaces the
        // name "OriginROI".
        setName("OriginROI2");
    }

    /** Creates the ROI showing origin. */
    public OriginROI2(WTOrigin origin) {
        super(origin);
        // Set after super, which names the ROI "OriginROI".
        setName("OriginROI2");
    }

    /** Copy constructor. */
    public OriginROI2(OriginROI2 toCopy) {
        super(toCopy);
    }

    public Object clone() throws CloneNotSupportedException {
        // Overridden so copies and pastes stay OriginROI2.
        return new OriginROI2(this);
    }
}
