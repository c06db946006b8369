package vdcomm;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.PointArray;
import javax.media.j3d.PointAttributes;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TriangleArray;
import javax.vecmath.Point3f;

/**
 * The Java3D scene of a point cloud. Views: 0 points, 1 grey mesh shaded by depth, 2 mesh coloured by depth
 * (rainbow, red at the lowest as on the colour legend), 3 mesh coloured from a texture image of the same size (the
 * points take the texture too when there is one). A selection (pixel rectangle) limits the bounds and the depth
 * colours to the points inside it; the others are drawn grey.
 */
public class PointCloud3DObject {

    private static final float[] GREY = {0.6f, 0.6f, 0.6f};
    private final int width_;
    private final int height_;
    /**
     * The array holds three floats per pixel in row order: the x, y and z of pixel (x, y) start at
     * 3 * (y * width + x). A NaN z marks a pixel with no point.
     */
    private final float[] xyz_;
    private final BranchGroup innerBG_ = new BranchGroup();
    private final Shape3D shape_ = new Shape3D();
    private final boolean empty_;
    private float[] min_ = new float[3];
    private float[] max_ = new float[3];
    private Rectangle selection_;
    private int view_;
    private BufferedImage texture_;

    PointCloud3DObject(int w, int h, float[] xyz) {
        width_ = w;
        height_ = h;
        xyz_ = xyz;
        innerBG_.setCapability(BranchGroup.ALLOW_DETACH);
        innerBG_.setCapability(BranchGroup.ALLOW_PARENT_READ);
        // Capabilities must be set before the group goes live. Detach lets the group be removed,
        // and geometry write lets rebuild replace the shape's geometry.
        shape_.setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
        Appearance app = new Appearance();
        app.setPointAttributes(new PointAttributes(2f, false));
        // Culling is off so mesh triangles are visible from both sides.
        app.setPolygonAttributes(new PolygonAttributes(PolygonAttributes.POLYGON_FILL, PolygonAttributes.CULL_NONE, 0));
        shape_.setAppearance(app);
        innerBG_.addChild(shape_);
        // No selection is set yet, so this covers the whole cloud. empty_ never changes
        // afterwards, even if a selection contains no point.
        empty_ = !bounds();
    }

    static Point3f point(float[] xyz, int w, int h, int x, int y) {
        // For example, width 640 and pixel (2, 1) give 3 * 642 = 1926. The index is used only
        // after the range check.
        int i = 3 * (y * w + x);
        // Out-of-range pixels and pixels with a NaN depth get the marker instead of a point.
        if (x < 0 || y < 0 || x >= w || y >= h || Float.isNaN(xyz[i + 2])) {
            return new Point3f(Float.MIN_VALUE, Float.MIN_VALUE, Float.MIN_VALUE);
        }
        return new Point3f(xyz[i], xyz[i + 1], xyz[i + 2]);
    }

    /** @return false for the no-depth marker (Float.MIN_VALUE x3) and for NaN coordinates */
    public static boolean isPoint3DValid(float x, float y, float z) {
        // Float.MIN_VALUE is the smallest positive float, not the most negative one.
        boolean marker = x == Float.MIN_VALUE && y == Float.MIN_VALUE && z == Float.MIN_VALUE;
        return !marker && !Float.isNaN(x) && !Float.isNaN(y) && !Float.isNaN(z);
    }

    /** @return true when the cloud has no point */
    public boolean isEmpty() {
        return empty_;
    }

    /** @return the smallest x of the (selected) points */
    public float getMinX() {
        return min_[0];
    }

    /** @return the largest x of the (selected) points */
    public float getMaxX() {
        return max_[0];
    }

    /** @return the smallest y of the (selected) points */
    public float getMinY() {
        return min_[1];
    }

    /** @return the largest y of the (selected) points */
    public float getMaxY() {
        return max_[1];
    }

    /** @return the smallest z of the (selected) points */
    public float getMinZ() {
        return min_[2];
    }

    /** @return the largest z of the (selected) points */
    public float getMaxZ() {
        return max_[2];
    }

    /** @return the point of a pixel, or (Float.MIN_VALUE x3) when it has none */
    public Point3f getPoint3D(int x, int y) {
        return point(xyz_, width_, height_, x, y);
    }

    /** @return the group holding the cloud's shape (detachable) */
    public BranchGroup getInnerBG() {
        return innerBG_;
    }

    /** Shows the cloud in a view (0 points, 1 simple mesh, 2 rainbow mesh, 3 texture mesh). */
    public void setView(int view, BufferedImage img) {
        view_ = view;
        texture_ = img;
        rebuild();
    }

    /** Limits the bounds and depth colours to the points of a pixel rectangle, and redraws. */
    public void setSelection(Rectangle r) {
        // The rectangle is copied, so a caller changing its own rectangle later does not move the
        // selection.
        selection_ = r == null ? null : new Rectangle(r);
        // If the selection holds no point, the previous bounds stay in place.
        bounds();
        rebuild();
    }

