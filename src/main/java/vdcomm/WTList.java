package vdcomm;

import org.omg.CORBA.Any;
import org.omg.CORBA.BooleanSeqHelper;
import org.omg.CORBA.DoubleSeqHelper;
import org.omg.CORBA.LongSeqHelper;
import org.omg.CORBA.StringSeqHelper;

import vdm.DataType;

/** A list of integers, reals, booleans or strings: an int[], double[], boolean[] or String[]. */
public class WTList extends WTBase {

    private static final long serialVersionUID = 1L;
    private Object list_;

    /**
     * @param list an int[], double[], boolean[] or String[]
     * @throws IllegalArgumentException for any other value
     */
    public WTList(Object list) {
        // The check keeps getDataType and insert exhaustive: anything not int[], double[] or
        // boolean[] is treated as String[]. Null fails instanceof and is rejected.
        if (!(list instanceof int[] || list instanceof double[] || list instanceof boolean[]
                || list instanceof String[])) {
            // Boxed or other arrays, such as Integer[] or long[], are rejected here too.
            throw new IllegalArgumentException("not a list: " + list);
        }
        // The array is kept as given, not copied.
        list_ = list;
    }

    /** @return the list: an int[], double[], boolean[] or String[] */
    public Object getList() {
        return list_;
    }

    public DataType getDataType() {
        // String[] is the fall-through case; the constructor guarantees nothing else reaches it.
        return list_ instanceof int[] ? DataType.kIntegerList : list_ instanceof double[] ? DataType.kRealList
            : list_ instanceof boolean[] ? DataType.kBooleanList : DataType.kStringList;
    }

    void insert(Any any) {
        if (list_ instanceof int[]) {
            // A CORBA long is 32 bits, so an int[] goes out as a long sequence.
            LongSeqHelper.insert(any, (int[]) list_);
        } else if (list_ instanceof double[]) {
            DoubleSeqHelper.insert(any, (double[]) list_);
        } else if (list_ instanceof boolean[]) {
            BooleanSeqHelper.insert(any, (boolean[]) list_);
        } else {
            StringSeqHelper.insert(any, (String[]) list_);
        }
    }

    /** @return the list in an any of the given list type */
    static WTList fromAny(DataType type, Any any) {
        // Any type other than the integer, real and boolean lists is read as a string list.
        switch (type.value()) {
        case DataType._kIntegerList: return new WTList(LongSeqHelper.extract(any));
        case DataType._kRealList: return new WTList(DoubleSeqHelper.extract(any));
        case DataType._kBooleanList: return new WTList(BooleanSeqHelper.extract(any));
        default: return new WTList(StringSeqHelper.extract(any));
        }
    }
}
