package vdcomm;

import vdm.DataType;

/** A greyscale template model trained on the device. */
public class WTGreyScaleTemplateModel extends WTModel {

    private static final long serialVersionUID = 1L;

    /**
     * Built only inside this package from the device's bytes, which are kept unchanged.
     */
    WTGreyScaleTemplateModel(byte[] data) {
        super(data);
    }

    public DataType getDataType() {
        return DataType.kGreyScaleTemplateModel;
    }
}
