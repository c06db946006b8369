package common;

import java.util.HashMap;
import java.util.Map;

import vdcomm.VdmObject;
import vdcomm.WTBase;
import vdcomm.WTBlobList;
import vdcomm.WTBoolean;
import vdcomm.WTColorImageList;
import vdcomm.WTContourModel;
import vdcomm.WTCorrelationModel;
import vdcomm.WTDateAndTime;
import vdcomm.WTFontVerificationLibrary;
import vdcomm.WTGreyScaleTemplateModel;
import vdcomm.WTImage;
import vdcomm.WTImageList;
import vdcomm.WTInteger;
import vdcomm.WTLineSegment;
import vdcomm.WTList;
import vdcomm.WTMultiResContourModel;
import vdcomm.WTOrigin;
import vdcomm.WTOriginList;
import vdcomm.WTPatternFindModel;
import vdcomm.WTPlane;
import vdcomm.WTPoint;
import vdcomm.WTPoint3D;
import vdcomm.WTPointCloud;
import vdcomm.WTPointList;
import vdcomm.WTPointList3D;
import vdcomm.WTReal;
import vdcomm.WTRect;
import vdcomm.WTRectList;
import vdcomm.WTShape;
import vdcomm.WTShapeList;
import vdcomm.WTSize;
import vdcomm.WTString;
import vdm.DataType;

/**
 * Maps a device data type to the WT* class that carries it and to the Java types a data patch can
 * offer for it, and converts values between WT* and Java. Integers, reals, booleans, strings and
 * their lists become Java values; every other type is offered as its WT* value itself.
 */
public class WTDataConversion
{
    private static final Map<Integer, Class[]> types_ = new HashMap<Integer, Class[]>();

    static
    {
        // kInteger becomes {WTInteger, Integer}; kPoint below becomes {WTPoint, WTPoint}.
        map(DataType.kInteger, WTInteger.class, Integer.class);
        map(DataType.kString, WTString.class, String.class);
        map(DataType.kReal, WTReal.class, Double.class);
        map(DataType.kBoolean, WTBoolean.class, Boolean.class);
        // All four list types share WTList; only the Java array type tells them apart.
        map(DataType.kIntegerList, WTList.class, int[].class);
        map(DataType.kRealList, WTList.class, double[].class);
        map(DataType.kBooleanList, WTList.class, boolean[].class);
        map(DataType.kStringList, WTList.class, String[].class);
        map(DataType.kPoint, WTPoint.class);
        map(DataType.kOrigin, WTOrigin.class);
        map(DataType.kSize, WTSize.class);
        map(DataType.kRect, WTRect.class);
        map(DataType.kShape, WTShape.class);
        // Circle, polygon and blob are all carried as WTShape.
        map(DataType.kCircle, WTShape.class);
        map(DataType.kPolygon, WTShape.class);
        map(DataType.kBlob, WTShape.class);
        map(DataType.kLineSegment, WTLineSegment.class);
        map(DataType.kDateAndTime, WTDateAndTime.class);
        map(DataType.kPointList, WTPointList.class);
        map(DataType.kRectList, WTRectList.class);
        map(DataType.kOriginList, WTOriginList.class);
        map(DataType.kShapeList, WTShapeList.class);
        map(DataType.kBlobList, WTBlobList.class);
        map(DataType.kImage, WTImage.class);
        map(DataType.kColorImage, WTImage.class);
        map(DataType.kImageList, WTImageList.class);
        map(DataType.kColorImageList, WTColorImageList.class);
        map(DataType.kPoint3D, WTPoint3D.class);
        map(DataType.kPointList3D, WTPointList3D.class);
        map(DataType.kPlane, WTPlane.class);
        map(DataType.kPointCloud, WTPointCloud.class);
        map(DataType.kContourModel, WTContourModel.class);
        map(DataType.kCorrelationModel, WTCorrelationModel.class);
        map(DataType.kPatternFindModel, WTPatternFindModel.class);
        map(DataType.kFontVerificationLibrary, WTFontVerificationLibrary.class);
        map(DataType.kGreyScaleTemplateModel, WTGreyScaleTemplateModel.class);
        map(DataType.kMultiResContourModel, WTMultiResContourModel.class);
    }

    private WTDataConversion()
    {
    }

