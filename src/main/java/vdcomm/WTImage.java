package vdcomm;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.omg.CORBA.Any;
import org.w3c.dom.Node;

import vdm.DataType;
import vdm.ErrorType;
import vdm.PixelType;

/**
 * An image: 8-bit grey (one byte per pixel) or colour (r, g, b per pixel), row by row, with its calibration and
 * optional depth (one big-endian float per pixel; 0 or NaN = no depth) from which the point cloud is built.
 * Image files are read with javax.imageio; a PNG's private chunks "caLb" (calibration) and "maTx" (depth) are
 * read back as britenor writes them.
 */
public class WTImage extends WTBase {

    private static final long serialVersionUID = 1L;
    /**
     * Locally made images take IDs from 2^30 (1073741824) upward; the counter is atomic, so
     * concurrent constructors never draw the same value. Device images keep the device's ID.
     */
    private static final AtomicInteger nextID_ = new AtomicInteger(1 << 30);
    private boolean isNull_;
    private int pixType_;
    /**
     * These defaults make a 1x1 grey image with one zero pixel, which the no-argument constructor
     * marks null.
     */
    private int width_ = 1;
    private int height_ = 1;
    private int imageID_ = nextID_.getAndIncrement();
    private String imageName_ = "";
    private String ipAddr_ = "";
    private byte[] pixels_ = new byte[1];
    /**
     * Empty means no depth; depth counts only when it holds exactly width*height*4 bytes.
     */
    private byte[] depth_ = new byte[0];
    private WTCalibrationInfo calInfo_ = new WTCalibrationInfo();
    /**
     * Transient caches, rebuilt on first use after deserialization.
     */
    private transient BufferedImage image_;
    private transient WTPointCloud pointCloud_;

    /** Creates a null 1x1 grey image. */
    public WTImage() {
        isNull_ = true;
    }

    /**
     * Reads an image file.
     * @throws IllegalArgumentException when the file cannot be read as an image
     */
    public WTImage(String fileName) {
        imageName_ = new File(fileName).getName();
        try {
            read(javax.imageio.ImageIO.createImageInputStream(new File(fileName)));
        } catch (IOException e) {
            throw new IllegalArgumentException(fileName + ": " + e.getMessage(), e);
        }
    }

    /** Reads an image from a URL; when it cannot be read, getImage returns null. */
    public WTImage(URL url) {
        imageName_ = new File(url.getPath()).getName();
        try (InputStream in = url.openStream()) {
            read(javax.imageio.ImageIO.createImageInputStream(in));
        } catch (IOException e) {
            // A null pixel array marks an unreadable image: getImage then returns null and
            // saveToDisk fails.
            pixels_ = null;
        }
    }

    /** Decodes the bytes of an image file (PNG, JPEG, BMP...). */
    public WTImage(byte[] bytes) throws IOException {
        // The name stays empty; read errors reach the caller.
        read(javax.imageio.ImageIO.createImageInputStream(new ByteArrayInputStream(bytes)));
    }

    /** Creates an image from a picture and its calibration. */
    public WTImage(BufferedImage img, WTCalibrationInfo cal) {
        setImage(img);
        calInfo_ = cal;
    }

    WTImage(vdm.WTImage w, String ip) {
        ipAddr_ = ip;
        imageID_ = w.imageID;
        imageName_ = w.imageName;
        calInfo_ = new WTCalibrationInfo(w.calInfo);
        // Any pixel type other than RGB is treated as 8-bit grey.
        pixType_ = w.pixType.value() == PixelType._kRGBPixel ? PixelType._kRGBPixel : PixelType._k8BitPixel;
        int bpp = pixType_ == PixelType._kRGBPixel ? 3 : 1;
        // Null when the device says so or when the pixels are too few for the size; e.g. 640x480
        // colour needs 921600 bytes.
        isNull_ = w.isNull || w.width <= 0 || w.height <= 0 || w.pixels.length < w.width * w.height * bpp;
        if (!isNull_) {
            width_ = w.width;
            height_ = w.height;
            pixels_ = w.pixels;
            depth_ = w.depth;
        } else {
            // A null image keeps the 1x1 grey defaults, but keeps the device's ID, name and
            // calibration.
            pixType_ = PixelType._k8BitPixel;
        }
    }

    private void read(ImageInputStream in) throws IOException {
        if (in == null) {
            throw new IOException("no input");
        }
        try {
            Iterator<ImageReader> readers = javax.imageio.ImageIO.getImageReaders(in);
            if (!readers.hasNext()) {
                throw new IOException("unknown image format");
            }
            // The first reader that accepts the stream is used.
            ImageReader reader = readers.next();
            reader.setInput(in);
            // The picture must be set before the chunks are read: the depth header is checked
            // against width_ and height_.
            setImage(reader.read(0));
            IIOMetadata md = reader.getImageMetadata(0);
            // Only PNG native metadata carries the private chunks; other formats keep the default
            // calibration and no depth.
            if (md != null && "javax_imageio_png_1.0".equals(md.getNativeMetadataFormatName())) {
                readChunks(md.getAsTree("javax_imageio_png_1.0"));
            }
            reader.dispose();
        } finally {
            in.close();
        }
    }

