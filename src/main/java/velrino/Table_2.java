package velrino;

/**
 * The input table: a Table whose cells may be edited by default, so edited lists go back to
 * what the columns are bound to.
 */
public class Table_2 extends Table {

	/** Creates an empty editable table. */
	public Table_2() {
		// Only the default; setEditable(false) still makes it read-only.
		setEditable(true);
	}
}
