package cpm;

/**
 * Persistence delegate of velrino.Table: the column headings, the editing and the column data.
 */
public class TablePD extends BeanPD
{
	/** Writes the properties that restore the bean. */
	public TablePD()
	{
		// Data is written for four columns only, column1Data to column4Data.
		super("columnNames", "editable", "column1Data", "column2Data", "column3Data", "column4Data");
	}
}
