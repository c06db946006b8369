package velrino;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import pptbeansupport.RestrictedBean;
import pptbeansupport.RestrictedContainer;

/**
 * A titled frame drawn around the controls it holds, which keep their own places in it.
 */
public class Frame extends JPanel implements RestrictedContainer {

	private String title_ = "";

	/** Creates an empty frame with the default title. */
	public Frame() {
		// There is no layout manager, so each control keeps the bounds it was given.
		super(null);
		setTitle(Localizer.getString("Frame"));
		setSize(new Dimension(200, 150));
		setPreferredSize(new Dimension(200, 150));
	}

	/** A frame holds any control that is not restricted to its own container. */
	public boolean isAllowed(Object query) {
		// Only a RestrictedBean is refused; anything else, null included, is allowed.
		return !(query instanceof RestrictedBean);
	}

	/** @return the title shown on the frame */
	public String getTitle() {
		return title_;
	}

	/** @param title the title shown on the frame */
	public void setTitle(String title) {
		title_ = title;
		// The titled border replaces any border set before.
		setBorder(BorderFactory.createTitledBorder(title));
	}
}
