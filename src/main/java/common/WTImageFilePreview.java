/*
 * Shows a thumbnail of whichever file is selected in a JFileChooser. The chooser's
 * selection-change events drive it: each change drops the old thumbnail, reads the new file with
 * ImageIO, shrinks it to fit a square of SIZE pixels, and repaints so paintComponent draws it
 * centred.
 */
package common;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

/**
 * A file chooser accessory that shows a thumbnail of the selected image file.
 */
public class WTImageFilePreview extends JComponent implements PropertyChangeListener
{
    private static final int SIZE = 100;
    private Image thumbnail_;

    /**
     * @param fc the chooser whose selection is previewed
     */
    public WTImageFilePreview(JFileChooser fc)
    {
        // The ten extra pixels leave a margin around a thumbnail of up to SIZE on each side.
        setPreferredSize(new Dimension(SIZE + 10, SIZE + 10));
        fc.addPropertyChangeListener(this);
    }

    public void propertyChange(PropertyChangeEvent e)
    {
        if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(e.getPropertyName()))
        {
            // Cleared first so that a folder, a non-image or an unreadable file leaves the area
            // blank rather than showing the previous picture.
            thumbnail_ = null;
            File f = (File) e.getNewValue();
            if (f != null && f.isFile())
            {
                try
                {
                    BufferedImage img = ImageIO.read(f);
                    if (img != null)
                    {
                        // Scales the longer side down to SIZE but never enlarges: 400x200 gives
                        // 0.25 and 100x50, while 50x30 stays at 1.0.
                        double scale = Math.min(1.0, (double) SIZE / Math.max(img.getWidth(), img.getHeight()));
                        // The Math.max keeps each side at least one pixel, so a 1000x3 strip
                        // becomes 100x1 rather than 100x0.
                        thumbnail_ = img.getScaledInstance(Math.max(1, (int) (img.getWidth() * scale)),
                            Math.max(1, (int) (img.getHeight() * scale)), Image.SCALE_FAST);
                    }
                }
                catch (IOException ex)
                {
                    thumbnail_ = null;
                }
            }
            repaint();
        }
    }

    protected void paintComponent(Graphics g)
    {
        if (thumbnail_ != null)
        {
            // Centres the thumbnail in whatever size the layout gave the component.
            int x = (getWidth() - thumbnail_.getWidth(null)) / 2;
            int y = (getHeight() - thumbnail_.getHeight(null)) / 2;
            g.drawImage(thumbnail_, x, y, this);
        }
    }
}
