package vdcomm;

import java.awt.geom.Point2D;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import javax.vecmath.Point3f;

import org.omg.CORBA.Any;

import vdm.ByteSeqHelper;
import vdm.DataType;

/**
 * The 3-D points of an image with depth, one per pixel: x and y are the calibrated real-world position of the
 * pixel, z its depth. Pixels without depth have no point. Byte form: int width, int height, then x, y, z as floats
 * per pixel (NaN = no point).
 */
public class WTPointCloud extends WTBase {

    private static final long serialVersionUID = 1L;
    private final int width_;
    private final int height_;
    private final float[] xyz_;
    private transient PointCloud3DObject object_;

    WTPointCloud(int w, int h, byte[] depth, WTCalibrationInfo cal) {
        // Every slot starts as NaN, so pixels without valid depth, or all pixels for depth of the
        // wrong length, have no point.
        this(w, h, new float[w * h * 3]);
        java.util.Arrays.fill(xyz_, Float.NaN);
        if (depth.length == w * h * 4) {
            FloatBuffer z = ByteBuffer.wrap(depth).asFloatBuffer();
            Point2D p = new Point2D.Double();
            for (int i = 0; i < w * h; i++) {
                float d = z.get(i);
                // Only positive, finite depths give a point.
                if (d > 0 && d < Float.POSITIVE_INFINITY) {
                    // Index i is column i % w and row i / w; e.g. width 640, i 1285 gives (5, 2).
                    p.setLocation(i % w, i / w);
                    // Converts in place: the calibrated x and y replace the pixel position.
                    cal.pelToRealWorld(p);
                    xyz_[3 * i] = (float) p.getX();
                    xyz_[3 * i + 1] = (float) p.getY();
                    // z is the raw depth, not converted by the calibration.
                    xyz_[3 * i + 2] = d;
                }
            }
        }
    }

    private WTPointCloud(int w, int h, float[] xyz) {
        width_ = w;
        height_ = h;
        xyz_ = xyz;
    }

    /**
     * Reads the header, then w*h*3 floats; sizes are not checked, and a short array makes the
     * float read throw.
     */
    static WTPointCloud fromByteArray(byte[] b) {
        ByteBuffer in = ByteBuffer.wrap(b);
        int w = in.getInt(), h = in.getInt();
        float[] xyz = new float[w * h * 3];
        in.asFloatBuffer().get(xyz);
        return new WTPointCloud(w, h, xyz);
    }

    /** @return the Java3D rendering of this cloud (made once) */
    public synchronized PointCloud3DObject GetPointCloud3DObject() {
        // Made once per cloud; synchronized, so concurrent callers share one object.
        if (object_ == null) {
            object_ = new PointCloud3DObject(width_, height_, xyz_);
        }
        return object_;
    }

    /** @return the point of a pixel, or (Float.MIN_VALUE x3) when it has none */
    public Point3f getPoint3D(int x, int y) {
        return PointCloud3DObject.point(xyz_, width_, height_, x, y);
    }

    /** @return the byte form, or null when the cloud has no point */
    public byte[] toByteArray() {
        boolean empty = true;
        // Only z, every third float from index 2, is checked; the cloud is empty when all are NaN,
        // including a 0x0 cloud.
        for (int i = 2; i < xyz_.length && empty; i += 3) {
            empty = Float.isNaN(xyz_[i]);
        }
        return empty ? null : bytes();
    }

    private byte[] bytes() {
        // 8-byte header plus 4 bytes per float, big-endian; e.g. a 2x2 cloud holds 12 floats,
        // which gives 56 bytes.
        ByteBuffer b = ByteBuffer.allocate(8 + 4 * xyz_.length).putInt(width_).putInt(height_);
        b.asFloatBuffer().put(xyz_);
        return b.array();
    }

    public DataType getDataType() {
        return DataType.kPointCloud;
    }

    void insert(Any any) {
        // Sends the byte form even with no point, unlike toByteArray.
        ByteSeqHelper.insert(any, bytes());
    }
}