    private void readChunks(Node n) throws IOException {
        // Walks the whole metadata tree depth-first, so a chunk is found at any level.
        if ("UnknownChunk".equals(n.getNodeName())) {
            String type = ((IIOMetadataNode) n).getAttribute("type");
            byte[] data = (byte[]) ((IIOMetadataNode) n).getUserObject();
            if ("caLb".equals(type)) {
                calInfo_ = WTCalibrationInfo.fromByteArray(data);
            } else if ("maTx".equals(type)) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                // The chunk starts with one ignored int, then the record
                // depthDataToMatrixChunkRecord builds: rows, columns, element type.
                in.readInt();
                // Depth is taken only for a matching height, width and element type 1; otherwise
                // it stays empty. A mismatch stops the reading of the remaining ints.
                if (in.readInt() == height_ && in.readInt() == width_ && in.readInt() == 1) {
                    // E.g. 640x480 needs 1228800 bytes; a shorter chunk makes readFully throw,
                    // which fails the whole read.
                    depth_ = new byte[width_ * height_ * 4];
                    in.readFully(depth_);
                }
            }
        }
        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
            readChunks(c);
        }
    }

    private void setImage(BufferedImage img) {
        width_ = img.getWidth();
        height_ = img.getHeight();
        int n = width_ * height_;
        boolean grey = img.getType() == BufferedImage.TYPE_BYTE_GRAY;
        IndexColorModel icm = img.getColorModel() instanceof IndexColorModel ? (IndexColorModel) img.getColorModel() : null;
        // An indexed image of up to 8 bits is stored as grey when every palette entry has equal
        // red, green and blue.
        if (icm != null && icm.getPixelSize() <= 8) {
            grey = true;
            for (int i = 0; i < icm.getMapSize() && grey; i++) {
                grey = icm.getRed(i) == icm.getGreen(i) && icm.getRed(i) == icm.getBlue(i);
            }
        }
        if (grey) {
            pixType_ = PixelType._k8BitPixel;
            pixels_ = new byte[n];
            // Band 0 holds grey levels for TYPE_BYTE_GRAY and palette indices for an indexed
            // image.
            int[] s = img.getRaster().getSamples(0, 0, width_, height_, 0, (int[]) null);
            for (int i = 0; i < n; i++) {
                // Palette indices are mapped through the palette's red, which here equals green
                // and blue.
                pixels_[i] = (byte) (icm != null ? icm.getRed(s[i]) : s[i]);
            }
        } else {
            pixType_ = PixelType._kRGBPixel;
            pixels_ = new byte[n * 3];
            // getRGB turns any image type into packed ARGB; alpha is dropped.
            int[] rgb = img.getRGB(0, 0, width_, height_, null, 0, width_);
            for (int i = 0; i < n; i++) {
                pixels_[3 * i] = (byte) (rgb[i] >> 16);
                pixels_[3 * i + 1] = (byte) (rgb[i] >> 8);
                pixels_[3 * i + 2] = (byte) rgb[i];
            }
        }
    }

    /** @return the picture, or null when the image could not be read */
    public synchronized BufferedImage getImage() {
        // Built once and cached; later writes to the array from getPixels do not reach the cached
        // picture.
        if (image_ == null && pixels_ != null) {
            boolean rgb = pixType_ == PixelType._kRGBPixel;
            // TYPE_3BYTE_BGR stores b, g, r, so the loop swaps the first and third byte of each r,
            // g, b triple.
            image_ = new BufferedImage(width_, height_, rgb ? BufferedImage.TYPE_3BYTE_BGR : BufferedImage.TYPE_BYTE_GRAY);
            byte[] data = ((DataBufferByte) image_.getRaster().getDataBuffer()).getData();
            if (rgb) {
                for (int i = 0; i < data.length; i += 3) {
                    data[i] = pixels_[i + 2];
                    data[i + 1] = pixels_[i + 1];
                    data[i + 2] = pixels_[i];
                }
            } else {
                System.arraycopy(pixels_, 0, data, 0, data.length);
            }
        }
        return image_;
    }

    /** @return the depth as a grey picture (near = dark, no depth = black), or null without depth */
    public BufferedImage getDepthImage() {
        // Needs exactly one 4-byte float per pixel.
        if (depth_.length != width_ * height_ * 4 || depth_.length == 0) {
            return null;
        }
        float[] z = new float[width_ * height_];
        ByteBuffer.wrap(depth_).asFloatBuffer().get(z);
        // Only positive, finite values count; 0, negatives, NaN and infinity are no depth.
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (float v : z) {
            if (v > 0 && v < Float.POSITIVE_INFINITY) {
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
        }
        BufferedImage img = new BufferedImage(width_, height_, BufferedImage.TYPE_BYTE_GRAY);
        byte[] data = ((DataBufferByte) img.getRaster().getDataBuffer()).getData();
        for (int i = 0; i < z.length; i++) {
            if (z[i] > 0 && z[i] < Float.POSITIVE_INFINITY) {
                // Depth maps linearly onto 1 to 255, never the 0 of no depth; e.g. min 100, max
                // 300, z 200 gives 128. When all depths are equal, every one gives 128.
                data[i] = (byte) (max > min ? 1 + Math.round(254 * (z[i] - min) / (max - min)) : 128);
            }
        }
        return img;
    }

    /** @return the depth bytes (one big-endian float per pixel), empty without depth */
    public byte[] getDepthData() {
        // Returns the held array itself.
        return depth_;
    }

    /** @return the pixel bytes: one per pixel (grey) or r, g, b per pixel (colour), row by row */
    public byte[] getPixels() {
        // Returns the held array itself; may be null for an unreadable image.
        return pixels_;
    }

    /** @return the width in pixels */
    public int getWidth() {
        return width_;
    }

    /** @return the height in pixels */
    public int getHeight() {
        return height_;
    }

    /** @return the image ID, new for each image taken or made */
    public int getImageID() {
        return imageID_;
    }

    /** @return the image's name (file name or the name the device gave) */
    public String getImageName() {
        return imageName_;
    }

    /** @return the IP address of the device the image came from, empty for a local image */
    public String getIpAddr() {
        return ipAddr_;
    }

    /** @return the pixel type */
    public PixelType getPixType() {
        return PixelType.from_int(pixType_);
    }

    /** @return true for a 1x1 image (the null image) */
    public boolean isOneByOne() {
        // A real 1x1 picture also reports true.
        return width_ == 1 && height_ == 1;
    }

    /** @return the calibration */
    public WTCalibrationInfo getCalInfo() {
        return calInfo_;
    }

    /** Sets the calibration. */
    public synchronized void setCalInfo(WTCalibrationInfo c) {
        calInfo_ = c;
        // Clearing the cache makes the next getPointCloud rebuild the cloud with the new
        // calibration.
        pointCloud_ = null;
    }

    /** @return the point cloud built from the depth and the calibration (empty without depth) */
    public synchronized WTPointCloud getPointCloud() {
        if (pointCloud_ == null) {
            // Built from the depth and the calibration as they are at the first call.
            pointCloud_ = new WTPointCloud(width_, height_, depth_, calInfo_);
        }
        return pointCloud_;
    }

    /** Writes the picture to a file in the format its extension names (PNG otherwise). */
    public ErrorType saveToDisk(String path) {
        // Without a dot the whole path counts as the extension. Any other extension, e.g. "tif",
        // is written as PNG under the given name.
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        String format = ext.equals("jpg") || ext.equals("jpeg") ? "jpeg" : ext.equals("bmp") ? "bmp" : "png";
        try {
            BufferedImage img = getImage();
            // ImageIO.write returns false when no writer takes the format; that is reported as
            // kFailed.
            return img != null && javax.imageio.ImageIO.write(img, format, new File(path)) ? ErrorType.kOk : ErrorType.kFailed;
        } catch (IOException e) {
            return ErrorType.kFailed;
        }
    }

    /**
     * @return the depth as a matrix record (int rows, int columns, int element type 1 = float, then the data),
     *         or null when the depth does not match the size
     */
    public static byte[] depthDataToMatrixChunkRecord(byte[] depth, int w, int h) {
        if (depth == null || depth.length != w * h * 4) {
            return null;
        }
        // Three big-endian ints, then the depth bytes unchanged; e.g. a 2x2 depth gives 12 + 16 =
        // 28 bytes.
        return ByteBuffer.allocate(12 + depth.length).putInt(h).putInt(w).putInt(1).put(depth).array();
    }

    vdm.WTImage toWire() {
        // An unreadable image goes out with an empty pixel array.
        return new vdm.WTImage(isNull_, getPixType(), width_, height_, imageID_, imageName_,
                pixels_ != null ? pixels_ : new byte[0], calInfo_.getWireType(), depth_);
    }

    static vdm.WTImage nullWire() {
        // A 1x1 grey image marked null; each call uses up a fresh ID.
        return new WTImage().toWire();
    }

    public DataType getDataType() {
        return pixType_ == PixelType._kRGBPixel ? DataType.kColorImage : DataType.kImage;
    }

    void insert(Any any) {
        vdm.WTImageHelper.insert(any, toWire());
    }
}
