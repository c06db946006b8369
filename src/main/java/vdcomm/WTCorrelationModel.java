package vdcomm;

import vdm.DataType;

/** A correlation model trained on the device. */
public class WTCorrelationModel extends WTModel {

    private static final long serialVersionUID = 1L;

    /**
     * Built only inside this package from the device's bytes, which are kept unchanged.
     */
    WTCorrelationModel(byte[] data) {
        super(data);
    }

    public DataType getDataType() {
        return DataType.kCorrelationModel;
    }
}
