package vdcomm;

import java.awt.geom.Point2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.omg.CORBA.Any;

import vdm.DataType;

/**
 * A camera calibration: the size of a pixel in user units and the real-world origin in pixels (angle in
 * degrees). A pixel p maps to rotate(-angle)(p - origin) * unitsPerPixel.
 */
public class WTCalibrationInfo extends WTBase {

    private static final long serialVersionUID = 1L;
    /**
     * The defaults leave points unchanged by scale: 1 unit per pixel and a scale of 1.
     */
    private double unitsPerPixel_ = 1;
    private WTOrigin pixelToRealWorld_ = new WTOrigin();
    private WTOrigin imageToPixel_ = new WTOrigin();
    private WTOrigin pixelToRWCDistort_ = new WTOrigin();
    private double pixelToRealWorldScale_ = 1;
    private boolean distortionFlag_;

    /** Creates the identity calibration: one unit per pixel, origin at (0,0). */
    public WTCalibrationInfo() {
    }

    /** Creates the calibration a device sent. */
    public WTCalibrationInfo(vdm.WTCalibrationInfo wire) {
        unitsPerPixel_ = wire.unitsPerPixel;
        pixelToRealWorld_ = new WTOrigin(wire.pixelToRealWorld);
        imageToPixel_ = new WTOrigin(wire.imageToPixel);
        pixelToRWCDistort_ = new WTOrigin(wire.pixelToRWCDistort);
        pixelToRealWorldScale_ = wire.pixelToRealWorldScale;
        distortionFlag_ = wire.distortionFlag;
    }

    /** @return the wire form */
    public vdm.WTCalibrationInfo getWireType() {
        return new vdm.WTCalibrationInfo(false, unitsPerPixel_, pixelToRealWorld_.toWire(), imageToPixel_.toWire(),
                pixelToRWCDistort_.toWire(), pixelToRealWorldScale_, distortionFlag_);
    }

    /** @return user units per pixel */
    public double getUnitsPerPixel() {
        return unitsPerPixel_;
    }

    /** Sets user units per pixel. */
    public void setUnitsPerPixel(double u) {
        unitsPerPixel_ = u;
    }

    /** @return the real-world origin in pixels */
    public WTOrigin getPixelToRealWorld() {
        return pixelToRealWorld_;
    }

    /** Sets the real-world origin in pixels. */
    public void setPixelToRealWorld(WTOrigin o) {
        pixelToRealWorld_ = o;
    }

    /** Sets the image-to-pixel frame. */
    public void setImageToPixel(WTOrigin o) {
        imageToPixel_ = o;
    }

    /** Sets the distortion-corrected pixel-to-real-world frame. */
    public void setPixelToRWCDistort(WTOrigin o) {
        pixelToRWCDistort_ = o;
    }

    /** Sets the pixel-to-real-world scale. */
    public void setPixelToRealWorldScale(double s) {
        pixelToRealWorldScale_ = s;
    }

    /** @return true when lens distortion correction is on */
    public boolean getDistortionFlag() {
        return distortionFlag_;
    }

    /** Converts a point from pixels to real-world units, in place. */
    public void pelToRealWorld(Point2D p) {
        // Only the real-world origin frame and unitsPerPixel are used. The other frames and the
        // scale do not affect these conversions.
        double a = Math.toRadians(pixelToRealWorld_.getAngle());
        double dx = p.getX() - pixelToRealWorld_.getPoint().getX();
        double dy = p.getY() - pixelToRealWorld_.getPoint().getY();
        // Example: origin (10,20), angle 90, 0.5 units per pixel. The pixel (10,22) gives dx 0 and
        // dy 2, which maps to (1,0).
        p.setLocation((dx * Math.cos(a) + dy * Math.sin(a)) * unitsPerPixel_,
                (-dx * Math.sin(a) + dy * Math.cos(a)) * unitsPerPixel_);
    }

    /** Converts a point from real-world units to pixels, in place. */
    public void realWorldToPel(Point2D p) {
        double a = Math.toRadians(pixelToRealWorld_.getAngle());
        // unitsPerPixel must be non-zero, or the result is infinite or NaN.
        double ux = p.getX() / unitsPerPixel_;
        double uy = p.getY() / unitsPerPixel_;
        // This is the inverse of pelToRealWorld. Example: (1,0) with the frame above maps back to
        // (10,22).
        p.setLocation(ux * Math.cos(a) - uy * Math.sin(a) + pixelToRealWorld_.getPoint().getX(),
                ux * Math.sin(a) + uy * Math.cos(a) + pixelToRealWorld_.getPoint().getY());
    }

    /**
     * @return the byte form: int version 1, units per pixel, the three frames (x, y, angle), the scale (doubles)
     *         and the distortion flag
     */
    public byte[] toByteArray() {
        // The result is 93 bytes: an int of 4, then 11 doubles of 8 each, then a boolean of 1.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(1);
            out.writeDouble(unitsPerPixel_);
            for (WTOrigin o : new WTOrigin[] {pixelToRealWorld_, imageToPixel_, pixelToRWCDistort_}) {
                out.writeDouble(o.getPoint().getX());
                out.writeDouble(o.getPoint().getY());
                out.writeDouble(o.getAngle());
            }
            out.writeDouble(pixelToRealWorldScale_);
            out.writeBoolean(distortionFlag_);
        } catch (IOException e) {
            // Writing to memory does not fail, so an IOException here is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    static WTCalibrationInfo fromByteArray(byte[] b) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
        // Only format 1 is read. Short input ends in an EOFException from the stream.
        if (in.readInt() != 1) {
            throw new IOException("unknown calibration format");
        }
        WTCalibrationInfo c = new WTCalibrationInfo();
        c.unitsPerPixel_ = in.readDouble();
        WTOrigin[] o = new WTOrigin[3];
        for (int i = 0; i < 3; i++) {
            // Java evaluates arguments left to right, so this reads x, then y, then angle, in the
            // same order as written.
            o[i] = new WTOrigin(new WTPoint(in.readDouble(), in.readDouble()), in.readDouble());
        }
        c.pixelToRealWorld_ = o[0];
        c.imageToPixel_ = o[1];
        c.pixelToRWCDistort_ = o[2];
        c.pixelToRealWorldScale_ = in.readDouble();
        c.distortionFlag_ = in.readBoolean();
        return c;
    }

    /** @return null: a calibration is a camera setting, not a port value */
    public DataType getDataType() {
        // Callers that use the data type must handle null for this class.
        return null;
    }

    void insert(Any any) {
        vdm.WTCalibrationInfoHelper.insert(any, getWireType());
    }
}
