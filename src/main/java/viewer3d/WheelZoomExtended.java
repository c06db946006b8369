package viewer3d;

import java.awt.Component;

import com.sun.j3d.utils.behaviors.mouse.MouseWheelZoom;

/**
 * Mouse wheel zoom that can be reset when the view is reset.
 */
class WheelZoomExtended extends MouseWheelZoom {

    WheelZoomExtended(Component c) {
        super(c);
    }

    /** Drops the wheel state, so a pending wheel step does not apply to the reset view. */
    void reset() {
        // reset is the protected flag inherited from the Java 3D mouse behavior base class.
        reset = true;
    }
}
