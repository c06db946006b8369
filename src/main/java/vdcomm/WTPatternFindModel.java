package vdcomm;

import vdm.DataType;

/** A pattern-find model trained on the device. */
public class WTPatternFindModel extends WTModel {

    private static final long serialVersionUID = 1L;

    WTPatternFindModel(byte[] data) {
        super(data);
    }

    public DataType getDataType() {
        return DataType.kPatternFindModel;
    }
}
