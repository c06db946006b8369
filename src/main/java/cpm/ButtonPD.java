package cpm;

/**
 * Persistence delegate of velrino.Button: its caption.
 */
public class ButtonPD extends BeanPD
{
	/** Writes the properties that restore the bean. */
	public ButtonPD()
	{
		// Only the caption; BeanPD adds colours, font, tool tip and enabled for a Component.
		super("text");
	}
}
