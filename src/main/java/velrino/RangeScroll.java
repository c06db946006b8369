package velrino;

import java.awt.Dimension;

import javax.swing.JScrollBar;

/**
 * A scroll bar over the range minimum..maximum; each new value is fired as the bound property
 * "value".
 */
public class RangeScroll extends JScrollBar {

	private int lastValue_;

	/** Creates a horizontal scroll bar 0..100 at 0. */
	public RangeScroll() {
		// Extent 0, so the value can reach the maximum of 100.
		super(HORIZONTAL, 0, 0, 0, 100);
		setSize(new Dimension(150, 17));
		setPreferredSize(new Dimension(150, 17));
		// lastValue_ supplies the old value; an adjustment that leaves the value unchanged fires
		// nothing.
		addAdjustmentListener(e -> {
			int old = lastValue_;
			lastValue_ = getValue();
			firePropertyChange("value", old, lastValue_);
		});
	}
}
