package cpm;

/**
 * Persistence delegate of talralin.SaveVisionProgram: the program file and the saving options.
 */
public class SaveVisionProgramPD extends BeanPD
{
	/** Writes the properties that restore the bean. */
	public SaveVisionProgramPD()
	{
		super("filePath", "fileToSave", "browsingEnabled", "warnOnOverwrite", "displaySavingPrompt");
	}
}
