/*
 * Tests the conversions of the WT value classes. roundTrip puts a value into a CORBA Any and reads
 * it back with WTBase.fromAny by its data type, the way values travel in a batch. Other tests
 * cover wire structs, byte arrays and Data streams, the calibration transform between pixels and
 * world coordinates, and a WTImage's depth turned into a WTPointCloud and its PointCloud3DObject
 * geometry.
 */
package vdcomm;

import static org.junit.Assert.*;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;

import javax.media.j3d.GeometryArray;
import javax.media.j3d.Shape3D;

import org.junit.Test;
import org.omg.CORBA.Any;

import vdm.DataType;

/**
 * Each WT* kind to its wire form (as it travels in a batch) and back, the byte and stream forms the tree persists,
 * the calibration transform, and the point cloud built from an image's depth.
 */
public class WTConversionTest {

    /**
     * Relies on getDataType to choose the reader that fromAny uses.
     */
    private static WTBase roundTrip(WTBase v) {
        Any any = Orb.get().create_any();
        v.insert(any);
        return WTBase.fromAny(v.getDataType(), any, "");
    }

    private static WTPoint p(double x, double y) {
        return new WTPoint(x, y);
    }

    @Test
    public void everyKindSurvivesItsWireForm() throws Exception {
        // The blob carries a polygon hole and a circle hole, so nested shapes of two kinds make
        // the trip.
        WTPolygon hole = new WTPolygon(new WTPointList(new WTPoint[] {p(1, 1), p(2, 1), p(2, 2)}));
        WTBlob blob = new WTBlob(new WTPolygon(new WTPointList(new WTPoint[] {p(0, 0), p(9, 0), p(9, 9)})),
                true, false, true, new WTShape[] {hole, new WTCircle(p(5, 5), 1)});
        WTRect rect = new WTRect(new WTOrigin(p(3, 4), 30), new WTSize(10, 20));
        WTBase[] values = {new WTString("abc"), new WTInteger(5, 0, 9), p(1.5, -2), new WTSize(3, 4),
            new WTOrigin(p(7, 8), 45), rect, new WTCircle(p(1, 2), 3), hole, blob, new WTDateAndTime(),
            new WTPointList(new WTPoint[] {p(1, 2), p(3, 4)}), new WTShapeList(new WTShape[] {rect, blob}),
            new WTRectList(new WTRect[] {rect}), new WTBlobList(new WTBlob[] {blob})};
        for (WTBase v : values) {
            // The simple class name is the message, so a failure names the kind; equality relies
            // on each class's equals.
            assertEquals(v.getClass().getSimpleName(), v, roundTrip(v));
        }
        // An angle one degree different must make the rects unequal, so equality covers the
        // origin's angle and the round trips above are not passing on a loose equals.
        assertNotEquals(rect, new WTRect(new WTOrigin(p(3, 4), 31), new WTSize(10, 20)));
        assertEquals(rect, new WTRect(rect.getRectWireType()));
        assertEquals(blob, WTShape.fromWire(blob.getWireType()));
        WTCalibrationInfo cal = new WTCalibrationInfo();
        cal.setUnitsPerPixel(0.5);
        cal.setPixelToRealWorld(new WTOrigin(p(10, 20), 90));
        assertEquals(cal, new WTCalibrationInfo(cal.getWireType()));
        assertEquals(cal, WTCalibrationInfo.fromByteArray(cal.toByteArray()));

        // A grey image and a colour image of 3 by 2 pixels, each with one set pixel, are compared
        // after the trip; masking with 0xffffff drops alpha from the RGB values.
        BufferedImage grey = new BufferedImage(3, 2, BufferedImage.TYPE_BYTE_GRAY);
        grey.getRaster().setSample(2, 1, 0, 200);
        BufferedImage colour = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
        colour.setRGB(1, 0, 0x102030);
        for (BufferedImage img : new BufferedImage[] {grey, colour}) {
            WTImage w = new WTImage(img, cal);
            WTImage back = (WTImage) roundTrip(w);
            assertEquals(w.getImageID(), back.getImageID());
            assertArrayEquals(w.getPixels(), back.getPixels());
            assertEquals(cal, back.getCalInfo());
            assertEquals(img.getRGB(2, 1) & 0xffffff, back.getImage().getRGB(2, 1) & 0xffffff);
            assertEquals(img.getRGB(1, 0) & 0xffffff, back.getImage().getRGB(1, 0) & 0xffffff);
        }
        // Pixel (2,1) sits at index 5, that is row 1 times width 3 plus column 2, so grey pixels
        // are stored one byte each in row order; the mask turns the signed byte back into 200.
        assertEquals(200, new WTImage(grey, cal).getPixels()[5] & 0xff);
        assertEquals(DataType.kColorImage, new WTImage(colour, cal).getDataType());
    }

    @Test
    public void byteAndStreamFormsReadWhatIsWritten() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // A hand-written byte form: a leading int 3, the kind's value, then x, y and angle as
        // doubles, which must read as the origin (1,2) at 33.
        out.writeInt(3);
        out.writeInt(DataType.kOrigin.value());
        out.writeDouble(1);
        out.writeDouble(2);
        out.writeDouble(33);
        assertEquals(new WTOrigin(p(1, 2), 33), new WTOrigin(bytes.toByteArray()));