    /** Clears the selection and redraws. */
    public void resetSelection() {
        setSelection(null);
    }

    /** Redraws with the current selection. */
    public void updateSelection() {
        rebuild();
    }

    private boolean selected(int i) {
        // The flat pixel index is turned back into (x, y): with width 640, index 1925 is (5, 3).
        return selection_ == null || selection_.contains(i % width_, i / width_);
    }

    private boolean bounds() {
        float[] min = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
        // -Float.MAX_VALUE is the most negative float; Float.MIN_VALUE would be positive.
        float[] max = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        boolean any = false;
        for (int i = 0; i < width_ * height_; i++) {
            // Only z decides whether a pixel has a point; x and y are taken as they are.
            if (!Float.isNaN(xyz_[3 * i + 2]) && selected(i)) {
                any = true;
                for (int k = 0; k < 3; k++) {
                    min[k] = Math.min(min[k], xyz_[3 * i + k]);
                    max[k] = Math.max(max[k], xyz_[3 * i + k]);
                }
            }
        }
        // The bounds are replaced only when at least one point qualified.
        if (any) {
            min_ = min;
            max_ = max;
        }
        return any;
    }

    private void rebuild() {
        // An empty cloud gets no geometry in any view.
        if (empty_) {
            shape_.setGeometry(null);
            return;
        }
        // The array is sized for the worst case of six indices per pixel for two triangles; the
        // point view uses at most one per pixel.
        int[] idx = new int[width_ * height_ * 6];
        int n = 0;
        if (view_ == 0) {
            for (int i = 0; i < width_ * height_; i++) {
                if (!Float.isNaN(xyz_[3 * i + 2])) {
                    idx[n++] = i;
                }
            }
        } else {
            // Each square of four neighbouring pixels, a b over c d, becomes two triangles, but
            // only when all four have depth. The last row and column start no square.
            for (int y = 0; y + 1 < height_; y++) {
                for (int x = 0; x + 1 < width_; x++) {
                    int a = y * width_ + x, b = a + 1, c = a + width_, d = c + 1;
                    if (valid(a) && valid(b) && valid(c) && valid(d)) {
                        // The two triangles share the b-c diagonal.
                        int[] tri = {a, b, c, b, d, c};
                        System.arraycopy(tri, 0, idx, n, 6);
                        n += 6;
                    }
                }
            }
        }
        // The mesh views can have no triangle even when points exist, for example when no four
        // neighbours all have depth.
        if (n == 0) {
            shape_.setGeometry(null);
            return;
        }
        int format = GeometryArray.COORDINATES | GeometryArray.COLOR_3;
        // Vertices are not shared: every triangle corner carries its own coordinates and colour.
        GeometryArray g = view_ == 0 ? new PointArray(n, format) : new TriangleArray(n, format);
        float[] coords = new float[3 * n];
        float[] colors = new float[3 * n];
        // A texture of a different size is ignored, and the depth colours are used instead.
        boolean tex = texture_ != null && texture_.getWidth() == width_ && texture_.getHeight() == height_;
        for (int k = 0; k < n; k++) {
            int i = idx[k];
            System.arraycopy(xyz_, 3 * i, coords, 3 * k, 3);
            System.arraycopy(color(i, tex), 0, colors, 3 * k, 3);
        }
        g.setCoordinates(0, coords);
        g.setColors(0, colors);
        shape_.setGeometry(g);
    }

    private boolean valid(int i) {
        return !Float.isNaN(xyz_[3 * i + 2]);
    }

    private float[] color(int i, boolean tex) {
        // In views 0 and 3 the texture colour takes precedence over the grey for unselected
        // points.
        if ((view_ == 3 || view_ == 0) && tex) {
            return new Color(texture_.getRGB(i % width_, i / width_)).getRGBColorComponents(null);
        }
        if (!selected(i)) {
            return GREY;
        }
        float range = max_[2] - min_[2];
        // t runs from 0 at the lowest selected z to 1 at the highest, and values outside that
        // range are clamped. With min 100, max 300 and z 250, t is 0.75. A flat range gives 0.
        float t = range > 0 ? Math.max(0, Math.min(1, (xyz_[3 * i + 2] - min_[2]) / range)) : 0;
        if (view_ == 1) {
            // The shade runs from 1.0 at the lowest z to 0.25 at the highest; t 0.75 gives 0.4375.
            float v = 0.25f + 0.75f * (1 - t);
            return new float[] {v, v, v};
        }
        // The negative hue wraps to 1 - 0.9t, going from red at t 0 through blue, cyan, green and
        // yellow to orange at t 1.
        return Color.getHSBColor(-0.9f * t, 1f, 1f).getRGBColorComponents(null);
    }
}
