package vdcomm;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.ICamera;

/** The camera of a device. */
public class Camera extends VdmObject {

    /**
     * A typed reference to the same object the base class holds.
     */
    private final ICamera cam_;

    Camera(ICamera ref, String address) {
        super(ref, address);
        cam_ = ref;
    }

    /** @return a new image from the camera */
    public WTImage captureImage(ErrorTypeHolder eh) {
        // A null result means the call failed and the holder says why. The image carries the IP
        // part of this object's address.
        vdm.WTImage w = call(eh, () -> cam_.CaptureImage(eh));
        return w == null ? null : new WTImage(w, Orb.ip(address_));
    }

    /** Takes an image into task ports ("Program.Task:Port"). */
    public ErrorType captureImageToPorts(String[] ports) {
        return call(() -> cam_.CaptureImageToPorts(ports));
    }

    /** Takes an image and fires the image-in event. */
    public ErrorType snap() {
        return call(() -> cam_.Snap());
    }

    /** Calibrates with the configured target. */
    public ErrorType calibrate() {
        return call(() -> cam_.Calibrate());
    }

    /** Finds the centroids of the blobs in the current image. */
    public ErrorType findBlobCentroids() {
        // Passing the null wire image makes the device work on its current image.
        return call(() -> cam_.FindBlobCentroids(WTImage.nullWire()));
    }

    /** Recomputes the 3-D data and fires the image event. */
    public ErrorType recompute3DWithEvent() {
        return call(() -> cam_.Recompute3DWithEvent());
    }

    /** Starts taking images at the trigger rate. */
    public ErrorType startAutoTrigger() {
        return call(() -> cam_.StartAutoTrigger());
    }

    /** Stops taking images at the trigger rate. */
    public ErrorType stopAutoTrigger() {
        return call(() -> cam_.StopAutoTrigger());
    }

    /** @return true when the camera can recompute 3-D data */
    public boolean supportsRecompute3D(ErrorTypeHolder eh) {
        return callBool(eh, () -> cam_.SupportsRecompute3D(eh));
    }

    /** @return the calibration */
    public WTCalibrationInfo getCalibrationInfo(ErrorTypeHolder eh) {
        vdm.WTCalibrationInfo c = call(eh, () -> cam_.GetCalibrationInfo(eh));
        return c == null ? null : new WTCalibrationInfo(c);
    }

    /** Sets the calibration. */
    public ErrorType setCalibrationInfo(WTCalibrationInfo info) {
        // info must be non-null, since it is converted before the call.
        return call(() -> cam_.SetCalibrationInfo(info.getWireType()));
    }

    /** Calibrates from a given calibration. */
    public ErrorType calibrateWithCalibrationInfo(WTCalibrationInfo info) {
        return call(() -> cam_.CalibrateWithCalibrationInfo(info.getWireType()));
    }

    /** Calibrates on an image of a circle grid target. */
    public ErrorType calibrateOnImageWithCircles(WTImage img, double pitch, WTOrigin org, boolean b) {
        // img and org are converted before the call, so neither may be null.
        return call(() -> cam_.CalibrateOnImageWithCircles(img.toWire(), pitch, org.toWire(), b));
    }

    /** Calibrates from image points and their real-world points. */
    public ErrorType calibrateWithPoints(WTImage img, WTPointList imagePts, WTPointList realPts, WTOrigin org) {
        return call(() -> cam_.CalibrateWithPoints(img.toWire(), imagePts.toWire(), realPts.toWire(), org.toWire()));
    }

    /** Loads a calibration file of the device. */
    public ErrorType loadCalibration(String fileName) {
        return call(() -> cam_.LoadCalibration(fileName));
    }

    /** Saves the calibration to a device file. */
    public ErrorType saveCalibration(String fileName, boolean b) {
        return call(() -> cam_.SaveCalibration(fileName, b));
    }

    /** @return the configured camera model */
    public String getCameraModel(ErrorTypeHolder eh) {
        return call(eh, () -> cam_.GetCameraModel(eh));
    }

    /** @return the model of the camera connected */
    public String getConnectedCameraModel(ErrorTypeHolder eh) {
        return call(eh, () -> cam_.GetConnectedCameraModel(eh));
    }

    /** @return the scan area */
    public ScanArea getScanArea(ErrorTypeHolder eh) {
        vdm.ScanArea a = call(eh, () -> cam_.GetScanArea(eh));
        return a == null ? null : new ScanArea(a);
    }

    /** Sets the scan area. */
    public ErrorType setScanArea(ScanArea area) {
        return call(() -> cam_.SetScanArea(area.toWire()));
    }

    /** @return true when images come from files instead of the sensor */
    public boolean isVirtualModeSet(ErrorTypeHolder eh) {
        return callBool(eh, () -> cam_.IsVirtualModeSet(eh));
    }

    /** Takes images from files (true) or from the sensor. */
    public ErrorType setVirtualMode(boolean b) {
        return call(() -> cam_.SetVirtualMode(b));
    }

    /** Calibrates with the configured target; @return the new calibration */
    public Object pixelCalibrate(ErrorTypeHolder eh) {
        // The calibration is read back only on exactly kOk. kNoChange or an error returns null
        // with the holder showing that result. On success, the holder ends with the result of the
        // read.
        eh.value = calibrate();
        return ErrorChecker.isOK(eh) ? getCalibrationInfo(eh) : null;
    }

    /** Resets the calibration to one unit per pixel; @return the new calibration */
    public Object clearPixelCalibration(ErrorTypeHolder eh) {
        // A pixel size of 1.0 gives one unit per pixel.
        eh.value = call(() -> cam_.CalibrateWithPixelSize(1.0));
        return ErrorChecker.isOK(eh) ? getCalibrationInfo(eh) : null;
    }
}
