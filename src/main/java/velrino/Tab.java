package velrino;

import java.awt.Dimension;
import java.awt.Image;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import pptbeansupport.RestrictedBean;
import pptbeansupport.RestrictedContainer;

/**
 * One page of a TabGroup: a panel holding controls, whose name is the tab's title and whose
 * optional image file is the tab's icon. It only goes into a TabGroup.
 */
public class Tab extends JPanel implements RestrictedBean, RestrictedContainer {

	private int index_ = -1;
	private String iconPath_ = "";
	private int iconWidth_ = 16;
	private int iconHeight_ = 16;
	private boolean onTop_;

	/** Creates an empty tab. */
	public Tab() {
		// No layout manager: controls keep the bounds they are given.
		super(null);
		// Calls the override below; refresh does nothing yet as there is no parent.
		setName(Localizer.getString("Tab"));
		setSize(new Dimension(200, 150));
		setPreferredSize(new Dimension(200, 150));
	}

	/** A tab page holds any control that is not restricted to its own container. */
	public boolean isAllowed(Object query) {
		// A Tab is itself a RestrictedBean, so tabs cannot be nested in a tab.
		return !(query instanceof RestrictedBean);
	}

	/** @return the position of this tab in its TabGroup */
	public int getIndex() {
		return index_;
	}

	/** @param index the position of this tab in its TabGroup */
	public void setIndex(int index) {
		index_ = index;
	}

	/** Sets the tab title and shows it on the tab. */
	public void setName(String name) {
		super.setName(name);
		refresh();
	}

	/** @return the path of the image file shown on the tab, "" for none */
	public String getIconPath() {
		return iconPath_;
	}

	/** @param path the path of the image file shown on the tab, "" for none */
	public void setIconPath(String path) {
		String old = iconPath_;
		iconPath_ = path;
		firePropertyChange("iconPath", old, path);
	}

	/** @return the width the tab image is scaled to */
	public int getIconWidth() {
		return iconWidth_;
	}

	/** @param width the width the tab image is scaled to */
	public void setIconWidth(int width) {
		int old = iconWidth_;
		iconWidth_ = width;
		firePropertyChange("iconWidth", old, width);
	}

	/** @return the height the tab image is scaled to */
	public int getIconHeight() {
		return iconHeight_;
	}

	/** @param height the height the tab image is scaled to */
	public void setIconHeight(int height) {
		int old = iconHeight_;
		iconHeight_ = height;
		firePropertyChange("iconHeight", old, height);
	}

	/** @return the tab image scaled to iconWidth x iconHeight, or null when there is no image file */
	public Icon getTabImageIcon() {
		// Null when there is no image file or a size is not positive; refresh then clears the
		// tab's icon.
		if (iconPath_ == null || !new File(iconPath_).isFile() || iconWidth_ <= 0 || iconHeight_ <= 0) {
			return null;
		}
		Image image = new ImageIcon(iconPath_).getImage();
		return new ImageIcon(image.getScaledInstance(iconWidth_, iconHeight_, Image.SCALE_SMOOTH));
	}

	/** Shows the current title and image on the tab. */
	public void refresh() {
		if (getParent() instanceof JTabbedPane) {
			JTabbedPane pane = (JTabbedPane) getParent();
			// -1 when this panel is not one of the pane's tabs; nothing is changed then.
			int i = pane.indexOfComponent(this);
			if (i >= 0) {
				pane.setTitleAt(i, getName());
				pane.setIconAt(i, getTabImageIcon());
			}
		}
	}

	/** @return whether this tab is the one shown */
	public boolean isOnTop() {
		return onTop_;
	}

	/**
	 * Sets whether this tab is the one shown and fires "onTop" when that changes.
	 *
	 * @param onTop whether this tab is shown
	 * @param forceEvent fire "onTop" even when the state is unchanged
	 */
	public void setOnTop(boolean onTop, boolean forceEvent) {
		boolean old = onTop_;
		onTop_ = onTop;
		// With forceEvent the old value passed is the opposite of the new one, so the event fires
		// even when the state is unchanged.
		firePropertyChange("onTop", forceEvent ? !onTop : old, onTop);
	}
}
