package velrino;

import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * Shows a line of text, such as a string bound from the device.
 */
public class TextDisplay extends JLabel {

	/** Creates a display with the default text. */
	public TextDisplay() {
		super(Localizer.getString("Text"));
		// setSize for placing without a layout, preferred size for layouts.
		setSize(new Dimension(100, 20));
		setPreferredSize(new Dimension(100, 20));
	}
}
