package example;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import vdcomm.VisionDeviceManager;
import vdcomm.WTCalibrationInfo;
import vdcomm.WTImage;
import vdcomm.WTOrigin;
import vdcomm.WTPoint;
import vdm.ErrorTypeHolder;
import viewer3d.Viewer3D;

/**
 * Example: a Viewer3D showing the point cloud of a depth image; its mode button switches to the disparity view.
 * The image comes from the camera of the device at the address given as argument, else it is generated here.
 */
public class Viewer3DExample {

    /** @param args optional device address (e.g. 127.0.0.1, the stand-in device) */
    public static void main(String[] args) throws Exception {
        // With no argument, a 320x240 image is generated and no device is contacted.
        WTImage img = args.length > 0 ? capture(args[0]) : generate(320, 240);
        SwingUtilities.invokeLater(() -> {
            Viewer3D viewer = new Viewer3D();
            viewer.setImage(img);
            viewer.setMode(Viewer3D.POINTCLOUDMODE);
            viewer.setImageNameTitle(img.getImageName());
            JFrame frame = new JFrame("Viewer3D example");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.add(viewer);
            frame.pack();
            frame.setVisible(true);
        });
    }

    private static WTImage capture(String address) {
        ErrorTypeHolder eh = new ErrorTypeHolder();
        // Errors are collected in eh and are not inspected here.
        return new VisionDeviceManager(address).getCamera(eh).captureImage(eh);
    }

    /**
     * A grey ramp with a dome on a tilted plane as depth (heights), calibrated with the real-world origin at the
     * image centre; read back from a PNG holding the calibration and depth chunks.
     */
    private static WTImage generate(int w, int h) throws Exception {
        BufferedImage pic = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = pic.createGraphics();
        g.setPaint(new GradientPaint(0, 0, Color.darkGray, w, h, Color.white));
        g.fillRect(0, 0, w, h);
        g.dispose();
        // Four bytes per pixel, one float each. The view writes them big-endian, the ByteBuffer
        // default.
        ByteBuffer depth = ByteBuffer.allocate(w * h * 4);
        FloatBuffer z = depth.asFloatBuffer();
        // Row-major order (y outer, x inner), one put per pixel, so exactly w*h floats fill the
        // buffer.
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Squared distance from the centre over the squared dome radius. For 320x240 the
                // centre is (160,120) and the radius is 80, so d2 < 1 inside the dome.
                double d2 = (Math.pow(x - w / 2, 2) + Math.pow(y - h / 2, 2)) / Math.pow(h / 3, 2);
                // A plane rising from 20 to 36 across 320 columns, plus a dome up to 40 high. At
                // the centre: 20 + 8 + 40 = 68.
                z.put((float) (20 + 0.05 * x + (d2 < 1 ? 40 * Math.sqrt(1 - d2) : 0)));
            }
        }
        ByteArrayOutputStream chunk = new ByteArrayOutputStream();
        // The chunk is a 4-byte int, then the matrix record.
        new DataOutputStream(chunk).writeInt(1);
        chunk.write(WTImage.depthDataToMatrixChunkRecord(depth.array(), w, h));
        File f = File.createTempFile("depth", ".png");
        // The file is only deleted when the JVM exits, so it still exists when it is read back
        // below.
        f.deleteOnExit();
        WTCalibrationInfo cal = new WTCalibrationInfo();
        // Real-world origin at the image centre, (160,120) for 320x240, with no rotation.
        cal.setPixelToRealWorld(new WTOrigin(new WTPoint(w / 2, h / 2), 0));
        // Chunk names and chunk data pair up by index.
        new imageio.ImageIO().saveToDisk(f.getPath(), pic, new String[] {"caLb", "maTx"},
                new byte[][] {cal.toByteArray(), chunk.toByteArray()});
        return new WTImage(f.getPath());
    }
}
