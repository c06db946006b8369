package cpm;

/**
 * Persistence delegate of talralin.LoadVisionProgram: the program file and the loading options.
 */
public class LoadVisionProgramPD extends BeanPD
{
	/** Writes the properties that restore the bean. */
	public LoadVisionProgramPD()
	{
		// Seven property names of talralin.LoadVisionProgram, passed to BeanPD in this order.
		super("filePath", "fileToLoad", "filenameFilter", "applicationNameFilter", "browsingEnabled", "warnOnOverwrite", "displayLoadingPrompt");
	}
}
