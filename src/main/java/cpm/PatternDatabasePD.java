package cpm;

/**
 * Persistence delegate of velrino.PatternDatabase: the patterns.
 */
public class PatternDatabasePD extends BeanPD
{
	/** Writes the properties that restore the bean. */
	public PatternDatabasePD()
	{
		// Only the characters property is passed to BeanPD.
		super("characters");
	}
}
