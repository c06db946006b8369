package britenor;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.beans.Transient;

import javax.swing.JPanel;

import vdcomm.WTImage;
import vdm.PixelType;

/**
 * The gray-level histogram of the image bound to it (an image editor's image): 256 bars, with
 * the min and max thresholds drawn as red lines. A press or drag moves the nearer threshold to the
 * gray level under the mouse; minThreshold and maxThreshold are bound properties that can be
 * bound back to the editor's thresholds. A colour pixel counts at the mean of its r, g, b; the
 * null (1x1) image counts nothing.
 */
public class Histogram extends JPanel {

    /**
     * The image is not serialised with the panel.
     */
    private transient WTImage image_;
    private int[] counts_ = new int[256];
    private int minThreshold_;
    private int maxThreshold_ = 255;

    /** Creates an empty histogram, thresholds 0 and 255. */
    public Histogram() {
        setSize(new Dimension(256, 100));
        setPreferredSize(new Dimension(256, 100));
        // Enabling these events makes presses and drags reach processMouse*Event even with no
        // listeners added.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }

    /** A press moves the nearer threshold to the gray level under the mouse. */
    protected void processMouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            moveThreshold(e.getX());
        }
        super.processMouseEvent(e);
    }

    /** A drag moves the nearer threshold to the gray level under the mouse. */
    protected void processMouseMotionEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
            moveThreshold(e.getX());
        }
        super.processMouseMotionEvent(e);
    }

    private void moveThreshold(int x) {
        // Maps x across the width to 0..255; for example, width 512 and x 100 give 50. max(1)
        // avoids dividing by zero on an unsized panel. The clamp handles drags outside the panel.
        int level = Math.max(0, Math.min(255, x * 256 / Math.max(1, getWidth())));
        // A tie moves the min threshold.
        if (Math.abs(level - minThreshold_) <= Math.abs(level - maxThreshold_)) {
            setMinThreshold(level);
        } else {
            setMaxThreshold(level);
        }
    }

    /** @return the image counted, or null */
    @Transient
    public WTImage getImage() {
        return image_;
    }

    /** @param image the image to count, or null for none */
    public void setImage(WTImage image) {
        image_ = image;
        int[] counts = new int[256];
        // A null image, missing pixels or the 1x1 null image leaves every count at zero.
        if (image != null && image.getPixels() != null && !image.isOneByOne()) {
            byte[] p = image.getPixels();
            if (image.getPixType() == PixelType.k8BitPixel) {
                for (byte b : p) {
                    // & 0xff reads the signed byte as 0..255.
                    counts[b & 0xff]++;
                }
            } else {
                // Any type other than 8-bit is read as 3 bytes per pixel, and trailing bytes short
                // of a pixel are skipped. The mean truncates, so 10, 20, 31 gives 20.
                for (int i = 0; i + 2 < p.length; i += 3) {
                    counts[((p[i] & 0xff) + (p[i + 1] & 0xff) + (p[i + 2] & 0xff)) / 3]++;
                }
            }
        }
        // A new array replaces the old one, so an array returned earlier by getCounts keeps the
        // old counts.
        counts_ = counts;
        repaint();
    }

    /** @return the number of pixels at each gray level 0..255 */
    public int[] getCounts() {
        return counts_;
    }

    /** @return the low threshold, 0..255 */
    public int getMinThreshold() {
        return minThreshold_;
    }

    /** @param min the low threshold, 0..255 */
    public void setMinThreshold(int min) {
        int old = minThreshold_;
        // The value is stored without clamping to 0..255.
        minThreshold_ = min;
        repaint();
        firePropertyChange("minThreshold", old, min);
    }

    /** @return the high threshold, 0..255 */
    public int getMaxThreshold() {
        return maxThreshold_;
    }

    /** @param max the high threshold, 0..255 */
    public void setMaxThreshold(int max) {
        int old = maxThreshold_;
        // The value is stored without clamping to 0..255.
        maxThreshold_ = max;
        repaint();
        firePropertyChange("maxThreshold", old, max);
    }

    /** Draws the bars, scaled to the highest count, and the threshold lines. */
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Starting at 1 avoids dividing by zero when every count is zero.
        int highest = 1;
        for (int c : counts_) {
            highest = Math.max(highest, c);
        }
        int w = getWidth();
        int h = getHeight();
        g.setColor(getForeground());
        for (int i = 0; i < 256; i++) {
            // The long product avoids int overflow when count times height is large.
            int bar = (int) ((long) counts_[i] * h / highest);
            // Bars are at least 1 pixel wide, even when the panel is narrower than 256.
            g.fillRect(i * w / 256, h - bar, Math.max(1, (i + 1) * w / 256 - i * w / 256), bar);
        }
        g.setColor(Color.red);
        g.drawLine(minThreshold_ * w / 256, 0, minThreshold_ * w / 256, h);
        g.drawLine(maxThreshold_ * w / 256, 0, maxThreshold_ * w / 256, h);
    }
}
