package vdcomm;

import org.omg.CORBA.Any;

import vdm.ByteSeqHelper;

/** A model or library trained on the device, kept as the device's opaque bytes. */
abstract class WTModel extends WTBase {

    private static final long serialVersionUID = 1L;
    private final byte[] data_;

    /**
     * The bytes are kept as given and sent back unchanged by insert.
     */
    WTModel(byte[] data) {
        data_ = data;
    }

    /**
     * Every model goes on the wire as a plain byte sequence; only getDataType tells them apart.
     */
    void insert(Any any) {
        ByteSeqHelper.insert(any, data_);
    }
}
