package imageio;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes images to disk. A PNG file also carries the given private data chunks (for example the
 * calibration, depth matrix and point cloud of a camera image); other formats get the image only.
 */
public class ImageIO {
    private static final String PNG_FORMAT = "javax_imageio_png_1.0";

    /** Creates a writer. */
    public ImageIO() {
    }

    /**
     * Writes img to path in the format its extension names (png, jpg, bmp).
     * @param chunkNames four-letter names of the private PNG chunks
     * @param chunkData the data of each chunk
     * @return true if the file was written
     */
    public boolean saveToDisk(String path, BufferedImage img, String[] chunkNames, byte[][] chunkData) {
        // Lower-casing makes the extension match case-blind, so "SHOT.PNG" is written as png.
        String name = path.toLowerCase();
        String format = name.endsWith(".png") ? "png"
                : (name.endsWith(".jpg") || name.endsWith(".jpeg")) ? "jpg" : name.endsWith(".bmp") ? "bmp" : null;
        if (format == null) {
            return false;
        }
        ImageOutputStream out = null;
        try {
            // A format with no registered writer makes next() throw, and the catch turns that into
            // false.
            ImageWriter writer = javax.imageio.ImageIO.getImageWritersByFormatName(format).next();
            IIOMetadata metadata = null;
            // Only png gets chunks. chunkData must have at least as many entries as chunkNames, or
            // indexing throws and the method returns false.
            if (format.equals("png") && chunkNames != null && chunkNames.length > 0) {
                metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(img), null);
                IIOMetadataNode chunks = new IIOMetadataNode("UnknownChunks");
                for (int i = 0; i < chunkNames.length; i++) {
                    IIOMetadataNode chunk = new IIOMetadataNode("UnknownChunk");
                    chunk.setAttribute("type", chunkNames[i]);
                    chunk.setUserObject(chunkData[i]);
                    chunks.appendChild(chunk);
                }
                IIOMetadataNode root = new IIOMetadataNode(PNG_FORMAT);
                root.appendChild(chunks);
                // Merging in the native PNG format adds the chunks to the default metadata instead
                // of replacing it.
                metadata.mergeTree(PNG_FORMAT, root);
            }
            File file = new File(path);
            // An existing file is removed first: the output stream writes over the file in place,
            // so a longer old file would keep its trailing bytes.
            file.delete();
            out = javax.imageio.ImageIO.createImageOutputStream(file);
            writer.setOutput(out);
            writer.write(new IIOImage(img, null, metadata));
            writer.dispose();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // The stream is closed on every path. A close failure does not change the result
            // already decided.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (java.io.IOException e) {
                // the write result stands
            }
        }
    }
}