        WTRect rect = new WTRect(new WTOrigin(p(3, 4), 30), new WTSize(10, 20));
        // A circle hole on the rect checks that holes survive toBytes and come back as their own
        // subclass.
        rect.setHoleList(new WTShape[] {new WTCircle(p(5, 6), 2)});
        assertEquals(rect, new WTRect(rect.toBytes()));
        WTShape read = WTShape.read(new DataInputStream(new ByteArrayInputStream(rect.toBytes())));
        assertEquals(rect, read);
        assertTrue(read.getHoleList()[0] instanceof WTCircle);
        assertEquals(rect.getWireType().holes.length, new WTShape(new DataInputStream(
                new ByteArrayInputStream(rect.toBytes()))).getWireType().holes.length);

        // The same stream is reused with a list header for a rect list of count 1 followed by one
        // rect.
        bytes.reset();
        out.writeInt(3);
        out.writeInt(DataType.kRectList.value());
        out.writeInt(1);
        rect.toStream(out);
        assertEquals(rect, new WTRectList(bytes.toByteArray()).getList()[0]);
        // Reading rect-list bytes as a shape list must throw IOException, so the kind in the
        // header is checked.
        try {
            new WTShapeList(bytes.toByteArray());
            fail("a rect list read as a shape list");
        } catch (java.io.IOException expected) {
        }
    }

    @Test
    public void calibrationMapsPixelsToRealWorldAndBack() {
        WTCalibrationInfo cal = new WTCalibrationInfo();
        cal.setUnitsPerPixel(0.5);
        cal.setPixelToRealWorld(new WTOrigin(p(10, 20), 90));
        // Pixel (10,24) lies 4 pixels from the origin's (10,20); at 0.5 units per pixel that is 2
        // units, and the 90-degree angle places it on the x axis, giving (2,0), and the reverse
        // call returns (10,24).
        Point2D pt = new Point2D.Double(10, 24);
        cal.pelToRealWorld(pt);
        assertEquals(2, pt.getX(), 1e-9);
        assertEquals(0, pt.getY(), 1e-9);
        cal.realWorldToPel(pt);
        assertEquals(10, pt.getX(), 1e-9);
        assertEquals(24, pt.getY(), 1e-9);
    }

    @Test
    public void depthBecomesAPointCloudAndItsJava3DGeometry() {
        int w = 3, h = 2;
        ByteBuffer depth = ByteBuffer.allocate(w * h * 4);
        // Six floats in row order for a 3 by 2 image: row 0 is 10, 12, 0 and row 1 is 14, 16, 30,
        // so pixel (1,1) has depth 16 and the zero at (2,0) must count as an invalid point.
        float[] z = {10, 12, 0, 14, 16, 30};
        depth.asFloatBuffer().put(z);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
        WTImage plain = new WTImage(img, new WTCalibrationInfo());
        vdm.WTImage wire = plain.toWire();
        wire.depth = depth.array();
        WTImage image = new WTImage(wire, "127.0.0.1");
        assertNotNull(image.getDepthImage());
        // An image without depth gives a cloud with no bytes and an empty 3D object.
        assertNull(plain.getPointCloud().toByteArray());
        assertTrue(plain.getPointCloud().GetPointCloud3DObject().isEmpty());

        WTPointCloud cloud = image.getPointCloud();
        assertEquals(16f, cloud.getPoint3D(1, 1).z, 0);
        assertFalse(PointCloud3DObject.isPoint3DValid(cloud.getPoint3D(2, 0).x, cloud.getPoint3D(2, 0).y,
                cloud.getPoint3D(2, 0).z));
        assertEquals(cloud, WTPointCloud.fromByteArray(cloud.toByteArray()));

        PointCloud3DObject pc = cloud.GetPointCloud3DObject();
        // The 3D object is built once and then returned again.
        assertSame(pc, cloud.GetPointCloud3DObject());
        // The minimum Z is 10, not 0, because the invalid zero point is left out; the maximum X of
        // 2 is the last column.
        assertEquals(10f, pc.getMinZ(), 0);
        assertEquals(30f, pc.getMaxZ(), 0);
        assertEquals(2f, pc.getMaxX(), 0);
        Shape3D shape = (Shape3D) pc.getInnerBG().getChild(0);
        // View 0 gives 5 vertices, one for each of the five valid depths; view 2 with the image
        // gives 6, one for each pixel.
        pc.setView(0, null);
        assertEquals(5, ((GeometryArray) shape.getGeometry()).getVertexCount());
        pc.setView(2, img);
        assertEquals(6, ((GeometryArray) shape.getGeometry()).getVertexCount());
        // The selection covers pixels (0,0) and (1,0), with depths 10 and 12, so the maximum Z
        // drops to 12 until the selection is reset.
        pc.setSelection(new java.awt.Rectangle(0, 0, 2, 1));
        assertEquals(12f, pc.getMaxZ(), 0);
        pc.resetSelection();
        assertEquals(30f, pc.getMaxZ(), 0);
    }
}
