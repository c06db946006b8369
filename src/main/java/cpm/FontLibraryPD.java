package cpm;

/**
 * Persistence delegate of velrino.FontLibrary: its characters.
 */
public class FontLibraryPD extends BeanPD
{
	/** Writes the properties that restore the bean. */
	public FontLibraryPD()
	{
		// Only characters is named here, so the bean's other properties are not listed.
		super("characters");
	}
}
