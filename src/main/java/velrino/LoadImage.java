package velrino;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.Transient;
import java.io.Serializable;

import pptbeansupport.PersistenceListener;
import vdcomm.WTImage;

/**
 * A non-visual control that reads an image file (PNG, JPEG, BMP...) into its bound property
 * "image", which an image editor (BriteNor) can be bound to. Setting imagePath reads the file;
 * load reads it again, as does an application read back once its bindings exist. A file that
 * cannot be read gives no image (null).
 */
public class LoadImage implements Serializable, PersistenceListener {

	private String imagePath_ = "";
	/**
	 * The image is not stored; it is read again from imagePath when restoredFromStorage runs.
	 */
	private transient WTImage image_;
	private final PropertyChangeSupport pcs_ = new PropertyChangeSupport(this);

	/** Creates a LoadImage with no file. */
	public LoadImage() {
	}

	/** @return the path of the image file */
	public String getImagePath() {
		return imagePath_;
	}

	/** @param path the path of the image file, read at once */
	public void setImagePath(String path) {
		imagePath_ = path;
		load();
	}

	/** Reads the image file into the image property. */
	public void load() {
		WTImage image = null;
		try {
			// Any exception while reading ends as no image.
			image = new WTImage(imagePath_);
		} catch (Exception e) {
		}
		// An image object that holds no picture is also given as null, so listeners never receive
		// an empty one.
		setImage((image != null && image.getImage() != null) ? image : null);
	}

	/**
	 * Nothing is needed before or after storing, since only the path is kept.
	 */
	public void persistenceStarting() {
	}

	public void persistenceComplete() {
	}

	/** Reads the file again, for the bindings made after it was first read. */
	public void restoredFromStorage() {
		load();
	}

	/** @return the image read, or null */
	@Transient
	public WTImage getImage() {
		return image_;
	}

	/** @param image the image to give */
	public void setImage(WTImage image) {
		image_ = image;
		// The old value is given as null, so every load fires, even for the same file.
		pcs_.firePropertyChange("image", null, image);
	}

	/** @param l the listener of the image */
	public void addPropertyChangeListener(PropertyChangeListener l) {
		pcs_.addPropertyChangeListener(l);
	}

	/** @param l the listener of the image */
	public void removePropertyChangeListener(PropertyChangeListener l) {
		pcs_.removePropertyChangeListener(l);
	}
}
