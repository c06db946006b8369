package cpm;

/**
 * Persistence delegate of velrino.ToggleButton_2: its caption and state.
 */
public class ToggleButton_2PD extends BeanPD
{
	/** Writes the properties that restore the bean. */
	public ToggleButton_2PD()
	{
		// selected restores the toggle state and text the caption.
		super("text", "selected");
	}
}
