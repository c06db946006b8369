package vdcomm;

import org.omg.CORBA.Any;

import vdm.DataType;

/** A string value. */
public class WTString extends WTBase {

    private static final long serialVersionUID = 1L;
    private String str_;

    /** Creates an empty string value. */
    public WTString() {
        this("");
    }

    WTString(String str) {
        str_ = str;
    }

    /** @return the string */
    public String getStr() {
        return str_;
    }

    void setStr(String str) {
        str_ = str;
    }

    public DataType getDataType() {
        return DataType.kString;
    }

    void insert(Any any) {
        any.insert_string(str_);
    }
}
