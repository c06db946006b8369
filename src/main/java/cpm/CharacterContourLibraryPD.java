package cpm;

/**
 * Persistence delegate of velrino.CharacterContourLibrary: its characters.
 */
public class CharacterContourLibraryPD extends BeanPD
{
	/** Writes the properties that restore the bean. */
	public CharacterContourLibraryPD()
	{
		// Only the characters are written; nothing else of the bean is restored.
		super("characters");
	}
}
