package velrino;

import javax.swing.JButton;

/**
 * A push button: its action event starts what it is bound to (a device method or another
 * control's method).
 */
public class Button extends JButton {

	/** Creates a button with the default caption. */
	public Button() {
		// The caption is the localized text of the key "Button".
		super(Localizer.getString("Button"));
	}
}