    /** Maps a type to its WT class and Java types; with no Java type given, the WT class is one. */
    private static void map(DataType t, Class wtClass, Class... javaTypes)
    {
        // At least one Java type slot, so an entry always has two or more classes.
        Class[] entry = new Class[1 + Math.max(1, javaTypes.length)];
        entry[0] = wtClass;
        // Default for types given no Java type, so the WT class itself is offered; overwritten by
        // the copy below when Java types are given.
        entry[1] = wtClass;
        System.arraycopy(javaTypes, 0, entry, 1, javaTypes.length);
        // Keyed by the numeric value of the type, so a later map() call for the same value
        // replaces the earlier entry.
        types_.put(Integer.valueOf(t.value()), entry);
    }

    /**
     * @param t the device data type
     * @param toolOrObject the device object of the port, may be null
     * @param portName the port, may be null
     * @return the Java types a patch of the type can take, the default first; null if none
     */
    public static Class[] getClassesForDataType(DataType t, VdmObject toolOrObject, String portName)
    {
        // A null type, or one with no entry, yields null.
        Class[] entry = (t == null) ? null : types_.get(Integer.valueOf(t.value()));
        if (entry == null)
        {
            return null;
        }
        // A copy without the WT class, so callers cannot change the shared table.
        Class[] classes = new Class[entry.length - 1];
        System.arraycopy(entry, 1, classes, 0, classes.length);
        return classes;
    }

    /**
     * @return the WT class that carries values of the type, or null if none
     */
    public static Class getWTClassForDataType(DataType t, VdmObject toolOrObject, String portName)
    {
        Class[] entry = (t == null) ? null : types_.get(Integer.valueOf(t.value()));
        return (entry == null) ? null : entry[0];
    }

    /**
     * @param javaValue an Integer, Double, Boolean, String, Enumeration, int[], double[], boolean[],
     *     String[] or a WT value
     * @return the WT value to send to the device, or null if the value has no WT form
     */
    public static WTBase getWTFromObject(Object javaValue, VdmObject toolOrObject, String portName)
    {
        // WT values are checked first and passed through unchanged.
        if (javaValue instanceof WTBase)
        {
            return (WTBase) javaValue;
        }
        if (javaValue instanceof Integer)
        {
            return new WTInteger(((Integer) javaValue).intValue());
        }
        if (javaValue instanceof Enumeration)
        {
            return new WTInteger(((Enumeration) javaValue).getValue());
        }
        if (javaValue instanceof Double)
        {
            return new WTReal(((Double) javaValue).doubleValue());
        }
        if (javaValue instanceof Boolean)
        {
            return new WTBoolean(((Boolean) javaValue).booleanValue());
        }
        if (javaValue instanceof String)
        {
            return new WTString((String) javaValue);
        }
        // Only these four array types become a WTList; other arrays, and null, fall through to
        // null.
        if (javaValue instanceof int[] || javaValue instanceof double[] || javaValue instanceof boolean[]
            || javaValue instanceof String[])
        {
            return new WTList(javaValue);
        }
        return null;
    }

    /**
     * @param wt a value read from the device, may be null
     * @param wantedType the Java type of the patch, may be null
     * @return the Java value: Integer (or Enumeration if wanted) for WTInteger, Double, Boolean or
     *     String for WTReal, WTBoolean or WTString, the array of a WTList, the WT value itself otherwise
     */
    public static Object getObjectFromWT(WTBase wt, VdmObject toolOrObject, String portName, Class wantedType)
    {
        // Null input falls through every test and returns null.
        if (wt instanceof WTInteger)
        {
            // An Enumeration only when exactly Enumeration.class is wanted; any other wanted type
            // gets an Integer.
            return (wantedType == Enumeration.class) ? new Enumeration((WTInteger) wt, null)
                : Integer.valueOf(((WTInteger) wt).getVal());
        }
        if (wt instanceof WTString)
        {
            return ((WTString) wt).getStr();
        }
        if (wt instanceof WTReal)
        {
            return Double.valueOf(((WTReal) wt).getVal());
        }
        if (wt instanceof WTBoolean)
        {
            return Boolean.valueOf(((WTBoolean) wt).getVal());
        }
        if (wt instanceof WTList)
        {
            return ((WTList) wt).getList();
        }
        // Every type without a Java form is returned as the WT value itself.
        return wt;
    }
}
