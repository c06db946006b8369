/*
 * Each capture counts up imageCount_, which picks the image file in rotation (the first capture
 * takes the first file, sorted by path unless listed) and, for a drawn frame, places the disc:
 * with a 320 by 240 scan area r is 40 and the centre x is 40 + (count*20) % 240, so capture 12
 * puts it back at 40. A file that cannot be read falls back to the drawn frame. wire turns either
 * picture into 8-bit grey or interleaved RGB bytes stamped with the count and current calibration.
 * Calibration from points uses the ratio of summed real-world to summed pixel path lengths, and
 * calibration is saved and loaded as four space-separated numbers, where an unreadable or short
 * file gives kFailed.
 */
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.PixelType;
import vdm.WTCalibrationInfo;
import vdm.WTOrigin;
import vdm.WTPoint;

/**
 * The camera (ICamera): it takes the image files of /cf/Images in turn, or draws a disc on a gradient with depth
 * (a plane at 100 with the disc raised up to 20 towards the camera) when there are none. In virtual mode it is the
 * "File Camera" and takes, when there are any, the images named (device paths, one a line, in order) by its user
 * chunk "FileCameraImages".
 */
class CameraNode extends Node {

    private int imageCount_;
    private WTCalibrationInfo cal_ = calibration(1);
    private vdm.ScanArea scan_ = new vdm.ScanArea(0, 0, 320, 240);
    private boolean virtual_;

    CameraNode(VisionDeviceStandIn dev, Node parent) {
        super(dev, parent, "Camera", vdm.ICameraOperations.class);
    }

    private static WTCalibrationInfo calibration(double unitsPerPixel) {
        WTOrigin o = new WTOrigin(false, new WTPoint(0, 0), 0);
        return new WTCalibrationInfo(false, unitsPerPixel, o, o, o, unitsPerPixel, false);
    }

