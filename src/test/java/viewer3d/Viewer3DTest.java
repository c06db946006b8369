/*
 * Builds a 40x30 depth image, stores it as a matrix chunk in a grey PNG, reads it back as a
 * WTImage, and shows it in a Viewer3D in point-cloud mode. A DisparityCanvas is built over the
 * same viewer but not added to the frame, so tests drive it by calling its mouse-handler methods
 * directly. Private state such as the read-out label text and the disparity image is reached by
 * reflection. A fresh frame is built before each test and disposed after it.
 */
package viewer3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import javax.media.j3d.BoundingSphere;
import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.vecmath.Point3d;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import vdcomm.PointCloud3DObject;
import vdcomm.WTImage;

/** The 3-D viewer and the disparity view on a 40x30 depth image (depth 10 + x + y, none at pixel 0,0). */
public class Viewer3DTest {
    private JFrame frame_;
    private Viewer3D viewer_;
    private DisparityCanvas disparity_;

    @Before
    public void showImage() throws Exception {
        int w = 40, h = 30;
        // Four bytes per float depth value.
        ByteBuffer depth = ByteBuffer.allocate(w * h * 4);
        FloatBuffer z = depth.asFloatBuffer();
        for (int i = 0; i < w * h; i++) {
            // Since i is x + y*40, the depth at (x,y) is 10+x+y. Pixel (0,0) gets 0, meaning no
            // depth, so the minimum is 11 and the maximum is 10+39+29=78.
            z.put(i == 0 ? 0 : 10 + i % w + i / w);
        }
        ByteArrayOutputStream chunk = new ByteArrayOutputStream();
        new DataOutputStream(chunk).writeInt(1);
        // The chunk is an int 1 followed by the matrix record, and is saved under the "maTx" tag.
        chunk.write(WTImage.depthDataToMatrixChunkRecord(depth.array(), w, h));
        File f = File.createTempFile("depth", ".png");
        f.deleteOnExit();
        new imageio.ImageIO().saveToDisk(f.getPath(), new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY),
                new String[] {"maTx"}, new byte[][] {chunk.toByteArray()});
        WTImage img = new WTImage(f.getPath());
        SwingUtilities.invokeAndWait(() -> {
            viewer_ = new Viewer3D();
            viewer_.setImage(img);
            viewer_.setMode(Viewer3D.POINTCLOUDMODE);
            disparity_ = new DisparityCanvas(viewer_);
            disparity_.setImage(img.getDepthImage());
            frame_ = new JFrame();
            frame_.add(viewer_);
            frame_.pack();
            frame_.setVisible(true);
        });
    }

    @After
    public void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame_.dispose());
    }

    private void mouse(int id, int x, int y) {
        // A button-1 event at the given point. Its id picks which handler receives it below.
        MouseEvent e = new MouseEvent(disparity_, id, 0, 0, x, y, x, y, 0, false, MouseEvent.BUTTON1);
        if (id == MouseEvent.MOUSE_PRESSED) {
            disparity_.mousePressed(e);
        } else if (id == MouseEvent.MOUSE_DRAGGED) {
            disparity_.mouseDragged(e);
        } else if (id == MouseEvent.MOUSE_RELEASED) {
            disparity_.mouseReleased(e);
        } else {
            disparity_.mouseMoved(e);
        }
    }

    private String readOut(int x, int y) throws Exception {
        mouse(MouseEvent.MOUSE_MOVED, x, y);
        // The label exposes its text only through its private field s.
        Object label = disparity_.alsXYMouseLabel;
        Field s = label.getClass().getDeclaredField("s");
        s.setAccessible(true);
        return (String) s.get(label);
    }

    /** @return the legend's top (max) and bottom (min) values */
    private String[] legendRange() {
        Component[] c = viewer_.getColorLegend().jp.getComponents();
        // The top label is the first component and the bottom one is second to last.
        return new String[] {((JLabel) c[0]).getText().trim(), ((JLabel) c[c.length - 2]).getText().trim()};
    }

    @Test
    public void pointCloudModeBuildsTheSceneOverTheCloud() throws Exception {
        PointCloud3DObject pc = viewer_.getPointCloud().GetPointCloud3DObject();
        assertEquals(11f, pc.getMinZ(), 0f);
        assertEquals(78f, pc.getMaxZ(), 0f);
        assertTrue(viewer_.getCanvas3D().isShowing());
        Point3d min = new Point3d(pc.getMinX(), pc.getMinY(), pc.getMinZ());
        Point3d max = new Point3d(pc.getMaxX(), pc.getMaxY(), pc.getMaxZ());
        // The scene's bounding sphere must be centred on the midpoint of the cloud's min and max
        // corners, with half the diagonal as its radius.
        BoundingSphere scene = (BoundingSphere) viewer_.pointCloudGroup.getBounds();
        Point3d centre = new Point3d();
        scene.getCenter(centre);
        Point3d mid = new Point3d();
        mid.interpolate(min, max, 0.5);
        assertEquals(0, centre.distance(mid), 1e-3);
        assertEquals(min.distance(max) / 2, scene.getRadius(), 1e-3);
    }

    @Test
    public void selectingASubRectangleRescalesTheLegend() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            mouse(MouseEvent.MOUSE_PRESSED, 10, 10);
            mouse(MouseEvent.MOUSE_DRAGGED, 20, 20);
            mouse(MouseEvent.MOUSE_RELEASED, 20, 20);
        });
        // The drag covers pixels 10 to 19 on each axis, so the maximum is 10+19+19=48 and the
        // minimum is 10+10+10=30.
        assertEquals("48", legendRange()[0]);
        assertEquals("30", legendRange()[1]);
        int rgb = disparity_.disparityImageSelection.getRGB(5, 5);
        // Red and blue differ, so the selection is coloured by depth rather than grey.
        assertTrue((rgb & 0xFF) != (rgb >> 16 & 0xFF));        // coloured by depth, not grey
        SwingUtilities.invokeAndWait(() -> disparity_.resetSelection());
        // Resetting restores the whole image's range of 11 to 78.
        assertEquals("78", legendRange()[0]);
        assertEquals("11", legendRange()[1]);
        SwingUtilities.invokeAndWait(() -> viewer_.showColorLegend(false));
        assertFalse(viewer_.getColorLegend().isShowing());
    }

    @Test
    public void modeButtonShowsTheDisparityViewOfTheDepthImage() throws Exception {
        // The first toolbar button puts a DisparityCanvas into the shared panel.
        SwingUtilities.invokeAndWait(() -> ((AbstractButton) viewer_.getToolBar().getComponent(0)).doClick());
        DisparityCanvas shown = (DisparityCanvas) viewer_.sharedPanel_.getComponent(0);
        assertTrue(shown.isShowing());
        Field image = DisparityCanvas.class.getDeclaredField("disparityImage");
        image.setAccessible(true);
        // Pixel (39,29) holds the largest depth, 78, which maps to white.
        assertEquals(0xFFFFFFFF, ((BufferedImage) image.get(shown)).getRGB(39, 29));   // the farthest point
    }

    @Test
    public void disparityViewReadsOutPointsAndZoomsBack() throws Exception {
        String point = readOut(25, 15);
        // 10+25+15 gives z 50, with x and y reading 25 and 15.
        assertEquals(" x =25.0mm\n y =15.0mm\n z =50.0mm", point);
        // Pixel (0,0) has no depth, so no z is shown.
        assertFalse(readOut(0, 0).contains("z ="));
        // Rotation -1 at (50,40) zooms in, so the same screen point now reads pixel (27,17) with z
        // 10+27+17=54.
        disparity_.mouseWheelMoved(new MouseWheelEvent(disparity_, MouseEvent.MOUSE_WHEEL, 0, 0, 50, 40, 50, 40,
                0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1));
        assertEquals(" x =27.0mm\n y =17.0mm\n z =54.0mm", readOut(25, 15));
        disparity_.mouseWheelMoved(new MouseWheelEvent(disparity_, MouseEvent.MOUSE_WHEEL, 0, 0, 50, 40, 50, 40,
                0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1));
        // Rotation +1 zooms back out, and the first reading returns.
        assertEquals(point, readOut(25, 15));
    }
}
