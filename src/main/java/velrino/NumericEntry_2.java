package velrino;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.NumberFormat;
import java.text.ParsePosition;

import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * A field for entering a number. Enter or leaving the field commits the text: a number within
 * minimum..maximum becomes the value (bound property "value"); anything else is refused and the
 * previous value shown again. The value is shown with precision decimals.
 */
public class NumericEntry_2 extends JTextField {

	private double value_;
	/**
	 * -Double.MAX_VALUE is the most negative finite double; both bounds are inclusive.
	 */
	private double minimum_ = -Double.MAX_VALUE;
	private double maximum_ = Double.MAX_VALUE;
	private int precision_ = 2;

	/** Creates a field showing 0. */
	public NumericEntry_2() {
		super(8);
		setHorizontalAlignment(RIGHT);
		showValue();
		// Enter and focus loss both commit. After Enter, leaving the field commits the same value
		// again, which fires nothing.
		addActionListener(e -> commit());
		addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				commit();
			}
		});
	}

	/** @return the number entered */
	public double getValue() {
		return value_;
	}

	/** @param value the number to show */
	public void setValue(double value) {
		double old = value_;
		value_ = value;
		showValue();
		firePropertyChange("value", old, value);
	}

	/** @return the smallest number accepted */
	public double getMinimum() {
		return minimum_;
	}

	/** @param minimum the smallest number accepted */
	public void setMinimum(double minimum) {
		// A new bound does not check the current value again.
		minimum_ = minimum;
	}

	/** @return the largest number accepted */
	public double getMaximum() {
		return maximum_;
	}

	/** @param maximum the largest number accepted */
	public void setMaximum(double maximum) {
		maximum_ = maximum;
	}

	/** @return the number of decimals shown */
	public int getPrecision() {
		return precision_;
	}

	/** @param precision the number of decimals shown (0 or more) */
	public void setPrecision(int precision) {
		precision_ = Math.max(0, precision);
		showValue();
	}

	/** Takes the typed number as the value, or refuses it and shows the previous value. */
	private void commit() {
		String text = getText().trim();
		ParsePosition pos = new ParsePosition(0);
		Number n = NumberFormat.getInstance(Localizer.getLocale()).parse(text, pos);
		// The whole text must be a number: "12abc" stops parsing at index 2 and is refused, and
		// empty text gives null. A NaN fails both comparisons.
		if (n != null && pos.getIndex() == text.length() && n.doubleValue() >= minimum_ && n.doubleValue() <= maximum_) {
			setValue(n.doubleValue());
		} else {
			// The look and feel's error feedback, then the last accepted value is shown again.
			UIManager.getLookAndFeel().provideErrorFeedback(this);
			showValue();
		}
	}

	private void showValue() {
		setText(format(value_, precision_));
	}

	/** @return the number with precision decimals, as the entries and displays show it */
	static String format(double value, int precision) {
		NumberFormat f = NumberFormat.getInstance(Localizer.getLocale());
		// No grouping separators, and exactly precision decimals: 1234.5 with precision 2 gives
		// "1234.50" (or "1234,50" in a comma locale).
		f.setGroupingUsed(false);
		f.setMinimumFractionDigits(precision);
		f.setMaximumFractionDigits(precision);
		return f.format(value);
	}
}
