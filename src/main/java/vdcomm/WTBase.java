package vdcomm;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Objects;

import org.omg.CORBA.Any;

import vdm.ByteSeqHelper;
import vdm.DataType;

/**
 * Base of the values exchanged with a vision device (the WT* family). Each value knows its device data type and
 * its wire form; two values are equal when they are of the same class and hold equal fields.
 */
public abstract class WTBase implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * @return the device data type of this value
     */
    public abstract DataType getDataType();

    /** Puts the wire form of this value into a CORBA any. */
    abstract void insert(Any any);

    /**
     * Builds the value a device sent for a data type, or null when the type has no WT class.
     */
    static WTBase fromAny(DataType type, Any any, String ip) {
        // Several data types share one WT class: all shapes go through WTShape.fromWire, and both
        // image kinds become WTImage.
        switch (type.value()) {
        case DataType._kString: return new WTString(any.extract_string());
        case DataType._kReal: return new WTReal(any.extract_double());
        case DataType._kBoolean: return new WTBoolean(any.extract_boolean());
        case DataType._kIntegerList: case DataType._kRealList: case DataType._kBooleanList: case DataType._kStringList:
            return WTList.fromAny(type, any);
        case DataType._kInteger: return new WTInteger(vdm.WTIntegerHelper.extract(any));
        case DataType._kPoint: return new WTPoint(vdm.WTPointHelper.extract(any));
        case DataType._kOrigin: return new WTOrigin(vdm.WTOriginHelper.extract(any));
        case DataType._kSize: return new WTSize(vdm.WTSizeHelper.extract(any));
        case DataType._kRect: return new WTRect(vdm.WTRectHelper.extract(any));
        case DataType._kShape: case DataType._kCircle: case DataType._kPolygon: case DataType._kBlob:
            return WTShape.fromWire(vdm.WTShapeHelper.extract(any));
        case DataType._kLineSegment: return new WTLineSegment(vdm.WTLineSegmentHelper.extract(any));
        case DataType._kDateAndTime: return new WTDateAndTime(vdm.WTDateAndTimeHelper.extract(any));
        case DataType._kPointList: return new WTPointList(vdm.WTPointListHelper.extract(any));
        case DataType._kRectList: return new WTRectList(vdm.WTRectListHelper.extract(any));
        case DataType._kOriginList: return new WTOriginList(vdm.WTOriginListHelper.extract(any));
        case DataType._kShapeList: return new WTShapeList(vdm.WTShapeListHelper.extract(any));
        // A blob list travels as a shape list and is narrowed to blobs by WTBlobList.
        case DataType._kBlobList: return new WTBlobList(vdm.WTShapeListHelper.extract(any));
        case DataType._kImage: case DataType._kColorImage:
            // Only the image types get the device address.
            return new WTImage(vdm.WTImageHelper.extract(any), ip);
        case DataType._kImageList: return new WTImageList(vdm.WTImageListHelper.extract(any), ip);
        case DataType._kColorImageList: return new WTColorImageList(vdm.WTImageListHelper.extract(any), ip);
        case DataType._kPoint3D: return new WTPoint3D(vdm.WTPoint3DHelper.extract(any));
        case DataType._kPointList3D: return new WTPointList3D(vdm.WTPointList3DHelper.extract(any));
        case DataType._kPlane: return new WTPlane(vdm.WTPlaneHelper.extract(any));
        case DataType._kPointCloud: return WTPointCloud.fromByteArray(ByteSeqHelper.extract(any));
        case DataType._kContourModel: return new WTContourModel(ByteSeqHelper.extract(any));
        case DataType._kCorrelationModel: return new WTCorrelationModel(ByteSeqHelper.extract(any));
        case DataType._kPatternFindModel: return new WTPatternFindModel(ByteSeqHelper.extract(any));
        case DataType._kFontVerificationLibrary: return new WTFontVerificationLibrary(ByteSeqHelper.extract(any));
        case DataType._kGreyScaleTemplateModel: return new WTGreyScaleTemplateModel(ByteSeqHelper.extract(any));
        case DataType._kMultiResContourModel: return new WTMultiResContourModel(ByteSeqHelper.extract(any));
        // Types with no case here give null, so callers must handle null for types they do not
        // know.
        default: return null;
        }
    }

    /**
     * Values are equal when they are of the same class and all their non-transient fields are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        // This walks from the runtime class up to WTBase, so fields of every subclass level are
        // compared.
        for (Class<?> c = getClass(); c != WTBase.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Static and transient fields are skipped, so transient data never affects
                // equality.
                if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                    try {
                        // Fields are private, so access is opened before reading them.
                        f.setAccessible(true);
                        // deepEquals compares arrays element by element, such as the blob flags or
                        // point arrays.
                        if (!Objects.deepEquals(f.get(this), f.get(o))) {
                            return false;
                        }
                    } catch (IllegalAccessException e) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Values that are equal always share a class, so they always share a hash. All values of
        // one class hash alike.
        return getClass().hashCode();
    }
}
