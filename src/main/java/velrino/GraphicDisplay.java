package velrino;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Shows a picture: the image file at imagePath, or an image set directly. With scaleToFit the
 * picture fills the control; otherwise it is drawn at its own size.
 */
public class GraphicDisplay extends JPanel {

	private String imagePath_ = "";
	/**
	 * The image is not serialized; after reading back it is null until imagePath is set again.
	 */
	private transient Image image_;
	private boolean scaleToFit_ = true;

	/** Creates an empty display. */
	public GraphicDisplay() {
		// Not opaque, so the parent shows around the picture and through its transparent parts.
		setOpaque(false);
		setSize(new Dimension(100, 100));
		setPreferredSize(new Dimension(100, 100));
	}

	/** @return the path of the image file shown, "" for none */
	public String getImagePath() {
		return imagePath_;
	}

	/** @param path the path of the image file to show, "" for none */
	public void setImagePath(String path) {
		String old = imagePath_;
		imagePath_ = path;
		// Only an existing regular file is read; a null path, a missing file or a directory gives
		// no image.
		setImage(path != null && new File(path).isFile() ? new ImageIcon(path).getImage() : null);
		firePropertyChange("imagePath", old, path);
	}

	/** @return the image shown, or null */
	public Image getImage() {
		return image_;
	}

	/** @param image the image to show, or null */
	public void setImage(Image image) {
		image_ = image;
		repaint();
	}

	/** @return whether the picture is scaled to the control's size */
	public boolean isScaleToFit() {
		return scaleToFit_;
	}

	/** @param scaleToFit whether the picture is scaled to the control's size */
	public void setScaleToFit(boolean scaleToFit) {
		scaleToFit_ = scaleToFit;
		repaint();
	}

	/** Draws the picture. */
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (image_ != null) {
			if (scaleToFit_) {
				// The picture is stretched to the control, and its aspect ratio is not kept.
				g.drawImage(image_, 0, 0, getWidth(), getHeight(), this);
			} else {
				// At its own size the picture starts at the top left and is cut off at the edges.
				g.drawImage(image_, 0, 0, this);
			}
		}
	}
}
