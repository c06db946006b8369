package velrino;

import java.awt.event.ItemEvent;

import javax.swing.JCheckBox;

/**
 * A check box: each change of its state is fired as the bound property "selected".
 */
public class CheckBox extends JCheckBox {

	/** Creates an unchecked box with the default caption. */
	public CheckBox() {
		super(Localizer.getString("CheckBox"));
		// The old value is always the opposite of the new state, so every item event is fired and
		// never skipped as unchanged.
		addItemListener(e -> firePropertyChange("selected", e.getStateChange() != ItemEvent.SELECTED, isSelected()));
	}
}
