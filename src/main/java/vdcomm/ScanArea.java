package vdcomm;

/** The part of the camera sensor that is read, in pixels. */
public class ScanArea {

    private final int x_;
    private final int y_;
    private final int width_;
    private final int height_;

    /** Creates a scan area. */
    public ScanArea(int x, int y, int width, int height) {
        x_ = x;
        y_ = y;
        width_ = width;
        height_ = height;
    }

    /**
     * The wire struct is read field by field in constructor order: x, y, width, height.
     */
    ScanArea(vdm.ScanArea a) {
        this(a.x, a.y, a.width, a.height);
    }

    /** @return the width */
    public int getWidth() {
        return width_;
    }

    /** @return the height */
    public int getHeight() {
        return height_;
    }

    vdm.ScanArea toWire() {
        // Each call builds a new wire struct with the same field order as the constructor.
        return new vdm.ScanArea(x_, y_, width_, height_);
    }
}
