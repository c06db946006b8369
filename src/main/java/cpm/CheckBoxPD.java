package cpm;

/**
 * Persistence delegate of velrino.CheckBox: its caption and state.
 */
public class CheckBoxPD extends BeanPD
{
	/** Writes the properties that restore the bean. */
	public CheckBoxPD()
	{
		// Only the caption and the checked state are written.
		super("text", "selected");
	}
}
