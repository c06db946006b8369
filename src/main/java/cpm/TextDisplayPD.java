package cpm;

/**
 * Persistence delegate of velrino.TextDisplay: its text.
 */
public class TextDisplayPD extends BeanPD
{
	/** Writes the properties that restore the bean. */
	public TextDisplayPD()
	{
		// The text property is the only one named for this bean.
		super("text");
	}
}
