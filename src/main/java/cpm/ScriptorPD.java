package cpm;

/**
 * Persistence delegate of velrino.Scriptor: the script file.
 */
public class ScriptorPD extends BeanPD
{
	/** Writes the properties that restore the bean. */
	public ScriptorPD()
	{
		super("scriptPath");
	}
}
