package vdcomm;

import vdm.DataType;

/** A multi-resolution contour model trained on the device. */
public class WTMultiResContourModel extends WTModel {

    private static final long serialVersionUID = 1L;

    /**
     * Built only inside this package from the device's bytes, which are kept unchanged.
     */
    WTMultiResContourModel(byte[] data) {
        super(data);
    }

    public DataType getDataType() {
        return DataType.kMultiResContourModel;
    }
}
