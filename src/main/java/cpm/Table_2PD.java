package cpm;

/**
 * Persistence delegate of velrino.Table_2: the column headings, the editing and the column data.
 */
public class Table_2PD extends BeanPD
{
	/** Writes the properties that restore the bean. */
	public Table_2PD()
	{
		// Same property names as TablePD, four data columns included.
		super("columnNames", "editable", "column1Data", "column2Data", "column3Data", "column4Data");
	}
}
