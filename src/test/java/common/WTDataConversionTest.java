package common;

import static org.junit.Assert.*;

import org.junit.Test;

import vdcomm.WTImage;
import vdcomm.WTInteger;
import vdcomm.WTOrigin;
import vdcomm.WTPoint;
import vdcomm.WTShape;
import vdcomm.WTString;
import vdm.DataType;

/**
 * Data patch types: which Java and WT classes a device data type maps to, and the values
 * converted both ways.
 */
public class WTDataConversionTest {

    @Test
    public void integersBecomeJavaIntegersOrEnumerations() {
        assertArrayEquals(new Class[] {Integer.class},
            WTDataConversion.getClassesForDataType(DataType.kInteger, null, null));
        assertSame(WTInteger.class, WTDataConversion.getWTClassForDataType(DataType.kInteger, null, null));

        WTInteger wt = new WTInteger(7, 0, 9);
        assertEquals(Integer.valueOf(7), WTDataConversion.getObjectFromWT(wt, null, "Count", Integer.class));
        Object e = WTDataConversion.getObjectFromWT(wt, null, "Count", Enumeration.class);
        assertEquals(7, ((Enumeration) e).getValue());

        assertEquals(5, ((WTInteger) WTDataConversion.getWTFromObject(Integer.valueOf(5), null, null)).getVal());
        Enumeration choice = new Enumeration(new WTInteger(2, 0, 3), new String[] {"a", "b", "c", "d"});
        assertEquals(2, ((WTInteger) WTDataConversion.getWTFromObject(choice, null, null)).getVal());
        assertEquals("c", choice.toString());
    }

    @Test
    public void stringsBecomeJavaStrings() {
        assertArrayEquals(new Class[] {String.class},
            WTDataConversion.getClassesForDataType(DataType.kString, null, null));
        assertSame(WTString.class, WTDataConversion.getWTClassForDataType(DataType.kString, null, null));
        assertEquals("", WTDataConversion.getObjectFromWT(new WTString(), null, null, String.class));
    }

    @Test
    public void structuredValuesStayWTValues() {
        assertArrayEquals(new Class[] {WTOrigin.class},
            WTDataConversion.getClassesForDataType(DataType.kOrigin, null, null));
        assertSame(WTImage.class, WTDataConversion.getWTClassForDataType(DataType.kColorImage, null, null));
        assertSame(WTShape.class, WTDataConversion.getWTClassForDataType(DataType.kCircle, null, null));

        WTOrigin origin = new WTOrigin(new WTPoint(1, 2), 0.5);
        assertSame(origin, WTDataConversion.getObjectFromWT(origin, null, null, WTOrigin.class));
        assertSame(origin, WTDataConversion.getWTFromObject(origin, null, null));
        assertNull(WTDataConversion.getObjectFromWT(null, null, null, WTOrigin.class));
    }

    @Test
    public void typesWithoutWTClassHaveNoPatchTypes() {
        assertNull(WTDataConversion.getClassesForDataType(DataType.kTolerance, null, null));
        assertNull(WTDataConversion.getWTClassForDataType(DataType.kTolerance, null, null));
        assertNull(WTDataConversion.getWTFromObject(new Object(), null, null));
        assertNull(WTDataConversion.getWTFromObject(null, null, null));
    }
}
