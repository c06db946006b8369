package velrino;

import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

/**
 * Keys for touch screens that type into the text control that has the focus: digits, letters
 * (upper case while Shift is down), space, Back (deletes before the caret) and Enter (commits a
 * field as its own Enter key does). The keys never take the focus themselves.
 */
public class OnScreenKeyboard2 extends JPanel {

	/**
	 * Forty keys, which fill four rows of ten; Space, Back, Enter and Shift make a fifth row.
	 */
	private static final String KEYS = "1234567890qwertyuiopasdfghjkl-zxcvbnm.,_";
	private final JToggleButton shift_ = new JToggleButton(Localizer.getString("Shift"));

	/** Creates the keyboard. */
	public OnScreenKeyboard2() {
		// Zero rows means as many rows as the keys need, ten to a row.
		super(new GridLayout(0, 10, 2, 2));
		for (char c : KEYS.toCharArray()) {
			key(String.valueOf(c), String.valueOf(c));
		}
		key(Localizer.getString("Space"), " ");
		// "\b" and "\n" are markers that actionPerformed handles; they are never inserted as such.
		key(Localizer.getString("Back"), "\b");
		key(Localizer.getString("Enter"), "\n");
		// Keys that cannot take the focus leave it with the text control they type into.
		shift_.setFocusable(false);
		add(shift_);
	}

	private void key(String label, String typed) {
		JButton key = new JButton(new Key(label, typed));
		key.setFocusable(false);
		key.setMargin(new Insets(2, 2, 2, 2));
		add(key);
	}

	/** A key: its action types into the focused text control. */
	private class Key extends AbstractAction {

		private final String typed_;

		Key(String label, String typed) {
			super(label);
			typed_ = typed;
		}

		public void actionPerformed(ActionEvent e) {
			// When no text control has the focus, a key does nothing.
			Object owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
			if (!(owner instanceof JTextComponent)) {
				return;
			}
			JTextComponent text = (JTextComponent) owner;
			if (typed_.equals("\b")) {
				// The control's own action deletes the selection, or the character before the
				// caret.
				text.getActionMap().get(DefaultEditorKit.deletePrevCharAction).actionPerformed(new ActionEvent(text, 0, null));
			} else if (typed_.equals("\n") && text instanceof JTextField) {
				((JTextField) text).postActionEvent();
			} else {
				// Shift is a toggle and stays down until it is clicked again. Upper case leaves
				// digits and punctuation as they are.
				text.replaceSelection(shift_.isSelected() ? typed_.toUpperCase() : typed_);
			}
		}
	}
}
