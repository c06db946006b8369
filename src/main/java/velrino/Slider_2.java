package velrino;

import javax.swing.JSlider;

/**
 * A slider for choosing a whole number between minimum and maximum; each new value is fired as
 * the bound property "value".
 */
public class Slider_2 extends JSlider {

	private int lastValue_;

	/** Creates a slider 0..100 at 50. */
	public Slider_2() {
		super(0, 100, 50);
		// Starts at 50 so the first change reports the right old value; unchanged values fire
		// nothing.
		lastValue_ = getValue();
		setPaintTicks(true);
		setMajorTickSpacing(10);
		addChangeListener(e -> {
			int old = lastValue_;
			lastValue_ = getValue();
			firePropertyChange("value", old, lastValue_);
		});
	}
}
