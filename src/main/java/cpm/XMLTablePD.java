package cpm;

/**
 * Persistence delegate of velrino.XMLTable: the XML it shows.
 */
public class XMLTablePD extends BeanPD
{
	/** Writes the properties that restore the bean. */
	public XMLTablePD()
	{
		// The table is restored from its xml property alone.
		super("xml");
	}
}
