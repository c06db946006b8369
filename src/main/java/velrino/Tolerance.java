package velrino;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Entry of a tolerance: a nominal value with a plus and a minus tolerance (also as the triple
 * "tolerance" {nominal, plus, minus}). A value set on it is checked: inTolerance (bound) is false
 * when it lies outside nominal - minus .. nominal + plus.
 */
public class Tolerance extends JPanel {

	private NumericEntry_2 nominal_ = new NumericEntry_2();
	private NumericEntry_2 plus_ = new NumericEntry_2();
	private NumericEntry_2 minus_ = new NumericEntry_2();
	private double value_;
	private boolean inTolerance_ = true;

	/** Creates the tolerance 0 +1 -1. */
	public Tolerance() {
		super(new GridLayout(1, 0, 4, 0));
		String[] labels = { "Nominal", "Plus", "Minus" };
		NumericEntry_2[] entries = { nominal_, plus_, minus_ };
		for (int i = 0; i < entries.length; i++) {
			add(new JLabel(Localizer.getString(labels[i]), JLabel.RIGHT));
			add(entries[i]);
			// The label doubles as the localization key and, lower-cased, the property name:
			// "Plus" fires "plus".
			String name = labels[i].toLowerCase();
			entries[i].addPropertyChangeListener("value", e -> changed(name, e.getOldValue(), e.getNewValue()));
		}
		// Set after the listeners were added, so these fire "plus", "minus", "tolerance" and the
		// check while constructing.
		plus_.setMinimum(0);
		minus_.setMinimum(0);
		plus_.setValue(1);
		minus_.setValue(1);
	}

	/** @return the nominal value */
	public double getNominal() {
		return nominal_.getValue();
	}

	/** @param nominal the nominal value */
	public void setNominal(double nominal) {
		nominal_.setValue(nominal);
	}

	/** @return the tolerance above the nominal value */
	public double getPlus() {
		return plus_.getValue();
	}

	/** @param plus the tolerance above the nominal value */
	public void setPlus(double plus) {
		plus_.setValue(plus);
	}

	/** @return the tolerance below the nominal value */
	public double getMinus() {
		return minus_.getValue();
	}

	/** @param minus the tolerance below the nominal value */
	public void setMinus(double minus) {
		minus_.setValue(minus);
	}

	/** @return the tolerance as {nominal, plus, minus} */
	public double[] getTolerance() {
		return new double[] { getNominal(), getPlus(), getMinus() };
	}

	/** @param tolerance the tolerance as {nominal, plus, minus} */
	public void setTolerance(double[] tolerance) {
		// Set one at a time, so "tolerance" and "inTolerance" fire after each step with partly
		// updated values.
		setNominal(tolerance[0]);
		setPlus(tolerance[1]);
		setMinus(tolerance[2]);
	}

	/** @return the value checked against the tolerance */
	public double getValue() {
		return value_;
	}

	/** @param value the value to check against the tolerance */
	public void setValue(double value) {
		double old = value_;
		value_ = value;
		firePropertyChange("value", old, value);
		check();
	}

	/** @return whether the value lies within the tolerance */
	public boolean isInTolerance() {
		return inTolerance_;
	}

	/** @param enabled whether the tolerance may be edited */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		nominal_.setEnabled(enabled);
		plus_.setEnabled(enabled);
		minus_.setEnabled(enabled);
	}

	/**
	 * Relays an entry change under its own name, then as "tolerance"; the null old value makes
	 * that fire every time.
	 */
	private void changed(String name, Object old, Object value) {
		firePropertyChange(name, old, value);
		firePropertyChange("tolerance", null, getTolerance());
		check();
	}

	private void check() {
		boolean old = inTolerance_;
		// Inclusive band: nominal 10, plus 0.5, minus 0.2 gives 9.8..10.5.
		inTolerance_ = value_ >= getNominal() - getMinus() && value_ <= getNominal() + getPlus();
		// Fires only when inTolerance flips.
		firePropertyChange("inTolerance", old, inTolerance_);
	}
}