    vdm.WTImage capture() {
        imageCount_++;
        byte[] active = virtual_ ? chunks_.get("FileCameraImages") : null;
        boolean listed = active != null && active.length > 0;
        File[] files = listed ? Arrays.stream(new String(active).split("\n")).map(dev_::file).toArray(File[]::new)
                : dev_.file("/cf/Images").listFiles((d, n) -> n.matches("(?i).*\\.(png|jpe?g|bmp)"));
        if (files != null && files.length > 0) {
            if (!listed) {
                Arrays.sort(files);
            }
            File f = files[(imageCount_ - 1) % files.length];
            try {
                BufferedImage img = ImageIO.read(f);
                if (img != null) {
                    return wire(img, new byte[0], f.getName());
                }
            } catch (IOException e) {
                System.err.println("stand-in camera: " + f + ": " + e);
            }
        }
        int w = scan_.width > 0 ? scan_.width : 320, h = scan_.height > 0 ? scan_.height : 240, r = h / 6;
        int cx = r + (imageCount_ * 20) % Math.max(1, w - 2 * r), cy = h / 2;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = img.createGraphics();
        g.setPaint(new java.awt.GradientPaint(0, 0, Color.darkGray, w, 0, Color.gray));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.white);
        g.fillOval(cx - r, cy - r, 2 * r, 2 * r);
        g.dispose();
        ByteBuffer depth = ByteBuffer.allocate(w * h * 4);
        FloatBuffer z = depth.asFloatBuffer();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double d2 = ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / (double) (r * r);
                z.put((float) (d2 < 1 ? 100 - 20 * Math.sqrt(1 - d2) : 100));
            }
        }
        return wire(img, depth.array(), "Image " + imageCount_);
    }

    private vdm.WTImage wire(BufferedImage img, byte[] depth, String name) {
        int w = img.getWidth(), h = img.getHeight();
        boolean grey = img.getType() == BufferedImage.TYPE_BYTE_GRAY;
        byte[] pixels = new byte[w * h * (grey ? 1 : 3)];
        if (grey) {
            img.getRaster().getDataElements(0, 0, w, h, pixels);
        } else {
            int[] rgb = img.getRGB(0, 0, w, h, null, 0, w);
            for (int i = 0; i < rgb.length; i++) {
                pixels[3 * i] = (byte) (rgb[i] >> 16);
                pixels[3 * i + 1] = (byte) (rgb[i] >> 8);
                pixels[3 * i + 2] = (byte) rgb[i];
            }
        }
        return new vdm.WTImage(false, grey ? PixelType.k8BitPixel : PixelType.kRGBPixel, w, h, imageCount_, name,
                pixels, cal_, depth);
    }

    public vdm.WTImage CaptureImage(ErrorTypeHolder e) {
        return capture();
    }

    /** Takes an image into task ports ("Program.Task:Port"). */
    public ErrorType CaptureImageToPorts(String[] ports) {
        vdm.WTImage img = capture();
        for (String p : ports) {
            ErrorType r = dev_.manager_.tasks_.writeImage(p, img);
            if (r != ErrorType.kOk) {
                return r;
            }
        }
        return ErrorType.kOk;
    }

    /** Takes an image into the tasks triggered by ImageInEvent and runs them. */
    public ErrorType Snap() {
        dev_.manager_.tasks_.imageIn(capture());
        return ErrorType.kOk;
    }

    public WTCalibrationInfo GetCalibrationInfo(ErrorTypeHolder e) {
        return cal_;
    }

    public ErrorType SetCalibrationInfo(WTCalibrationInfo c) {
        cal_ = c;
        return ErrorType.kOk;
    }

    public ErrorType CalibrateWithCalibrationInfo(WTCalibrationInfo c) {
        return SetCalibrationInfo(c);
    }

    public ErrorType CalibrateWithPixelSize(double unitsPerPixel) {
        return unitsPerPixel > 0 ? SetCalibrationInfo(calibration(unitsPerPixel)) : ErrorType.kFailed;
    }

    /**
     * Fits the units per pixel from the distances between successive image points and real-world points (no
     * rotation or distortion); the first real-world point fixes the origin.
     */
    public ErrorType CalibrateWithPoints(vdm.WTImage img, vdm.WTPointList px, vdm.WTPointList rw, WTOrigin org) {
        double pxLen = 0, rwLen = 0;
        for (int i = 1; i < Math.min(px.list.length, rw.list.length); i++) {
            pxLen += Math.hypot(px.list[i].x - px.list[i - 1].x, px.list[i].y - px.list[i - 1].y);
            rwLen += Math.hypot(rw.list[i].x - rw.list[i - 1].x, rw.list[i].y - rw.list[i - 1].y);
        }
        if (pxLen == 0 || rwLen == 0) {
            return ErrorType.kFailed;
        }
        WTCalibrationInfo c = calibration(rwLen / pxLen);
        c.pixelToRealWorld = new WTOrigin(false, new WTPoint(px.list[0].x - rw.list[0].x / c.unitsPerPixel,
                px.list[0].y - rw.list[0].y / c.unitsPerPixel), 0);
        return SetCalibrationInfo(c);
    }

    /** Saves the units per pixel and the real-world origin (x y angle) as one text line. */
    public ErrorType SaveCalibration(String fileName, boolean b) {
        File f = dev_.file(fileName);
        WTOrigin o = cal_.pixelToRealWorld;
        try {
            Files.write(f.toPath(), (cal_.unitsPerPixel + " " + o.point.x + " " + o.point.y + " " + o.angle).getBytes());
            return ErrorType.kOk;
        } catch (IOException | NullPointerException ex) {
            return ErrorType.kFailed;
        }
    }

    public ErrorType LoadCalibration(String fileName) {
        File f = dev_.file(fileName);
        try {
            String[] v = new String(Files.readAllBytes(f.toPath())).trim().split(" ");
            WTCalibrationInfo c = calibration(Double.parseDouble(v[0]));
            c.pixelToRealWorld = new WTOrigin(false, new WTPoint(Double.parseDouble(v[1]), Double.parseDouble(v[2])),
                    Double.parseDouble(v[3]));
            return SetCalibrationInfo(c);
        } catch (IOException | RuntimeException ex) {
            return ErrorType.kFailed;
        }
    }

    public String GetCameraModel(ErrorTypeHolder e) {
        return virtual_ ? "File Camera" : "Stand-in camera";
    }

    public String GetConnectedCameraModel(ErrorTypeHolder e) {
        return "Stand-in camera";
    }

    public vdm.ScanArea GetScanArea(ErrorTypeHolder e) {
        return scan_;
    }

    public ErrorType SetScanArea(vdm.ScanArea a) {
        scan_ = a;
        return ErrorType.kOk;
    }

    public boolean IsVirtualModeSet(ErrorTypeHolder e) {
        return virtual_;
    }

    public ErrorType SetVirtualMode(boolean b) {
        virtual_ = b;
        return ErrorType.kOk;
    }

    public boolean SupportsRecompute3D(ErrorTypeHolder e) {
        return false;
    }
}
