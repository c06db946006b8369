package cpm;

/**
 * Persistence delegate of velrino.RichText: its HTML text.
 */
public class RichTextPD extends BeanPD
{
	/** Writes the properties that restore the bean. */
	public RichTextPD()
	{
		super("text");
	}
}
