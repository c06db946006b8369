package velrino;

import java.awt.event.ActionEvent;
import java.beans.Beans;

import javax.swing.Timer;

/**
 * A non-visual timer: while enabled it fires an action event every delay milliseconds (on the
 * event thread), which can start what it is bound to. It fires only in run mode.
 */
public class Timer2 extends Timer {

	private boolean enabled_;

	/** Creates a disabled timer of one second. */
	public Timer2() {
		super(1000, null);
	}

	/** @return whether the timer fires */
	public boolean isEnabled() {
		return enabled_;
	}

	/** @param enabled whether the timer fires */
	public void setEnabled(boolean enabled) {
		enabled_ = enabled;
		if (enabled) {
			start();
		} else {
			stop();
		}
	}

	/** Fires the action event, in run mode only. */
	protected void fireActionPerformed(ActionEvent e) {
		if (!Beans.isDesignTime()) {
			super.fireActionPerformed(e);
		}
	}

	/** Stops the timer when its control is deleted. */
	public void destruct() {
		setEnabled(false);
	}

	/** @return a copy of the timer's settings, without its listeners */
	public Object clone() {
		Timer2 copy = new Timer2();
		copy.setDelay(getDelay());
		copy.setInitialDelay(getInitialDelay());
		copy.setRepeats(isRepeats());
		copy.setEnabled(isEnabled());
		return copy;
	}
}
