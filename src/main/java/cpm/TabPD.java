package cpm;

/**
 * Persistence delegate of velrino.Tab: its title, position and image.
 */
public class TabPD extends BeanPD
{
	/** Writes the properties that restore the bean. */
	public TabPD()
	{
		// name holds the tab's title and index its position.
		super("name", "index", "iconPath", "iconWidth", "iconHeight");
	}
}
