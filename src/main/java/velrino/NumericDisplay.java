package velrino;

import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * Shows a number with precision decimals.
 */
public class NumericDisplay extends JLabel {

	private double value_;
	private int precision_ = 2;

	/** Creates a display showing 0. */
	public NumericDisplay() {
		setHorizontalAlignment(RIGHT);
		// This uses the entry's formatting, so a display and an entry show a value alike: 3.14159
		// with precision 2 gives "3.14".
		setText(NumericEntry_2.format(value_, precision_));
		setSize(new Dimension(100, 20));
		setPreferredSize(new Dimension(100, 20));
	}

	/** @return the number shown */
	public double getValue() {
		return value_;
	}

	/** @param value the number to show */
	public void setValue(double value) {
		value_ = value;
		setText(NumericEntry_2.format(value_, precision_));
	}

	/** @return the number of decimals shown */
	public int getPrecision() {
		return precision_;
	}

	/** @param precision the number of decimals shown (0 or more) */
	public void setPrecision(int precision) {
		// A negative precision is taken as 0.
		precision_ = Math.max(0, precision);
		setText(NumericEntry_2.format(value_, precision_));
	}
}
