package vdcomm;

/**
 * What a device tells about itself. Licence levels: 1 = lite (the designer refuses it), 2 = full.
 */
public class VisionDeviceInfo {

    /** The lite licence level. */
    static final int LITE_LICENSE_LEVEL = 1;
    /**
     * Only the licence level is kept from what the device sends.
     */
    private final int licenseLevel_;

    /** Creates the info a device sent. */
    public VisionDeviceInfo(vdm.VisionDeviceInfo info) {
        licenseLevel_ = info.licenseLevel;
    }

    /** @return the licence level */
    public int getLicenseLevel() {
        return licenseLevel_;
    }
}
