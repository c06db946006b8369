package vdcomm;

import vdm.DataType;

/** A contour model trained on the device. */
public class WTContourModel extends WTModel {

    private static final long serialVersionUID = 1L;

    /**
     * Built only inside this package from the device's bytes, which are kept unchanged.
     */
    WTContourModel(byte[] data) {
        super(data);
    }

    public DataType getDataType() {
        return DataType.kContourModel;
    }
}
