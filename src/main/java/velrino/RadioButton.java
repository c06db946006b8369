package velrino;

import java.awt.event.ItemEvent;

import javax.swing.JRadioButton;

/**
 * A radio button: each change of its state is fired as the bound property "selected".
 */
public class RadioButton extends JRadioButton {

	/** Creates an unselected button with the default caption. */
	public RadioButton() {
		super(Localizer.getString("RadioButton"));
		// The old value is always the opposite of the new state, so every item event is fired.
		addItemListener(e -> firePropertyChange("selected", e.getStateChange() != ItemEvent.SELECTED, isSelected()));
	}
}
