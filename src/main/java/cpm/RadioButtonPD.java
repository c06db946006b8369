package cpm;

/**
 * Persistence delegate of velrino.RadioButton: its caption and state.
 */
public class RadioButtonPD extends BeanPD
{
	/** Writes the properties that restore the bean. */
	public RadioButtonPD()
	{
		super("text", "selected");
	}
}
