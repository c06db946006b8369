package velrino;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Entry of a range of numbers: a low and a high limit (also as the pair "range" {low, high}).
 * A value set on it is checked against the limits: inRange (bound) is false when it lies outside.
 */
public class Range extends JPanel {

	/**
	 * The two entries hold the limits; their "value" changes are relayed as "low" and "high".
	 */
	private NumericEntry_2 low_ = new NumericEntry_2();
	private NumericEntry_2 high_ = new NumericEntry_2();
	private double value_;
	private boolean inRange_ = true;

	/** Creates the range 0..100. */
	public Range() {
		super(new GridLayout(1, 0, 4, 0));
		add(new JLabel(Localizer.getString("Low"), JLabel.RIGHT));
		add(low_);
		add(new JLabel(Localizer.getString("High"), JLabel.RIGHT));
		add(high_);
		// Set before the listeners are added, so constructing fires no events.
		high_.setValue(100);
		low_.addPropertyChangeListener("value", e -> changed("low", e.getOldValue(), e.getNewValue()));
		high_.addPropertyChangeListener("value", e -> changed("high", e.getOldValue(), e.getNewValue()));
	}

	/** @return the low limit */
	public double getLow() {
		return low_.getValue();
	}

	/** @param low the low limit */
	public void setLow(double low) {
		low_.setValue(low);
	}

	/** @return the high limit */
	public double getHigh() {
		return high_.getValue();
	}

	/** @param high the high limit */
	public void setHigh(double high) {
		high_.setValue(high);
	}

	/** @return the limits as {low, high} */
	public double[] getRange() {
		return new double[] { getLow(), getHigh() };
	}

	/** @param range the limits as {low, high} */
	public void setRange(double[] range) {
		// Low is set before high, so "range" and "inRange" fire after each step, the first time
		// with the old high.
		setLow(range[0]);
		setHigh(range[1]);
	}

	/** @return the value checked against the limits */
	public double getValue() {
		return value_;
	}

	/** @param value the value to check against the limits */
	public void setValue(double value) {
		double old = value_;
		value_ = value;
		// The double overload fires only when the value changes; the check below runs either way.
		firePropertyChange("value", old, value);
		check();
	}

	/** @return whether the value lies within the limits */
	public boolean isInRange() {
		return inRange_;
	}

	/** @param enabled whether the limits may be edited */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		low_.setEnabled(enabled);
		high_.setEnabled(enabled);
	}

	/**
	 * Relays a limit change under its own name, then as "range"; the null old value makes "range"
	 * fire every time.
	 */
	private void changed(String name, Object old, Object value) {
		firePropertyChange(name, old, value);
		firePropertyChange("range", null, getRange());
		check();
	}

	private void check() {
		boolean old = inRange_;
		// Both limits are inclusive and never swapped: with low above high no value is in range.
		inRange_ = value_ >= getLow() && value_ <= getHigh();
		// Fires only when inRange flips.
		firePropertyChange("inRange", old, inRange_);
	}
}
