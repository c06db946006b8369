package cpm;

/**
 * Persistence delegate of velrino.FontLibrary_2: its characters.
 */
public class FontLibrary_2PD extends BeanPD
{
	/** Writes the properties that restore the bean. */
	public FontLibrary_2PD()
	{
		// Only characters is named here, so the bean's other properties are not listed.
		super("characters");
	}
}
