package velrino;

/**
 * The display table offered on the palette: a Table, read-only, whose columns show the lists
 * bound to them.
 */
public class ScrollingTable extends Table {

	/** Creates an empty table. */
	public ScrollingTable() {
	}
}
