package velrino;

import java.awt.event.ItemEvent;

import javax.swing.JToggleButton;

/**
 * A button that stays down when pressed and comes up when pressed again: each change is fired
 * as the bound property "selected".
 */
public class ToggleButton_2 extends JToggleButton {

	/** Creates a button, up, with the default caption. */
	public ToggleButton_2() {
		super(Localizer.getString("ToggleButton"));
		// The old value is the opposite of the new state: a change to SELECTED fires false to
		// true.
		addItemListener(e -> firePropertyChange("selected", e.getStateChange() != ItemEvent.SELECTED, isSelected()));
	}
}
