package cpm;

/**
 * Persistence delegate of velrino.ScrollingTable: the column headings and the column data.
 */
public class ScrollingTablePD extends BeanPD
{
	/** Writes the properties that restore the bean. */
	public ScrollingTablePD()
	{
		super("columnNames", "editable", "column1Data", "column2Data", "column3Data", "column4Data");
	}
}
