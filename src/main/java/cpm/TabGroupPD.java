package cpm;

/**
 * Persistence delegate of velrino.TabGroup: the tab font, size, layout and placement and the tab on top.
 */
public class TabGroupPD extends BeanPD
{
	/** Writes the properties that restore the bean. */
	public TabGroupPD()
	{
		// Tab height and width give the size; layout and placement the arrangement.
		super("tabTextFont", "tabHeight", "tabWidth", "tabLayout", "tabPlacement", "saveTabOnTop");
	}
}
