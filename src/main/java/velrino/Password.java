package velrino;

import java.awt.AWTEvent;
import java.awt.event.FocusEvent;

import javax.swing.JPasswordField;

/**
 * A field for entering a password, shown masked. Enter or leaving the field commits it, and the
 * password is fired as the bound property "text".
 */
public class Password extends JPasswordField {

	private String committed_ = "";

	/** Creates an empty field. */
	public Password() {
		super(12);
		// Focus events reach processFocusEvent even when no focus listener is registered.
		enableEvents(AWTEvent.FOCUS_EVENT_MASK);
		addActionListener(e -> commit());
	}

	/** Commits the password when the field loses the focus. */
	protected void processFocusEvent(FocusEvent e) {
		super.processFocusEvent(e);
		if (e.getID() == FocusEvent.FOCUS_LOST) {
			commit();
		}
	}

	private void commit() {
		String old = committed_;
		// The password is fired as a String; committing an unchanged password fires nothing.
		committed_ = new String(getPassword());
		firePropertyChange("text", old, committed_);
	}
}
