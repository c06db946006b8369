package vdcomm;

import vdm.DataType;

/** A font verification library trained on the device. */
public class WTFontVerificationLibrary extends WTModel {

    private static final long serialVersionUID = 1L;

    /**
     * Built only inside this package from the device's bytes, which are kept unchanged.
     */
    WTFontVerificationLibrary(byte[] data) {
        super(data);
    }

    public DataType getDataType() {
        return DataType.kFontVerificationLibrary;
    }
}
