package velrino;

import java.awt.AWTEvent;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

/**
 * A field for entering text. Enter or leaving the field commits the text, which is fired as the
 * bound property "text"; so is a text set on it.
 */
public class TextEntry_2 extends JTextField {

	private String committed_ = "";

	/** Creates an empty field. */
	public TextEntry_2() {
		super(12);
		// So focus events reach processFocusEvent even with no focus listener added.
		enableEvents(AWTEvent.FOCUS_EVENT_MASK);
		addActionListener(e -> commit());
	}

	/** @param text the text to show, committed at once */
	public void setText(String text) {
		super.setText(text);
		commit();
	}

	/** Commits the text when the field loses the focus. */
	protected void processFocusEvent(FocusEvent e) {
		super.processFocusEvent(e);
		if (e.getID() == FocusEvent.FOCUS_LOST) {
			commit();
		}
	}

	private void commit() {
		String old = committed_;
		committed_ = getText();
		// Fires only when the text differs from the last commit, so Enter then leaving the field
		// fires once.
		firePropertyChange("text", old, committed_);
	}
}
