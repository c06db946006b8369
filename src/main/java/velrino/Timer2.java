package velrino;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;

import javax.swing.Timer;
import javax.swing.event.EventListenerList;

/**
 * A non-visual timer: while enabled it fires an action event every delay milliseconds (on the
 * event thread), which can start what it is bound to. It fires only in run mode.
 */
public class Timer2 {

	private final EventListenerList listeners_ = new EventListenerList();
	/**
	 * Not started: the timer stays disabled until setEnabled(true).
	 */
	private final Timer timer_ = new Timer(1000, e -> fireActionPerformed());

	/** Creates a disabled timer of one second. */
	public Timer2() {
	}

	/** @return the milliseconds between action events */
	public int getDelay() {
		return timer_.getDelay();
	}

	/** @param delay the milliseconds between action events, and before the first */
	public void setDelay(int delay) {
		timer_.setDelay(delay);
		// Also the initial delay, so the first event comes one full delay after enabling.
		timer_.setInitialDelay(delay);
	}

	/** @return whether the timer fires */
	public boolean isEnabled() {
		// The enabled state is the Swing timer's running state, not a stored flag.
		return timer_.isRunning();
	}

	/** @param enabled whether the timer fires */
	public void setEnabled(boolean enabled) {
		if (enabled) {
			timer_.start();
		} else {
			timer_.stop();
		}
	}

	/** @param l a listener of the action events */
	public void addActionListener(ActionListener l) {
		listeners_.add(ActionListener.class, l);
	}

	/** @param l a listener of the action events */
	public void removeActionListener(ActionListener l) {
		listeners_.remove(ActionListener.class, l);
	}

	private void fireActionPerformed() {
		// In the designer a running timer fires nothing, so bound actions only run in run mode.
		if (!Beans.isDesignTime()) {
			ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "");
			for (ActionListener l : listeners_.getListeners(ActionListener.class)) {
				l.actionPerformed(e);
			}
		}
	}

	/** Stops the timer when its control is deleted. */
	public void destruct() {
		setEnabled(false);
	}

	/** @return a timer of the same delay, enabled if this one is, without listeners */
	public Object clone() {
		// Listeners are not copied; the copy fires to no one until it is bound again.
		Timer2 copy = new Timer2();
		copy.setDelay(getDelay());
		copy.setEnabled(isEnabled());
		return copy;
	}
}
